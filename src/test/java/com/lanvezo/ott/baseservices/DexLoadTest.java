/*
 * Exercises DexDaemonService and LoadDexActivity together. The service starts the wait screen and
 * runs the install on its IntentService worker thread. The screen ignores back until the install
 * is done, then finishes once it is shown again. On destroy, the service kills its own process
 * unless its start intent carried xiri=true. The static mNeedWait flag and the shadow's
 * killed-process record outlive a test, so both are reset after each one.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first run after an update: the dex install runs in the background behind a wait screen. */
@RunWith(RobolectricTestRunner.class)
public class DexLoadTest {

    @After
    public void reset() {
        // Static state outlives the test instance, so it is cleared here for the next test.
        DexDaemonService.mNeedWait = false;
        ShadowProcess.clearKilledProcesses();
    }

    /**
     * Creates the service and calls onStartCommand directly with flags 0 and start id 1.
     */
    private static ServiceController<DexDaemonService> start(Intent intent) {
        ServiceController<DexDaemonService> service = Robolectric.buildService(DexDaemonService.class, intent).create();
        service.get().onStartCommand(intent, 0, 1);
        return service;
    }

    @Test
    public void theWaitScreenStaysUntilTheInstallIsDoneAndThenCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, DexDaemonService.class);
        ServiceController<DexDaemonService> service = Robolectric.buildService(DexDaemonService.class, intent).create();
        // the install runs on the service's own thread: held until the wait screen has been checked
        Field field = IntentService.class.getDeclaredField("mServiceLooper");
        field.setAccessible(true);
        // mServiceLooper is IntentService's private worker looper; pausing it queues the install
        // instead of running it, so the wait screen can be checked while the install is still
        // pending.
        Looper installThread = (Looper) field.get(service.get());
        shadowOf(installThread).pause();
        service.get().onStartCommand(intent, 0, 1);
        // onStartCommand starts the wait screen at once, before the install runs.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadDexActivity.class.getName(), shown.getComponent().getClassName());

        ActivityController<LoadDexActivity> screen = Robolectric.buildActivity(LoadDexActivity.class, shown).setup();
        // Back is ignored while the install is pending.
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());

        SharedPreferences version = app.getSharedPreferences("version_info", 0);
        // The version preference is cleared so that the check below proves the install wrote it
        // just now.
        version.edit().clear().commit();
        // Running the paused worker performs the install, which stores the app's versionName under
        // "version".
        shadowOf(installThread).idle();
        assertEquals(MyApplication.getPackageInfo(app).versionName, version.getString("version", ""));
        // Stopping and restarting the screen makes it check again, and it now finishes because the
        // install is done.
        screen.stop().restart();
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void theServiceEndsItsProcessUnlessTheVoiceProcessStartedIt() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<DexDaemonService> fromVoice = start(new Intent(app, DexDaemonService.class).putExtra("xiri", true));
        fromVoice.destroy();
        // One second of main-looper time runs anything posted within that time, so a delayed kill
        // would have happened by the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        start(new Intent(app, DexDaemonService.class)).destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aScreenOpenedAfterTheInstallClosesAtOnce() {
        // Set directly, as it is after a finished install.
        DexDaemonService.mNeedWait = false;
        LoadDexActivity screen = Robolectric.buildActivity(LoadDexActivity.class).create().get();
        assertTrue(screen.isFinishing());
    }
}
