/*
 * Forwards screensaver control to the adapter that AdapterManager returns and keeps no state of
 * its own; every call fetches the adapter again, so init, uninit and pausing all reach whichever
 * adapter is current.
 */
package com.lanvezo.ott.reactproxy.proxy.screensaver;

import android.content.Context;

import com.lanvezo.ott.intf.AdapterManager;

public class ReactScreenSaverProxy {

    public void pauseOnThisPage() {
        AdapterManager.getInstance().getIScreenSaver().pauseOnThisPage();
    }

    public void unpauseOnThisPage() {
        AdapterManager.getInstance().getIScreenSaver().unpauseOnThisPage();
    }

    public void init(Context context) {
        AdapterManager.getInstance().getIScreenSaver().init(context);
    }

    public void uninit() {
        AdapterManager.getInstance().getIScreenSaver().uninit();
    }
}
