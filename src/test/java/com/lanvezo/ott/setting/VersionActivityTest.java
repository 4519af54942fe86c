/*
 * Opens VersionActivity through SettingActivity's menu, in a process that UpgradeFoundTest has
 * signed in, with the inside upgrade provider registered. It follows the app-upgrade flow: the
 * status text moves from waiting to either an available version or latest. The start button then
 * leads to InsideUpgradeIntfService, which starts the installer activity. waitFor advances
 * simulated main-looper time a second at a time, because the checks involve delays and worker
 * threads.
 */
package com.lanvezo.ott.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.inside.upgrade.UpgradeFoundTest;
import com.lanvezo.inside.upgrade.provider.InsideUpgradeProvider;
import com.lanvezo.inside.upgrade.service.InsideUpgradeIntfService;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.Supplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings menu's upgrade page checks the system upgrade (no system upgrader on this box: nothing
 * found), then the app's own upgrade through the inside upgrade provider and the upgrade server; a new
 * version is downloaded and installed from the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VersionActivityTest {

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Each of up to 200 rounds advances the main looper by 1 s of simulated time and sleeps 50 ms
     * of real time, so timed posts fire while worker threads progress. Returns the first non-null
     * value, or null after about 10 s real and 200 s simulated.
     */
    static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            T t = found.get();
            if (t != null) return t;
            Thread.sleep(50);
        }
        return null;
    }

    /** Opens the upgrade page from the settings menu, as a user would, with the inside upgrade provider in place. */
    static Activity openFromTheMenu() throws Exception {
        Application app = UpgradeFoundTest.signedInProcess();
        // Registered under the authority the page queries, before the page is built.
        Robolectric.setupContentProvider(InsideUpgradeProvider.class, "com.lanvezo.ott.inside.upgrade.provider");
        Activity menu = Robolectric.buildActivity(SettingActivity.class,
                new Intent("bestv.ott.action.bestvsetting").setPackage(app.getPackageName())).setup().get();
        // 102 is an ID assigned in code; the resolve below checks that it starts the upgrade page.
        menu.findViewById(102).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(VersionActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        return Robolectric.buildActivity(VersionActivity.class, open).setup().get();
    }

    static String state(Activity page) {
        return ((TextView) page.findViewById(R.id.tv_check_state)).getText().toString();
    }

    @Test
    public void aNewVersionIsDownloadedAndInstalledFromTheUpgradePage() throws Exception {
        // Stub servers from UpgradeFoundTest that offer version 9.9.9, which the expected texts
        // assume; they are stopped in finally.
        StubServers servers = UpgradeFoundTest.publish(2);
        try {
            Activity page = openFromTheMenu();
            String available = page.getString(R.string.upgrade_inside_available, "9.9.9");
            // waitFor needs a non-null value, so the page stands in for true once the status
            // matches.
            assertNotNull(state(page), waitFor(() -> available.equals(state(page)) ? page : null));

            page.findViewById(R.id.startup_upgrade).performClick();
            // Other services may have been started earlier: the loop skips them until the install
            // action, and ends with null if there is none.
            Intent install = shadowOf(page.getApplication()).getNextStartedService();
            while (install != null && !"bestv.ott.action.inside.upgrade.service.intf".equals(install.getAction())) {
                install = shadowOf(page.getApplication()).getNextStartedService();
            }
            assertNotNull(install);
            assertEquals(InsideUpgradeIntfService.class.getName(),
                    page.getPackageManager().resolveService(install, 0).serviceInfo.name);
            // The downloaded file's path ends with the offered version.
            assertTrue(install.getStringExtra("upgrade_file").endsWith("9.9.9.apk"));

            // The service is run directly and must start the installer with the same file under
            // "path".
            Robolectric.buildService(InsideUpgradeIntfService.class, install).create().startCommand(0, 1);
            Intent installer = shadowOf(page.getApplication()).getNextStartedActivity();
            assertEquals("bestv.ott.action.inside.upgrade", installer.getAction());
            assertEquals(install.getStringExtra("upgrade_file"), installer.getStringExtra("path"));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void withNothingNewThePageSaysItIsTheLatest() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            Activity page = openFromTheMenu();
            // Read right after setup, before any idling, so the waiting text is what the page
            // shows first.
            assertEquals(page.getString(R.string.upgrade_wait_check), state(page));
            String latest = page.getString(R.string.upgrade_lastest);
            assertNotNull(state(page), waitFor(() -> latest.equals(state(page)) ? page : null));
            // The inside version row must start with its caption string.
            assertTrue(((TextView) page.findViewById(R.id.txt_inside_ver)).getText().toString()
                    .startsWith(page.getString(R.string.str_inside_version)));
        } finally {
            servers.stop();
        }
    }
}
