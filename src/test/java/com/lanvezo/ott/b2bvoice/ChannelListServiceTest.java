/*
 * Signs in so the login broadcast starts ChannelListService, then runs that service on its own
 * worker looper and checks the channellist table and the updateByCP broadcast. Each test that
 * needs the server starts its own StubServers, because the data file can be swapped through the
 * stubs.data system property, which must be set before the start. The last test checks that only
 * certain broadcast actions start the service.
 */
package com.lanvezo.ott.b2bvoice;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.b2bvoice.live.ChannelListDBHelper;
import com.lanvezo.ott.b2bvoice.live.ChannelListService;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After sign-in the B2B voice receiver starts ChannelListService, which fetches the live channel list from the
 * module server, stores it numbered in list order and tells the voice host.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelListServiceTest {
    /**
     * The broadcast that tells the voice host the channel list is ready; it is sent only after a
     * non-empty list is stored.
     */
    private static final String UPDATE = "com.iflytek.xiri.action.LIVE.updateByCP";

    @After
    public void signOut() {
        SignedOut.reset();
        // Clearing the property makes the next server start read the default data again.
        System.clearProperty("stubs.data");
    }

    /** Signs in against the stand-in (its login broadcast reaches the B2B voice receiver) and runs what it started. */
    public static Application signInAndRunChannelList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = null;
        // Drains the started-service queue, keeping the last intent for ChannelListService, and
        // uses it so the service gets the same extras the receiver gave.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && ChannelListService.class.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull("the login broadcast starts ChannelListService", started);
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        ChannelListService service = Robolectric.buildService(ChannelListService.class, started).create().startCommand(0, 1).get();
        // The service's handler is read by reflection to reach the looper its work runs on;
        // renaming the field mHandler breaks this helper.
        Field f = ChannelListService.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Looper worker = ((Handler) f.get(service)).getLooper();
        // Moves the main looper's clock 8.5 s forward so any delayed posts fall due, then drains
        // the worker queue the fetch runs on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8500));
        shadowOf(worker).idle();
        return app;
    }

    private static boolean sent(Application app, String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static List<String> stored(Application app) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = new ChannelListDBHelper(app).getReadableDatabase();
        // Ordered by _id, so the rows come back in insertion order; each becomes "no name
        // channelcode lookbackURL".
        try (Cursor c = db.query("channellist", new String[]{"no", "name", "channelcode", "lookbackURL"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getString(3));
            }
        }
        // Closes the database this helper opened so the next read opens a fresh handle.
        db.close();
        return rows;
    }

    @Test
    public void afterLoginTheChannelListIsStoredAndTheVoiceHostIsTold() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            Application app = signInAndRunChannelList();
            List<String> rows = stored(app);
            assertEquals(4, rows.size());
            // The first channel is numbered 1, and its lookback URL ends in the channel code,
            // .m3u8 and a bare question mark.
            assertEquals("1 城市新闻 CH_NEWS http://127.0.0.1:8080/media/lookback/CH_NEWS.m3u8?", rows.get(0));
            // Numbering follows list order, so the fourth channel is numbered 4.
            assertTrue(rows.get(3).startsWith("4 体育频道 CH_SPORTS "));
            assertTrue(sent(app, UPDATE));
        } finally {
            servers.stop();
        }
    }

    /** A data file whose live channel list holds only the given channels (codes equal names). */
    private static File withChannels(String... names) throws Exception {
        // Read relative to the working directory, so tests must run from the module root.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/catalog.json").toPath()), StandardCharsets.UTF_8));
        JSONArray channels = new JSONArray();
        for (String n : names) {
            // Each channel is given the same string as code and name, which is why the
            // single-channel row reads "1 CH_ONE CH_ONE".
            channels.put(new JSONObject().put("code", n).put("name", n));
        }
        data.getJSONObject("live").put("channels", channels);
        File f = File.createTempFile("catalog", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void anEmptyChannelListIsNeitherStoredNorAnnounced() throws Exception {
        // The property must be set before StubServers.start so the server reads this file.
        System.setProperty("stubs.data", withChannels().getPath());
        StubServers servers = StubServers.start(8080);
        try {
            Application app = signInAndRunChannelList();
            assertTrue(stored(app).isEmpty());
            assertFalse(sent(app, UPDATE));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void aSingleChannelFailsBothQueriesButIsStillStored() throws Exception {
        System.setProperty("stubs.data", withChannels("CH_ONE").getPath());
        StubServers servers = StubServers.start(8080);
        try {
            Application app = signInAndRunChannelList();
            assertEquals(1, stored(app).size());
            // A single channel is stored with number 1 even though both queries fail.
            assertTrue(stored(app).get(0).startsWith("1 CH_ONE CH_ONE "));
            assertTrue(sent(app, UPDATE));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void onlyTheUpdateActionsStartTheChannelList() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("bestv.ott.action.other"));
        shadowOf(Looper.getMainLooper()).idle();
        // An unrelated action starts nothing.
        assertEquals(null, shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent("bestv.ott.action.jingxuan.update"));
        app.sendBroadcast(new Intent("lhh.action.test1"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two update actions starts the service once, in send order.
        assertEquals(ChannelListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(ChannelListService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
