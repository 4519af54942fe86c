/*
 * Checks the forced upgrade path. The stub servers publish a newer version in mode 1 through
 * UpgradeFoundTest.publish, and the upgrade service is started in a freshly signed-in process.
 * Back must leave the offer dialog showing, and with no key pressed the countdown must end in an
 * install request carrying mode 1 as the dialog closes.
 */
package com.lanvezo.inside.upgrade;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.lanvezo.inside.upgrade.service.InsideUpgradeService;
import com.lanvezo.inside.upgrade.view.NotifyDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A forced upgrade (mode 1): the offer cannot be dismissed, counts down, and installs by itself. */
@RunWith(RobolectricTestRunner.class)
public class ForcedUpgradeTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Mode 1 makes the published upgrade forced; the servers run with that catalog for the
        // whole class.
        servers = UpgradeFoundTest.publish(1);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    @Test
    public void theForcedOfferCannotBeDismissedAndInstallsAfterItsCountdown() throws Exception {
        Application app = UpgradeFoundTest.signedInProcess();
        ServiceController<InsideUpgradeService> service = UpgradeFoundTest.startUpgradeService(app);
        try {
            NotifyDialog offer = UpgradeFoundTest.offer();
            assertNotNull("upgrade offered", offer);
            // Back is sent straight to the dialog rather than through key dispatch, and the dialog
            // must stay showing afterwards.
            offer.onBackPressed();
            assertTrue("back does not close a forced offer", offer.isShowing());
            // The label is read right after the offer appears, before the polling below advances
            // the looper clock a second per round.
            String countdown = ((Button) offer.findViewById(R.id.dialog_upgrade_button_ok)).getText().toString();

            // No key pressed: the countdown runs out and the package goes to the installer.
            Intent upgrade = UpgradeFoundTest.installRequest(app);
            assertNotNull("install requested", upgrade);
            // A default of -1 makes a missing extra fail instead of passing as 0.
            assertEquals(1, upgrade.getIntExtra("upgrade_mode", -1));
            assertFalse(offer.isShowing());
            // The early label must show 10 or 9, which allows one tick to have run before it was
            // read.
            assertTrue(countdown, countdown.contains("10") || countdown.contains("9"));
        } finally {
            // Destroying in finally stops the service and its timers even when an assertion fails.
            service.destroy();
        }
    }
}
