package com.lanvezo.ott.personal;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanvezo.ott.launcher.GuideVideoPlayerActivityTest;
import com.lanvezo.ott.launcher.fragment.PersonalizedRecmdFragment;
import com.lanvezo.ott.marketing.ui.BesTVMarketActivityTest;
import com.lanvezo.ott.marketing.ui.BesTVMarketDialog;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.ui.SweetAlert.SweetAlertDialog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.uiutils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personalised page flow opened with its position (extra "param": …|…|…|page-flow codes|focus|title|switches): the
 * marketing server's entry dialog for that page shows after three seconds; Back shows the exit dialog once, then leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = GuideVideoPlayerActivityTest.ShownSurfaceView.class)
public class PersonalizedPageFlowActivityTest {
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
    public void signIn() {
        new BesTVMarketActivityTest().signIn();
        // the last showing of each rule is kept with the context of the first test's app (GlobalContext, a singleton
        // of the whole test JVM): each test starts as on a box that never showed them
        for (String rule : new String[] {"MR_PF_ENTER", "MR_PF_EXIT"}) {
            uiutils.setPreferenceKeyLongValue(GlobalContext.getInstance().getContext(), rule, -1);
        }
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    private static PersonalizedPageFlowActivity open(String param) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalizedPageFlowActivity.class).putExtra("param", param);
        PersonalizedPageFlowActivity activity = Robolectric.buildActivity(PersonalizedPageFlowActivity.class, intent).setup().get();
        settle(2000);
        return activity;
    }

    private static void settle(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void back(PersonalizedPageFlowActivity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(300);
    }

    @Test
    public void showsTheEntryDialogThenTheExitDialogOnBackThenLeaves() throws Exception {
        // On a box the home screen's own rule requests have loaded the marketing rules before the page opens; the
        // page's two requests then both answer from them (while a load runs, a second request gets no rule).
        com.lanvezo.ott.data.cache.MarketDataCache.INSTANCE.getMarketRuleByParams(10, "PF_CAT_MOVIE", "", null, null);
        java.lang.reflect.Field status = com.lanvezo.ott.data.cache.MarketDataCache.class.getDeclaredField("mDataStatus");
        status.setAccessible(true);
        for (int i = 0; i < 150 && ((java.util.concurrent.atomic.AtomicInteger) status.get(
                com.lanvezo.ott.data.cache.MarketDataCache.INSTANCE)).get() != 4; i++) {
            settle(100);
        }
        PersonalizedPageFlowActivity activity = open("personal|page|flow|PF_CAT_MOVIE||电影|1111111");
        settle(3500);
        Dialog enter = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(enter), enter instanceof BesTVMarketDialog && enter.isShowing());
        enter.onBackPressed();
        settle(300);
        assertFalse(enter.isShowing());

        // the exit rule and its page arrive from the servers on their own threads
        java.lang.reflect.Field exitDialog = PersonalizedPageFlowActivity.class.getDeclaredField("mExitPageFlowMarketDialog");
        exitDialog.setAccessible(true);
        for (int i = 0; i < 100 && (exitDialog.get(activity) == null
                || !((BesTVMarketDialog) exitDialog.get(activity)).isPageLoadFinished()); i++) {
            settle(100);
        }
        // Back first takes the focus back to the tabs when it is elsewhere; from the tabs it asks to leave
        back(activity);
        if (ShadowDialog.getLatestDialog() == enter) {
            back(activity);
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotSame(enter, exit);
        assertTrue(String.valueOf(exit), exit instanceof BesTVMarketDialog && exit.isShowing());
        assertFalse(activity.isFinishing());
        exit.onBackPressed();
        settle(300);

        back(activity);
        assertTrue(activity.isFinishing());
    }

    /** A page of another developer than VIS that closes itself once shown (its countdown) is logged as exit type 2. */
    @Test
    public void anEntryPageThatClosesItselfIsLoggedAsAnAutomaticExit() throws Exception {
        PersonalizedPageFlowActivity activity = open("personal|page|flow|PF_CAT_MOVIE||电影|1111111");
        com.lanvezo.ott.data.entity.marketing.MarketRule rule = new com.lanvezo.ott.data.entity.marketing.MarketRule();
        rule.setContentId(107);
        rule.setDeveloper("");
        rule.setWidth(800);
        rule.setUrl(servers.baseUrl() + "/market/page/MR_PF_ENTER");
        BesTVMarketDialog dialog = new BesTVMarketDialog(activity);
        dialog.setMarketRule(rule);
        dialog.show();
        java.lang.reflect.Field web = BesTVMarketDialog.class.getDeclaredField("mMarketWebView");
        web.setAccessible(true);
        android.webkit.WebView page = (android.webkit.WebView) web.get(dialog);
        ((com.lanvezo.ott.marketing.BesTVJSMarketing) shadowOf(page).getJavascriptInterface("BesTvMarket")).dismiss();
        String log = null;
        for (int i = 0; i < 100 && log == null; i++) {
            settle(100);
            for (String sent : servers.uploadedLogs()) if (sent.contains("|107|")) log = sent;
        }
        // page, position, shown, closed, then the exit type
        assertTrue(String.valueOf(log), log.matches("(?s).*/market/page/MR_PF_ENTER\\|0\\|\\d+\\|\\d+\\|2\\|.*"));
    }

    /** A page address with its own query keeps its parameters: the load's time goes after them as one more. */
    @Test
    public void aPageAddressWithAQueryGetsTheTimeAsOneMoreParameter() throws Exception {
        PersonalizedPageFlowActivity activity = open("personal|page|flow|PF_CAT_MOVIE||电影|1111111");
        com.lanvezo.ott.data.entity.marketing.MarketRule rule = new com.lanvezo.ott.data.entity.marketing.MarketRule();
        rule.setUrl(servers.baseUrl() + "/market/page/MR_PF_ENTER?from=flow");
        BesTVMarketDialog dialog = new BesTVMarketDialog(activity);
        dialog.setMarketRule(rule);
        dialog.loadUrl();
        java.lang.reflect.Field web = BesTVMarketDialog.class.getDeclaredField("mMarketWebView");
        web.setAccessible(true);
        String loaded = shadowOf((android.webkit.WebView) web.get(dialog)).getLastLoadedUrl();
        assertTrue(loaded, loaded.matches(".*/MR_PF_ENTER\\?from=flow&\\d+"));
    }

    /** Recreated (a configuration change), the page keeps the one recommendation fragment that the system restores. */
    @Test
    public void aRecreatedPageHoldsOneRecommendationFragment() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalizedPageFlowActivity.class)
                .putExtra("param", "personal|page|flow|PF_CAT_MOVIE||电影|1111111");
        ActivityController<PersonalizedPageFlowActivity> controller = Robolectric.buildActivity(PersonalizedPageFlowActivity.class, intent).setup();
        settle(500);
        controller.recreate();
        settle(500);
        int fragments = 0;
        for (android.app.Fragment fragment : controller.get().getFragmentManager().getFragments()) {
            if (fragment instanceof PersonalizedRecmdFragment) {
                fragments++;
            }
        }
        assertEquals(1, fragments);
    }

    @Test
    public void aPositionWithoutPageCodesShowsTheErrorWhoseCancelLeaves() throws Exception {
        PersonalizedPageFlowActivity activity = open("personal|page|flow");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof SweetAlertDialog && dialog.isShowing());
        dialog.findViewById(com.lanvezo.ott.ui.R.id.ui_sweet_cancel_button).performClick();
        settle(300);
        assertTrue(activity.isFinishing());
    }
}
