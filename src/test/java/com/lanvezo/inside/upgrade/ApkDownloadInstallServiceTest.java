/*
 * Tests the download-and-install service against stub servers. A request intent is built with the
 * app information the recommendation jump sends, and it must resolve to the service. The service
 * is started, its confirmation NotifyDialog is found and accepted, and the test waits for either
 * an install request or the download-error text. The expected hash is computed by fetching the
 * same URL from the stub server, so the success case holds for whatever package the server serves.
 * UpgradeFoundTest supplies the signed-in process and the dialog and install-request polling.
 */
package com.lanvezo.inside.upgrade;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lanvezo.inside.upgrade.service.ApkDownloadInstallService;
import com.lanvezo.inside.upgrade.view.NotifyDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * An app offered on the home screen (a recommendation whose app is not installed): the download-and-install
 * service asks first, downloads the package (checked by its hash) and hands it to the installer; a package
 * that does not match its hash is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadInstallServiceTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /**
     * Reads the whole response into memory and hex-encodes the MD5 digest as two lowercase digits
     * per byte, so byte 0x0a becomes "0a", the same form the downloadMD5 extra carries.
     */
    static String md5(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(in.readAllBytes())) sb.append(String.format("%02x", b));
            return sb.toString();
        }
    }

    /** The request as RecommendViewJumpUtil.downloadAndInstall sends it, from the app information it was given. */
    static Intent request(Application app, String url, String md5) {
        Bundle info = new Bundle();
        info.putString("appName", "示例应用");
        info.putString("packageName", "com.example.store");
        info.putString("versionName", "2.0.0");
        info.putString("versionCode", "20000");
        info.putString("downloadUrl", url);
        info.putString("downloadMD5", md5);
        info.putString("downloadSize", "1000");
        info.putString("versionDesc", "新版本");
        // setPackage limits resolution to this app; the next line asserts that the manifest maps
        // the action to the service class, so a changed mapping fails here rather than later.
        Intent request = new Intent("bestv.ott.action.install.apk.service").putExtras(info).setPackage(app.getPackageName());
        assertEquals(ApkDownloadInstallService.class.getName(), app.getPackageManager().resolveService(request, 0).serviceInfo.name);
        return request;
    }

    static NotifyDialog askAndConfirm(Intent request) throws Exception {
        // Only create and one startCommand are driven; the controller is not kept, so this helper
        // never destroys the service.
        Robolectric.buildService(ApkDownloadInstallService.class, request).create().startCommand(0, 1);
        NotifyDialog ask = UpgradeFoundTest.offer();
        assertNotNull("download offered", ask);
        // The download starts only on OK; before this click nothing is fetched.
        ask.findViewById(R.id.dialog_button_ok).performClick();
        return ask;
    }

    @Test
    public void theAppIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = UpgradeFoundTest.signedInProcess();
        String url = servers.baseUrl() + "/upgrade/files/store-2.0.0.apk";
        askAndConfirm(request(app, url, md5(url)));

        Intent install = UpgradeFoundTest.installRequest(app);
        assertNotNull("install requested", install);
        // The installer is handed a local path that keeps the downloaded file's name from the URL.
        assertTrue(install.getStringExtra("path").endsWith("store-2.0.0.apk"));
    }

    @Test
    public void aPackageThatDoesNotMatchItsHashIsRefused() throws Exception {
        Application app = UpgradeFoundTest.signedInProcess();
        // Same served file, but the request carries a fixed hash string in place of md5(url), so
        // the check after the download must fail.
        NotifyDialog dialog = askAndConfirm(request(app, servers.baseUrl() + "/upgrade/files/store-2.0.0.apk", "00000000000000000000000000000000"));
        String failed = app.getString(R.string.error_download_apk);
        // The error text is expected in the same dialog that made the offer; waitFor returns null
        // if it never appears, and assertNotNull turns that into a failure.
        assertNotNull(UpgradeFoundTest.waitFor(() ->
                failed.equals(((TextView) dialog.findViewById(R.id.dialog_install_content)).getText().toString()) ? dialog : null));
    }
}
