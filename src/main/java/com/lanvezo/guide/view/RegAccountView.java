/*
 * Account-only registration form built from XML. After inflation it binds the open button, the
 * account field, the error text and up to two logos chosen by the OEM options, then gives the
 * account field focus. Only the logo views are null-checked, so the layout must provide btnReg,
 * edtAccount and txtErrMsg or inflation fails.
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

public class RegAccountView extends FrameLayout implements IRegAccountView {
    private View mBtnOpen = null;
    private EditText mEdtAccount = null;
    private TextView mTxtErrMsg = null;
    private ImageView mImgRegSPLogo = null;
    private ImageView mImgBestvLogo = null;

    public RegAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RegAccountView(Context context) {
        super(context);

    }

    public RegAccountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void initview() {
        mBtnOpen = findViewById(R.id.btnReg);
        // Focus is enabled explicitly so the button and the field can be reached with the D-pad.
        mBtnOpen.setFocusable(true);
        mEdtAccount = (EditText) findViewById(R.id.edtAccount);
        mEdtAccount.setFocusable(true);
        mTxtErrMsg = (TextView) findViewById(R.id.txtErrMsg);
        mImgRegSPLogo = (ImageView) findViewById(R.id.imgRegSPLogo);
        if (mImgRegSPLogo != null) {
            mImgRegSPLogo.setImageResource(OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
                    .getRegSPLogo());
        }
        // An id of -1 from the OEM options means that this logo is not replaced, and the view
        // keeps whatever the layout set.
        if (-1 != OemOptionsBuilder.INSTANCE.getOEMOptionInstancs().getBestvLogoId()) {
            mImgBestvLogo = (ImageView) findViewById(R.id.imgRegbestvLogo);
            if (mImgBestvLogo != null) {
                mImgBestvLogo
                        .setImageResource(OemOptionsBuilder.INSTANCE.getOEMOptionInstancs()
                                .getBestvLogoId());
            }
        }

        mEdtAccount.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Puts input focus on the account field as soon as the view is inflated.
        mEdtAccount.requestFocus();
    }

    /* (non Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();
        initview();
    }

    @Override
    public void setErrorMsg(String msg) {
        mTxtErrMsg.setText(msg);

    }

    @Override
    public String getAccount() {
        // Reads the field directly; there is no null guard, unlike the password variant.
        return mEdtAccount.getText().toString();
    }

    public void setAccountTitle(String title) {
    }

    @Override
    public void setRegOncliklistener(OnClickListener onClickListener) {
        // The listener is attached to the btnReg view, so its click starts the caller's
        // registration handling.
        mBtnOpen.setOnClickListener(onClickListener);

    }

}
