/*
 * Covers upgrade edge cases without any dialog. With the stub catalog unchanged,
 * queryBeansUpgradeVersion must succeed with upgradeStatus 0. The same query pointed at an address
 * where no server answers must return a nonzero code. UpgradeActivity started without a path extra
 * must finish at once. OttContext is initialised with the application before each query so the
 * manager has a context when it is called.
 */
package com.lanvezo.inside.upgrade;

import android.content.Intent;

import com.lanvezo.inside.upgrade.env.OttContext;
import com.lanvezo.inside.upgrade.manager.InsideUpgradeManager;
import com.lanvezo.inside.upgrade.manager.UpgradeResult;
import com.lanvezo.ott.beans.BesTVResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** No upgrade published, an unreachable upgrade server, an install request without a file. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeRulesTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void withNoNewerVersionNothingIsOffered() {
        OttContext.getInstance(RuntimeEnvironment.getApplication());
        // A return code of 0 marks a completed query, and the upgradeStatus inside the result
        // object then says whether anything is offered; 0 here means nothing is.
        BesTVResult result = InsideUpgradeManager.getInstance().queryBeansUpgradeVersion(servers.baseUrl(), 0, 10000);
        assertEquals(0, result.getRetCode());
        assertEquals(0, ((UpgradeResult) result.getResultObj()).upgradeStatus);
    }

    @Test
    public void anUnreachableUpgradeServerIsAFailure() {
        OttContext.getInstance(RuntimeEnvironment.getApplication());
        // The assertion only requires a nonzero code, so any kind of connection failure passes.
        BesTVResult result = InsideUpgradeManager.getInstance().queryBeansUpgradeVersion("http://127.0.0.1:9", 0, 10000);
        assertNotEquals(0, result.getRetCode());
    }

    @Test
    public void anInstallRequestWithoutAFileClosesAtOnce() {
        // The intent carries the install action but no path extra, so the screen has no file to
        // install.
        UpgradeActivity screen = Robolectric.buildActivity(UpgradeActivity.class,
                new Intent("bestv.ott.action.inside.upgrade")).setup().get();
        assertTrue(screen.isFinishing());
    }
}
