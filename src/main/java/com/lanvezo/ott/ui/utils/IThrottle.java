/*
 * Declares a provider that gets activity lifecycle and user-interaction notices and, through a
 * callback, reads an interval, asks whether a dialog may show, and stops or resumes playback.
 */
package com.lanvezo.ott.ui.utils;

import android.app.Activity;

import com.lanvezo.router.template.IProvider;

public interface IThrottle extends IProvider {

    void onActivityResume();

    void onActivityCreate();

    void onActivityPause();

    void onActivityDestroy();

    void onActivityNewIntent();

    void onActivityRestart();

    void onUserIntraction();

    void setCallback(ThrottleCallback callback);

    interface ThrottleCallback {
        int getThrottleIntervalMin();
        void stopPlay();
        void resumePlay();
        boolean canShowDialog();
        Activity getAttach();
    }
}
