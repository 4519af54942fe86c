/*
 * Tests MediaProxyService as the player drives it through MediaProxyServiceStub. Before each test,
 * the stub singleton is cleared and a service is created. Its binder is registered with
 * Robolectric so bindService connects, and the stub is initialised and then idled until bound.
 * Play results come back through callBack, which appends one line per success or failure to
 * results. Tests compare results as List.toString. After each test the P2pHelper is shut down and
 * the singleton cleared again.
 */
package com.obrilor.p2p.service;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lanvezo.ott.mediaplayer.MediaProxyServiceStub;
import com.obrilor.video.p2p.P2PUtils;
import com.obrilor.video.p2p.client.P2pHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The P2P media proxy service, bound and driven through MediaProxyServiceStub as the proxy player
 * (BesTVProxyMediaPlayerImpl, ProxyMediaPlayerCallbacks) does. The native MP kernel can't load here;
 * the Yunfan engine is the stand-in in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaProxyServiceTest {
    /**
     * The .invalid domain is reserved and never resolves, so no real network request can succeed.
     */
    private static final String URL = "http://vod.invalid/P_M001/index.m3u8";

    private Application app;
    private MediaProxyServiceStub stub;
    /**
     * A success line holds url, hashId, localPlayUrl. A failure line holds reason, hashId, url, a
     * different order because it follows each callback's parameters.
     */
    private final List<String> results = new ArrayList<>();
    private final ILoadP2PCallBack callBack = new ILoadP2PCallBack.Stub() {
        @Override
        public void loadP2PDataSuccess(String url, String hashId, String localPlayUrl) {
            results.add("success " + url + " " + hashId + " " + localPlayUrl);
        }

        @Override
        public void loadP2PDataFail(String reason, String hashId, String url) {
            results.add("fail " + reason + " " + hashId + " " + url);
        }
    };

    /** The stub is a process-wide singleton; each test binds a fresh one and leaves none behind. */
    private static void dropStub() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the field is renamed, failing every test
        // in setup.
        Field instance = MediaProxyServiceStub.class.getDeclaredField("mMPStub");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void bindAsThePlayerDoes() throws Exception {
        dropStub();
        app = RuntimeEnvironment.getApplication();
        MediaProxyService service = Robolectric.buildService(MediaProxyService.class).create().get();
        // Makes a bindService to this component return this service's binder. Without it no
        // connection is made and isServiceBound stays false.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MediaProxyService.class),
                service.onBind(new Intent(app, MediaProxyService.class)));
        stub = MediaProxyServiceStub.getInstance();
        stub.init(app);
        // The connection callback arrives on the main looper, so it has to be idled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stub.isServiceBound());
    }

    @After
    public void stopYunfan() throws Exception {
        // Runs in every test, including those that never started the proxy.
        P2pHelper.getInstance(app).shutDown();
        dropStub();
    }

    @Test
    public void aVodPlayGetsItsProxyUrlFromTheYunfanEngine() {
        // what the kernel's GET_YUNFAN_ENABLED answer starts (NativeCallback)
        P2pHelper.getInstance(app).startYunFanProxy();
        stub.registerCallback(callBack);
        // The stub's hash must equal P2PUtils.getHashId of the same URL and must not be empty,
        // since the callbacks carry it.
        String hashId = stub.getHashId(URL);
        assertEquals(P2PUtils.getHashId(URL), hashId);
        assertFalse(hashId.isEmpty());

        assertTrue(stub.executeP2pPlay(URL, null, false, new HashMap<String, String>(), false));
        // Exactly one success, whose local play URL equals the source URL.
        assertEquals("[success " + URL + " " + hashId + " " + URL + "]", results.toString());
    }

    @Test
    public void withoutTheKernelALivePlayFailsSoThePlayerPlaysTheSource() {
        P2pHelper.getInstance(app).startYunFanProxy();
        stub.registerCallback(callBack);
        // live streams never go through the Yunfan engine, and the MP kernel is not loaded
        stub.executeP2pPlay(URL, null, true, null, false);
        assertEquals("[fail can't use p2p " + P2PUtils.getHashId(URL) + " " + URL + "]", results.toString());
    }

    @Test
    public void aSecondPlayerStartBindsTheServiceAgainAfterUninit() {
        // After uninit and a new init there must be exactly one bound connection, so the old
        // binding must not remain.
        stub.uninit();
        stub.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void anUnregisteredCallbackGetsNoMoreResults() {
        stub.registerCallback(callBack);
        stub.unregisterCallback(callBack);
        // The play still runs, but nothing may be recorded once the callback is unregistered.
        stub.executeP2pPlay(URL, null, false, null, false);
        assertTrue(results.toString(), results.isEmpty());
    }

    @Test
    public void thePlayIsKeptForARestartUntilItsTaskIsDeleted() {
        // the service keeps plays only after its start-up restore step (3 s after onCreate)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        stub.executeP2pPlay(URL, null, false, null, false);
        // The play's URL is saved under broken_bestv_url in the "exception_data" preferences.
        SharedPreferences saved = app.getSharedPreferences("exception_data", Context.MODE_PRIVATE);
        assertEquals(URL, saved.getString("broken_bestv_url", null));

        // Deleting a task with another URL's hash leaves the saved URL in place. Only deleting
        // this URL's own hash removes the key.
        stub.deleteTask(P2PUtils.getHashId("http://vod.invalid/other/index.m3u8"));
        assertEquals(URL, saved.getString("broken_bestv_url", null));
        stub.deleteTask(stub.getHashId(URL));
        assertFalse(saved.contains("broken_bestv_url"));
    }
}
