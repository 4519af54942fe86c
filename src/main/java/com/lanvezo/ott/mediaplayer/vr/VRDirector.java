/*
 * Animates view rotations on a dedicated background thread named "vr". Each look call starts an
 * animation only when none is running; it changes the director's delta X or Y by 1 per step and
 * reposts itself every 10 ms. The shared mRunning flag and mTimes counter allow one animation at a
 * time, and calls made during an animation are dropped.
 */
package com.lanvezo.ott.mediaplayer.vr;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanvezo.ott.mediaplayer.vr.lib.MD360Director;

/*
    VR direction control operation
 */
public class VRDirector {
    private MD360Director mDirector;
    /**
     * Delay in milliseconds between animation steps.
     */
    private static final int ROTATE_ONCE_TIME = 10;
    /**
     * The step runs while mTimes goes 0 to 30, so one turn applies 31 unit changes over roughly
     * 300 ms.
     */
    private static final int ROTATE_TIMES = 30;
    /**
     * Set on the caller's thread and cleared on the "vr" thread when the animation finishes.
     */
    private boolean mRunning = false;
    private int mTimes = 0;

    private Handler mDirectorHandler;
    private HandlerThread mDirectorThread;
    /**
     * Starts the handler thread right away, so each instance owns a running looper.
     */
    public VRDirector(MD360Director director) {
        mDirector = director;
        mDirectorThread = new HandlerThread("vr");
        mDirectorThread.start();
        mDirectorHandler = new Handler(mDirectorThread.getLooper());
    }

    public MD360Director getDirector() {
        return mDirector;
    }

    /**
     * look right
     */
    public void videoRight() {
        if (!mRunning) {
            mRunning = true;
            // Unlike the other three directions, the first step is posted without delay.
            mDirectorHandler.post(new Runnable() {
                public void run() {
                    // Turning right lowers delta X by 1; left raises it, up raises delta Y and
                    // down lowers it.
                    mDirector.setDeltaX(mDirector.getDeltaX() - 1);
                    // For example, the call where mTimes is 30 applies the 31st change, and the
                    // branch below then ends the animation.
                    if (mTimes < ROTATE_TIMES) {
                        mTimes++;
                        mDirectorHandler.postDelayed(this, ROTATE_ONCE_TIME);
                    } else {
                        // Resetting both fields lets the next look call start a fresh 31-step
                        // animation.
                        mRunning = false;
                        mTimes = 0;
                    }
                }
            });
        }
    }

    /**
     * look left
     */
    public void videoLeft() {
        if (!mRunning) {
            mRunning = true;
            mDirectorHandler.postDelayed(new Runnable() {
                public void run() {
                    mDirector.setDeltaX(mDirector.getDeltaX() + 1);
                    if (mTimes < ROTATE_TIMES) {
                        mTimes++;
                        mDirectorHandler.postDelayed(this, ROTATE_ONCE_TIME);
                    } else {
                        mRunning = false;
                        mTimes = 0;
                    }
                }
            }, ROTATE_ONCE_TIME);
        }
    }

    /**
     * look up
     */
    public void videoUp() {
        if (!mRunning) {
            mRunning = true;
            mDirectorHandler.postDelayed(new Runnable() {
                public void run() {
                    mDirector.setDeltaY(mDirector.getDeltaY() + 1);
                    if (mTimes < ROTATE_TIMES) {
                        mTimes++;
                        mDirectorHandler.postDelayed(this, ROTATE_ONCE_TIME);
                    } else {
                        mRunning = false;
                        mTimes = 0;
                    }
                }
            }, ROTATE_ONCE_TIME);
        }
    }

    /**
     * look down
     */
    public void videoDown() {
        if (!mRunning) {
            mRunning = true;
            mDirectorHandler.postDelayed(new Runnable() {
                public void run() {
                    mDirector.setDeltaY(mDirector.getDeltaY() - 1);
                    if (mTimes < ROTATE_TIMES) {
                        mTimes++;
                        mDirectorHandler.postDelayed(this, ROTATE_ONCE_TIME);
                    } else {
                        mRunning = false;
                        mTimes = 0;
                    }
                }
            }, ROTATE_ONCE_TIME);
        }
    }
}
