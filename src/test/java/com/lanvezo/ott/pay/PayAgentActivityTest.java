/*
 * Covers the order screen against local stub servers started once for the class. Before each test
 * the user is signed in and the payment builder is set to the billing SDK implementation;
 * openOrderScreen then resolves the pay action through the package manager and builds
 * PayAgentActivity with the paid program's auth parameter. payThroughTheStore calls the page's pay
 * proxy directly and returns the last URL the WebView loaded, which carries the JavaScript
 * callback with the SDK's answer. reportedReturnCode reads the result the shared asynchronous
 * authorisation manager recorded once the page reported the order finished.
 */
package com.lanvezo.ott.pay;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.lanvezo.guide.ServiceManger.OpenParam;
import com.lanvezo.message.MessagesTest;
import com.lanvezo.ott.authagent.jsinterface.JavaScriptInterface;
import com.lanvezo.ott.authagent.jsinterface.PayProxyInterface;
import com.lanvezo.ott.authagent.payment.PaymentExecuterBuilder;
import com.lanvezo.ott.b2badapter.authagent.AhydCPPaymentImpl;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.manager.ps.AsynPsManagerBuilder;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.tvstore.pay.sdk.PayResult;
import com.tvstore.pay.sdk.TVPayTask;

import org.junit.AfterClass;
import org.junit.Before;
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
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order screen (bestv.ott.action.pay) of a paid program: it opens the billing page that the sign-in
 * named, the operator's billing SDK answers unpaid, and the program stays not ordered whatever the page
 * reports, because the order is checked again at the play-authorisation server.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAgentActivityTest {
    private static StubServers servers;
    /**
     * The JSON auth parameter of a program that must be ordered, passed to the screen as the
     * "AuthParam" extra.
     */
    private static final String PAID_PROGRAM = "{\"itemCode\":\"P_M002\",\"itemType\":0,\"bizType\":1}";

    @BeforeClass
    public static void startServers() throws Exception {
        // The servers are started once for the whole class and stopped after it; the sign-in and
        // the billing page load depend on them answering.
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void signIn() {
        OpenParam open = new OpenParam();
        open.setTimeout(30000);
        SignedOut.signIn(open);
        // The operator build pays through the TV store's billing SDK.
        PaymentExecuterBuilder.INSTANCE.setPayInterfaceClass(AhydCPPaymentImpl.class);
    }

    private static PayAgentActivity openOrderScreen() {
        Intent intent = new Intent("bestv.ott.action.pay").putExtra("AuthParam", PAID_PROGRAM);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        // The first activity resolved for the action must be PayAgentActivity; its component is
        // then set explicitly so the built activity gets the same intent.
        assertEquals(PayAgentActivity.class.getName(), found.get(0).activityInfo.name);
        intent.setComponent(new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
        PayAgentActivity activity = Robolectric.buildActivity(PayAgentActivity.class, intent).setup().get();
        // Idling lets the page load that the activity posts happen before a test reads the
        // WebView's last URL.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView page(PayAgentActivity activity) {
        return (WebView) activity.findViewById(R.id.web_native);
    }

    /** The page asks the billing SDK to pay; its answer is handed back to the page's payCallback. */
    private static String payThroughTheStore(PayAgentActivity activity) {
        PayProxyInterface proxy = (PayProxyInterface) shadowOf(page(activity)).getJavascriptInterface("BesTVPayProxy");
        // reset() clears parameters left on this interface instance by earlier calls before the
        // product and price are set.
        proxy.reset();
        proxy.setParam("productCode", "PRD_VIP_MONTH");
        proxy.setParam("price", "15");
        // startPay must return 0 when the request is accepted; its answer comes later on the main
        // looper, hence the idle.
        assertEquals(0, proxy.startPay(0, 5, "", "", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is delivered to the page as a javascript: URL, so the last URL loaded is the
        // callback with its resultCode.
        return shadowOf(page(activity)).getLastLoadedUrl();
    }

    private static int reportedReturnCode() {
        AsynPsManager manager = AsynPsManagerBuilder.INSTANCE.getAsynPsManager();
        // The authorisation manager must have finished before its result object is read as an
        // AuthResult.
        assertTrue(manager.isAuthFinished());
        return ((AuthResult) manager.getBesTVResult().getResultObj()).getReturnCode();
    }

    @Test
    public void theOrderScreenOpensTheBillingPageThatTheSignInNamed() {
        PayAgentActivity activity = openOrderScreen();
        String url = shadowOf(page(activity)).getLastLoadedUrl();
        // The loaded URL must begin with the stub server's base address, the pay path and the
        // query the sign-in supplied; the trailing t value is not checked.
        assertTrue(url, url.startsWith(servers.baseUrl() + "/pay?authstatus=2&t="));
    }

    @Test
    public void signedOutTheScreenKeepsItsErrorPastTheLoadingTimeout() {
        // Signing out first leaves the screen without an order address.
        SignedOut.reset();
        openOrderScreen();
        // no order address: error 33 at once, and the 30 s loading timeout raises no second one (36)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        String shown = MessagesTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("33") && !shown.contains("36"));
    }

    @Test
    public void theBillingAnswersUnpaidAndTheOrderFails() {
        PayAgentActivity activity = openOrderScreen();
        String callback = payThroughTheStore(activity);
        // With no result forced, the billing SDK answers with resultCode -1.
        assertTrue(callback, callback.startsWith("javascript:") && callback.contains("\"resultCode\":-1"));

        JavaScriptInterface js = (JavaScriptInterface) shadowOf(page(activity)).getJavascriptInterface("BesTV");
        // The page reports the order finished with -1; the screen finishes and the manager records
        // return code 5.
        js.orderFinished("", -1);
        assertTrue(activity.isFinishing());
        assertEquals(5, reportedReturnCode());
    }

    @Test
    public void aPaymentThatTheTestMarksPaidIsStillCheckedAtTheServer() {
        PayAgentActivity activity = openOrderScreen();
        // Forces the billing SDK's next answer to paid, so only the server check can keep the
        // program unordered.
        TVPayTask.setNextResultForTest(new PayResult(PayResult.CODE_PAID, "paid", null));
        String callback = payThroughTheStore(activity);
        assertTrue(callback, callback.contains("\"resultCode\":0"));

        JavaScriptInterface js = (JavaScriptInterface) shadowOf(page(activity)).getJavascriptInterface("BesTV");
        js.orderFinished("", 0);
        assertTrue(activity.isFinishing());
        // Ordered would be 2; the play-authorisation server has no order, so the program stays unpaid.
        assertNotEquals(2, reportedReturnCode());
    }
}
