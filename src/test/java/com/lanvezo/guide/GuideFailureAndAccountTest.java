/*
 * Runs the guide's screens under Robolectric against stub servers that start once per class on
 * port 8080. The tests check whether activities finish, which broadcasts are sent and which
 * activities are started, and what account data is saved. failureScreen resolves the offline
 * action to BesTV_False and sets service status 49 before building the activity. After each test
 * the sign-in state, the service manager's step and the service status are reset, so no test
 * inherits another test's progress.
 */
package com.lanvezo.guide;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lanvezo.guide.ServiceManger.BesTVMessage;
import com.lanvezo.guide.env.UserConfig;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide's failure screen (bestv.ott.action.inside.offline: retry, and Back of the inside-lite build), the
 * account screen that the operator login asks for (saves the account), and the registration screen (opens the
 * device at the sign-in server).
 */
@RunWith(RobolectricTestRunner.class)
public class GuideFailureAndAccountTest {
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // One set of stub servers on port 8080 serves every test in the class and is stopped after
        // the last one.
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void signOutAndStartTheGuideAfresh() throws Exception {
        SignedOut.reset();
        // The guide's service manager outlives the test's app: the next guide starts at the first step, as in a new process.
        java.lang.reflect.Field step = com.lanvezo.guide.ServiceManger.BesTVServiceManger.class.getDeclaredField("mServiceStep");
        step.setAccessible(true);
        // The private field is written by reflection on the manager that GuideHandler holds; 1 is
        // the first step that the comment above refers to.
        step.setInt(GuideHandler.getInstance().getServiceManger(), 1);
        // Setting -1 leaves no status from this test for the next test's polling loops to match.
        GuideHandler.getInstance().setServiceStatus(-1);
    }

    private static BesTV_False failureScreen() {
        // The param extra carries the error text that the screen displays.
        Intent intent = new Intent("bestv.ott.action.inside.offline").putExtra("param", "错误码：001001");
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        // Checks that the manifest maps the action to BesTV_False before the test builds that
        // class directly.
        assertEquals(BesTV_False.class.getName(), name);
        // Every failure screen in this class is built while the service status is 49.
        GuideHandler.getInstance().setServiceStatus(49);
        return Robolectric.buildActivity(BesTV_False.class, intent).setup().get();
    }

    @Test
    public void theFailureScreenRetriesOrOnBackReportsTheFailedStart() {
        BesTV_False retry = failureScreen();
        retry.findViewById(R.id.guide_error_btn_retry).performClick();
        assertTrue(retry.isFinishing());

        BesTV_False back = failureScreen();
        Application app = RuntimeEnvironment.getApplication();
        // The count is taken before Back, so get(before) below reads the first broadcast that Back
        // sends.
        int before = shadowOf(app).getBroadcastIntents().size();
        // This build is the inside-lite one: Back is shown instead of the settings button.
        assertEquals(View.VISIBLE, back.findViewById(R.id.guide_error_btn_back).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.guide_error_btn_setting).getVisibility());
        // onKeyDown is called directly with a Back key-down; it must send insideopenfail and
        // finish the screen.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("bestv.ott.action.insideopenfail",
                shadowOf(app).getBroadcastIntents().get(before).getAction());
        assertTrue(back.isFinishing());
    }

    @Test
    public void theOperatorLoginWithoutAnAccountAsksForItAndTheScreenSavesIt() throws Exception {
        BesTV_False host = failureScreen();
        BesTVMessage msg = new BesTVMessage();
        // Message 196, handled with the failure screen as host, must start the password screen in
        // save mode (param "1").
        msg.setID(196);
        GuideHandler.getInstance().dealServiceStatus(host, msg, false);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(BesTV_Check_Pwd_Style1.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("param"));

        BesTV_Check_Pwd_Style1 screen = Robolectric.buildActivity(BesTV_Check_Pwd_Style1.class, next).setup().get();
        ((EditText) screen.findViewById(R.id.edtAccount)).setText("88004321");
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("3579");
        screen.findViewById(R.id.btnOk).performClick();
        // The button acts after its 250 ms click animation.
        Thread.sleep(400);
        // The sleep lets the animation pass in real time, and idle then runs whatever the main
        // looper has queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals("88004321", UserConfig.getInstance().getUserAccount());
        assertEquals("3579", UserConfig.getInstance().getUserPassword());
    }

    @Test
    public void registeringAnAccountOpensTheDevice() throws Exception {
        // Precondition: the device is not yet open, so the true asserted at the end comes from
        // this registration.
        assertFalse(AuthenProxy.getInstance().isOssOpened());
        BesTVRegAccountActivity screen = Robolectric.buildActivity(BesTVRegAccountActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtAccount)).setText("88001234");
        screen.findViewById(R.id.btnReg).performClick();
        // Up to 300 rounds, each advancing the main looper by 100 ms and sleeping 20 ms of real
        // time so that replies from other threads can arrive, until the status reaches 48. If it
        // never does, the assert below fails.
        for (int i = 0; i < 300 && GuideHandler.getInstance().getServiceStatus() != 48; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(48, GuideHandler.getInstance().getServiceStatus());
        assertTrue(AuthenProxy.getInstance().isOssOpened());
    }
}
