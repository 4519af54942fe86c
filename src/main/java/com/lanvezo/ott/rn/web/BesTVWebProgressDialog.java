/*
 * Shows a horizontal progress dialog at the bottom-right of the screen while a page loads.
 * BesTVWebChromeClient feeds it progress values through the listener interface; it shows itself on
 * the first value below 100, updates the bar after that, and dismisses itself at 100.
 */
package com.lanvezo.ott.rn.web;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.web.BesTVWebChromeClient;

public class BesTVWebProgressDialog extends ProgressDialog implements BesTVWebChromeClient.BesTVWebChromeClientProgListener{
    private static final String TAG = "BesTVWebProgressDialog";

    public BesTVWebProgressDialog(Context context) {
        super(context);
        init();
    }
    public BesTVWebProgressDialog(Context context,int theme) {
        super(context,theme);
        init();
    }

    @Override
    public void onWebChromeClientProg(int newProg) {
        LogUtils.debug(TAG, "load page " + newProg + "%...");
        showProgress(newProg);
    }

    protected void init() {
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        setCancelable(true);
    }

    /**
     * Worked example: 30 shows the dialog if it is hidden and sets the bar to 30, 60 only moves
     * the bar, and exactly 100 dismisses it. Any other value, even above 100, keeps it open.
     */
    public void showProgress(int newProg) {
        if (newProg != 100) {
            if (!isShowing()) {
                this.show();
                // The 300x130 size is applied each time the dialog is shown again, after show()
                // has been called.
                getWindow().setLayout(300, 130);		//Dialog大小
            }
            setProgress(newProg);
        } else {
            dismiss();
        }
    }
}
