/*
 * Drives the password and registration screens under Robolectric without servers: it types into
 * their fields and checks the error text, whether the screen finishes, and what UserConfig saves.
 * The password screen's param extra picks its mode. In mode "0" the typed password is checked
 * against the stored one, and in mode "1" the typed account and password are saved. click waits
 * out the button animation before draining the main looper, and the account is cleared after each
 * test.
 */
package com.lanvezo.guide;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.guide.env.UserConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account and password screens of the start-up login: the checks on what the user types. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** The device's account and password live in the config for the whole test JVM: later tests get a device without them. */
    @After
    public void noAccount() {
        com.lanvezo.ott.proxy.config.ConfigProxy.getInstance().getAuthConfig().setUserAccount("", "");
    }

    /**
     * Builds the screen in the given mode, types only the password and presses OK. The caller then
     * inspects the returned screen's error text or whether it is finishing.
     */
    private static BesTV_Check_Pwd_Style1 passwordScreen(String mode, String typed) {
        BesTV_Check_Pwd_Style1 screen = Robolectric.buildActivity(BesTV_Check_Pwd_Style1.class,
                new Intent().putExtra("param", mode)).setup().get();
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(typed);
        click(screen, R.id.btnOk);
        return screen;
    }

    /** The screen's buttons act after their 250 ms click animation. */
    private static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        try {
            // Waits 400 ms of real time, longer than the 250 ms animation, before idle runs what
            // the main looper has queued.
            Thread.sleep(400);
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure instead of being ignored.
            throw new AssertionError(e);
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String error(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtErrMsg)).getText().toString();
    }

    @Test
    public void registeringWithNoAccountShowsTheEmptyAccountError() {
        BesTVRegAccountActivity screen = Robolectric.buildActivity(BesTVRegAccountActivity.class).setup().get();
        // Clicked without the click helper, yet the empty-account error is already shown when the
        // next line reads it.
        screen.findViewById(R.id.btnReg).performClick();
        assertEquals(screen.getString(R.string.reg_style1_err_open_empty_account), error(screen));
    }

    @Test
    public void anEmptyPasswordIsRefused() {
        BesTV_Check_Pwd_Style1 screen = passwordScreen("0", "");
        assertEquals(screen.getString(R.string.reg_style1_err_open_empty_pwd), error(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheIncorrectErrorAndTheRightOneCloses() {
        // Stores 2468 as the device password that mode "0" checks against.
        UserConfig.getInstance().setUserAccountPwd("88001234", "2468");
        // Before any wrong attempt, the network-settings button is hidden.
        assertEquals(android.view.View.GONE, Robolectric.buildActivity(BesTV_Check_Pwd_Style1.class,
                new Intent().putExtra("param", "0")).setup().get().findViewById(R.id.btnNetSet).getVisibility());
        BesTV_Check_Pwd_Style1 wrong = passwordScreen("0", "1357");
        assertEquals(wrong.getString(R.string.check_pwd_style1_err_incorrect), error(wrong));
        assertFalse(wrong.isFinishing());
        // only a wrong password offers the network settings
        assertEquals(android.view.View.VISIBLE, wrong.findViewById(R.id.btnNetSet).getVisibility());

        // The stored password closes the screen.
        assertTrue(passwordScreen("0", "2468").isFinishing());
    }

    @Test
    public void theSaveModeStoresTheTypedAccountAndPassword() {
        BesTV_Check_Pwd_Style1 screen = Robolectric.buildActivity(BesTV_Check_Pwd_Style1.class,
                new Intent().putExtra("param", "1")).setup().get();
        ((EditText) screen.findViewById(R.id.edtAccount)).setText("88005678");
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("1122");
        click(screen, R.id.btnOk);
        assertTrue(screen.isFinishing());
        assertEquals("88005678", UserConfig.getInstance().getUserAccount());
        assertEquals("1122", UserConfig.getInstance().getUserPassword());
    }

    @Test
    public void theFailureScreenNamesTheFailedStepAndTheServerMessage() {
        // With status 65, the screen names the failed step as the login error.
        GuideHandler.getInstance().setServiceStatus(65);
        BesTV_False screen = Robolectric.buildActivity(BesTV_False.class,
                new Intent("bestv.ott.action.inside.offline").putExtra("param", "错误码：001001， 密码错误")).setup().get();
        assertEquals(screen.getString(R.string.login_error),
                ((TextView) screen.findViewById(R.id.guide_errorinfo)).getText().toString());
        // The param text appears unchanged in the second text view.
        assertEquals("错误码：001001， 密码错误",
                ((TextView) screen.findViewById(R.id.guide_errorinfo_ex)).getText().toString());
    }
}
