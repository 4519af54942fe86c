/*
 * Robolectric tests of the logined receiver, with the sign-in and terminal settings reset before
 * and after each test. The positive test signs in as a new process and marks the box as bound
 * through MultiScreenService's binder. It posts a favourite and a bookmark to the cloud endpoint,
 * then checks that the launcher was told and that the daemon service was started. It then waits
 * for the terminal configuration, creates the daemon and polls the box's database until both
 * tables hold the expected rows. The negative test sends the logined broadcast while signed out.
 */
package com.lanvezo.ott.ydjdadapter.datacenter.receiver;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.alvolio.ott.tv.IMultiScreenInterface;
import com.alvolio.ott.tv.MultiScreenService;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.TerminalSettings;
import com.lanvezo.ott.ydjdadapter.datacenter.service.YdmgDataDaemonService;
import com.lanvezo.ott.ydjdadapter.env.MiguConstants;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The operator's logined receiver (bestv.ott.action.logined): starts the multi-screen his/fav sync daemon once signed in. */
@RunWith(RobolectricTestRunner.class)
public class YdmgLoginedReceiverTest {
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    @After
    public void signOut() {
        SignedOut.reset();
        TerminalSettings.shipped();
    }

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        // Takes every recorded start off the queue and keeps only those naming a component; a
        // later call sees none of these again.
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (it.getComponent() != null) {
                started.add(it.getComponent().getClassName());
            }
        }
        return started;
    }

    private static boolean launcherToldCompleted(Application app) {
        // Broadcasts are not consumed, so this looks at every one sent during the test.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.alvolio.ott.tv.epg.launcher.completed".equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** What a device of the bound group sends to the operator's multi-screen cloud (the API the box uses for its own records). */
    private static void groupCloudHolds(String op, String content) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(servers.baseUrl() + "/ydjd/OttService/" + op).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The body is one form field, Content, holding the URL-encoded JSON.
            out.write(("Content=" + URLEncoder.encode(content, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, http.getResponseCode());
    }

    private static List<String> local(String table, String extra) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = Dao.getInstance().getReadableDatabase().rawQuery(
                "select ItemCode, ItemTitle, Type, EpisodeIndex, CategoryCode, BigIcon" + extra + " from " + table + " order by Id", null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                // Columns are joined with single spaces; a NULL column shows as "null", because
                // StringBuilder appends a null String that way.
                for (int i = 0; i < c.getColumnCount(); i++) row.append(i == 0 ? "" : " ").append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Signed in with a phone bound to the box: the sign-in starts the sync daemon, which brings the group's favourites and
     * bookmarks from the operator's multi-screen cloud into the box's tables, completed from the content server.
     */
    @Test
    public void theSignInStartsTheSyncDaemonThatBringsTheGroupsRecordsToTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TerminalSettings.newProcess(app);
        AuthenManager.getInstance().load(null, 30000);
        Intent bind = new Intent().setClassName(app, MultiScreenService.class.getName());
        // Through the service's own binder interface, the bind flag is set for a "family" group,
        // the same groupType the posted records carry.
        IMultiScreenInterface.Stub.asInterface(Robolectric.buildService(MultiScreenService.class, bind).create().get().onBind(bind))
                .setBindListEmptyFlag("1", "family");
        // The records must carry the box's own user id from getEpgUserId.
        String user = MiguConstants.getEpgUserId();
        groupCloudHolds("SynCollect4Migu", "{\"deleteFlag\":\"\",\"data\":[{\"id\":\"PM005\",\"contentId\":\"PM005\","
                + "\"contName\":\"远山来信\",\"userId\":\"" + user + "\",\"createTime\":1764561600000,\"groupType\":\"family\"}]}");
        groupCloudHolds("SynTrace4Migu", "{\"deleteFlag\":\"\",\"data\":[{\"id\":\"PM005\",\"contentId\":\"PM005\",\"episode\":\"0\","
                + "\"currentTime\":600,\"contName\":\"远山来信\",\"userId\":\"" + user + "\",\"createTime\":1764565200000,\"groupType\":\"family\"}]}");
        // Runs the sign-in's posted work and the logined broadcast that follows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(launcherToldCompleted(app));
        Intent started = null;
        // Keeps the last start of the daemon; its intent is used to create the service below.
        for (Intent it; (it = shadowOf(app).getNextStartedService()) != null; ) {
            if (it.getComponent() != null && YdmgDataDaemonService.class.getName().equals(it.getComponent().getClassName())) started = it;
        }
        assertNotNull(started);
        // the terminal configuration that the sign-in fetches names the group's cloud
        for (int i = 0; i < 100 && AuthenProxy.getInstance().getLocalModuleService("TM_YDJD_MULTISCREEN_SVR") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            TerminalSettings.reload();
        }

        // Only created, never sent a start command: the test expects the sync to begin on
        // creation.
        ServiceController<YdmgDataDaemonService> daemon = Robolectric.buildService(YdmgDataDaemonService.class, started).create();
        try {
            // title and play time from the cloud; type, category and poster (image server + the program's picture) from the content server
            List<String> favourites = Arrays.asList("PM005 远山来信 0 0 CAT_MOVIE http://127.0.0.1:8080/img/20220101/PM005.png");
            List<String> bookmarks = Arrays.asList("PM005 远山来信 0 1 CAT_MOVIE http://127.0.0.1:8080/img/20220101/PM005.png 600");
            // Polls up to 200 rounds of 100 ms, about twenty seconds, until both tables match. In
            // the bookmark row the cloud's episode "0" is expected as EpisodeIndex 1, and its
            // currentTime 600 as PlayTime 600.
            for (int i = 0; i < 200 && !(local("userFavorite", "").equals(favourites) && local("userBookMark", ", PlayTime").equals(bookmarks)); i++) {
                Thread.sleep(100);
            }
            assertEquals(favourites, local("userFavorite", ""));
            assertEquals(bookmarks, local("userBookMark", ", PlayTime"));
        } finally {
            // Destroyed even when the wait or an assertion fails.
            daemon.destroy();
        }
    }

    @Test
    public void aLoginedBroadcastWithoutASignInStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // No sign-in here, since signOut ran before the test.
        app.sendBroadcast(new Intent("bestv.ott.action.logined"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(startedServices(app).contains(YdmgDataDaemonService.class.getName()));
        assertFalse(launcherToldCompleted(app));
    }
}
