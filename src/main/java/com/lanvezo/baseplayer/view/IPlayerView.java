/*
 * Exposes the surface that the media is drawn on and the enclosing view.
 */
package com.lanvezo.baseplayer.view;

import android.view.SurfaceView;
import android.view.View;

public interface IPlayerView {

    SurfaceView getMediaView();

    View getView();
    
}
