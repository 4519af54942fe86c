/*
 * Checks three things: the failed-login action resolves to RebootActivity in this package, the
 * screen shows the failed-login message, and its button sends a factory-reset broadcast.
 */
package com.lanvezo.ott.inside.devtool;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A failed login's screen (bestv.ott.action.failed.login) asks for a factory reset; its button sends it. */
@RunWith(RobolectricTestRunner.class)
public class RebootActivityTest {

    @Test
    public void theFailedLoginScreenOffersTheFactoryReset() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so another package's handler for the action
        // can't satisfy the check.
        Intent failed = new Intent("bestv.ott.action.failed.login").putExtra("errCode", -3001).setPackage(app.getPackageName());
        assertEquals(RebootActivity.class.getName(), app.getPackageManager().resolveActivity(failed, 0).activityInfo.name);
        RebootActivity screen = Robolectric.buildActivity(RebootActivity.class, failed).setup().get();
        assertEquals(screen.getString(R.string.devtool_reboot_failed_login),
                ((TextView) screen.findViewById(R.id.txt_reboot_msg)).getText().toString());
        screen.findViewById(R.id.btn_reboot).performClick();
        boolean sent = false;
        // Any MASTER_CLEAR among all the broadcasts the application sent counts; their order and
        // any other broadcasts don't matter.
        for (Intent i : shadowOf(app).getBroadcastIntents()) sent |= "android.intent.action.MASTER_CLEAR".equals(i.getAction());
        assertTrue(sent);
    }
}
