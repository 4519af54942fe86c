/*
 * Dialog base that, while shown, registers itself with the hosting activity through a public
 * setVoiceDialog(Dialog) method looked up by reflection, and clears the registration when stopped.
 * The host is the owner activity if one is set, otherwise the first Activity found by unwrapping
 * the context.
 */
package com.lanvezo.ott.framework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/**
 * Base of the module dialogs. While shown, the dialog is registered as the voice dialog of the
 * activity it belongs to (the BesTV base activities offer setVoiceDialog(Dialog)), so voice
 * commands reach the dialog instead of the screen below.
 */
public class BesTVBaseDialog extends Dialog {

    public BesTVBaseDialog(Context context) {
        super(context);
    }

    public BesTVBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers after super.onStart, once the dialog is starting to show.
        setActivityVoiceDialog(this);
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so the activity no longer points at a dialog that is going
        // away.
        setActivityVoiceDialog(null);
        super.onStop();
    }

    private void setActivityVoiceDialog(Dialog dialog) {
        Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        try {
            // getMethod finds only public methods, inherited ones included, and the lookup is done
            // again on every start and stop.
            Method method = activity.getClass().getMethod("setVoiceDialog", Dialog.class);
            method.invoke(activity, dialog);
        } catch (NoSuchMethodException e) {
            // an activity without voice support
        } catch (Throwable e) {
            // Other failures are printed and not thrown, so showing and dismissing go ahead
            // regardless.
            e.printStackTrace();
        }
    }

    private Activity getHostActivity() {
        Activity owner = getOwnerActivity();
        if (owner != null) {
            return owner;
        }
        Context context = getContext();
        // Unwraps nested ContextWrappers such as a ContextThemeWrapper around the activity; the
        // loop ends at a base context that is not a wrapper, and then null is returned.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
