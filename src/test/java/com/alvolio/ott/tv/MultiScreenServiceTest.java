/*
 * Robolectric tests that bind the multi-screen service in-process and register a callback that
 * records the codes, user ids and statistics it receives, then compare them with the account
 * stored in ConfigProxy. The tests also drive MultiScreenProvider's bind-list flag and group type
 * through its static helpers. The provider is registered under the app's authority in every test.
 */
package com.alvolio.ott.tv;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.proxy.config.ConfigProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The multi-screen binder that a phone-link app binds, and the bind-list flags of its provider. */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenServiceTest {

    /**
     * Polls every 50 ms, up to 100 times (about 5 s), until something has been added. On timeout
     * it returns without error, and the get(0) that follows then fails.
     */
    private static void await(List<?> list) throws InterruptedException {
        for (int i = 0; i < 100 && list.isEmpty(); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void theBinderAnswersWithTheBoxAccountAndStoresTheBindFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the provider so that the static helpers' content queries reach it.
        Robolectric.setupContentProvider(MultiScreenProvider.class, "com.alvolio.ott.tv");
        Intent intent = new Intent().setClassName(app, MultiScreenService.class.getName());
        // Answers are awaited rather than read at once, so the lists are copy-on-write to allow
        // them to be filled from another thread.
        IMultiScreenInterface binder = IMultiScreenInterface.Stub.asInterface(
                Robolectric.buildService(MultiScreenService.class, intent).create().get().onBind(intent));
        final List<String> users = new CopyOnWriteArrayList<>();
        final List<WscStatisticsInfo> stats = new CopyOnWriteArrayList<>();
        binder.registerListener(new IMultiScreenCallback.Stub() {
            @Override public void getAuthData(AuthContent content) { }
            @Override public void getPullData(AuthContent content) { }
            @Override public void getUserInfo(int code, String message, String userId) { users.add(code + " " + userId); }
            @Override public void getStatisticsInfo(WscStatisticsInfo info) { stats.add(info); }
        });

        // No account on the box: the answer is "not signed in" (code 1).
        binder.getUserInfo();
        await(users);
        assertTrue(users.toString(), users.get(0).startsWith("1 "));

        // The nanoTime suffix makes the account unique, so a value left behind by another test
        // cannot match by chance.
        ConfigProxy.getInstance().getAuthConfig().setUserAccount("acc" + System.nanoTime(), "pw");
        String account = ConfigProxy.getInstance().getAuthConfig().getUserAccount();
        // Cleared so that await waits for the new answer instead of returning on the old one.
        users.clear();
        binder.getUserInfo();
        await(users);
        assertEquals("0 " + account, users.get(0));

        binder.getStatisticsInfo();
        await(stats);
        assertEquals(account, stats.get(0).getUserid());

        assertTrue(MultiScreenProvider.isBindListEmpty(app));
        // Sets the flag to 1 and the group to family through the binder; the provider helpers must
        // then report a non-empty list and that group.
        binder.setBindListEmptyFlag("1", "family");
        assertFalse(MultiScreenProvider.isBindListEmpty(app));
        assertEquals("family", MultiScreenProvider.getGroupType(app));
        // Resets the account so that later tests in the same JVM see a box without one.
        ConfigProxy.getInstance().getAuthConfig().setUserAccount("", "");
    }

    /** The first write inserts the one row, later writes update it; only "1" means a non-empty list. */
    @Test
    public void bindListFlagRules() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MultiScreenProvider.class, "com.alvolio.ott.tv");
        assertTrue(MultiScreenProvider.isBindListEmpty(app));
        assertEquals("", MultiScreenProvider.getGroupType(app));
        // A null context also counts as an empty list.
        assertTrue(MultiScreenProvider.isBindListEmpty(null));

        MultiScreenProvider.writeBindLisIfEmptyFlag(app, "1", "g1");
        // The second write changes the same row to 0, so the list reads as empty again and the row
        // count stays at 1.
        MultiScreenProvider.writeBindLisIfEmptyFlag(app, "0", "g2");
        assertTrue(MultiScreenProvider.isBindListEmpty(app));
        assertEquals(1, app.getContentResolver().query(MultiScreenProvider.smartLinkUrl, null, null, null, null).getCount());

        // "yes" is not "1", so the list still counts as empty; only the update with "1" below
        // makes it non-empty.
        MultiScreenProvider.writeBindLisIfEmptyFlag(app, "yes", "g3");
        assertTrue(MultiScreenProvider.isBindListEmpty(app));
        MultiScreenProvider.updateBindLisIfEmptyFlag(app, "1", "g4");
        assertFalse(MultiScreenProvider.isBindListEmpty(app));
    }
}
