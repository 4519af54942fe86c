/*
 * A text view that shows the remaining time of a pre-roll ad. show and hide switch its visibility
 * between VISIBLE and GONE, and updateElapseTime rewrites the text from a string resource pattern.
 * getInterface and getInterface_2 both return the view itself, typed as the base interface and as
 * the ad interface.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class PreADView extends TextView implements IPreAd {

    private IBaseControl mIBaseControl = null;

    public IViewBase getInterface() {
        return getInterface_2();
    }

    public PreADView(Context context) {
        super(context);
    }

    public PreADView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }

    public IPreAd getInterface_2() {
        return this;
    }

    @Override
    public void show() {
        LogUtils.debug("PreADView", "show", new Object[0]);

        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateElapseTime(String seekTime) {
        // Text size (26, in scaled pixels for this TextView overload) and bold styling are
        // reapplied on every update. seekTime is inserted into the resource pattern by
        // String.format, so the placeholder must accept a string.
        String str = getResources().getString(R.string.ad_remain_time);
        setTextSize(26);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        TextPaint tp = getPaint();
        tp.setFakeBoldText(true); // 仿黑体
        setText(String.format(str, seekTime));

    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

}
