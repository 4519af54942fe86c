/*
 * The surface is created in the constructor and never replaced, so getMediaView always returns the
 * same SurfaceView for the whole life of the view.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Default player view of BasePlayActivity: a frame filled by the SurfaceView the video is drawn on.
 */
public class PlayerView extends FrameLayout implements IPlayerView {

    private final SurfaceView mSurfaceView;

    public PlayerView(Context context) {
        super(context);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public SurfaceView getMediaView() {
        return mSurfaceView;
    }

    @Override
    public View getView() {
        // Returns the frame, so adding it to a parent brings the surface along as its child.
        return this;
    }
}
