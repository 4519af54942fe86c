/*
 * Runs the inside-upgrade flow under Robolectric against stub servers whose catalog publishes
 * version 9.9.9. The servers start once per class, and each test first builds a signed-in process
 * in which the upgrade singletons are rebuilt from this test's application. It then starts the
 * service through the same implicit intent the app sends. Results are found by polling with
 * waitFor, which advances the main looper and leaves real time for background work. One test
 * follows the offer dialog to the install request and the installer intent; the other checks that
 * a destroyed service shows no dialog.
 */
package com.lanvezo.inside.upgrade;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.inside.upgrade.env.Constants;
import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.manager.UpgradeCheck;
import com.lanvezo.inside.upgrade.service.InsideUpgradeService;
import com.lanvezo.inside.upgrade.view.NotifyDialog;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.Supplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade service that the sign-in starts finds the new version on the upgrade server, downloads the
 * package, checks it is a newer APK of this app, offers it, and hands it to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFoundTest {

    /**
     * Shared by every test in the class: started in startServers and stopped in stopServers.
     */
    static StubServers servers;

    /** Starts the servers with a newer version of the app published in the given upgrade mode (1 forced, 2 optional). */
    public static StubServers publish(int mode) throws Exception {
        // The match is on the exact text of the empty upgrade entry, so if the catalog's spacing
        // differs nothing is replaced and no version is published; with mode 2 the entry becomes
        // "newVersion": "9.9.9", "upgradeMode": 2.
        String data = new String(Files.readAllBytes(new File("stubs/server/data/catalog.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"upgrade\": {\"newVersion\": \"\", \"upgradeMode\": 0", "\"upgrade\": {\"newVersion\": \"9.9.9\", \"upgradeMode\": " + mode);
        // A fresh temporary copy keeps the stock catalog file unchanged for other test classes.
        File file = File.createTempFile("catalog-upgrade", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        // Points StubServers.start at the rewritten catalog; the finally block clears it whether
        // or not start throws, so later starts in the same JVM do not inherit it.
        System.setProperty("stubs.data", file.getPath());
        try {
            return StubServers.start(8080);
        } finally {
            System.clearProperty("stubs.data");
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        // Mode 2 is the optional upgrade, as the publish comment gives it.
        servers = publish(2);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** A new process, signed in: the upgrade singletons start from this app's context and the user's addresses. */
    public static Application signedInProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialises the sign-in context and loads authentication, then idles the main looper so
        // the work that load posts runs before the upgrade singletons are rebuilt.
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        // Static fields outlive a test, so each mInstance is set back to null by reflection;
        // otherwise getInstance would keep objects built from an earlier test's application.
        for (Class<?> c : new Class<?>[]{OttContext.class, InsideUpgradeManager.class, UpgradeCheck.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        OttContext.getInstance(app);
        // The box has room for the package (the storage the download checks).
        File dir = new File(Constants.getInstance().getInsideUpgradePath());
        dir.mkdirs();
        // Registers 1,000,000 total blocks, with 500,000 free and 500,000 available, for the
        // upgrade directory, so a free-space query on it finds room.
        org.robolectric.shadows.ShadowStatFs.registerStats(dir, 1_000_000, 500_000, 500_000);
        return app;
    }

    /** Starts the service with the action that the sign-in (authen OttContext) and the start-up screen send. */
    static ServiceController<InsideUpgradeService> startUpgradeService(Application app) {
        // setPackage limits resolution to this app's own components.
        Intent start = new Intent("bestv.ott.action.inside.upgrade.service.upgrade").setPackage(app.getPackageName());
        // Fails here, with a clear message, if the manifest no longer maps the action to
        // InsideUpgradeService, rather than later as a waitFor timeout.
        assertEquals(InsideUpgradeService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
        return Robolectric.buildService(InsideUpgradeService.class, start).create().startCommand(0, 1);
    }

    /**
     * Polls up to 300 times. Each round advances the looper clock by 1 s, checks the supplier and
     * sleeps 50 ms of real time for background threads. The worst case is 300 s of looper time and
     * at least 15 s of real time, after which it returns null for the caller to assert on.
     */
    public static <T> T waitFor(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            T t = found.get();
            if (t != null) return t;
            Thread.sleep(50);
        }
        return null;
    }

    public static NotifyDialog offer() throws InterruptedException {
        // Only a NotifyDialog that is still showing counts; anything else yields null and the
        // polling goes on.
        return waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotifyDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (NotifyDialog) ShadowDialog.getLatestDialog() : null);
    }

    public static Intent installRequest(Application app) throws InterruptedException {
        return waitFor(() -> {
            // Drains the started activities and consumes those with other actions, so a later
            // getNextStartedActivity will not see them.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("bestv.ott.action.inside.upgrade".equals(i.getAction())) return i;
            }
            return null;
        });
    }

    @Test
    public void theNewVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = signedInProcess();
        ServiceController<InsideUpgradeService> service = startUpgradeService(app);
        try {
            Dialog offer = offer();
            assertNotNull("upgrade offered", offer);
            // The headline must end with the published version.
            assertTrue(((TextView) offer.findViewById(R.id.dialog_upgrade_headline)).getText().toString().endsWith("9.9.9"));

            offer.findViewById(R.id.dialog_upgrade_button_ok).performClick();
            // Clicking OK must dismiss the offer before the install request is awaited.
            assertFalse(offer.isShowing());
            Intent upgrade = installRequest(app);
            assertNotNull("install requested", upgrade);
            File apk = new File(upgrade.getStringExtra("path"));
            assertTrue(apk.getName().endsWith("9.9.9.apk"));
            // The downloaded file must parse as a package archive whose versionCode is 90909.
            assertEquals(90909, app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionCode);

            UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
            Intent installer = shadowOf(screen).getNextStartedActivity();
            // The installer intent may be recorded on the activity or on the application, so both
            // are checked.
            if (installer == null) installer = shadowOf(app).getNextStartedActivity();
            assertNotNull(installer);
            assertEquals(Intent.ACTION_VIEW, installer.getAction());
            assertEquals("application/vnd.android.package-archive", installer.getType());
        } finally {
            // Destroyed in finally so the service does not outlive a failing assertion.
            service.destroy();
        }
    }

    /** A destroyed service is told of no more upgrades: it shows no result of one. */
    @Test
    public void aDestroyedServiceShowsNoUpgradeResult() throws Exception {
        Application app = signedInProcess();
        // The service is destroyed right after it starts, before the manager reports completion
        // with 1.
        startUpgradeService(app).destroy();
        InsideUpgradeManager.getInstance().sendUpgradeApkComplete(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs, no dialog of any kind may exist.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
