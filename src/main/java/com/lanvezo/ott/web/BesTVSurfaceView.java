/*
 * Web-package surface view that forwards all three standard view constructors unchanged to
 * BestvSurfaceView, so it can be built in code or inflated from a layout. On attach, the parent's
 * logic runs before initView.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.ott.voice.view.BestvSurfaceView;

public class BesTVSurfaceView extends BestvSurfaceView {

    public BesTVSurfaceView(Context context) {
        super(context);
    }

    public BesTVSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BesTVSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initView();
    }

}
