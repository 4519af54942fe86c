/*
 * Starts a play on a new media player whose VideoPlayLog is built by the QoS log builder. It then
 * feeds the player's main event listener an error event and destroys the app so the log broadcasts
 * its summary. The last broadcast carrying the play-log action is checked for its action extra and
 * for the error code taken from the event.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Intent;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The player's QoS log: the summary play log (type 4) that is broadcast when a play ends. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayLogTest {

    @Test
    public void aPlayThatFailedReportsTheErrorCodeInItsSummaryLog() {
        IOTVMediaPlayer player = new IOTVMediaPlayer();
        // setOwnerMediaPlayer ties the log to this player, so the player's start and error events
        // reach the log.
        VideoPlayLog log = new QosLogManager.Builder(RuntimeEnvironment.getApplication()).setOwnerMediaPlayer(player).create();
        IOTVMediaPlayer.VideoPlayLogItemInfo item = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        item.playType = 1;
        item.itemCode = "P001";
        player.notifyStartPlay(item, "http://127.0.0.1:8080/media/V_M001.m3u8", 0);
        IBesTVMPEventListener.BesTVMediaPlayerEvent error = new IBesTVMPEventListener.BesTVMediaPlayerEvent();
        error.setParam3(9);
        // The summary reports this value as the string "1004" in its errorCode extra.
        error.setParam5(1004);
        player.mMainEventListener.onBesTVMediaPlayerEvent(error);

        // The summary play log is broadcast only when the play ends, and app destruction ends it
        // here.
        log.notifyAppDestroy();
        Intent summary = null;
        // Any earlier matches are overwritten, so if several summaries were sent, the latest one
        // is checked.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.lanvezo.msg.video.play".equals(sent.getAction())) summary = sent;
        }
        assertEquals(1, summary.getIntExtra("action", -1));
        assertEquals("1004", summary.getStringExtra("errorCode"));
    }
}
