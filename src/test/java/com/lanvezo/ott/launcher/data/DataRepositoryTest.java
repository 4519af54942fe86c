/*
 * Tests how the all-categories layout cache chooses between the saved layout and the server's:
 * when the user group changes, the server layout wins even if the saved one has a later update
 * time. Sign-in runs before each test. Afterward the in-memory layout field is cleared along with
 * sign-in state, because DataRepository.INSTANCE is a singleton that would otherwise carry a
 * layout into the next test.
 */
package com.lanvezo.ott.launcher.data;

import android.app.Application;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.data.entity.launcher.UiLayoutResult;
import com.lanvezo.ott.launcher.util.SharedPrefsUtil;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The all-categories screen's layout cache: the layout kept in memory and on disk in front of the content server's layout
 * (QueryUiLayout), signed in as the stand-in user of group UG_STUB.
 */
@RunWith(RobolectricTestRunner.class)
public class DataRepositoryTest {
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
        Application app = RuntimeEnvironment.getApplication();
        OttContext.getInstance().init(app);
        AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void signOut() {
        DataRepository.INSTANCE.mCachedUiLayoutResult = null;
        SignedOut.reset();
    }

    @Test
    public void theLayoutOfANewUserGroupReplacesTheCachedOneThoughItIsNotNewer() {
        // Fetches the server's layout first to learn its update time, which the final assertion
        // expects.
        UiLayoutResult remote = DataRepository.INSTANCE.getUiLayoutFromRemote("all").timeout(30, TimeUnit.SECONDS).blockingFirst();
        UiLayoutResult cached = new UiLayoutResult(remote);
        // Makes the saved copy one step newer than the server's (e.g. server 100, saved 101), so
        // update time alone would keep the saved layout.
        cached.setUiUpdateTime(remote.getUiUpdateTime() + 1);
        // Records a group other than the signed-in UG_STUB; this group mismatch is the condition
        // that must force the server layout.
        SharedPrefsUtil.setUserGroup("UG_OLD");
        DataRepository.INSTANCE.saveUiLayout(cached);
        DataRepository.INSTANCE.mUiLayoutCacheIsDirty = true;
        // blockingLast waits for the stream to complete and takes its final item, so an earlier
        // emission of the saved layout does not decide the result.
        UiLayoutResult shown = DataRepository.INSTANCE.getUiLayout("all").timeout(30, TimeUnit.SECONDS).blockingLast();
        assertEquals(remote.getUiUpdateTime(), shown.getUiUpdateTime());
    }
}
