/*
 * Wraps a VR rendering library around a GL surface view for 360-degree video playback. The
 * constructor stores the activity, the view and the listener, then builds the library. The
 * library's surface-ready callback hands the video surface to the listener, and a build failure is
 * reported to the listener with a null library left in place. The director factory creates one
 * shared VRDirector, and vrTurnHead steers its animated rotations; release tears the library down.
 */
package com.lanvezo.ott.mediaplayer.vr;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.utils;
import com.lanvezo.ott.mediaplayer.vr.lib.MD360Director;
import com.lanvezo.ott.mediaplayer.vr.lib.MD360DirectorFactory;
import com.lanvezo.ott.mediaplayer.vr.lib.MDVRLibrary;
import com.lanvezo.ott.mediaplayer.vr.lib.model.BarrelDistortionConfig;
import com.lanvezo.ott.mediaplayer.vr.lib.model.MDPinchConfig;
import com.lanvezo.ott.mediaplayer.vr.lib.view.BesTVrGLSurfaceView;

/*
   VR model, manage vr libs, MDVRlibrary etc,
 */
public class BesTVrPlayerModel {
    private static final String TAG = BesTVrPlayerModel.class.getSimpleName();
    private BesTVrPlayerModelLis mBesTVrPlayerModelLis = null; // player lis

    private MDVRLibrary mVRLibrary; // vr lib
    private BesTVrGLSurfaceView mGLSurfaceView = null; // surface view
    private VRDirector mVRDirector = null; // vr control
    private Surface mSurface;
    private Activity mActivity;

    public Surface getSurface() {
        return mSurface;
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
    }

    public interface BesTVrPlayerModelLis {
        void onMDVRSurfaceReady(Surface surface);

        void onMDVRError(int playerType, int what, Throwable e);
    }

    // constructor
    public BesTVrPlayerModel(Context context, SurfaceView surfaceView, BesTVrPlayerModelLis lis) {
        // The context must be an Activity and the view a BesTVrGLSurfaceView, otherwise these
        // casts throw ClassCastException.
        mActivity = (Activity) context;
        mGLSurfaceView = (BesTVrGLSurfaceView) surfaceView;
        // The listener is stored before the library is built so that a build failure or an early
        // surface-ready callback can reach it.
        mBesTVrPlayerModelLis = lis;
        // Built last because createVRLibrary reads mActivity, mGLSurfaceView and the listener set
        // just above.
        mVRLibrary = createVRLibrary();
    }

    /*
    * create vr library
    */
    protected MDVRLibrary createVRLibrary() {
        utils.LOGD(TAG, "createVRLibrary");
        MDVRLibrary vrLibrary = null;
        try {
            // The builder chain ends with build(mGLSurfaceView), which attaches rendering to the
            // view; any exception thrown anywhere in the chain lands in the catch below.
            vrLibrary = MDVRLibrary.with(mActivity)
                    .displayMode(101)
                    .interactiveMode(1)
                    .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                        @Override
                        public void onSurfaceReady(Surface surface) {
                            utils.LOGD("vrDebug", "MDVRLibrary onSurfaceReady");
                            // The surface comes from the library, not from mSurface; the listener
                            // must hand it to the player that decodes the video.
                            if (mBesTVrPlayerModelLis != null) {
                                mBesTVrPlayerModelLis.onMDVRSurfaceReady(surface);
                            }
                        }
                    })
                    .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                        @Override
                        public void onNotSupport(int mode) {
                            if (mode != 1) {
                                String tip = "onNotSupport:" + String.valueOf(mode);
                            }
                        }
                    })
                    .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8f)
                            .setDefaultValue(0.1f))
                    .pinchEnabled(true)
                    .directorFactory(new MD360DirectorFactory() {
                        @Override
                        // pitch 270 degree
                        public MD360Director createDirector(int index) {
                            // Only the first call creates the director, so every index gets the
                            // same one. mVRDirector stays null until the library calls this
                            // factory, and until then the look methods do nothing.
                            if (mVRDirector == null) {
                                mVRDirector = new VRDirector(
                                        MD360Director.builder().setPitch(270)
                                                .build());
                            }
                            return mVRDirector.getDirector();
                        }
                    })
                    .projectionFactory(new CustomProjectionFactory())
                    .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                    .build(mGLSurfaceView);  // attach to surface
        } catch (Exception e) {
            // The log line records whether a listener exists, since without one the failure is
            // visible only here.
            Log.e(TAG, "error when createVRLibrary "+ (mBesTVrPlayerModelLis == null) + "|" + e.getMessage() + "\n" + e.getStackTrace());
            e.printStackTrace();
            if (mBesTVrPlayerModelLis != null) { // report error to listener
                // Reports the same (1, 5) codes that vrTurnHead uses for an unknown direction,
                // with the caught exception attached.
                mBesTVrPlayerModelLis.onMDVRError(1, 5, e);
            }
        }
        // Null when building failed, so getVRLibrary and release must cope with a null library.
        return vrLibrary;
    }

    public void release() {
        // Guards against the null left by a failed build.
        if (mVRLibrary != null) {
            mVRLibrary.onDestroy();
        }
    }

    /*
    * update head direction
    */
    public void vrTurnHead(int direction) {
        // Only the four consecutive codes 65537 to 65540 are accepted; for example 65539 turns the
        // view up, and any other value is reported to the listener rather than ignored silently.
        switch (direction) {
            case 65537: // left
                lookLeft();
                break;
            case 65538: // right
                lookRight();
                break;
            case 65539: // up
                lookUp();
                break;
            case 65540: // down
                lookDown();
                break;
            default:
                if (mBesTVrPlayerModelLis != null) { // report error to listener
                    mBesTVrPlayerModelLis.onMDVRError(1, 5, new UnsupportedOperationException("vr direction undefined"));
                }
                break;
        }
    }

    private void lookLeft() {
        // Null until the library has asked the director factory, so early calls are dropped
        // without error.
        if (mVRDirector != null) {
            mVRDirector.videoLeft();
        }
    }

    private void lookRight() {
        if (mVRDirector != null) {
            mVRDirector.videoRight();
        }
    }

    private void lookUp() {
        if (mVRDirector != null) {
            mVRDirector.videoUp();
        }
    }

    private void lookDown() {
        if (mVRDirector != null) {
            mVRDirector.videoDown();
        }
    }

    public MDVRLibrary getVRLibrary() {
        return mVRLibrary;
    }

    public void setVRLibrary(MDVRLibrary VRLibrary) {
        mVRLibrary = VRLibrary;
    }

    public BesTVrGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    public void setGLSurfaceView(BesTVrGLSurfaceView GLSurfaceView) {
        mGLSurfaceView = GLSurfaceView;
    }

    public VRDirector getVRDirector() {
        return mVRDirector;
    }

    /**
     * The look methods act on whatever director is set here.
     */
    public void setVRDirector(VRDirector VRDirector) {
        mVRDirector = VRDirector;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
