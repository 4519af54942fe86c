/*
 * Ties a dialog's visible lifetime to its activity's voice routing. onStart registers the dialog
 * and onStop clears it, and both find the activity by unwrapping the dialog's context chain.
 */
package com.lanvezo.ott.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base of the app's dialogs. While shown, the dialog is registered as the voice dialog of the
 * BesTVBaseActivity that owns it, so voice commands are routed to the dialog instead of the screen
 * behind it.
 */
public class BesTVBaseDialog extends Dialog {

    public BesTVBaseDialog(Context context) {
        super(context);
    }

    public BesTVBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The activity is looked up on each call rather than stored, so the dialog keeps no
        // reference to it.
        BesTVBaseActivity activity = getOwnerActivity(getContext());
        if (activity != null) {
            activity.setVoiceDialog(this);
        }
    }

    @Override
    protected void onStop() {
        BesTVBaseActivity activity = getOwnerActivity(getContext());
        if (activity != null) {
            activity.setVoiceDialog(null);
        }
        super.onStop();
    }

    /**
     * Unwraps the dialog's (themed) context to the activity that shows it; null when it is not one
     * of the app's base activities.
     */
    private static BesTVBaseActivity getOwnerActivity(Context context) {
        Context ct = context;
        while (ct instanceof ContextWrapper) {
            if (ct instanceof Activity) {
                // The first Activity found in the chain decides: an activity of another type gives
                // null rather than a further search.
                return ct instanceof BesTVBaseActivity ? (BesTVBaseActivity) ct : null;
            }
            // A themed dialog context is a wrapper around the activity, so stepping through base
            // contexts reaches it.
            ct = ((ContextWrapper) ct).getBaseContext();
        }
        return null;
    }
}
