/*
 * Sends the log_switch_toggle broadcast, then checks the static LogUtils switches through
 * ShadowLog output and isDebugEnabled. Explicit false values silence both the log and the debug
 * output. A toggle without extras leaves the log printing but debug disabled.
 */
package com.lanvezo.ott.baseservices;

import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.utils.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The developer tool's log switch reaches every process of the app through the toggle broadcast. */
@RunWith(RobolectricTestRunner.class)
public class LogSwitchTest {

    /** The switch is static; later tests log as after a start. */
    @After
    public void logOn() {
        // Both switches are turned back on, so later tests in this JVM log as usual.
        LogUtils.setLogSwitch(true, true);
    }

    private static void toggle(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // The receiver runs on the main looper, so idling it applies the switch before the test
        // logs anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean printed(String text) {
        // Searches all captured log messages for the text, skipping entries whose message is null.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchingTheLogOffSilencesTheApp() {
        toggle(new Intent("bestv.ott.action.log_switch_toggle").putExtra("LOG_SWITCH", false).putExtra("DEBUG_LOG_SWITCH", false));
        LogUtils.showLog("LogSwitchTest", "after the switch went off");
        assertFalse(printed("after the switch went off"));
        assertFalse(LogUtils.isDebugEnabled());
    }

    @Test
    public void aToggleWithoutValuesKeepsTheLogButNotTheDebugOutput() {
        toggle(new Intent("bestv.ott.action.log_switch_toggle"));
        LogUtils.showLog("LogSwitchTest", "the log stays on");
        assertTrue(printed("the log stays on"));
        assertFalse(LogUtils.isDebugEnabled());
    }
}
