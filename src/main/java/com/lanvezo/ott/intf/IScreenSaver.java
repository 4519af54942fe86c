/*
 * Unlike the other service interfaces it does not extend IBase. It declares its own init with a
 * Context and a matching uninit, hooks for user interaction and for activities being shown or
 * hidden, and calls to pause and resume on the current page.
 */
package com.lanvezo.ott.intf;

import android.app.Activity;
import android.content.Context;

public interface IScreenSaver {

    public void onUserIntraction();

    public void init(Context context);

    public void onActivityShow(Activity activity);

    public void onActivityHide(Activity activity);

    public Activity getCurrentActivity();

    public void pauseOnThisPage();

    public void unpauseOnThisPage();

    public void uninit();
}
