package com.lanvezo.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.activity.MsgCenterActivity;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.service.DataDaemonService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: fetched from the message server by the data daemon, listed in the message centre, announced as a notice. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void aMessageFromTheServerIsListedInTheMessageCentre() throws Exception {
        // The addresses the sign-in hands to the data layer (the user's profile).
        EpgDataParamConstants.USER_ID = "u1";
        EpgDataParamConstants.USER_GROUP = "g1";
        EpgDataParamConstants.EpgSrvAddress = servers.baseUrl();
        EpgDataParamConstants.MsgSrvAddress = servers.baseUrl();

        ServiceController<DataDaemonService> daemon = Robolectric.buildService(DataDaemonService.class).create();
        try {
            assertTrue("messages stored", waitFor(() -> MessageDao.getInstance().getMessageByTitle("新片上线") != null));
        } finally {
            daemon.destroy();
        }
        Message stored = MessageDao.getInstance().getMessageByTitle("新片上线");
        assertEquals("MSG002", stored.getCode());

        Intent open = new Intent("bestv.ott.intent.action.message").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        Activity centre = Robolectric.buildActivity(MsgCenterActivity.class, open).setup().get();
        assertTrue(waitFor(() -> texts(centre.getWindow().getDecorView()).contains("新片上线")));
    }

    @Test
    public void aPublishedMessageCountIsShownAsANotice() {
        Intent publish = new Intent("com.lanvezo.msg.Publish").putExtra("NewMessageCount", 3)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(publish);
        shadowOf(Looper.getMainLooper()).idle();

        Toast notice = ShadowToast.getLatestToast();
        assertNotNull(notice);
        TextView text = notice.getView().findViewById(com.lanvezo.message.R.id.tv_msgValue);
        assertTrue(text.getText().toString(), text.getText().toString().contains("3"));
    }

    @Test
    public void noMessagesAfterTheLastPublishTimeMeansNothingIsAnnounced() throws Exception {
        EpgDataParamConstants.USER_ID = "u1";
        EpgDataParamConstants.USER_GROUP = "g1";
        EpgDataParamConstants.EpgSrvAddress = servers.baseUrl();
        EpgDataParamConstants.MsgSrvAddress = servers.baseUrl();
        com.lanvezo.ott.beans.BesTVResult[] got = new com.lanvezo.ott.beans.BesTVResult[1];
        com.lanvezo.ott.data.OttDataManager.INSTANCE.getMessages("20991231235959", result -> got[0] = result);
        assertTrue(waitFor(() -> got[0] != null));
        assertTrue(got[0].isSuccessed());
        assertEquals(0, ((com.lanvezo.ott.proxy.data.MessageResult) got[0].getResultObj()).getMessages().size());
    }
}
