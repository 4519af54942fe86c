/*
 * Holds a payment-result callback for page script plus an IAndroidPaymentJSProxy executer that
 * subclasses can reach through the protected field.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.utils.LogUtils;

public class PayJavaScriptInterface {

    private static final String TAG = "PayJavaScriptInterface";
    protected IAndroidPaymentJSProxy mExecuter = null;

    /**
     * The no-arg form lets the builder create it by reflection; the executer is then supplied
     * through seExecuter.
     */
    public PayJavaScriptInterface(){}

    public PayJavaScriptInterface(IAndroidPaymentJSProxy executer) {
        LogUtils.showLog(TAG, "JavaScriptInterface, executer=" + executer);
        mExecuter = executer;
    }

    public void seExecuter(IAndroidPaymentJSProxy executer){
        mExecuter = executer;
    }

    public void paymentResult(boolean isSuccess){
        LogUtils.showLog(TAG, "paymentResult,result=" + isSuccess);
    }
}
