/*
 * Calls AdProxy from two states. Signed in against the stub servers, the test waits until the
 * terminal configuration turns the ad switch on, loads the pause ad, checks its image is on disk
 * and then checks the show and end tracks. Never signed in, the shipped settings make the load
 * fail at once with AD_CLOSED. After each test the sign-in and the terminal settings go back to
 * their shipped state, so the next test starts with the switch off.
 */
package com.lanvezo.ott.adadapter;

import android.os.Looper;

import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ERRORTYPE;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.TerminalSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad slots as the app asks for them through AdProxy: with the ad switch that the signed-in box's config turns on,
 * the app's ad SDK gets its token, asks the ad server for the slot's ad, stores its image for the slot and reports
 * the ad's show and end to its trackers; before the box signs in (the switch off, as shipped) a slot gets
 * "ads closed".
 */
@RunWith(RobolectricTestRunner.class)
public class AdSlotTest {
    /** The pause ad's listener, held as the player holds its own: the ad SDK keeps it only weakly. */
    private AdLoadListener pauseAdListener;

    @After
    public void signOut() {
        SignedOut.reset();
        TerminalSettings.shipped();
    }

    /** Waits up to 30 s: the ad SDK's token, ad and image requests go in turn, each allowed 5 s to answer. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 600 rounds of one idle and a 50 ms sleep bound the wait to about 30 s. The
        // condition is checked before each round, so the method returns at once when it is already
        // met. On timeout it returns without failing and leaves the following assertions to report
        // it.
        for (int i = 0; i < 600 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void thePlayersPauseSlotShowsTheServedAdAndReportsItsShowAndEnd() throws Exception {
        StubServers servers = StubServers.start(8080);
        try {
            TerminalSettings.newProcess(RuntimeEnvironment.getApplication());
            SignedOut.signIn();
            // the terminal configuration that the sign-in fetches turns the switch on
            waitFor(() -> {
                // Reloading on every poll picks up the configuration once the sign-in has stored
                // it; without the reload the switch would be read from what was loaded before.
                TerminalSettings.reload();
                return "1".equals(AuthenProxy.getInstance().getLocalModuleService("SERVICES_BESTV_MOBILE_AD_SWITCH"));
            });
            final List<Advertising> shown = new CopyOnWriteArrayList<>();
            // Both lists are filled from the listener and read by the waiting loop, so they are
            // copy-on-write lists.
            final List<ErrorInfo> failed = new CopyOnWriteArrayList<>();
            // as the player asks for its pause ad (MoviePlayerActivity.loadAdResource) and reports it shown
            AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PAUSE, pauseAdListener = new AdLoadListener() {
                @Override public void onLoadAdSuccess(ADTYPE adType, List<Advertising> ads) { shown.addAll(ads); }
                @Override public void onLoadAdFail(ADTYPE adType, ErrorInfo errorInfo) { failed.add(errorInfo); }
            }, "CAT1", "PROG0001");
            waitFor(() -> !shown.isEmpty() || !failed.isEmpty());
            assertTrue("failed " + failed, failed.isEmpty());
            assertEquals(1, shown.size());
            // The ad's URI is a local file path, so the image must already be stored on disk by
            // the time success is reported.
            assertTrue(shown.get(0).getUri(), new File(shown.get(0).getUri()).isFile());

            AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.VIDEO_PAUSE, shown.get(0).getAdvertisingId(), "PROG0001", "CAT1");
            waitFor(() -> servers.adTracks().size() >= 2);
            // Comparing as sets lets the show and end tracks arrive in either order.
            assertEquals(Set.of("imp pause_roll-PROG0001", "end pause_roll-PROG0001"), new HashSet<>(servers.adTracks()));
        } finally {
            servers.stop();
        }
    }

    @Test
    public void beforeTheBoxSignsInTheSlotGetsAdsClosed() {
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        TerminalSettings.shipped();
        final List<ErrorInfo> failed = new CopyOnWriteArrayList<>();
        AdProxy.INSTANCE.loadAdContent(ADTYPE.APP_OPEN, new AdLoadListener() {
            @Override public void onLoadAdSuccess(ADTYPE adType, List<Advertising> ads) { }
            @Override public void onLoadAdFail(ADTYPE adType, ErrorInfo errorInfo) { failed.add(errorInfo); }
        });
        // No wait comes before this check, so the closed failure must reach the listener during
        // the loadAdContent call itself.
        assertEquals(1, failed.size());
        assertEquals(ERRORTYPE.AD_CLOSED, failed.get(0).getErrorType());
    }
}
