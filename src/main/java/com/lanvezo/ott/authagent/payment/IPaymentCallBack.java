package com.lanvezo.ott.authagent.payment;

import android.content.Intent;

/**
 * Implemented by the component that owns the activity. It launches the payment activity for result
 * and receives the final JSON string.
 */
public interface IPaymentCallBack {

    /**
     * Method for passing the final payment result back
     *
     * @param jsonStrResult payment result as json string
     */
    public void handleFinalPaymentResult(String jsonStrResult);

    /**
     * Method for common way to start payment
     * @param toActivity intent of the payment activity
     * @param requestCode request code for starting the activity
     * @param fromActioin whether the start is issued by an action
     */
    public void startPaymentByAction(Intent toActivity, int requestCode, boolean fromActioin);
}
