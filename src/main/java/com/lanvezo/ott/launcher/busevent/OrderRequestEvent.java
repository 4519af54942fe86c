/*
 * Event requesting an order for one program, carrying a channel code and an OrderParam; only the
 * OrderParam and the inherited program code have getters.
 */
package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.data.entity.param.OrderParam;

public class OrderRequestEvent extends ProgramEvent {
    private String mChannelCode;
    private OrderParam mOrderParam;

    public OrderRequestEvent(String mProgramCode, String channelCode, OrderParam orderParam) {
        super(mProgramCode);

        this.mChannelCode = channelCode;

        this.mOrderParam = orderParam;
    }

    public OrderParam getOrderParam() {
        return mOrderParam;
    }
}
