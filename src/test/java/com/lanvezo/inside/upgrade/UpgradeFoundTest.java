package com.lanvezo.inside.upgrade;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.DownloadManager;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.manager.UpgradeCheck;
import com.lanvezo.inside.upgrade.manager.UpgradeResult;
import com.lanvezo.ott.beans.BesTVResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An upgrade that the upgrade server names is offered, downloaded from it (checked by its hash) and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFoundTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // The server's data file with a newer version of the app published (mode 2: optional).
        String data = new String(Files.readAllBytes(new File("stubs/server/data/catalog.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"upgrade\": {\"newVersion\": \"\", \"upgradeMode\": 0", "\"upgrade\": {\"newVersion\": \"9.9.9\", \"upgradeMode\": 2");
        File file = File.createTempFile("catalog-upgrade", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.data", file.getPath());
        try {
            servers = StubServers.start(8080);
        } finally {
            System.clearProperty("stubs.data");
        }
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void theNewVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A new process: the upgrade singletons start from this app's context.
        for (Class<?> c : new Class<?>[]{OttContext.class, InsideUpgradeManager.class, UpgradeCheck.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        OttContext.getInstance(app);
        BesTVResult result = InsideUpgradeManager.getInstance().queryBeansUpgradeVersion(servers.baseUrl(), 0, 10000);
        assertEquals(result.getResultCode() + " " + result.getResultMsg(), 0, result.getRetCode());
        UpgradeResult found = (UpgradeResult) result.getResultObj();
        assertEquals(1, found.upgradeStatus);
        assertEquals("9.9.9", found.upgrade.getLastedVersion());

        new File(found.upgradePatchFile).delete();
        // The box has room for the package (the storage the download checks).
        new File(found.upgradePatchFile).getParentFile().mkdirs();
        org.robolectric.shadows.ShadowStatFs.registerStats(new File(found.upgradePatchFile).getParent(), 1_000_000, 500_000, 500_000);
        BesTVResult download = DownloadManager.getInstance().downloadPatch(app, found.upgradePatchFile, found.upgrade, 30000);
        assertEquals(download.getResultCode() + " " + download.getResultMsg(), 0, download.getRetCode());
        assertTrue(new File(found.upgradePatchFile).isFile());

        InsideUpgradeManager.getInstance().installApk(found.upgradePatchFile, found.upgrade);
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.inside.upgrade", upgrade.getAction());
        assertEquals(found.upgradePatchFile, upgrade.getStringExtra("path"));

        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class, upgrade).setup().get();
        Intent installer = shadowOf(screen).getNextStartedActivity();
        if (installer == null) installer = shadowOf(app).getNextStartedActivity();
        assertNotNull(installer);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
    }
}
