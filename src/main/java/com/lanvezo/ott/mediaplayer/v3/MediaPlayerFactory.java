/*
 * Builds player implementations: newMediaPlayerImpl chooses between two classes on isBSD alone,
 * and newVrPlayerImpl wraps the caller's SurfaceView and listener in a BesTVrIjkPlayerImpl.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.content.Context;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.vr.BesTVrIjkPlayerImpl;
import com.lanvezo.ott.mediaplayer.vr.IBesTVrMediaPlayer;

public class MediaPlayerFactory {
    /**
     * proxyType plays no part in the choice, and the context reaches only the non-BSD player.
     */
    public static IBesTVMediaPlayer newMediaPlayerImpl(Context context, boolean isBSD, int proxyType) {
        if (isBSD) {
            return new BesTVBSDMediaPlayerImpl();
        } else {
            return new BesTVSimpleMediaPlayerImpl(context);
        }
    }

    public static IBesTVrMediaPlayer newVrPlayerImpl(Context mCtx,
                                                     int vrPlayerType,
                                                     SurfaceView vrTextureView,
                                                     OnEventListenerMP eventListener) {
        IBesTVrMediaPlayer vrPlayerImpl;
        // Type 2 passes 0 as the third constructor argument; type 3 and every other value pass 1,
        // so an unknown type behaves like 3.
        switch (vrPlayerType) {
            case 2:
                vrPlayerImpl = new BesTVrIjkPlayerImpl(mCtx, vrTextureView, 0, eventListener);
                break;
            case 3:
                vrPlayerImpl = new BesTVrIjkPlayerImpl(mCtx, vrTextureView, 1, eventListener);
                break;
            default:
                vrPlayerImpl = new BesTVrIjkPlayerImpl(mCtx, vrTextureView, 1, eventListener);
        }
        return vrPlayerImpl;
    }
}
