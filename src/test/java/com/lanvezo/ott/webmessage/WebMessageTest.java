/*
 * Robolectric tests of BesTV_WebMessageActivity and the two services it hands messages to. Before
 * each test the services' OttContext singleton is cleared by reflection and the box is signed in;
 * after each test the sign-in is reset. handedOn() checks that the action resolves to the screen,
 * runs the screen and returns the service intent it starts. run() then creates that service, sends
 * it one start command and polls for the activity it opens.
 */
package com.lanvezo.ott.webmessage;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.webmessage.service.ActMsgService;
import com.lanvezo.ott.webmessage.service.StartMsgService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Web messages: the web message screen hands an action or start message to its service, which asks the
 * market server for the message's target and opens it (or, for an action message the server does not
 * know, the column the message names).
 */
@RunWith(RobolectricTestRunner.class)
public class WebMessageTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new process: the services' context singleton starts from this app.
        java.lang.reflect.Field f = com.lanvezo.ott.webmessage.service.OttContext.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    /** Runs the service for one start command as Android would, until it opens a screen (or ten seconds pass). */
    Intent run(Class<? extends Service> service, Intent command) throws InterruptedException {
        // create() followed by one onStartCommand with flags 0 and start id 1.
        ServiceController<? extends Service> controller = Robolectric.buildService(service, command).create().startCommand(0, 1);
        try {
            // At most 200 rounds of 50 ms, about ten seconds; the first started activity is
            // returned, or null if none is.
            for (int i = 0; i < 200; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent opened = shadowOf(app).getNextStartedActivity();
                if (opened != null) return opened;
                Thread.sleep(50);
            }
            return null;
        } finally {
            // The service is destroyed however the loop ends, so its work does not run into the
            // next test.
            controller.destroy();
        }
    }

    /** The service intent that the web message screen starts for the given action. */
    Intent handedOn(String action, String param) {
        Intent open = new Intent(action).putExtra("param", param).setPackage(app.getPackageName());
        // Checks through the package manager that the action resolves to the screen; a null answer
        // fails with a NullPointerException.
        assertEquals(BesTV_WebMessageActivity.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        // Drains the services already recorded by the sign-in, so the next one taken is the
        // screen's.
        while (shadowOf(app).getNextStartedService() != null) { }   // the sign-in's own services
        Robolectric.buildActivity(BesTV_WebMessageActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        // The screen passes "param" on unchanged.
        assertEquals(param, service.getStringExtra("param"));
        return service;
    }

    @Test
    public void anActionMessageOpensTheTargetTheServerNames() throws Exception {
        Intent service = handedOn("bestv.ott.action.WebActMsg", "APPCPYD|APP_CTZT");
        assertEquals("bestv.ott.action.WebActMsgService", service.getAction());
        assertEquals(ActMsgService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);

        Intent opened = run(ActMsgService.class, service);
        assertNotNull(opened);
        assertEquals("bestv.ott.action.web", opened.getAction());
        assertEquals(servers.baseUrl() + "/web/APP_CTZT.html", opened.getStringExtra("url"));
    }

    @Test
    public void anActionMessageTheServerDoesNotKnowOpensTheColumnItNames() throws Exception {
        // Run without the screen. The server has no target for "VOD|CAT_MOVIE", so the service
        // opens the column instead, and CAT_MOVIE ends up as the last field of the new param.
        Intent opened = run(ActMsgService.class, new Intent("bestv.ott.action.WebActMsgService").putExtra("param", "VOD|CAT_MOVIE"));
        assertNotNull(opened);
        assertEquals("bestv.ott.action.online.main", opened.getAction());
        assertEquals("BESTV_POSITION_LAUNCHER_SY_LM|4|||CAT_MOVIE", opened.getStringExtra("param"));
    }

    @Test
    public void theStartMessageAfterAFirmwareChangeIsShownOnce() throws Exception {
        // A stored firmware version that differs from the running one makes the start message due.
        uiutils.setPreferenceKeyValue(app, "MS_LAST_FIRMWARE_VERSION", "0.9");
        Intent service = handedOn("bestv.ott.action.WebStartMsg", "");
        assertEquals("bestv.ott.action.WebStartMsgService", service.getAction());
        assertEquals(StartMsgService.class.getName(), app.getPackageManager().resolveService(service, 0).serviceInfo.name);

        Intent opened = run(StartMsgService.class, service);
        assertNotNull(opened);
        assertEquals(servers.baseUrl() + "/web/SERVICE_HELP.html", opened.getStringExtra("url"));

        // The firmware now running is stored: the next start has no upgrade to announce.
        assertEquals(com.lanvezo.ott.proxy.config.ConfigProxy.getInstance().getSysConfig().getFirmwareVersion(),
                uiutils.getPreferenceKeyValue(app, "MS_LAST_FIRMWARE_VERSION", ""));
        // The same intent again: nothing is opened within the ten seconds, so null comes back.
        assertNull(run(StartMsgService.class, service));
    }
}
