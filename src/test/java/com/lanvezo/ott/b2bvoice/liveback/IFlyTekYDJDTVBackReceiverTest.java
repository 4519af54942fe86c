package com.lanvezo.ott.b2bvoice.liveback;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The voice host's replay command opens the replay screen with the channel and time window it names. */
@RunWith(RobolectricTestRunner.class)
public class IFlyTekYDJDTVBackReceiverTest {

    @Test
    public void theReplayCommandOpensTheReplayScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.iflytek.xiri.action.TVBACK").putExtra("channelname", "CCTV1")
                .putExtra("starttime", "20261214080000").putExtra("endtime", "20261214090000"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent replay = shadowOf(app).getNextStartedActivity();
        assertEquals(IFlyTekYDJDTVBackActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("CCTV1", replay.getStringExtra("channelname"));
        assertEquals("20261214090000", replay.getStringExtra("endtime"));
    }
}
