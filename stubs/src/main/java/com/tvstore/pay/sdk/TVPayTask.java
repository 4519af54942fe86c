// Stand-in for the TV store billing SDK's TVPayTask (com.tvstore.pay.sdk). There is no store to pay
// at here, so every payment ends unpaid. Only a test may arrange another outcome, for the next
// payment alone, through setNextResultForTest.
package com.tvstore.pay.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class TVPayTask {
    /** Outcome a test arranged for the next startPay; null means the default, unpaid. */
    private static PayResult sNextResult;

    /** The activity the store's payment screen would be shown over; no screen is shown here. */
    public TVPayTask(Activity activity) {
    }

    /** For tests only: the outcome the next startPay reports. It applies to one payment. */
    public static synchronized void setNextResultForTest(PayResult result) {
        sNextResult = result;
    }

    private static synchronized PayResult takeNextResult() {
        PayResult result = sNextResult;
        sNextResult = null;
        return result;
    }

    /** Starts the payment for this order; the outcome reaches the callback on the main thread. */
    public void startPay(final Map<String, String> order, final PayResultCallback callback) {
        PayResult arranged = takeNextResult();
        final PayResult result = arranged != null ? arranged
                : new PayResult(PayResult.CODE_UNPAID, "not paid", order);
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(result);
            }
        });
    }
}
