/*
 * Shows page-load progress as a horizontal progress dialog anchored at the bottom-right of the
 * screen. A BesTVWebChromeClient calls onWebChromeClientProg with each percentage, which passes it
 * to showProgress: any value other than 100 shows the dialog if it is hidden and updates the bar,
 * and 100 dismisses it. Both constructors run init, so the style, gravity and cancelability are
 * set before the first show.
 */
package com.lanvezo.ott.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.lanvezo.ott.utils.LogUtils;

public class BesTVWebProgressDialog extends ProgressDialog implements BesTVWebChromeClient.BesTVWebChromeClientProgListener {

    private static final String TAG = "BesTVWebProgressDialog";

    public BesTVWebProgressDialog(Context context) {
        super(context);
        init();
    }

    public BesTVWebProgressDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    @Override
    public void onWebChromeClientProg(int progNumber) {
        LogUtils.debug(TAG, "load page " + progNumber + "%...", new Object[0]);
        showProgress(progNumber);
    }

    protected void init() {
        this.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        this.setCancelable(true);
    }

    public void showProgress(int progress) {
        if (progress != 100) {
            if (!this.isShowing()) {
                this.show();
            	// Sizing to 300 by 130 happens only on the call that first shows the dialog; for
            	// example, 40 shows and sizes it, and a later 70 only moves the bar.
            	getWindow().setLayout(300, 130);
            }
            this.setProgress(progress);
        } else {
            this.dismiss();
        }
    }

}
