// Stand-in for the TV store billing SDK's PayResultCallback (com.tvstore.pay.sdk): receives the
// outcome of one TVPayTask.startPay.
package com.tvstore.pay.sdk;

public interface PayResultCallback {
    void onPayResult(PayResult payResult);
}
