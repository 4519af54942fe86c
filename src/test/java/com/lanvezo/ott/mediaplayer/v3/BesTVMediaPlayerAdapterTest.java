/*
 * A single Robolectric test that puts a fake QoS monitor service in place of the real one, then
 * checks the event the v3 player adapter reports when it stops. The package manager is made to
 * resolve the monitor's action, and binding to it yields an in-process stub that records each
 * immediate event as an (event code, offset) pair. The player then plays a stub URL, seeks to 65 s
 * and stops, and the last recorded event must be code 2 at offset 65.
 */
package com.lanvezo.ott.mediaplayer.v3;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.certus.ottstb.qosmonloader.aidl.IPlayerEventService;
import com.certus.ottstb.qosmonloader.aidl.PlayerEventInfo;
import com.certus.ottstb.qosmonloader.aidl.PlayerStatusInfo;
import com.lanvezo.ott.mediaplayer.QosReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The v3 player's play events as the set-top box's QoS monitor receives them. */
@RunWith(RobolectricTestRunner.class)
public class BesTVMediaPlayerAdapterTest {

    @Test
    public void stoppingReportsTheMediaPositionToTheQosMonitor() throws Exception {
        // The monitor's binding is static and outlives the tests before this one: start unbound, as a new process does.
        for (String name : new String[] {"mIRemoteService", "mNoService"}) {
            Field field = QosReporter.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, so the target is null. This leaves no bound service and
            // clears the no-service flag.
            field.set(null, name.equals("mNoService") ? (Object) false : null);
        }
        Application app = RuntimeEnvironment.getApplication();
        final List<int[]> events = new ArrayList<>();
        ResolveInfo monitor = new ResolveInfo();
        monitor.serviceInfo = new ServiceInfo();
        monitor.serviceInfo.packageName = "com.certus.ottstb.qosmonloader";
        monitor.serviceInfo.name = "com.certus.ottstb.qosmonloader.PlayerEventService";
        // Lets the reporter's intent for the monitor action resolve to this component, so that it
        // tries to bind.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.certus.ottstb.qosmonloader.PlayerEventService"), monitor);
        // Binding to that component hands back this stub as the binder, in the same process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(monitor.serviceInfo.packageName, monitor.serviceInfo.name),
                new IPlayerEventService.Stub() {
                    @Override
                    public void setPeriodCollectParas(PlayerStatusInfo info) {
                    }

                    @Override
                    public void setImmediateEventParas(int eventCode, PlayerEventInfo info) {
                        // The offset arrives in seconds: the 65_000 ms seek is reported as 65.
                        events.add(new int[] {eventCode, info.getOffsetTime()});
                    }
                });
        // Every data source reports a 600 000 ms duration with no preparation delay, so the 65 s
        // seek lies within the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        BesTVMediaPlayerAdapter adapter = new BesTVMediaPlayerAdapter();
        adapter.setContext(app);
        // Lets the service connection to the monitor complete before playback starts.
        shadowOf(Looper.getMainLooper()).idle();

        adapter.setPlayUrl("http://127.0.0.1:8080/media/V_M001.mp4");
        adapter.play();
        shadowOf(Looper.getMainLooper()).idle();
        adapter.setSeekTimeAsync(65_000);
        // Completes the shadow player's seek before the stop, so the position the stop reports is
        // 65 000 ms.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.stop();
        adapter.release();

        // The last event recorded is the one sent on stop.
        int[] stop = events.get(events.size() - 1);
        assertEquals(2, stop[0]);
        assertEquals(65, stop[1]);
    }
}
