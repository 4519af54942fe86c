/*
 * Builds its whole layout in code when the dialog is created, then replays every value stored by
 * the chained setters onto the views. Each setter both remembers its value and, once the views
 * exist, applies it at once, so setters work before and after show. Buttons and the Back key route
 * to OnSweetClickListener callbacks, and fall back to dismissWithAnimation when no listener is
 * set. The alert type only decides between the spinner and the button row.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;

/**
 * Alert dialog of the TV screens: a title, a content text, an optional QR code with its caption,
 * a spinner for the progress type, and a confirm and a cancel button. The type is one of the
 * {@code *_TYPE} constants (callers pass 1 for an error dialog and 5 for a loading dialog).
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;

    /**
     * Length of the fade-out in dismissWithAnimation, in milliseconds.
     */
    private static final long DISMISS_DURATION = 200L;

    private final int mAlertType;
    private final ProgressHelper mProgressHelper;

    private LinearLayout mDialogView;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private ImageView mQrImageView;
    private TextView mQrTitleView;
    private ProgressBar mProgressBar;
    private Button mConfirmButton;
    private Button mCancelButton;

    /**
     * Values kept by the setters so applyAll can apply those that were set before onCreate built
     * the views.
     */
    private String mTitleText;
    private String mContentText;
    private String mConfirmText;
    private String mCancelText;
    private String mQrTitle;
    private Bitmap mQrImage;
    private int mBackgroundRes;
    /**
     * Becomes true with a non-null cancel text or a cancel listener and is never reset, so the
     * cancel button cannot be hidden again.
     */
    private boolean mShowCancel;

    private OnSweetClickListener mConfirmClickListener;
    private OnSweetClickListener mCancelClickListener;
    private OnSweetClickListener mBackClickListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context, R.style.ui_sweet_alert_dialog);
        // setCancelable runs through the override below, so the Back-key flag starts true as well.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        mAlertType = alertType;
        mProgressHelper = new ProgressHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView(getContext()));
        // The spinner exists only after buildContentView, so ProgressHelper can only now apply a
        // colour set earlier; applyAll then replays the stored texts.
        mProgressHelper.setProgressBar(mProgressBar);
        applyAll();
    }

    private View buildContentView(Context context) {
        // Sizes are in dp scaled by density; at density 1.5, pad is 36 px, the minimum width is
        // 540 px and the spinner is 72 px square.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (24 * density);

        mDialogView = new LinearLayout(context);
        mDialogView.setOrientation(LinearLayout.VERTICAL);
        mDialogView.setGravity(Gravity.CENTER_HORIZONTAL);
        mDialogView.setPadding(pad, pad, pad, pad);
        mDialogView.setMinimumWidth((int) (360 * density));

        mTitleTextView = new TextView(context);
        mTitleTextView.setGravity(Gravity.CENTER);
        mTitleTextView.setTextColor(0xFFFFFFFF);
        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        mDialogView.addView(mTitleTextView, wrap());

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                (int) (48 * density), (int) (48 * density));
        // Half the outer padding separates stacked items, while the full padding sets the button
        // row apart.
        barParams.topMargin = pad / 2;
        mDialogView.addView(mProgressBar, barParams);

        mContentTextView = new TextView(context);
        mContentTextView.setGravity(Gravity.CENTER);
        mContentTextView.setTextColor(0xFFDDDDDD);
        mContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LinearLayout.LayoutParams contentParams = wrap();
        contentParams.topMargin = pad / 2;
        mDialogView.addView(mContentTextView, contentParams);

        mQrImageView = new ImageView(context);
        mQrImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(
                (int) (120 * density), (int) (120 * density));
        qrParams.topMargin = pad / 2;
        mDialogView.addView(mQrImageView, qrParams);

        mQrTitleView = new TextView(context);
        mQrTitleView.setGravity(Gravity.CENTER);
        mQrTitleView.setTextColor(0xFFDDDDDD);
        mQrTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mDialogView.addView(mQrTitleView, wrap());

        // Both buttons share this row, which applyAll hides as a whole for the progress type.
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = wrap();
        buttonsParams.topMargin = pad;
        mDialogView.addView(buttons, buttonsParams);

        mConfirmButton = new Button(context);
        mConfirmButton.setId(R.id.ui_sweet_confirm_button);
        mConfirmButton.setOnClickListener(this);
        buttons.addView(mConfirmButton, wrap());

        mCancelButton = new Button(context);
        mCancelButton.setId(R.id.ui_sweet_cancel_button);
        mCancelButton.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = wrap();
        cancelParams.leftMargin = pad;
        buttons.addView(mCancelButton, cancelParams);
        return mDialogView;
    }

    /**
     * Returns fresh params on every call, since each child gets its own margins afterwards.
     */
    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Called once from onCreate after the views exist; each setter is fed its own stored value, so
     * the view state matches the fields.
     */
    private void applyAll() {
        setTitleText(mTitleText);
        setContentText(mContentText);
        setConfirmText(mConfirmText);
        setCancelText(mCancelText);
        setQrImage(mQrImage);
        setQrTitle(mQrTitle);
        if (mBackgroundRes != 0) {
            setBackGround(mBackgroundRes);
        }
        // Any type other than PROGRESS_TYPE shows the buttons and hides the spinner; the other
        // type constants change nothing else here.
        boolean progress = mAlertType == PROGRESS_TYPE;
        mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        // A loading dialog has no buttons; the others focus the confirm button first.
        ((View) mConfirmButton.getParent()).setVisibility(progress ? View.GONE : View.VISIBLE);
        if (!progress) {
            mConfirmButton.requestFocus();
        }
    }

    /**
     * Lets callers set the spinner colour before or after onCreate.
     */
    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    public SweetAlertDialog setTitleText(String text) {
        mTitleText = text;
        if (mTitleTextView != null) {
            mTitleTextView.setText(text);
            // Empty or null text collapses the view with GONE, so it takes no space; before
            // onCreate, only the field changes.
            mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        mContentText = text;
        if (mContentTextView != null) {
            mContentTextView.setText(text);
            mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        mConfirmText = text;
        if (mConfirmButton != null) {
            // Empty or null text falls back to the ui_sweet_dialog_ok string.
            mConfirmButton.setText(TextUtils.isEmpty(text)
                    ? getContext().getString(R.string.ui_sweet_dialog_ok) : text);
        }
        return this;
    }

    /**
     * Setting a cancel text also shows the cancel button.
     */
    public SweetAlertDialog setCancelText(String text) {
        mCancelText = text;
        // Only null leaves the flag alone; an empty string still shows the button, labelled with
        // the default cancel string.
        if (text != null) {
            mShowCancel = true;
        }
        if (mCancelButton != null) {
            mCancelButton.setText(TextUtils.isEmpty(text)
                    ? getContext().getString(R.string.ui_sweet_dialog_cancel) : text);
            mCancelButton.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Background drawable of the dialog body, given as a drawable resource id.
     */
    public SweetAlertDialog setBackGround(int resId) {
        mBackgroundRes = resId;
        // Id 0 is stored but never applied, and applyAll skips it too.
        if (mDialogView != null && resId != 0) {
            try {
                mDialogView.setBackgroundResource(resId);
            } catch (android.content.res.Resources.NotFoundException e) {
                mDialogView.setBackgroundColor(0xE0202020);
            }
        }
        return this;
    }

    public SweetAlertDialog setQrImage(Bitmap bitmap) {
        mQrImage = bitmap;
        if (mQrImageView != null) {
            mQrImageView.setImageBitmap(bitmap);
            // A null bitmap hides the QR image entirely.
            mQrImageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setQrTitle(String title) {
        mQrTitle = title;
        if (mQrTitleView != null) {
            mQrTitleView.setText(title);
            mQrTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    /**
     * Without a confirm listener, a click only dismisses the dialog with the fade.
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        mCancelClickListener = listener;
        // Clearing the listener with null keeps the button visible, and a click then just
        // dismisses.
        if (listener != null) {
            mShowCancel = true;
            if (mCancelButton != null) {
                mCancelButton.setVisibility(View.VISIBLE);
            }
        }
        return this;
    }

    /**
     * Called instead of the default cancel when the Back key is pressed on a cancelable dialog.
     */
    public SweetAlertDialog setBackClickListener(OnSweetClickListener listener) {
        mBackClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity. Each falls back to dismissWithAnimation when it has
        // no listener, and a listener that is set must close the dialog itself.
        if (v == mCancelButton) {
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v == mConfirmButton) {
            if (mConfirmClickListener != null) {
                mConfirmClickListener.onClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The down event is consumed so Dialog's default Back handling does not start; onKeyUp
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackClickListener != null) {
            // Only a cancelable dialog reacts to Back; the listener then decides what to close.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackClickListener != null) {
            // When the dialog is not cancelable, Back is still swallowed and does nothing at all.
            if (isCancelableCompat()) {
                mBackClickListener.onClick(this);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Mirror of the last flag given to setCancelable, read by onKeyUp.
     */
    private boolean mCancelable = true;

    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
        super.setCancelable(flag);
    }

    private boolean isCancelableCompat() {
        return mCancelable;
    }

    /**
     * Fades the dialog body out, then dismisses.
     */
    public void dismissWithAnimation() {
        // With no views yet or no window showing, the dialog is dismissed at once without fading.
        if (mDialogView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        // Only the body view fades; the window itself is removed at the end.
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(DISMISS_DURATION);
        // Keeps the body transparent after the fade, so it does not flash back before the window
        // goes.
        fade.setFillAfter(true);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted rather than called inside the animation callback, so the dismiss runs
                // after the current drawing pass.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SweetAlertDialog.super.dismiss();
                        } catch (IllegalArgumentException e) {
                            // the window is already gone
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mDialogView.startAnimation(fade);
    }
}
