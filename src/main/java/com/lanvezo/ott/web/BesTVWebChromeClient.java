/*
 * Sends page load progress to at most one listener and copies each console message from a page
 * into the debug log. The listener is optional and can be replaced at any time with
 * setProgListener; passing null stops the updates.
 */
package com.lanvezo.ott.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Chrome client of the H5 pages: passes the load progress to a listener (a loading view or a
 * progress dialog) and writes the page's console to the log.
 */
public class BesTVWebChromeClient extends WebChromeClient {
    private static final String TAG = "BesTVWebChromeClient";

    public interface BesTVWebChromeClientProgListener {
        void onWebChromeClientProg(int progress);
    }

    private BesTVWebChromeClientProgListener mProgListener = null;

    public BesTVWebChromeClient() {
    }

    public void setProgListener(BesTVWebChromeClientProgListener listener) {
        mProgListener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mProgListener != null) {
            // Progress runs from 0 to 100 and is forwarded unchanged; the listener decides what to
            // do with it.
            mProgListener.onWebChromeClientProg(newProgress);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Each console line is written as level, source, line number and message.
        LogUtils.debug(TAG, "[" + cm.messageLevel() + "] " + cm.sourceId() + ":" + cm.lineNumber()
                + " " + cm.message(), new Object[0]);
        // The base result is returned, so the message is not treated as handled and the web view's
        // default console handling still runs.
        return super.onConsoleMessage(cm);
    }
}
