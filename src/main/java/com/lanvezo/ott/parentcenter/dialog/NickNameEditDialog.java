/*
 * Edits a nickname in a dialog. The constructor stores the starting text, and onCreate shows it
 * with the cursor at its end. An input filter accepts letters, digits or CJK ideographs only while
 * the text is under 8 characters, and a toast warns once 8 is reached. Every close path goes
 * through the overridden dismiss(), which hands the edited text to the listener before closing, so
 * the listener must be set before the dialog closes.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.regex.Pattern;

public class NickNameEditDialog extends Dialog implements TextWatcher {
    private String mNickName;
    private OnNickNameChangeListener mOnNickNameChangeListener;
    private EditText mEtNickName;

    public NickNameEditDialog(Context context, String nickName) {
        super(context, 2131689507);
        mNickName = nickName;
    }

    /**
     * 设置昵称改变的监听
     */
    public void setOnNickNameChangeListener(OnNickNameChangeListener listener) {
        mOnNickNameChangeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968661);
        initView();
    }

    /**
     * 初始化视图和数据
     */
    private void initView() {
        mEtNickName = findViewById(R.id.parent_nickname_edit);
        // The text is set before the watcher and the filter are attached, so a preset nickname
        // neither triggers the 8-character toast nor passes through the filter.
        mEtNickName.setText(mNickName);
        mEtNickName.addTextChangedListener(this);
        // Places the cursor after the existing text; skipped for an empty nickname.
        if(!TextUtils.isEmpty(mNickName)) {
            mEtNickName.setSelection(mNickName.length());
        }
        mEtNickName.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.debug("Child:NickNameEditDialog", "onKey : " + keyCode);
                // Back is consumed on key-down and closes through the overridden dismiss(), which
                // saves the text; the matching key-up falls through with false.
                if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        mEtNickName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done action closes and saves the same way as the back key.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                String oldStr = mEtNickName.getText().toString();
                String newstr = null;

                // Returning null keeps the input and returning an empty string drops it. With
                // fewer than 8 characters present, input passes when the whole source is CJK
                // ideographs or its first character is a letter or digit: 'a' typed into "abc" is
                // kept, '!' is dropped. At 8 characters every insertion is dropped, while a
                // deletion has an empty source, so replacing it with an empty string still
                // deletes.
                if(source.length() > 0 && oldStr.length() < 8) {
                    String regStr="^[\u4e00-\u9fa5]+$";
                    boolean result = Pattern.matches(regStr, source.toString());
                    boolean ret = Character.isLetterOrDigit(source.charAt(start));
                    if(ret || result) {
                        newstr = null;
                    }
                    else {
                        newstr ="";
                    }
                }
                else
                {
                    newstr ="";
                }
                return newstr;
            }
        };
        mEtNickName.setFilters(new InputFilter[] { filter });

        // 灰度模式下使用白色
        TextView tvEditNickNameNotify = findViewById(R.id.parent_tv_edit_nick_name_notify);
        if (ImageUtils.checkGrayModel()) {
            tvEditNickNameNotify.setTextColor(Color.WHITE);
        } else {
            tvEditNickNameNotify.setTextColor(Color.parseColor("#ffde42"));
        }

    }

    /**
     * 不关心内容的回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    /**
     * 不关心内容的回调
     */
    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    /**
     * 昵称最多只能输入8个字
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, so the toast appears whenever an edit leaves 8 or more
        // characters, including when the 8th is typed.
        if(s.toString().length() >= 8) {
            Toast toast = Toast.makeText(getContext(), "昵称最多只能输入8个字", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 在结束之前，保存用户输入的昵称
     */
    @Override
    public void dismiss() {
        String editNickName = mEtNickName.getText().toString();
        // Text longer than 8 characters is not reported, but the dialog still closes.
        if(mOnNickNameChangeListener != null && editNickName != null
                && editNickName.length() <= 8) {
            mOnNickNameChangeListener.onNickNameChange(editNickName);
        }

        super.dismiss();
    }

    /**
     * 昵称改变的监听器
     */
    public interface OnNickNameChangeListener {
        void onNickNameChange(String nickname);
    }


}
