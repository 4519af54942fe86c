/*
 * Robolectric tests that drive device notices through broadcasts and check the results. Each test
 * sends an intent into the application, drains the main looper so receivers and dialogs run, then
 * inspects the latest dialog and the next started activity that the shadows recorded. The disk
 * test follows the notice dialog to the activity it starts. The cable test builds ShowActivity
 * from the started intent. The lite-mode test calls the storage receiver directly and checks that
 * no dialog and no storage_in broadcast follow.
 */
package com.lanvezo.message;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.message.activity.ShowActivity;
import com.lanvezo.message.receiver.StorageDevicesReceiver;
import com.lanvezo.message.widget.MsgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device notices: a plugged-in disk announced by the storage receiver (storage_in) is shown by the message
 * receiver and leads to local media; this box runs the inside lite mode, where the storage receiver
 * announces no disk (full mode only). An unplugged network cable, passed on by the status receiver, opens
 * the network prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNoticesTest {

    @Test
    public void anAnnouncedDiskIsShownAndOpensLocalMedia() {
        Application app = RuntimeEnvironment.getApplication();
        // As StorageDevicesReceiver sends it in full mode (uiutils.sendInternalBroadcast).
        app.sendBroadcast(new Intent("storage_in").putExtra("param", "/mnt/usb/sda1").setPackage(app.getPackageName()));
        // Broadcast delivery is posted to the main looper, so until it is idled the receiver has
        // not run and getLatestDialog would still be null.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof MsgDialog && notice.isShowing());
        // The notice's template contains a %s placeholder; removing it and trimming leaves the
        // fixed wording, which must appear among the visible texts whatever path fills the
        // placeholder.
        assertTrue(MessagesTest.texts(notice.getWindow().getDecorView()).contains(app.getString(2131427400).replace("%s", "").trim()));

        // One click must both dismiss the dialog and start local media with the same path that
        // arrived as the "param" extra.
        notice.findViewById(2131821432).performClick();
        assertFalse(notice.isShowing());
        Intent media = shadowOf(app).getNextStartedActivity();
        assertNotNull(media);
        assertEquals("bestv.ott.action.localmedia", media.getAction());
        assertEquals("/mnt/usb/sda1", media.getStringExtra("requiredPath"));
    }

    @Test
    public void anUnpluggedCableOpensTheNetworkPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        // As the system announces it (state 4: disconnected); StatusReceiver passes it on as eth_disconnect.
        app.sendBroadcast(new Intent("android.net.ethernet.ETH_STATE_CHANGED").putExtra("eth_state", 4));
        shadowOf(Looper.getMainLooper()).idle();
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowActivity.class.getName(), prompt.getComponent().getClassName());
        // The started intent is only recorded, not run; building the activity from it drives it
        // through resume so its dialog appears.
        Robolectric.buildActivity(ShowActivity.class, prompt).setup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(MessagesTest.texts(shown.getWindow().getDecorView()).contains(app.getString(2131427389)));
    }

    @Test
    public void inTheInsideLiteModeAMountedDiskIsNotAnnounced() {
        Application app = RuntimeEnvironment.getApplication();
        // Called directly rather than through a broadcast, so the outcome depends only on the
        // receiver's own handling of the mount.
        new StorageDevicesReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usb/sda1")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // Every broadcast sent during the test is recorded, and none of them may carry storage_in.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) assertFalse("storage_in".equals(sent.getAction()));
    }
}
