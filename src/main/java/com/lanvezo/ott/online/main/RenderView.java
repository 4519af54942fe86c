/*
 * Adds no behaviour to SurfaceView; the three constructors only pass their arguments through, so
 * the view can be built in code or inflated from XML, with or without a default style.
 */
package com.lanvezo.ott.online.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface the online player draws its video into.
 */
public class RenderView extends SurfaceView {

    public RenderView(Context context) {
        super(context);
    }

    public RenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
