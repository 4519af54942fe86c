/*
 * Sends voice commands to the VoiceToWebApp service as start intents carrying an "action" extra,
 * drains its worker looper and then the main looper, and checks the activity it starts, the last
 * navigation broadcast, or the toast it shows. Each test first signs in and runs the channel list
 * service through ChannelListServiceTest's helper so that a stored channel list exists. One stub
 * server on port 8080 is shared by the class; the voice-off test replaces it with a server started
 * on an edited catalog and starts a fresh shared one afterwards.
 */
package com.lanvezo.ott.b2bvoice;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.b2bvoice.live.VoiceToWebApp;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.utils.uiutils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live voice commands (open, select, prev, next) that the voice host sends to VoiceToWebApp become the live web
 * app's page, a channel of the stored channel list, or a navigation broadcast to the open web page.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceToWebAppTest {
    /**
     * Not final: the voice-off test reassigns it so that the class-level stop shuts down the
     * server that is running at that point.
     */
    private static StubServers servers;

    @BeforeClass
    public static void start() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stop() {
        servers.stop();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** Runs one command through the service; the service's worker finishes before this returns. */
    private static void command(Application app, Intent command) throws Exception {
        // startCommand is given flags 0 and start id 1, with the command intent as the service's
        // start intent.
        VoiceToWebApp service = Robolectric.buildService(VoiceToWebApp.class, command).create().startCommand(0, 1).get();
        // The worker handler is private, so reflection reaches it; idling its looper runs the work
        // the command queued there.
        Field f = VoiceToWebApp.class.getDeclaredField("mWorkHandler");
        f.setAccessible(true);
        shadowOf(((Handler) f.get(service)).getLooper()).idle();
        // Idling the main looper after the worker lets anything the worker posted to the main
        // thread run before the assertions read starts, broadcasts or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent voice(String action) {
        return new Intent().putExtra("action", action);
    }

    /**
     * Scans every broadcast sent so far and keeps the last one with the given action, or null if
     * there is none, which lets tests assert that nothing was sent.
     */
    private static Intent lastBroadcast(Application app, String action) {
        Intent found = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void openAndSelectByNumberOpenTheLiveWebApp() throws Exception {
        Application app = ChannelListServiceTest.signInAndRunChannelList();

        command(app, voice("open"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.web", open.getAction());
        // Opening goes to the web activity on the live app's base address, flagged as
        // voice-controlled.
        assertEquals("http://127.0.0.1:8080/APPService/index.php/", open.getStringExtra("url"));
        assertTrue(open.getBooleanExtra("onVoiceControl", false));

        // Channel number "2" maps to CH_MOVIE in the stored list; the code lands both in the url's
        // data parameter and in the channelCode extra.
        command(app, voice("select").putExtra("no", "2"));
        Intent select = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8080/APPService/index.php/?action=PlayByParam&categoryCode=live_new&type=1&data=CH_MOVIE",
                select.getStringExtra("url"));
        assertEquals("CH_MOVIE", select.getStringExtra("channelCode"));
    }

    @Test
    public void prevAndNextReachTheOpenLivePageAsNavigation() throws Exception {
        Application app = ChannelListServiceTest.signInAndRunChannelList();
        // what WebActivity stores while it shows a live page
        uiutils.setPreferenceKeyBooleanValue(app, "weblive", true);

        // With a live page marked as open, prev sends action "0" and next sends "1" in the
        // navigation broadcast, and no activity is started.
        command(app, voice("prev"));
        assertEquals("0", lastBroadcast(app, "bestv.ott.action.VoiceCtrl").getStringExtra("action"));
        command(app, voice("next"));
        assertEquals("1", lastBroadcast(app, "bestv.ott.action.VoiceCtrl").getStringExtra("action"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownChannelsAndCommandsWithoutALivePageOpenNothing() throws Exception {
        Application app = ChannelListServiceTest.signInAndRunChannelList();

        // A channel name that is not in the stored list starts nothing and shows the no-channel
        // toast.
        command(app, voice("select").putExtra("name", "没有的频道"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(com.lanvezo.ott.b2bvoice.live.R.string.nochannelcode), ShadowToast.getTextOfLatestToast());

        // The weblive preference is not set in this test, so next sends no navigation broadcast
        // and the no-video toast is shown.
        command(app, voice("next"));
        assertNull(lastBroadcast(app, "bestv.ott.action.VoiceCtrl"));
        assertEquals(app.getString(com.lanvezo.ott.b2bvoice.live.R.string.novideonotify), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsWithoutAnActionOpenNothingAndLaterCommandsStillWork() throws Exception {
        Application app = ChannelListServiceTest.signInAndRunChannelList();

        // One start intent has no extras, the other only a number without an action; neither
        // starts a screen, and the open that follows shows that the service still handles later
        // commands.
        command(app, new Intent());
        command(app, new Intent().putExtra("no", "2"));
        assertNull(shadowOf(app).getNextStartedActivity());

        command(app, voice("open"));
        assertEquals("bestv.ott.action.web", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void withVoiceOffASelectByAChannelLabelGoesToTheNativeLivePlayer() throws Exception {
        // the module server turns the voice web app off; the box plays live channels natively
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/data/catalog.json").toPath()), StandardCharsets.UTF_8));
        // Only the live section's supportVoiceSearch changes in a temporary copy of the catalog,
        // which is deleted when the JVM exits.
        data.getJSONObject("live").put("supportVoiceSearch", 0);
        File f = File.createTempFile("catalog", ".json");
        f.deleteOnExit();
        Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The shared server is stopped first because the voice-off server needs the same port
        // 8080.
        servers.stop();
        // The property is set before start, so the new server comes up with the copied data.
        System.setProperty("stubs.data", f.getPath());
        StubServers voiceOff = StubServers.start(8080);
        // A native live action must be configured here, since it is the action the select is
        // expected to start.
        VoiceControlUtilBuilder.INSTANCE.setNativeLiveAction("bestv.ott.action.live");
        try {
            Application app = ChannelListServiceTest.signInAndRunChannelList();
            // Here "no" carries a channel label rather than a number, and the native live intent
            // receives the same label in its "no" extra.
            command(app, voice("select").putExtra("no", "CCTV-1"));
            Intent live = shadowOf(app).getNextStartedActivity();
            assertEquals("bestv.ott.action.live", live.getAction());
            assertEquals("CCTV-1", live.getStringExtra("no"));
        } finally {
            // The cleanup runs even if an assertion fails: it clears the native action, stops the
            // voice-off server and the property, then starts a fresh shared server that later
            // tests and the class-level stop rely on.
            VoiceControlUtilBuilder.INSTANCE.setNativeLiveAction(null);
            voiceOff.stop();
            System.clearProperty("stubs.data");
            servers = StubServers.start(8080);
        }
    }
}
