/*
 * Shows a dialog that holds only a centred indeterminate spinner, sized to fit its content. It
 * cannot be closed by the back key or by touching outside it, so the code that opens it must
 * dismiss it.
 */
package com.lanvezo.ott.weather.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Modal spinner of the weather screen while the forecast loads. The back key does not close it:
 * the loading code dismisses it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        setContentView(progress, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
