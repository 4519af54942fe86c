/*
 * Passes voice VOD broadcasts to IFlyTekVodReceiver and runs the VoiceToVod service it starts on
 * the service's work looper. It then checks the started activity: for a search,
 * bestv.ott.action.web with a VoiceSearch URL on the content server. Every test signs in first and
 * is reset to signed out afterwards.
 */
package com.lanvezo.ott.b2bvoice;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.b2bvoice.vod.IFlyTekVodReceiver;
import com.lanvezo.ott.b2bvoice.vod.VoiceToVod;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A voice VOD search from the voice host becomes the web search page of the content server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceToVodTest {
    /**
     * Started once for the class; the VoiceSearch URL is built on its address.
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

    @Before
    public void signIn() {
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Signs in with a null parameter and a 30000 ms timeout, then idles the main looper so the
        // sign-in completes before the broadcast.
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** The voice host's broadcast, handled by the manifest's receiver; returns the activity the search opens. */
    private static Intent spoken(Intent search) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is called directly rather than through a broadcast, so it runs at once on
        // the test thread.
        new IFlyTekVodReceiver().onReceive(app, search);
        Intent toService = shadowOf(app).getNextStartedService();
        // Skips services started by the sign-in until the one for VoiceToVod is reached.
        while (toService.getComponent() == null || !VoiceToVod.class.getName().equals(toService.getComponent().getClassName())) {
            toService = shadowOf(app).getNextStartedService();
        }
        VoiceToVod service = Robolectric.buildService(VoiceToVod.class, toService).create().startCommand(0, 1).get();
        // The field mWorkHandler is read by reflection to reach the looper the search runs on;
        // idling it completes the work.
        Field f = VoiceToVod.class.getDeclaredField("mWorkHandler");
        f.setAccessible(true);
        shadowOf(((Handler) f.get(service)).getLooper()).idle();
        // Null when the service opens nothing, as for the VOD.Play action.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aSpokenSearchOpensTheWebSearchPage() throws Exception {
        Intent web = spoken(new Intent("com.iflytek.xiri.action.VOD.Search").putExtra("name", "山海之间")
                .putStringArrayListExtra("persons", new ArrayList<>(Arrays.asList("王芳", "张伟"))).putExtra("category", "电影"));
        assertEquals("bestv.ott.action.web", web.getAction());
        Uri url = Uri.parse(web.getStringExtra("param"));
        // The query is cleared so only the base address is compared, whatever the parameter order.
        assertEquals("http://127.0.0.1:8080/epg/OttService/VoiceSearch", url.buildUpon().clearQuery().build().toString());
        assertEquals("山海之间", url.getQueryParameter("name"));
        // The persons list is joined with a comma and a space.
        assertEquals("王芳, 张伟", url.getQueryParameter("persons"));
        assertEquals("电影", url.getQueryParameter("category"));
        // Exactly three parameters, so search fields the intent did not carry are left out of the
        // URL.
        assertEquals(3, url.getQueryParameterNames().size());
    }

    @Test
    public void spokenYearsKeepTheirDigitsAndTheModifierBecomesTheTag() throws Exception {
        Intent web = spoken(new Intent("com.iflytek.xiri.action.VOD.Search").putExtra("startyear", "1990年")
                .putExtra("endyear", "二〇〇〇").putExtra("modifier", "高分"));
        Uri url = Uri.parse(web.getStringExtra("param"));
        // The 年 suffix is dropped and the digits kept; 二〇〇〇 has no digits, so no endyear parameter
        // is sent.
        assertEquals("1990", url.getQueryParameter("startyear"));
        assertNull(url.getQueryParameter("endyear"));
        // The modifier extra is sent as the tag parameter.
        assertEquals("高分", url.getQueryParameter("tag"));
    }

    @Test
    public void anotherVoiceActionOpensNothing() throws Exception {
        // VOD.Play is not a search, so nothing opens even with a name.
        assertNull(spoken(new Intent("com.iflytek.xiri.action.VOD.Play").putExtra("name", "山海之间")));
    }

    @Test
    public void aVoiceActionWithoutExtrasStillReachesTheService() throws Exception {
        // Even with no extras, spoken() finds a started VoiceToVod, so the receiver still starts
        // the service.
        assertNull(spoken(new Intent("com.iflytek.xiri.action.VOD.Play")));
    }
}
