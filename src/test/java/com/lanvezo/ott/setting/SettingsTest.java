/*
 * Exercises the settings screens under Robolectric on a 960x540 landscape mdpi screen, which the
 * class-level qualifiers set for every test. The menu test resolves the settings and about actions
 * through the package manager, clicks view 103 and reads the firmware row from the about page. The
 * password tests fill the three fields through tryPassword and read the latest toast. The
 * successful change runs against stub servers and waits with waitFor for results that arrive from
 * a worker thread, then restores the shared sign-in and device config. The GDYD tests check the
 * operator home's focus moves, its clock digits and AM/PM picture, and that the about page fits on
 * screen.
 */
package com.lanvezo.ott.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.setting.gdyd.GDYDAboutActivity;
import com.lanvezo.ott.setting.gdyd.GDYDDialog;
import com.lanvezo.ott.setting.gdyd.GDYDMainActivity;
import com.lanvezo.ott.setting.gdyd.GDYDVersionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings menu leads to the about page, which shows the device's data; the password page refuses bad input. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SettingsTest {

    @Test
    public void theMenuOpensTheAboutPageWithTheDevicesData() {
        // setPackage limits resolution to this app, so the assertion checks that this app's
        // manifest maps the action to SettingActivity.
        Intent open = new Intent("bestv.ott.action.bestvsetting").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SettingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity menu = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
        // The menu entry is found by the literal id 103, not by an R.id; clicking it must start
        // the about action.
        menu.findViewById(103).performClick();
        Intent about = shadowOf(menu).getNextStartedActivity();
        assertEquals("bestv.ott.action.bestvsetting.about", about.getAction());
        assertEquals(AboutActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(about, 0).activityInfo.name);

        Activity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        String version = null;
        // Walks every row of about_content and keeps the value of the row whose name matches the
        // firmware version label. If no row matches, version stays null and the assertEquals below
        // fails. contentEquals is used because getText returns a CharSequence.
        android.view.ViewGroup rows = page.findViewById(R.id.about_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.custom_item_name);
            if (name != null && page.getString(R.string.firmware_ver_info).contentEquals(name.getText())) {
                version = ((TextView) rows.getChildAt(i).findViewById(R.id.custom_item_value)).getText().toString();
            }
        }
        assertEquals("1.0", version);
        // The about action opens the system information page, not the custom one.
        assertEquals(android.view.View.VISIBLE, page.findViewById(R.id.about_layer).getVisibility());
        assertEquals(android.view.View.GONE, page.findViewById(R.id.custom_layout).getVisibility());
    }

    /**
     * Builds a fresh password page and fills the old, new and confirm fields. It then clicks save,
     * drains the main looper and returns the newest toast text. Validation messages are already
     * there when it returns. ShadowToast keeps the latest toast within a test, so a caller
     * expecting a later result must poll with waitFor.
     */
    private static String tryPassword(String oldPassword, String newPassword, String confirm) {
        Activity page = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.gdyd_alert_password_old_edit)).setText(oldPassword);
        ((EditText) page.findViewById(R.id.gdyd_alert_password_new_edit)).setText(newPassword);
        ((EditText) page.findViewById(R.id.gdyd_alert_password_confirm_new_edit)).setText(confirm);
        page.findViewById(R.id.gdyd_netaccount_bt_save).performClick();
        // Runs anything the click posted to the main thread before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Polls the main looper, bounded, until the condition holds (the change runs on a worker thread). */
    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Bounded at 200 rounds of 50 ms, about 10 s. The final check returns the condition's
        // state even when the loop ran out, so the caller's assertTrue reports the timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The signed-in user was opened with the data file's password (users.password); only that one changes it. */
    @Test
    public void thePasswordPageChangesTheUsersPasswordOnlyWithTheRightOldOne() throws Exception {
        // Only this test needs the servers; they are started on 8080 here and stopped in finally.
        StubServers servers = StubServers.start(8080);
        // The config object is held before the change so that the assertion and the finally block
        // both use the same instance.
        AuthConfig device = ConfigProxy.getInstance().getAuthConfig();
        try {
            SignedOut.signIn();
            // Built without setup, only to read string resources.
            Activity any = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).get();
            String failed = any.getString(R.string.password_reset_failed);
            // A wrong old password must end in the failure toast. That toast comes from the worker
            // thread, so it is polled for instead of reading tryPassword's return.
            tryPassword("135790", "864200", "864200");
            assertTrue(waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast())));

            // With the right old password, success shows a showing GDYDDialog carrying the success
            // message, and the device config then holds the new password.
            tryPassword("246810", "864200", "864200");
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof GDYDDialog && ShadowDialog.getLatestDialog().isShowing()));
            assertEquals(any.getString(R.string.password_reset_success),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.gdyd_dialog_message)).getText().toString());
            assertEquals("864200", device.getUserPwd());
        } finally {
            servers.stop();
            // Undoes the sign-in so later tests start signed out.
            SignedOut.reset();
            // the device's password lives in the config for the whole test JVM: later tests get a device without one
            device.setUserAccount("", "");
            device.setUserPwdModified(false);
        }
    }

    /** The operator's settings home (GDYD) opens on its first tile; the tile beside it takes the focus and OK opens it. */
    @Test
    public void theOperatorHomeMovesBetweenItsTilesAndOpensTheChosenOne() {
        // windowFocusChanged(true) gives the window focus; without it, no view in it reports
        // isFocused.
        Activity home = Robolectric.buildActivity(GDYDMainActivity.class).setup().windowFocusChanged(true).get();
        android.view.View account = home.findViewById(R.id.id_frame_account);
        // A positive height shows the tile was laid out, which focusSearch needs in order to find
        // its right-hand neighbour.
        assertTrue(account.getHeight() > 0);
        assertTrue(account.isFocused());
        // Moving right from the account tile must reach the version tile, and clicking that tile
        // must start GDYDVersionActivity.
        android.view.View next = account.focusSearch(android.view.View.FOCUS_RIGHT);
        assertEquals(R.id.id_frame_version, next.getId());
        next.performClick();
        assertEquals(GDYDVersionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The operator home's clock shows each digit, and setting its AM/PM picture moves no tile (the focus zoom stays on it). */
    @Test
    public void theOperatorHomesClockShowsTheTimeWithoutMovingTheTiles() throws Exception {
        Activity home = Robolectric.buildActivity(GDYDMainActivity.class).setup().windowFocusChanged(true).get();
        // The account tile's window position is read before and after the AM/PM picture is set; an
        // equal y means setting the picture shifted no tile.
        int[] before = new int[2], after = new int[2];
        home.findViewById(R.id.id_frame_account).getLocationInWindow(before);
        android.widget.ImageView ampm = home.findViewById(R.id.time_h_ampm);
        // The picture is set asynchronously, so the drawable is polled for, for up to about 10 s.
        assertTrue(waitFor(() -> ampm.getDrawable() != null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays it out
        home.findViewById(R.id.id_frame_account).getLocationInWindow(after);
        assertEquals(before[1], after[1]);
        int level = home.findViewById(R.id.time_m2).getBackground().getLevel(); // the minute may have turned since
        // floorMod keeps the difference in 0..9 across a wrap. At minute 40 with the digit still
        // showing 9, (40 - 9) mod 10 is 1, so a digit one minute behind passes. The failure
        // message is the level shown.
        assertTrue(level + "", Math.floorMod(java.util.Calendar.getInstance().get(java.util.Calendar.MINUTE) - level, 10) <= 1);
    }

    /** The operator home's clock shows the AM picture before noon and the PM picture after it. */
    @Test
    public void theOperatorHomesClockShowsAmOrPmAsTheHourIs() throws Exception {
        Activity home = Robolectric.buildActivity(GDYDMainActivity.class).setup().get();
        android.widget.ImageView ampm = home.findViewById(R.id.time_h_ampm);
        assertTrue(waitFor(() -> ampm.getDrawable() != null));
        // The expected picture is chosen from the same Calendar field the check relies on. The two
        // drawables are compared by their GradientDrawable colour, since getDrawable returns a
        // different instance.
        boolean am = java.util.Calendar.getInstance().get(java.util.Calendar.AM_PM) == java.util.Calendar.AM;
        android.graphics.drawable.GradientDrawable expected = (android.graphics.drawable.GradientDrawable)
                home.getDrawable(am ? R.drawable.time_am : R.drawable.time_pm);
        assertEquals(expected.getColor().getDefaultColor(),
                ((android.graphics.drawable.GradientDrawable) ampm.getDrawable()).getColor().getDefaultColor());
    }

    /** The operator's About page (GDYD) shows all its rows, down to the service e-mail, on the 540-pixel screen. */
    @Test
    public void theOperatorAboutPageShowsEveryRowOnTheScreen() {
        Activity page = Robolectric.buildActivity(GDYDAboutActivity.class).setup().get();
        android.view.ViewGroup rows = page.findViewById(R.id.linearContent);
        assertTrue(rows.getChildCount() > 0);
        android.graphics.Rect onScreen = new android.graphics.Rect();
        // Each row's value must be visible with its full height and its bottom no lower than the
        // screen height, 540 pixels here. A row cut off or pushed off the screen fails, with its
        // text as the message.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView value = rows.getChildAt(i).findViewById(R.id.txtValue);
            assertTrue(value.getText().toString(), value.getGlobalVisibleRect(onScreen) && onScreen.height() == value.getHeight()
                    && onScreen.bottom <= page.getResources().getDisplayMetrics().heightPixels);
        }
    }

    @Test
    public void thePasswordPageRefusesBadInput() {
        // Built without setup, only to look up the expected messages.
        Activity any = Robolectric.buildActivity(HBLTAlertPasswordActivity.class).get();
        // Each call differs from a valid change in one way: a mismatched confirmation, a
        // three-character new password, a new password equal to the old one, or an empty old
        // password. Each must produce its own message.
        assertEquals(any.getString(R.string.error_password_twice), tryPassword("123456", "abcdef1", "abcdef2"));
        assertEquals(any.getString(R.string.error_password_illegality), tryPassword("123456", "abc", "abc"));
        assertEquals(any.getString(R.string.error_password_same), tryPassword("123456", "123456", "123456"));
        assertEquals(any.getString(R.string.error_password_null), tryPassword("", "abcdef1", "abcdef1"));
    }
}
