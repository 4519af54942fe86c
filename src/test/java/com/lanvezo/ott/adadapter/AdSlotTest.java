package com.lanvezo.ott.adadapter;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ERRORTYPE;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.implement.pinyou.Pinyou;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.bridenia.ad.sdk.open.BrideNiaSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad slots: the bridenia worker asks the ad server for the slot's ad, hands the served creative to
 * the slot and reports its impression to the ad's tracker; with the ad switch off the slot gets
 * "ads closed".
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {

    @After
    public void signOut() {
        SignedOut.reset();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePauseSlotShowsTheServedAdAndReportsItsImpression() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            signIn();
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET);
            // The ad SDK names its own hosts; this machine answers for them as the HTTP proxy.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(servers.port()));

            final List<Advertising> shown = new CopyOnWriteArrayList<>();
            final List<ErrorInfo> failed = new CopyOnWriteArrayList<>();
            AdLoadListener slot = new AdLoadListener() {
                @Override public void onLoadAdSuccess(ADTYPE adType, List<Advertising> ads) { shown.addAll(ads); }
                @Override public void onLoadAdFail(ADTYPE adType, ErrorInfo errorInfo) { failed.add(errorInfo); }
            };
            Pinyou pinyou = new Pinyou();
            // The first request starts the SDK, whose config comes later: that request gets no ad.
            pinyou.loadAdvertising(ADTYPE.VIDEO_PAUSE, "CAT1#CAT2", "PROG0001", "Evening news", slot);
            waitFor(() -> !failed.isEmpty());
            assertEquals(ERRORTYPE.SDK_LOAD_FAIL, failed.get(0).getErrorType());
            waitFor(() -> BrideNiaSDK.isInited(app));
            failed.clear();

            pinyou.loadAdvertising(ADTYPE.VIDEO_PAUSE, "CAT1#CAT2", "PROG0001", "Evening news", slot);
            waitFor(() -> !shown.isEmpty() || !failed.isEmpty());
            assertTrue("failed " + failed, failed.isEmpty());
            assertEquals(1, shown.size());
            Advertising ad = shown.get(0);
            assertTrue(ad.getUri(), ad.getUri().contains("/img/" + ad.getAdvertisingId()));

            pinyou.reportADDisplayFinish(ADTYPE.VIDEO_PAUSE, ad.getAdvertisingId(), "", "", "", "");
            waitFor(() -> servers.adImpressions().contains(ad.getAdvertisingId()));
            assertEquals(1, servers.adImpressions().size());
            assertEquals(ad.getAdvertisingId(), servers.adImpressions().get(0));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void withTheAdSwitchOffTheSlotGetsAdsClosed() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            signIn();
            final List<ErrorInfo> failed = new CopyOnWriteArrayList<>();
            AdProxy.INSTANCE.loadAdContent(ADTYPE.APP_OPEN, new AdLoadListener() {
                @Override public void onLoadAdSuccess(ADTYPE adType, List<Advertising> ads) { }
                @Override public void onLoadAdFail(ADTYPE adType, ErrorInfo errorInfo) { failed.add(errorInfo); }
            });
            assertEquals(1, failed.size());
            assertEquals(ERRORTYPE.AD_CLOSED, failed.get(0).getErrorType());
        } finally {
            servers.stop();
        }
    }
}
