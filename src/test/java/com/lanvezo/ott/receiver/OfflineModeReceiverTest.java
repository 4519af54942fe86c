package com.lanvezo.ott.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/** A mounted USB stick reaches the three offline-mode receivers; only offline data on it ends their process. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeReceiverTest {

    @After
    public void reset() {
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void aMountedStickWithoutOfflineDataLeavesTheProcessRunning() {
        Application app = RuntimeEnvironment.getApplication();
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb/sda1"));
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(mounted, 0);
        Set<String> names = new HashSet<>();
        for (ResolveInfo info : receivers) {
            names.add(info.activityInfo.name);
        }
        assertTrue(names.containsAll(java.util.Arrays.asList(OfflineModeReceiver.class.getName(),
                com.lanvezo.ott.authen.receiver.OfflineModeReceiver.class.getName(),
                com.lanvezo.ott.config.receiver.OfflineModeReceiver.class.getName())));
        for (BroadcastReceiver receiver : new BroadcastReceiver[]{new OfflineModeReceiver(),
                new com.lanvezo.ott.authen.receiver.OfflineModeReceiver(), new com.lanvezo.ott.config.receiver.OfflineModeReceiver()}) {
            receiver.onReceive(app, mounted);
        }
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
