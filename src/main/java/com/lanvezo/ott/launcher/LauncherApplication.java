/*
 * Application class whose onCreate only calls super; getInstance returns the shared
 * LauncherApplicationInitProxy.
 */
package com.lanvezo.ott.launcher;

import android.app.Application;

public class LauncherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static LauncherApplicationInitProxy getInstance() {
        return LauncherApplicationInitProxy.getInstance();
    }

}
