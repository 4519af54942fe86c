package com.valvonia.module.pinyou;

import android.os.Looper;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.ERRORTYPE;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Pinyou ad module as the player script calls it; the signed-in box has the ad worker switched off (SERVICES_BESTV_MOBILE_AD_SWITCH=0). */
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
    }

    static final class Answer implements Promise {
        ReadableMap value;

        @Override public void resolve(Object v) { value = (ReadableMap) v; }
        @Override public void reject(String code, String message) { throw new AssertionError(message); }
        @Override public void reject(Throwable reason) { throw new AssertionError(reason); }
    }

    @Test
    public void withTheSwitchOffTheScriptIsToldThePauseAdIsClosed() {
        org.robolectric.Robolectric.setupContentProvider(com.lanvezo.ott.provider.ModuleProvider.class, "com.lanvezo.ott.provider.module");
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        PinyouModule pinyou = new PinyouModule(new ReactApplicationContext(RuntimeEnvironment.getApplication()));

        Answer on = new Answer();
        pinyou.isPinyouAdOn(on);
        // defaultConfig.properties: TM_PINYOU_AD_SWITCH=1 (the config centre answers the switch)
        assertTrue(on.value.getBoolean("data"));

        WritableNativeMap item = new WritableNativeMap();
        item.putDouble("requestid", 3);
        item.putString("itemcode", "P001");
        item.putString("categorycode", "C1");
        Answer pause = new Answer();
        pinyou.loadPinYouPauseImg(item, pause);
        assertEquals(ADTYPE.VIDEO_PAUSE.ordinal(), pause.value.getInt("requesttype"));
        assertEquals(ERRORTYPE.AD_CLOSED.ordinal(), pause.value.getInt("errorCode"));
    }
}
