/*
 * Gates an action behind a multiplication question. onCreate picks two operands from 1 to 10 whose
 * product has exactly two digits, and the user answers on a number board. Each digit click fills
 * mTvResult, and 400 ms after the second digit checkCalculateResult either calls onSuccess and
 * dismisses, or shakes the answer and clears it for another try. Back and Home both report
 * onFailed, Home also closing the dialog; the HomeKeyWatcher runs from onCreate until onStop.
 */
package com.lanvezo.ott.parentcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.lanvezo.ott.parentcenter.R;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.HomeKeyWatcher;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Locale;
import java.util.Random;

public class ParentValidatorDialog extends Dialog implements View.OnClickListener,
        View.OnFocusChangeListener {
    private static final String TAG = "Child:ParentValidatorDialog";
    private TextView mTvTitle;
    /**
     * -1 keeps the layout's title; setCustomTitle has to be called before the first show, because
     * only initViews reads this field.
     */
    private int mTitleResId = -1;
    private ValidatorListener mValidatorListener;
    private TextView mTvOperand1;
    private TextView mTvOperand2;
    private TextView mTvResult;
    private int mOperand1;
    private int mOperand2;
    /**
     * Digits entered for the current answer, from 0 to 2; lowered by undo and reset to 0 when a
     * wrong answer's shake ends.
     */
    private int mNumberBoardClickedCount;
    private HomeKeyWatcher mHomeKeyWatcher;

    public ParentValidatorDialog(Context context) {
        super(context, 2131689507);
        this.setCancelable(true);
    }

    public void setValidatorListener(ValidatorListener listener) {
        this.mValidatorListener = listener;
    }

    public void setCustomTitle(int resId) {
        mTitleResId = resId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2130968588);
        initViews();
        initHomeKeyWatcher();

        generateOperands();
    }

    private void initViews() {
        // 背景
        View viewBackground = findViewById(R.id.parent_validator_dialog_layout);
        ImageUtils.loadRes(2130837628, viewBackground);

        mTvTitle = findViewById(R.id.parent_parent_validator_tv_title);
        if (mTitleResId != -1) {
            mTvTitle.setText(mTitleResId);
        }
        mTvOperand1 = findViewById(R.id.parent_parent_validator_tv_operand_1);
        mTvOperand2 = findViewById(R.id.parent_parent_validator_tv_operand_2);
        mTvResult = findViewById(R.id.parent_parent_validator_tv_result);
        // Every child is cast to Button, so the grid may hold only buttons; child order decides
        // each button's drawable.
        GridLayout glNumberArea = findViewById(R.id.parent_parent_validator_number_board);
        int childCount = glNumberArea.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Button btnNumber = (Button) glNumberArea.getChildAt(i);
            Drawable bgDrawable = buildBtnNumberBackgroundDrawable(i);
            ImageUtils.loadRes(bgDrawable, btnNumber);

            btnNumber.setOnClickListener(this);
            btnNumber.setOnFocusChangeListener(this);
        }
    }

    private Drawable buildBtnNumberBackgroundDrawable(int i) {
        // Index 0–8 gives digit 1–9, index 9 gives 0 and index 10 the undo button; later children
        // get null. Index 4, for example, builds ic_num_btn5_selected and ic_num_btn5_normal.
        int number = i + 1;
        String position;
        if (number < 10) {
            position = String.valueOf(number);
        } else if (number == 10) {
            position = String.valueOf(0);
        } else if (number == 11) {
            position = "_undo";
        } else {
            return null;
        }
        Context context = this.getContext();
        Resources res = context.getResources();
        String defPackge = context.getPackageName();
        String resForSelectedStateName = String.format(Locale.PRC, "ic_num_btn%s_selected", position);
        String resForNormalStateName = String.format(Locale.PRC, "ic_num_btn%s_normal", position);
        // getIdentifier returns 0 for an unknown name and getDrawable then throws
        // Resources.NotFoundException, so every built name must exist as a drawable.
        Drawable resForSelectedState = res.getDrawable(res.getIdentifier(
                resForSelectedStateName, "drawable", defPackge));
        Drawable resForNormalState = res.getDrawable(res.getIdentifier(
                resForNormalStateName, "drawable", defPackge));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[] { android.R.attr.state_focused }, resForSelectedState);
        // The empty state set matches everything and StateListDrawable uses the first match, so it
        // must come after the focused entry.
        stateListDrawable.addState(new int[] { }, resForNormalState);
        return stateListDrawable;
    }

    private void generateOperands() {
        mOperand1 = randInt(1, 10);
        mOperand2 = randInt(1, 10);
        LogUtils.debug(TAG, "[generateOperands]"
                + ", mOperand1: " + mOperand1
                + ", mOperand2: " + mOperand2);
        // The pairs 6×4, 8×8 and 8×9 are always redrawn.
        if (isSensitiveNumberPair()) {
            generateOperands();
        }
        int result = mOperand1 * mOperand2;
        // Redraws by recursion until the product is two digits: 2×3=6 and 10×10=100 are redrawn,
        // 3×7=21 is shown. After a nested call the fields hold the new pair, so this check tests
        // it. A two-digit product lets onClick check as soon as the second digit arrives.
        if (result < 10 || result >= 100) {
            generateOperands();
        } else {
            mTvOperand1.setText(String.valueOf(mOperand1));
            mTvOperand2.setText(String.valueOf(mOperand2));
        }
    }

    private static int randInt(int min, int max) {
        Random rand = new Random();
        // nextInt(n) yields 0 to n-1, so adding min makes both bounds inclusive: randInt(1, 10)
        // returns 1 through 10.
        return rand.nextInt((max - min) + 1) + min;
    }

    private boolean isSensitiveNumberPair() {
        return (mOperand1 == 6 && mOperand2 == 4) || (mOperand1 == 8 && (mOperand2 == 8 || mOperand2 == 9));
    }

    private void initHomeKeyWatcher() {
        mHomeKeyWatcher = new HomeKeyWatcher(getContext());
        mHomeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomePressed ");
                // Closes first, then reports failure.
                dismiss();
                if (mValidatorListener != null) {
                    // 回调校验失败
                    mValidatorListener.onFailed();
                }
            }
            @Override
            public void onHomeLongPressed() {
                LogUtils.debug(TAG, "[initHomeKeyWatcher], onHomeLongPressed ");
            }
        });
        // 启动HomeKey事件监听器
        mHomeKeyWatcher.startWatch();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        Resources resource = getContext().getResources();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        int width;
        int leftMargin;
        int rightMargin;
        if (hasFocus) {
            // Focused buttons get a wider width and the focused margin on both sides; unfocused
            // ones return to normal size, whatever their id.
            width = resource.getDimensionPixelSize(2131362530);
            leftMargin = resource.getDimensionPixelSize(2131363074);
            rightMargin = resource.getDimensionPixelSize(2131363074);
        } else {
            width = resource.getDimensionPixelSize(2131361952);
            leftMargin = resource.getDimensionPixelSize(2131363363);
            rightMargin = resource.getDimensionPixelSize(2131363363);
        }
        lp.width = width;
        // Margins apply only when the params carry them; the width applies either way, and
        // requestLayout makes it take effect.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.leftMargin = leftMargin;
            mlp.rightMargin = rightMargin;
        }
        v.requestLayout();
    }

    @Override
    public void onClick(View view) {
        if (!(view instanceof Button)) {
            LogUtils.error(TAG, "onClick, the clicked view is not the number button");
            return;
        }

        // Undo lowers the count by one, floored at 0, but clears the whole displayed answer.
        if (view.getId() == R.id.parent_parent_validator_tv_back) {
            // 撤销输入
            mNumberBoardClickedCount--;
            if (mNumberBoardClickedCount < 0) {
                mNumberBoardClickedCount = 0;
            }
            mTvResult.setText("");
        } else {
            mNumberBoardClickedCount++;
            // The digit comes from the button's tag, which must be a String.
            CharSequence numberClicked = (String) view.getTag();
            if (mNumberBoardClickedCount == 1) {
                mTvResult.setText(numberClicked);
            } else if (mNumberBoardClickedCount == 2) {
                String result = mTvResult.getText().toString();
                mTvResult.setText(result + numberClicked.toString());
                // The delay lets the second digit show before checking. Clicks during the wait or
                // the shake push the count past 2 and are only logged until the count is reset.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkCalculateResult();
                    }
                }, 400);
            } else {
                LogUtils.error(TAG, "onClick, mNumberBoardClickedCount is invalid");
            }
        }
    }

    private void checkCalculateResult() {
        String input = mTvResult.getText().toString();
        // An empty answer, such as after undo during the delay, changes nothing. The input has at
        // most two digits, so "07" parses as 7 and never matches, since every product is at least
        // 10.
        if (!TextUtils.isEmpty(input)) {
            int inputResult = Integer.valueOf(input);
            int rightResult = mOperand1 * mOperand2;
            if (inputResult == rightResult){
                // 正确
                if (mValidatorListener != null) {
                    mValidatorListener.onSuccess();
                }
                dismiss();
            } else {
                // 错误
                Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), 2131034138);
                shakeAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Clearing waits for the shake to end, so the wrong answer stays visible
                        // while it shakes.
                        mTvResult.setText("");
                        mNumberBoardClickedCount = 0;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mTvResult.startAnimation(shakeAnim);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher.stopWatch();
        }
    }

    @Override
    public void onBackPressed() {
       // Reports failure, then super closes the dialog because it is cancelable.
       if (mValidatorListener != null) {
           // 回调校验失败
           mValidatorListener.onFailed();
       }
       super.onBackPressed();
    }

    public interface ValidatorListener {
        void onSuccess();
        void onFailed();
    }
}
