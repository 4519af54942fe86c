/*
 * Shadows CommandUtils so that the mount table names a folder under the app's cache as the mounted
 * stick. It then delivers ACTION_MEDIA_MOUNTED to each offline-mode receiver in the manifest and
 * records whether each one ended the process. The two tests differ only in the folders created on
 * the stick.
 */
package com.lanvezo.ott.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import com.lanvezo.ott.utils.CommandUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A mounted USB stick reaches the three offline-mode receivers; only offline data on it ends their process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfflineModeReceiverTest.MountTable.class, instrumentedPackages = "com.lanvezo.ott.utils.CommandUtils")
public class OfflineModeReceiverTest {

    /** The box's shell: "cat /proc/mounts" lists a USB stick mounted at the test's folder. */
    @Implements(CommandUtils.class)
    public static class MountTable {
        /**
         * Set by mount before any receiver runs; the shadow reads it on each call.
         */
        static File stick;

        @Implementation
        protected static String doExec(String cmd) {
            // Only the mounts command is answered, with one line naming the stick as a vfat mount.
            // Any other command gets null.
            return "cat /proc/mounts".equals(cmd) ? "/dev/block/vold/8:1 " + stick + " vfat rw 0 0\n" : null;
        }
    }

    @After
    public void reset() {
        // Kill records are cleared after each test, so one test's kill cannot show up in another.
        ShadowProcess.clearKilledProcesses();
    }

    /** Mounts the stick and lets each offline-mode receiver of the manifest take the broadcast; returns which ended the process. */
    private static List<Boolean> mount(String... dirs) {
        Application app = RuntimeEnvironment.getApplication();
        MountTable.stick = new File(app.getCacheDir(), "usb");
        // mkdirs also creates parent folders, so a nested path gives both levels on the stick.
        for (String dir : dirs) new File(MountTable.stick, dir).mkdirs();
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + MountTable.stick));
        List<Boolean> killed = new ArrayList<>();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(mounted, 0)) {
            // Other receivers of the media-mounted broadcast are skipped.
            if (!info.activityInfo.name.endsWith(".OfflineModeReceiver")) continue;
            try {
                ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, mounted);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            // The kill is read and then cleared for each receiver, so each entry tells about that
            // receiver alone.
            killed.add(ShadowProcess.wasKilled(Process.myPid()));
            ShadowProcess.clearKilledProcesses();
        }
        // Exactly three offline-mode receivers must take the broadcast; one more or one fewer
        // fails here.
        assertEquals(3, killed.size());
        return killed;
    }

    @Test
    public void aMountedStickWithoutOfflineDataLeavesTheProcessRunning() {
        // With only cus_config on the stick, each of the three entries must be false.
        for (boolean killed : mount("cus_config")) assertFalse(killed);
    }

    @Test
    public void aMountedStickWithOfflineDataEndsTheProcess() {
        // Adding the offline-data folder must turn all three entries true.
        for (boolean killed : mount("cus_config", "rs_data/bestv")) assertTrue(killed);
    }
}
