/*
 * Drives AuthAgentActivity under Robolectric against the StubServers instance on port 8080, which
 * is started once for the class. Each test except the signed-out one calls signIn before
 * openOrderScreen, because the screen reads its order address from the sign-in. The tests then
 * play the page, the billing SDK or the system, and check two things: whether the activity
 * finishes, and which return code AsynPsManager reports. The @After reset returns the process to
 * signed out, so sign-in state never carries from one test to the next.
 */
package com.lanvezo.ott.authagent;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvezo.guide.ServiceManger.OpenParam;
import com.lanvezo.message.MessagesTest;
import com.lanvezo.ott.authagent.jsinterface.JavaScriptInterface;
import com.lanvezo.ott.authagent.jsinterface.PayProxyInterface;
import com.lanvezo.ott.authagent.payment.CommonActivityPaymentImpl;
import com.lanvezo.ott.authagent.payment.PaymentExecuterBuilder;
import com.lanvezo.ott.b2badapter.authagent.AhydCPPaymentImpl;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.tvstore.pay.sdk.PayResult;
import com.tvstore.pay.sdk.TVPayTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order screen of the authorisation agent (bestv.ott.action.pay, the fallback that answers the action
 * where the pay module's screen is not installed): it opens the billing page that the sign-in named, the
 * billing SDK answers unpaid, and an order is only taken as made when the play-authorisation server says so.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthAgentActivityTest {
    /**
     * Shared by every test in the class and only stopped in stopServers; servers.baseUrl() gives
     * the prefix that the billing page address must start with.
     */
    private static StubServers servers;
    /**
     * Sent as the AuthParam extra; the same program is ordered in every test.
     */
    private static final String PAID_PROGRAM = "{\"itemCode\":\"P_M002\",\"itemType\":0,\"bizType\":1}";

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
        // Without this reset a later test would start signed in, and the signed-out test would
        // then no longer see error 33.
        SignedOut.reset();
    }

    private static void signIn() {
        OpenParam open = new OpenParam();
        // A 30000 ms timeout on the sign-in parameters.
        open.setTimeout(30000);
        SignedOut.signIn(open);
        // The operator build pays through the TV store's billing SDK.
        PaymentExecuterBuilder.INSTANCE.setPayInterfaceClass(AhydCPPaymentImpl.class);
    }

    /** The intent that PayManager sends, delivered to this screen as the action's fallback. */
    private static AuthAgentActivity openOrderScreen() {
        Intent intent = new Intent("bestv.ott.action.pay").putExtra("AuthParam", PAID_PROGRAM);
        // Several activities can answer the pay action. The last match is taken and asserted to be
        // this agent, so an extra handler resolving last makes every test fail here rather than
        // open the wrong screen.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        ResolveInfo agent = found.get(found.size() - 1);
        assertEquals(AuthAgentActivity.class.getName(), agent.activityInfo.name);
        // An explicit component means buildActivity starts exactly the resolved activity, whatever
        // the resolver would pick at run time.
        intent.setComponent(new ComponentName(agent.activityInfo.packageName, agent.activityInfo.name));
        AuthAgentActivity activity = Robolectric.buildActivity(AuthAgentActivity.class, intent).setup().get();
        // Runs the work the activity posted during setup, such as loading the billing page, before
        // any test reads the WebView.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView page(AuthAgentActivity activity) {
        return (WebView) activity.findViewById(R.id.auth_webview);
    }

    private static int reportedReturnCode() {
        AsynPsManager manager = AsynPsManager.getInstance();
        // The result object is only read once the auth is marked finished; otherwise the return
        // code would belong to no completed order.
        assertTrue(manager.isAuthFinished());
        return ((AuthResult) manager.getBesTVResult().getResultObj()).getReturnCode();
    }

    /** The page asks the billing SDK to pay; the answer goes back to the page's payCallback. */
    private static String payThroughTheStore(AuthAgentActivity activity) {
        // The page's JavaScript bridge is fetched from the WebView shadow under the name
        // BesTVPayProxy. reset clears parameters left from an earlier payment before the two new
        // ones are set.
        PayProxyInterface proxy = (PayProxyInterface) shadowOf(page(activity)).getJavascriptInterface("BesTVPayProxy");
        proxy.reset();
        proxy.setParam("productCode", "PRD_VIP_MONTH");
        proxy.setParam("price", "15");
        // startPay must accept the request with 0. The SDK's answer arrives later on the main
        // looper, so the looper is idled before the last loaded URL, the javascript: callback, is
        // read.
        assertEquals(0, proxy.startPay(0, 5, "", "", ""));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    @Test
    public void signedOutTheScreenKeepsItsErrorPastTheLoadingTimeout() {
        // No signIn here, so the screen opens with no order address.
        openOrderScreen();
        // no order address: error 33 at once, and the 30 s loading timeout raises no second one (36)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        // Gathers all the text in the latest dialog so the error numbers can be searched.
        String shown = MessagesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("33") && !shown.contains("36"));
    }

    @Test
    public void theOrderScreenOpensTheBillingPageAndAnUnpaidOrderFails() {
        signIn();
        AuthAgentActivity activity = openOrderScreen();
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        // Only the prefix is checked because the value after t= is not fixed.
        assertTrue(url, url.startsWith(servers.baseUrl() + "/pay?authstatus=2&t="));

        String callback = payThroughTheStore(activity);
        // The quotes are backslash-escaped because the JSON result is embedded in a JavaScript
        // string. With no result set for the test, the SDK answers -1 (unpaid).
        assertTrue(callback, callback.startsWith("javascript:") && callback.contains("\\\"resultCode\\\":-1"));
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(page(activity)).getJavascriptInterface("BesTV");
        // Acts as the page reporting that the order ended with -1; the screen must then close and
        // report 5.
        js.orderFinished("", -1);
        assertTrue(activity.isFinishing());
        assertEquals(5, reportedReturnCode());
    }

    @Test
    public void aPaymentThatTheTestMarksPaidIsStillCheckedAtTheServer() {
        signIn();
        AuthAgentActivity activity = openOrderScreen();
        // Makes the next TVPayTask report CODE_PAID, so the callback to the page carries
        // resultCode 0.
        TVPayTask.setNextResultForTest(new PayResult(PayResult.CODE_PAID, "paid", null));
        assertTrue(payThroughTheStore(activity).contains("\\\"resultCode\\\":0"));

        JavaScriptInterface js = (JavaScriptInterface) shadowOf(page(activity)).getJavascriptInterface("BesTV");
        js.orderFinished("", 0);
        assertTrue(activity.isFinishing());
        // Ordered would be 2; the play-authorisation server holds no order, so the program stays unpaid.
        assertNotEquals(2, reportedReturnCode());
    }

    @Test
    public void aPaymentScreenClosedWithoutAResultStillAnswersThePage() {
        signIn();
        AuthAgentActivity activity = openOrderScreen();
        // The common payment screen returns no result intent when the user backs out of it.
        CommonActivityPaymentImpl payment = new CommonActivityPaymentImpl();
        // The screen receives the payment result as the callback; request code 1 with
        // RESULT_CANCELED and a null intent is the back-out case.
        payment.setPaymentCallBack(activity);
        payment.handlePaymentResultData(1, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        String callback = shadowOf(page(activity)).getLastLoadedUrl();
        assertTrue(callback, callback.contains("window.payCallback("));
    }

    @Test
    public void theHomeKeyCancelsTheOrder() {
        signIn();
        AuthAgentActivity activity = openOrderScreen();
        // The system broadcast with reason homekey; the screen must react by finishing with the
        // same code as a failed order.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(5, reportedReturnCode());
    }

    @Test
    public void aBillingPageThatFailsToLoadEndsTheOrderFailed() {
        signIn();
        AuthAgentActivity activity = openOrderScreen();
        WebView page = page(activity);
        // Reports error -2 (connection refused) for the address the page last loaded, as the
        // WebView would on a failed load.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_CONNECTION_REFUSED", shadowOf(page).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        // The failure alone does not close the screen; closing waits for the user to confirm the
        // error dialog.
        assertFalse(activity.isFinishing());
        // The error dialog's confirm button reports the failure and closes the screen.
        ShadowDialog.getLatestDialog().findViewById(com.lanvezo.ott.ui.R.id.ui_sweet_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(5, reportedReturnCode());
    }
}
