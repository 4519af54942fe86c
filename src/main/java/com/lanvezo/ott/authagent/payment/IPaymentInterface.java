package com.lanvezo.ott.authagent.payment;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * The interface for integrated payment process.
 *
 * CommonActivityPaymentImpl is the default implementation, it starts the payment
 * activity either by an intent action or by package name and class name.
 **/


public interface IPaymentInterface {

    /**
     * Method for execute steps of payment
     */
    public void startPaymentProcess();

    /**
     * Method of setting Context of application for payment interface
     * @param mContext Context of application
     */
    public void setContext(Context mContext);

    /**
     * Method of setting the parameters of payment
     * @param mParamMap parameters of payment
     */
    public void setPaymentParam(Map<String, String> mParamMap);

    /**
     * Method of setting call back of payment
     * @param mCallBack call back of payment
     */
    public void setPaymentCallBack(IPaymentCallBack mCallBack);

    /**
     * Method for common setting of parameters to payment interface:
     * action name, package name, class name and request code
     *
     * @param actionModule action of the payment activity
     * @param pkg package name of the payment activity
     * @param cls class name of the payment activity
     * @param requestCode request code for starting the activity
     */
    public void setpaymentActionInfo(String actionModule, String pkg, String cls, int requestCode);

    /**
     * Method of NOTIFY for handling payment result
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data result intent
     * @return int of how to run after handling result
     */
    public int handlePaymentResultData(int requestCode, int resultCode, Intent data);

}
