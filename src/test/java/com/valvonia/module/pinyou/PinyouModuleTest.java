/*
 * Runs PinyouModule end to end against stub servers on port 8080. It signs the box in, polls the
 * terminal configuration until the ad switch reads "1", then asks the module whether Pinyou ads
 * are on, loads a pause ad for an item, and reports that ad shown. Answer keeps only the resolved
 * map and turns any rejection into an AssertionError thrown on the thread that rejects. The @After
 * hook resets the sign-in and puts the terminal settings back to their shipped state for the next
 * test.
 */
package com.valvonia.module.pinyou;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.TerminalSettings;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Pinyou ad module as the player script calls it: the pause ad comes through AdProxy from the ad worker that the signed-in box's configuration switches on. */
@RunWith(RobolectricTestRunner.class)
public class PinyouModuleTest {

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
        TerminalSettings.shipped();
    }

    static final class Answer implements Promise {
        /**
         * Volatile because the pause ad is resolved from another thread while the test polls this
         * field.
         */
        volatile ReadableMap value;

        @Override public void resolve(Object v) { value = (ReadableMap) v; }
        /**
         * A rejection on a worker thread throws on that thread, not in the test. The test then
         * sees only a null value once its wait ends.
         */
        @Override public void reject(String code, String message) { throw new AssertionError(message); }
        @Override public void reject(Throwable reason) { throw new AssertionError(reason); }
    }

    @Test
    public void theScriptGetsThePauseAdOfItsItemAndReportsItShown() throws Exception {
        org.robolectric.Robolectric.setupContentProvider(com.lanvezo.ott.provider.ModuleProvider.class, "com.lanvezo.ott.provider.module");
        // Terminal settings are set up for this application before signing in, and after the
        // module provider is registered.
        TerminalSettings.newProcess(RuntimeEnvironment.getApplication());
        SignedOut.signIn();
        // the terminal configuration that the sign-in fetches turns the ad worker on
        for (int i = 0; i < 100 && !"1".equals(AuthenProxy.getInstance().getLocalModuleService("SERVICES_BESTV_MOBILE_AD_SWITCH")); i++) {
            // Each round sleeps 100 ms and then reloads the settings, for at most 100 rounds,
            // about 10 s. If the switch never reads "1", the test carries on and fails at a later
            // assertion.
            Thread.sleep(100);
            TerminalSettings.reload();
        }
        // The module is built only after the switch has been seen on, or after the poll gives up.
        PinyouModule pinyou = new PinyouModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        Answer on = new Answer();
        // value is read straight after this call without waiting, so isPinyouAdOn must resolve
        // before it returns.
        pinyou.isPinyouAdOn(on);
        // defaultConfig.properties: TM_PINYOU_AD_SWITCH=1 (the config centre answers the switch)
        assertTrue(on.value.getBoolean("data"));

        WritableNativeMap item = new WritableNativeMap();
        // The request id is put as a double, the form numbers take in a ReadableMap.
        item.putDouble("requestid", 3);
        item.putString("itemcode", "P001");
        item.putString("categorycode", "C1");
        Answer pause = new Answer();
        pinyou.loadPinYouPauseImg(item, pause);
        // up to 30 s: the ad SDK's token, ad and image requests in turn, each allowed 5 s to answer; the SDK holds
        // the module's listener weakly, so a collection meanwhile must not lose the answer
        for (int i = 0; i < 300 && pause.value == null; i++) {
            System.gc();
            Thread.sleep(100);
        }
        // The expected value is the ordinal of ADTYPE.VIDEO_PAUSE, so reordering that enum changes
        // the number this test expects.
        assertEquals(ADTYPE.VIDEO_PAUSE.ordinal(), pause.value.getInt("requesttype"));
        JSONArray ads = new JSONArray(pause.value.getString("creativecodes"));
        assertEquals(1, ads.length());
        // uri must name a local file, which shows the ad image was downloaded rather than just
        // listed.
        assertTrue(new File(ads.getJSONObject(0).getString("uri")).isFile());

        WritableNativeMap shown = new WritableNativeMap();
        // The advertisingId of the loaded ad goes back as the id of the display report.
        shown.putString("id", ads.getJSONObject(0).getString("advertisingId"));
        shown.putString("itemcode", "P001");
        shown.putString("categorycode", "C1");
        pinyou.reportPauseADDisplay(shown);
        // The report is sent asynchronously, so the test polls up to 300 times at 100 ms for the
        // servers to record the impression track for item P001. The assertion after the loop
        // prints the track list when the track is missing.
        for (int i = 0; i < 300 && !servers.adTracks().contains("imp pause_roll-P001"); i++) Thread.sleep(100);
        assertTrue(servers.adTracks().toString(), servers.adTracks().contains("imp pause_roll-P001"));
    }
}
