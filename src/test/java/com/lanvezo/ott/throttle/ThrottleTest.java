/*
 * Runs a real video screen under Robolectric with operator settings written into the config
 * provider, then moves the main looper's clock one minute at a time and checks which dialog
 * appears. After each minute the test forces one pass of the app's timer thread, so the throttle's
 * check sees the new time. The config proxy and the timer thread are singletons shared across the
 * test JVM. The @Before method therefore rebuilds the timer thread for each test, and the @After
 * method writes the shipped settings back. Each test writes its settings before it opens the
 * video.
 */
package com.lanvezo.ott.throttle;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.screensaver.ScreenSaver;
import com.lanvezo.ott.throttle.ui.CountDownDialog;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.TimerThread2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The throttle of video screens: with the operator's switch on (cloud settings TM_THROTTLE_SWITCH, wait
 * TM_THROTTLE_VIDEO_WAIT_IN_MIN), a video left running without a key press for the wait gets the count-down dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ThrottleTest {
    /**
     * Content URI of the config provider's cloud table; operatorSettings updates it, and it is
     * never queried here.
     */
    private static final Uri CLOUD = Uri.parse("content://com.lanvezo.ott.provider.config/cloud");

    /** The operator's settings as the sign-in server hands them to the config provider. */
    private static void operatorSettings(String switchValue, String waitMinutes) {
        ContentValues values = new ContentValues();
        // The JSON holds a version and two configuration entries. The values are concatenated
        // unescaped, so they must not contain quotes or backslashes.
        values.put("CloudConfigContent", "{\"VersionNo\":\"t\",\"Configurations\":["
                + "{\"ConfigName\":\"TM_THROTTLE_SWITCH\",\"ConfigValue\":\"" + switchValue + "\"},"
                + "{\"ConfigName\":\"TM_THROTTLE_VIDEO_WAIT_IN_MIN\",\"ConfigValue\":\"" + waitMinutes + "\"}]}");
        // The update goes through the test app's content resolver, so it reaches the provider that
        // the app registered.
        RuntimeEnvironment.getApplication().getContentResolver().update(CLOUD, values, null, null);
        // ConfigProxy, a singleton of the whole test JVM, watches the provider of the first test's app: reload as its
        // observer does on a device
        ConfigProxy.getInstance().update();
        // Runs the work that the reload posted to the main thread before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The screensaver and the throttle share the app's timer thread, a singleton of the whole test JVM. A test before
     * may have left the screensaver on; switched off, it shuts the thread down for good (a stopped thread does not
     * start again). Each test starts as a new process would: no screensaver, a timer thread not yet made.
     */
    @Before
    public void newProcessTimer() throws Exception {
        // The screensaver is switched off before the thread is touched, so any shutdown it causes
        // happens before the tasks are cleared and the field is emptied.
        ScreenSaver.uninit();
        // If no thread exists yet, this call creates one; the shutdowns below then act on that
        // thread.
        TimerThread2 timer = GlobalContext.getInstance().getTimerThread();
        // Covers every task type the tests add, including the CHANNEL_LIVE probe that timerPass
        // uses.
        for (int type : new int[] {TimerThread2.SCREEN_SAVER, TimerThread2.THROTTE_SAVER, TimerThread2.CHANNEL_LIVE}) {
            timer.shutdown(type);
        }
        // Empties the private field through reflection, so the next getTimerThread call builds a
        // new thread; this depends on the field keeping the name mTimerThread.
        java.lang.reflect.Field made = GlobalContext.class.getDeclaredField("mTimerThread");
        made.setAccessible(true);
        made.set(GlobalContext.getInstance(), null);
    }

    /**
     * Runs even when a test fails, so a switch left on cannot leak into later test classes.
     */
    @After
    public void shippedSettings() {
        // the settings live in a singleton for the whole test JVM: later tests start from the shipped ones
        operatorSettings("0", "300");
    }

    private static GuideVideoPlayerActivity openVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideVideoPlayerActivity.class)
                .putExtra("play_url", "http://127.0.0.1:8080/media/V_M001.m3u8");
        // setup() takes the activity through create, start and resume, so it is on screen before
        // any minute passes.
        return Robolectric.buildActivity(GuideVideoPlayerActivity.class, intent).setup().get();
    }

    /** Lets the given minutes pass on the device clock, the timer thread (it checks the clock every second) seeing each. */
    private static void minutesPass(int minutes, GuideVideoPlayerActivity activity, boolean pressKeys) throws Exception {
        // Each minute does four things in order. It optionally records a key press, moves the fake
        // clock one minute, waits for a timer pass at that time, then idles so anything the timer
        // posted to the main thread runs. With a 2-minute wait and keys pressed every minute, the
        // idle time never goes past one minute.
        for (int m = 0; m < minutes; m++) {
            if (pressKeys) activity.onUserInteraction();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            timerPass();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits, bounded, for a pass of the timer thread at the clock's present time: a task of a type that the app does not
     * use, due at once, runs in that pass after the throttle's task is checked (a pass goes through the types in order).
     */
    private static void timerPass() throws Exception {
        // The latch is counted down by the probe task, and that only happens once the timer thread
        // has reached the probe in a pass.
        java.util.concurrent.CountDownLatch ran = new java.util.concurrent.CountDownLatch(1);
        GlobalContext.getInstance().getTimerThread().addTask(TimerThread2.CHANNEL_LIVE, 1, ran::countDown);
        // Makes at most 100 tries, each waiting up to 100 ms of real time, which bounds the wait
        // at about 10 s. Between tries the fake clock moves 2 ms so the probe's due time arrives.
        for (int i = 0; i < 100 && !ran.await(100, java.util.concurrent.TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2)); // the clock passes the task's time
        }
        // Fails the test rather than letting it check the dialog against a pass that never
        // happened.
        assertTrue("the timer thread made no pass", ran.getCount() == 0);
    }

    @Test
    public void anUntouchedVideoGetsTheCountDownAfterTheOperatorsWait() throws Exception {
        // Switch on with a 2-minute wait.
        operatorSettings("1", "2");
        GuideVideoPlayerActivity activity = openVideo();
        // Three untouched minutes, so at least one timer pass falls after the 2-minute wait.
        minutesPass(3, activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message prints the latest dialog, or null, when the check fails.
        assertTrue(String.valueOf(dialog), dialog instanceof CountDownDialog && dialog.isShowing());
        TextView text = dialog.findViewById(com.lanvezo.ott.throttle.ui.R.id.count_down_text);
        // The text is empty until the first tick. The loop gives up to 50 rounds of 100 ms, in
        // both real time and looper time, so a tick driven by either clock can land.
        for (int i = 0; i < 50 && text.getText().length() == 0; i++) { // the count-down's first tick
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(text.getText().toString(), text.getText().length() > 0);
    }

    @Test
    public void keyPressesKeepTheCountDownAway() throws Exception {
        operatorSettings("1", "2");
        GuideVideoPlayerActivity activity = openVideo();
        // Four minutes is twice the wait, with a key press at the start of each minute.
        minutesPass(4, activity, true);
        // Also passes when no dialog was shown at all, because instanceof is false for null.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CountDownDialog);
    }

    @Test
    public void withTheSwitchOffNoCountDown() throws Exception {
        // Only the switch differs from the first test: it is off, with the same 2-minute wait.
        operatorSettings("0", "2");
        GuideVideoPlayerActivity activity = openVideo();
        minutesPass(3, activity, false);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CountDownDialog);
    }
}
