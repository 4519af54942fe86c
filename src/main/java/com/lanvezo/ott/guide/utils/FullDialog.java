/*
 * A dialog built with the platform's full-screen, no-title theme that also stretches its window to
 * match the parent in both directions.
 */
package com.lanvezo.ott.guide.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog that covers the whole screen with no title, used to show the registration forms of the
 * start-up guide over the guide screen.
 */
public class FullDialog extends Dialog {

    public FullDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Window window = getWindow();
        // Guarded because getWindow may return null, in which case the theme alone decides the
        // size.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
