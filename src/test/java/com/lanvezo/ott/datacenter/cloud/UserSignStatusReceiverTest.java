/*
 * Sends the usercenter status broadcast to the data centre and checks that a userId makes it
 * create DataCenterBackup.db, while a broadcast without one creates nothing. Dao and OttContext
 * are process-wide singletons, so newProcess swaps in this test's application and a fresh Dao. It
 * keeps the previous values, which restore puts back after each test.
 */
package com.lanvezo.ott.datacenter.cloud;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.datacenter.db.Dao;
import com.lanvezo.ott.datacenter.env.OttContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member signing in at the user centre: the local history database is kept aside before the cloud data comes. */
@RunWith(RobolectricTestRunner.class)
public class UserSignStatusReceiverTest {
    /**
     * Dao instance and context held before the test replaced them; restore writes both back.
     */
    private Object dao;
    private Object context;

    /** The data centre's singletons go back to what the other tests of this JVM hold. */
    @After
    public void restore() throws Exception {
        // mInstance is static, so it is set with a null target.
        daoField().set(null, dao);
        OttContext.getInstance().setContext((android.content.Context) context);
    }

    private static Field daoField() throws Exception {
        Field dao = Dao.class.getDeclaredField("mInstance");
        dao.setAccessible(true);
        return dao;
    }

    /** The data centre as a new process has it: this test's app, its database created, no user seen yet. */
    private File newProcess(Application app) throws Exception {
        // Saved before any change, so restore has the original values whatever happens afterwards.
        context = OttContext.getInstance().getContext();
        dao = daoField().get(null);
        OttContext.getInstance().setContext(app);
        // Clearing mInstance makes the next getInstance build a new Dao for this app, and
        // getWritableDatabase then creates its database.
        daoField().set(null, null);
        Dao.getInstance().getWritableDatabase();
        CloudProxy.INSTANCE.init(app);
        // Returns only the backup path; nothing here creates that file, so its existence after a
        // broadcast is the signal.
        return app.getDatabasePath("DataCenterBackup.db");
    }

    private static void send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aMemberSignInBacksUpTheLocalHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File backup = newProcess(app);
        send(app, new Intent("bestv.ott.action.usercenter.status").putExtra("userId", "U42"));
        assertTrue(backup.exists());
    }

    @Test
    public void aStatusWithoutAUserIsIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File backup = newProcess(app);
        send(app, new Intent("bestv.ott.action.usercenter.status"));
        assertFalse(backup.exists());
    }
}
