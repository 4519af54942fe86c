/*
 * Shows a single line of bit rate text while playback is paused. It inflates a layout and keeps
 * its bit_rate_tv TextView, and setBitRateText writes to that TextView. show and hide switch
 * between VISIBLE and GONE, and setIBaseControl ignores the controller.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 描述：暂停时码率提示界面
 */
public class BitRateTipView extends LinearLayout implements IViewBase {

    private TextView mBitRateTextView;

    public BitRateTipView(Context context) {
        super(context);
        initView();
    }

    public BitRateTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BitRateTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.jz_layout_bit_rate_tip_view, this, true);
        // The cast assumes that bit_rate_tv is a TextView. setBitRateText relies on this lookup
        // having succeeded.
        mBitRateTextView = (TextView) findViewById(R.id.bit_rate_tv);
    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {

    }


    public void setBitRateText(String bitRateText) {
        mBitRateTextView.setText(bitRateText);
    }



}
