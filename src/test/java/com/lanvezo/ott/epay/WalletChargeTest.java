/*
 * Drives the order screen down its low-balance path and checks what reaches a wallet service. A
 * stub wallet is registered in the shadow package manager and handed to bindService behind a plain
 * Binder, so its calls arrive as marshalled transactions. balanceTooLow opens the pay activity,
 * plays the page's orderFinished callback with 6200 and runs the main looper. Each test then reads
 * the finishing flag, the return code left in the shared result and the wallet's recorded calls.
 * Stub servers on port 8080 live for the whole class, and each test is signed in before it runs
 * and reset after.
 */
package com.lanvezo.ott.epay;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.webkit.WebView;

import com.lanvezo.guide.ServiceManger.OpenParam;
import com.lanvezo.ott.authagent.jsinterface.JavaScriptInterface;
import com.lanvezo.ott.epay.service.BesTVpayRequest;
import com.lanvezo.ott.epay.service.IBesTVWalletService;
import com.lanvezo.ott.epay.service.ICallBack;
import com.lanvezo.ott.manager.ps.AsynPsManagerBuilder;
import com.lanvezo.ott.pay.PayAgentActivity;
import com.lanvezo.ott.pay.R;
import com.lanvezo.ott.proxy.authen.AuthResult;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: when the billing page reports a balance too low to pay (6200), the order screen cancels the order
 * and asks the set-top box's wallet service (bound by its action) to open a recharge.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletChargeTest {
    private static final String WALLET_ACTION = "com.lanvezo.ott.action.epay.service.IBesTVWalletService";
    /**
     * Started once for the class and shared by both tests; stopped in stopServers.
     */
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
        OpenParam open = new OpenParam();
        open.setTimeout(30000);
        SignedOut.signIn(open);
    }

    @After
    public void signOut() {
        // Puts sign-in back after every test, so the next test's sign-in starts from nothing.
        SignedOut.reset();
    }

    /** Stands for the wallet app's service: records what reaches it across the binder. */
    static class Wallet extends IBesTVWalletService.Stub {
        /**
         * Each call's kind and caller package, in arrival order; the test compares the whole list,
         * so a duplicate or reordered call fails it.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * The first eight strings of the last pay request as written to a parcel; the assertions
         * read them by position.
         */
        final List<String> request = new ArrayList<>();

        @Override
        public void pay(String pkgName, BesTVpayRequest req) {
            calls.add("pay " + pkgName);
            Parcel wire = Parcel.obtain();
            req.writeToParcel(wire, 0);
            // Writing leaves the position at the end of the data; without rewinding, the reads
            // would start past it.
            wire.setDataPosition(0);
            // Reads exactly eight strings in write order; only index 5 and index 7 are checked, in
            // the first test.
            for (int i = 0; i < 8; i++) {
                request.add(wire.readString());
            }
            wire.recycle();
        }

        @Override
        public void registerCallback(String pkgName, ICallBack callback) {
            calls.add("register " + pkgName + (callback == null ? "" : " with callback"));
        }
    }

    /** The wallet lives in another process: calls reach it as transactions, not as local calls. */
    private static IBinder remote(final Binder service) {
        // The outer Binder has no attached interface, so Stub.asInterface on the caller's side
        // finds no local object and uses its proxy. Every call is therefore parcelled and replayed
        // into the stub's own onTransact.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
    }

    private static PayAgentActivity balanceTooLow() {
        Intent intent = new Intent("bestv.ott.action.pay")
                .putExtra("AuthParam", "{\"itemCode\":\"P_M002\",\"itemType\":0,\"bizType\":1}");
        // Resolves the pay action to the activity registered for it, so buildActivity gets an
        // explicit component; with no match resolveActivity returns null and this line throws.
        intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0)
                .getComponentInfo().getComponentName());
        PayAgentActivity order = Robolectric.buildActivity(PayAgentActivity.class, intent).setup().get();
        // Runs what the setup posted to the main looper before the page's JavaScript interface is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The next line plays the billing page: it calls the object registered under the name
        // BesTV with an empty first argument and the 6200 code.
        WebView page = (WebView) order.findViewById(R.id.web_native);
        ((JavaScriptInterface) shadowOf(page).getJavascriptInterface("BesTV")).orderFinished("", 6200);
        // Lets the work that callback posted run, so the cancel and any wallet calls are done
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return order;
    }

    private static int reportedReturnCode() {
        // The return code the order screen left in the process-wide result of
        // AsynPsManagerBuilder; this throws ClassCastException if that result holds anything other
        // than an AuthResult.
        return ((AuthResult) AsynPsManagerBuilder.INSTANCE.getAsynPsManager().getBesTVResult().getResultObj()).getReturnCode();
    }

    @Test
    public void aBalanceTooLowCancelsTheOrderAndAsksTheWalletForARecharge() {
        // The wallet app is installed with a service that answers the wallet action.
        Wallet wallet = new Wallet();
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.lanvezo.epay.view", "com.lanvezo.epay.view.WalletService");
        // Registers the service and its action filter, then maps a bind of that action to the
        // wrapped binder. Without the mapping bindService connects to nothing, which is the second
        // test's case.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(WALLET_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(WALLET_ACTION).setComponent(service),
                service, remote(wallet));

        PayAgentActivity order = balanceTooLow();
        assertTrue(order.isFinishing());
        assertEquals(5, reportedReturnCode());
        // Registration comes before the pay request, and each happens exactly once.
        assertEquals(Arrays.asList("register com.lanvezo.epay.view", "pay com.lanvezo.epay.view"), wallet.calls);
        // appCode and orderAmt: the fixed recharge app code, no amount chosen by the order screen.
        assertEquals("80000001", wallet.request.get(5));
        assertEquals("0", wallet.request.get(7));
    }

    @Test
    public void withNoWalletInstalledTheOrderIsStillCancelled() {
        // No service answers the wallet action here, so only the cancel can be checked; the return
        // code matches the first test's.
        PayAgentActivity order = balanceTooLow();
        assertTrue(order.isFinishing());
        assertEquals(5, reportedReturnCode());
    }
}
