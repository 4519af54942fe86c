/*
 * A TextView that shows the current download and playback rates. It fills the jz_rate_format
 * string resource with the two ints passed to updateBitRate. Each update also reapplies a 26
 * scaled-pixel bold style. The stored controller is only kept in a field.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class BitRateView extends TextView implements IBitRate {

    private IBaseControl mIBaseControl = null;
    
    public BitRateView(Context context) {
        super(context);
    }

    public BitRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitRateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }

    public IBitRate getInterface() {
        return this;
    }

    @Override
    public void updateBitRate(int downloadRate, int playRate) {
        String str = getResources().getString(R.string.jz_rate_format);
        // The float overload of setTextSize uses scaled pixels, so the text size follows the
        // user's font scale.
        setTextSize(26);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        getPaint().setFakeBoldText(true);
        // The format resource must accept two integer arguments, download rate first and play rate
        // second.
        setText(String.format(str, downloadRate, playRate));
    }

    @Override
    public void show() {
        LogUtils.debug("BitRateView", "show");
        setVisibility(VISIBLE);
        invalidate();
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
        mIBaseControl = ctrl;
    }
}
