/*
 * Checks that the application Robolectric builds from the manifest is a PluginApplication, and
 * that its start-up registered receivers for the login, cache-clearing and log-toggle actions.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app class that the manifest names runs its whole start-up: modules, then the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startUpRegistersTheAppReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PluginApplication);
        Set<String> actions = new HashSet<>();
        // Collects every action of every registered receiver's filter into one set, so the checks
        // do not depend on which receiver holds which action.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            IntentFilter filter = wrapper.getIntentFilter();
            for (int i = 0; i < filter.countActions(); i++) {
                actions.add(filter.getAction(i));
            }
        }
        // not logged in yet: the start-up waits for the login broadcast
        assertTrue(actions.contains("bestv.ott.action.logined"));
        assertTrue(actions.contains("bestv.ott.action.CLEAR_CACHE_DATA"));
        assertTrue(actions.contains("bestv.ott.action.log_switch_toggle"));
    }
}
