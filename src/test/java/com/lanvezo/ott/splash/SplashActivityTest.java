/*
 * Checks the splash activity under Robolectric through its LoadingFragment, which the loading
 * helper finds among the added fragments. The tests cover Back being ignored until switchFragmts
 * finishes the activity, and the same fragment coming back after hide and show. They also check
 * that onGuideError shows a SweetAlertDialog whose text carries the error code padded to six
 * digits.
 */
package com.lanvezo.ott.splash;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.guide.state.b2c.OpenState;
import com.lanvezo.ott.launcher.LauncherTest;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen hosts the start-up (LoadingFragment), cannot be left with Back, and ends when the start-up switches away. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Returns the first LoadingFragment that is currently added, or null. After hide, a null
     * result therefore means the fragment is no longer added, not merely invisible.
     */
    private static LoadingFragment loading(SplashActivity splash) {
        for (Fragment f : splash.getFragmentManager().getFragments()) {
            if (f instanceof LoadingFragment && f.isAdded()) return (LoadingFragment) f;
        }
        return null;
    }

    @Test
    public void hostsTheStartUpAndIgnoresBackUntilItSwitchesAway() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading(splash) != null);
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Switching from fragment 0 to fragment 1 must finish the splash, unlike Back.
        splash.switchFragmts(0, 1);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theStartUpShowsAgainAfterItWasHidden() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoadingFragment fragment = loading(splash);
        fragment.hide(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading(splash) == null);
        fragment.show(1, false, false, "", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is the same instance as before, added again rather than recreated.
        assertTrue(loading(splash) == fragment);
    }

    @Test
    public void aFailedSignInStepShowsTheRetryDialogWithItsCodeInSixDigits() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final BesTVResult failed = new BesTVResult();
        failed.setRetCode(-2);
        failed.setResultMsg("open failed");
        // An anonymous OpenState subclass sets its besTVResult in an instance initializer, so the
        // failing step carries code -2.
        loading(splash).onGuideError(new OpenState() {
            {
                besTVResult = failed;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        assertTrue(dialog.isShowing());
        String shown = LauncherTest.texts(dialog.getWindow().getDecorView(), new java.util.ArrayList<String>()).toString();
        // Code -2 must appear as 000002 right after the retry message, within the text gathered
        // from the dialog's views.
        assertTrue(shown, shown.contains(splash.getString(R.string.error_message_retry) + "000002"));
    }
}
