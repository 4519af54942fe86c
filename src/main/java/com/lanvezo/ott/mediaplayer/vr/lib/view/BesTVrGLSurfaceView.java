/*
 * A GLSurfaceView whose two constructors both set the surface holder to a translucent pixel
 * format, so GL output with alpha can show what lies behind the view. The surface callbacks only
 * log before handing control to GLSurfaceView.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

public class BesTVrGLSurfaceView extends GLSurfaceView implements SurfaceHolder.Callback{
    private static final String TAG = BesTVrGLSurfaceView.class.getSimpleName();
    public BesTVrGLSurfaceView(Context context) {
        super(context);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    public BesTVrGLSurfaceView(Context context, AttributeSet attrs) {
        super(context,attrs);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG,"surfaceViewCreated ");
        // The super call is required: GLSurfaceView uses it to hand the new surface to its render
        // thread, and without it nothing would be drawn.
        super.surfaceCreated(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG,"surfaceDestroyed ");
        // The super call lets GLSurfaceView stop using the surface before it goes away.
        super.surfaceDestroyed(holder);
    }
}
