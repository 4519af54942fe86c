/*
 * Phone-number registration screen shown when operator open fails with code -2108. The user first
 * enters an 11-character number and presses the code button: a six-digit code is generated, stored
 * in mPhoneCode, and sent with the number through operOpen on a background thread, and the result
 * is shown as a message on the UI thread. The user then types the code and presses register; a
 * match hides the screen and calls onSuccess on the guide callback. mPhoneCode links the two
 * steps, because the code check refuses input until the first step has produced a code.
 */
package com.lanvezo.ott.b2badapter.guide;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.presenter.RegAccountAndPasswordPresenter;
import com.lanvezo.ott.guide.view.RegAccountPasswordView;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.forward.ForwardProxy;
import com.lanvezo.ott.utils.LogUtils;

import java.security.SecureRandom;

public class AhydRegAccountPresenter extends RegAccountAndPasswordPresenter {

    /**
     * Only the length is checked; the characters are not checked for digits.
     */
    private final int mPhoneNumberLimitedLen = 11;
    private final int mPhoneCodeLimitedLen = 6 ;
    /**
     * Set just before the open request, whatever that request returns; a new press of the code
     * button replaces both the number and the code.
     */
    private String  mPhoneNumber = null;
    private String  mPhoneCode = null;


    public AhydRegAccountPresenter(GuideStateCallback callback){
        super(callback);
    }

    @Override
    protected void initView(){
        LogUtils.debug("AhydRegAccountPresenter", "AhydRegAccountPresenter init", new Object[0]);
        // The custom layout replaces the base view, and all button listeners are attached to the
        // new instance.
        mRegAccountPasswordView = (RegAccountPasswordView) mAcContext.getLayoutInflater().inflate(R.layout.ahyd_activity_reg_account, null);
        Button phoneCodeBtn = (Button) mRegAccountPasswordView.findViewById(R.id.phone_code_btn);
        // If the layout has no code button, a code can never be requested and the register button
        // always shows the wrong-code message.
        if(phoneCodeBtn != null){
            phoneCodeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkAndVerifyPhone();
                }
            });
        }
        mRegAccountPasswordView.setRegOncliklistener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndVerifyPhoneCode();
            }
        });
        mRegAccountPasswordView.setRegPasswordOncliklistener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ForwardProxy.getInstance().startNetSetting(mAcContext, null);
            }
        });
    }
    private void checkAndVerifyPhone(){
        LogUtils.debug("AhydRegAccountPresenter", "checkAndVerifyPhone enter", new Object[0]);
        if (mRegAccountPasswordView != null) {
            String phone = mRegAccountPasswordView.getAccount();
            setErrorMsg("");
            // Checks run in order: empty first, then exact length. For example, a 10-character
            // entry gets phone_number_wrong and no request is sent.
            if (TextUtils.isEmpty(phone)) {
                setErrorMsg(mAcContext.getString(R.string.account_null));
            } else {
                int length = phone.length();

                if (mPhoneNumberLimitedLen != length) {
                    String errMsg = mAcContext.getString(R.string.phone_number_wrong);
                    setErrorMsg(errMsg);
                } else {
                    showLoadingDlg();
                    OpenParam param = new OpenParam();
                    mPhoneNumber = phone;
                    // 6位验证码
                    double  rand = (new SecureRandom().nextDouble()*9+1)*100000;
                    mPhoneCode = String.valueOf((int)rand) ;

                    param.setMobileNumber(mPhoneNumber);
                    // The generated code goes out in the address field of the open parameters.
                    param.setAddress(mPhoneCode);

                    operOpenAsync(param);
                }
            }
        }
    }
    /**
     * A new thread is started on every press, and the result is posted back with runOnUiThread
     * because the dialog and message views must be changed on the UI thread.
     */
    private void operOpenAsync(final OpenParam param){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BesTVResult result = AuthenProxy.getInstance().operOpen(param, 30000);
                LogUtils.debug("AhydRegAccountPresenter", "get operOpenAsync ", new Object[0]);
                mAcContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is hidden in both branches; a successful open only
                        // shows a message, and completion still needs the code to be entered.
                        if (result.isSuccessed()) {
                            hideLoadingDlg();
                            registerPhoneOK();
                        } else {
                            hideLoadingDlg();
                            openFail(result);
                        }
                    }
                });
            }
        }).start();
    }

    private void checkAndVerifyPhoneCode() {
        String phoneCode = mRegAccountPasswordView.getPassword() ;
        setErrorMsg("");
        if (TextUtils.isEmpty(phoneCode)) {
            setErrorMsg(mAcContext.getString(R.string.ahyd_phone_code_null));
        } else {
            int length = phoneCode.length();

            // An empty mPhoneCode means no code has been generated yet, so entering six characters
            // before requesting a code still shows the wrong-code message.
            if ((mPhoneCodeLimitedLen != length) || (TextUtils.isEmpty(mPhoneCode))){
                setErrorMsg(mAcContext.getString(R.string.ahyd_phone_code_wrong));
            } else {
                checkPhoneCode(phoneCode);
            }
        }
    }

    private void checkPhoneCode(String phoneCode){
        // The screen is hidden before onSuccess so the guide continues with the screen gone; a
        // mismatch keeps the stored code, so the user can retry.
        if(mPhoneCode.equalsIgnoreCase(phoneCode)){
           hideOperUI();
           mGuideStateCallback.onSuccess();
        } else {
            setErrorMsg(mAcContext.getString(R.string.ahyd_phone_code_wrong));
        }
    }
    private void openFail(BesTVResult result){
        String errMsg = mAcContext.getString(R.string.oper_open_fail);
        // The reason is appended in parentheses, giving text of the form "failure text(reason)".
        errMsg += ("(" + buildFailMsg(result) + ")");
        setErrorMsg(errMsg);
    }

    private void registerPhoneOK(){
        // Success is shown through the same error-message area as failures.
        String errMsg = mAcContext.getString(R.string.register_phone_ok);
        setErrorMsg(errMsg);
    }
}
