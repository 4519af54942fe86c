// Stand-in for the TV store billing SDK's PayResult (com.tvstore.pay.sdk): the outcome of a payment,
// a result code and message plus the order parameters it answers.
package com.tvstore.pay.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayResult {
    /** The payment went through. */
    public static final int CODE_PAID = 0;
    /** No payment was made. */
    public static final int CODE_UNPAID = -1;

    private final int mResultCode;
    private final String mResultMsg;
    private final Map<String, String> mOrder;

    public PayResult(int resultCode, String resultMsg, Map<String, String> order) {
        mResultCode = resultCode;
        mResultMsg = resultMsg;
        mOrder = order == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(order);
    }

    /** The result as name/value data: resultCode, resultMsg and the order's parameters. */
    public Object getResultData() {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("resultCode", mResultCode);
        data.put("resultMsg", mResultMsg);
        data.put("order", mOrder);
        return data;
    }
}
