/*
 * Registration form that takes an account and a password. It is built from XML and wired to its
 * child views once inflation finishes. Most accessors check their child view for null first, so a
 * layout can leave out the password row, the network button or the title and still work. Callers
 * go through IRegAccountView or the extra setters here to read the inputs, attach click listeners
 * and toggle the optional parts.
 */
package com.lanvezo.guide.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.guide.R;
import com.lanvezo.guide.env.OemOptionsBuilder;
import com.lanvezo.guide.viewinterface.IRegAccountView;

public class RegAccountPasswordView extends FrameLayout implements IRegAccountView {
    private TextView mAccountTitleTextView = null;
    private View mBtnOpen = null;
    private EditText mEdtAccount = null;
    private EditText mEdtPassword = null;
    private TextView mTxtErrMsg = null;
    private ImageView mImgRegSPLogo = null;
    private View mllPwd;
    private View mBtnNetSet = null;

    public RegAccountPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegAccountPasswordView(Context context) {
        super(context);
    }

    public RegAccountPasswordView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, the form used when inflating from XML.
        this(context, attrs, 0);
    }

    /* (non Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children can only be found after inflation, so all lookups happen here rather than in a
        // constructor.
        initview();
    }

    void initview() {
        mAccountTitleTextView = (TextView) findViewById(R.id.txtRegLabel);
        mBtnOpen = findViewById(R.id.btnReg);
        mEdtAccount = (EditText) findViewById(R.id.edtAccount);
        mEdtPassword = (EditText) findViewById(R.id.edtPassword);
        mllPwd = findViewById(R.id.llPwd);
        mBtnNetSet = findViewById(R.id.btnNetSet);
        mTxtErrMsg = (TextView) findViewById(R.id.txtErrMsg);
        mImgRegSPLogo = (ImageView) findViewById(R.id.imgRegSPLogo);
        if (mImgRegSPLogo != null) {
            // The logo resource comes from the current OEM options, so it varies by build.
            mImgRegSPLogo.setImageResource(OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
                    .getRegSPLogo());
        }

        if (mEdtAccount != null) {
            // Sets only the requested input class, which asks for a numeric keyboard, and leaves
            // the field's other state untouched.
            mEdtAccount.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Override
    public void setErrorMsg(String msg) {
        // Unlike the other accessors this is not null-checked, so the layout must contain
        // txtErrMsg.
        mTxtErrMsg.setText(msg);
    }

    @Override
    public String getAccount() {
        // Returns an empty string when the layout has no account field, so callers never get null.
        if (mEdtAccount != null) {
            return mEdtAccount.getText().toString();
        }
        else {
            return "";
        }
    }

    @Override
    public void setRegOncliklistener(OnClickListener onClickListener) {
        if (mBtnOpen != null) {
            mBtnOpen.setOnClickListener(onClickListener);
        }
    }

    public String getPassword() {
        if (mEdtPassword != null) {
            return mEdtPassword.getText().toString();
        }
        else {
            return "";
        }
    }

    /**
     * Despite its name, this attaches the listener to the network-settings button, not to the
     * password field.
     */
    public void setRegPasswordOncliklistener(OnClickListener onClickListener) {
        if (mBtnNetSet != null) {
            mBtnNetSet.setOnClickListener(onClickListener);
        }
    }

    public void setAccountTitle(String title) {
        if (mAccountTitleTextView != null) {
            mAccountTitleTextView.setText(title);
        }
    }

    public void setRegPasswordOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
    }

    public void setNetBtnViewVisibility(int visibility) {
        if (mBtnNetSet != null) {
            mBtnNetSet.setVisibility(visibility);
        }
    }

    /**
     * Shows or hides the whole llPwd row, so a layout can present this form as account-only.
     */
    public void setPasswordViewVisibility(int visibility) {
        if (mllPwd != null) {
            mllPwd.setVisibility(visibility);
        }
    }

}
