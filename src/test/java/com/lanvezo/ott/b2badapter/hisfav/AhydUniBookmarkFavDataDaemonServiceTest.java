/*
 * Checks that AhydUniBookmarkFavDataDaemonService copies the signed-in user's favourites and
 * bookmarks from the cloud API on the local server into the local userFavorite and userBookMark
 * tables. The test first signs in so the operator user account is known. It then posts one
 * favourite and one bookmark for that user through cloudHolds. Finally it creates the daemon and
 * polls the tables until they match or time runs out.
 */
package com.lanvezo.ott.b2badapter.hisfav;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.datacenter.db.Dao;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The operator's bookmark/favourite daemon (started by AhydUniBookmarkFavReceiver after the sign-in): it pulls
 * the user's records from the operator's his/fav cloud into the box's local tables.
 */
@RunWith(RobolectricTestRunner.class)
public class AhydUniBookmarkFavDataDaemonServiceTest {
    /**
     * Started once for the class; cloudHolds and the daemon both reach it through
     * servers.baseUrl().
     */
    private static StubServers servers;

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

    /** What another box of the same user sends to the cloud (the same API the providers use here). */
    private static void cloudHolds(String op, String body) throws Exception {
        // op names the endpoint under /ottService/, here addFavorites or addBookmarks.
        HttpURLConnection http = (HttpURLConnection) new URL(servers.baseUrl() + "/ottService/" + op).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 fails the test here, before the daemon runs, so a bad setup is
        // not mistaken for a sync fault.
        assertEquals(200, http.getResponseCode());
    }

    private static List<String> local(String table) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = Dao.getInstance().getReadableDatabase().rawQuery(
                "select ItemCode, ItemTitle, Type from " + table + " order by Id", null)) {
            while (c.moveToNext()) {
                // Each row becomes "ItemCode ItemTitle Type", for example "P_M001 Film one 1".
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getInt(2));
            }
        }
        return rows;
    }

    @Test
    public void theDaemonBringsTheCloudsFavouritesAndBookmarksToTheBox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        // Signs in with a null parameter and a 30000 ms timeout; idling the main looper then lets
        // the sign-in's posted work finish.
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();

        // The records are stored under this account, so the daemon finds them only if it asks for
        // the same user.
        String user = AhydSysUtil.getInstance().getSubUserAccount();
        cloudHolds("addFavorites", "{\"userId\":\"" + user + "\",\"cmsId\":\"120000000003\",\"cpName\":\"bestv\",\"favorites\":["
                + "{\"contentId\":\"P_M001\",\"packageName\":\"com.lanvezo.ott.baseservices\",\"className\":\"com.lanvezo.ott.baseservices.DeliverActivity\",\"contentName\":\"Film one\",\"contentType\":\"1\",\"extraContentId\":\"1\",\"favoritesTime\":\"20261201100000\"}]}");
        cloudHolds("addBookmarks", "{\"userId\":\"" + user + "\",\"cmsId\":\"120000000003\",\"cpName\":\"bestv\",\"bookmarks\":["
                + "{\"contentId\":\"P_S001\",\"contentName\":\"Series one\",\"contentType\":\"2\",\"extraContentId\":\"2\",\"teleplayId\":\"3\",\"playTime\":\"600\",\"bookmarksTime\":\"20261201110000\"}]}");

        ServiceController<AhydUniBookmarkFavDataDaemonService> daemon =
                Robolectric.buildService(AhydUniBookmarkFavDataDaemonService.class).create();
        try {
            // The type of a record of the platform's own CMS is its extra content id.
            List<String> favourites = Arrays.asList("P_M001 Film one 1");
            List<String> bookmarks = Arrays.asList("P_S001 Series one 2");
            // the tables may hold an earlier test's rows until the daemon has replaced them
            for (int i = 0; i < 200 && !(local("userFavorite").equals(favourites) && local("userBookMark").equals(bookmarks)); i++) {
                Thread.sleep(100);
            }
            assertEquals(favourites, local("userFavorite"));
            assertEquals(bookmarks, local("userBookMark"));
        } finally {
            // Destroyed in finally so the daemon does not keep running into later tests after a
            // failure.
            daemon.destroy();
        }
    }
}
