/*
 * End-to-end Robolectric tests of messages, run against stub HTTP servers that start once for the
 * class on port 8080. Background work runs on real threads, so waitFor repeatedly drains the main
 * looper and polls a condition. texts and find walk view trees so the tests judge only what is
 * actually visible. The main test signs in, lets the data daemon store messages, and opens the
 * centre from the launcher's message bar. It then checks that the centre's parts do not overlap
 * and opens the detail page. The other tests check the toast for a publish broadcast and an empty
 * fetch after a far-future publish time.
 */
package com.lanvezo.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.activity.MsgCenterActivity;
import com.lanvezo.message.activity.MsgDetailActivity;
import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.proxy.data.MessageDao;
import com.lanvezo.ott.service.DataDaemonService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: fetched from the message server by the data daemon, listed in the message centre that the home screen's message bar opens, shown in detail, announced as a notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MessagesTest {

    /**
     * Shared by every test in the class: started before the first test and stopped after the last,
     * so the port stays bound for the whole class.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void signOut() {
        // Sign-in state lives in singletons that outlive a single test, so it is reset to keep one
        // test's login from reaching the next.
        com.lanvezo.ott.proxy.authen.SignedOut.reset();
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about 10 s in all, and idles the main looper before
     * each check so callbacks posted from worker threads are delivered. On timeout it returns
     * false instead of throwing, so the caller's assertion supplies the message.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Collects, depth first, the text of every visible TextView under v, one per line. An
     * invisible or gone view contributes nothing and neither do its children, so hidden text never
     * counts as shown.
     */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /**
     * Returns the first view, in pre-order, whose id matches and whose visible subtree text
     * contains the given text, or null if none does. Among rows that share an id, this picks the
     * one showing the wanted title.
     */
    static View find(View v, int id, String text) {
        if (v.getId() == id && texts(v).contains(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aMessageFromTheServerIsListedInTheMessageCentre() throws Exception {
        // Signed in: the data layer takes the message server's address from the user's profile.
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Loads with a null argument and a 30000 timeout; the looper is idled afterwards so any
        // result posted back is handled before the daemon starts.
        com.lanvezo.ott.manager.authen.AuthenManager.getInstance().load(null, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        EpgDataParamConstants.USER_ID = "";

        // Only create is driven; the daemon fetches and stores in the background, which is why the
        // stored title is polled for.
        ServiceController<DataDaemonService> daemon = Robolectric.buildService(DataDaemonService.class).create();
        try {
            assertTrue("messages stored", waitFor(() -> MessageDao.getInstance().getMessageByTitle("新片上线") != null));
        } finally {
            // Destroying the daemon in finally stops it even when the wait times out, so its work
            // does not carry on into later tests.
            daemon.destroy();
        }
        Message stored = MessageDao.getInstance().getMessageByTitle("新片上线");
        assertEquals("MSG002", stored.getCode());

        // The home screen's message bar (launcher MessageLoopView) opens the message centre by its action,
        // through the jump helper. That helper keeps the process's app context (GlobalContext); singletons
        // outlive each test's app here, so it is given this test's app.
        com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance()
                .setContext(RuntimeEnvironment.getApplication());
        new com.lanvezo.ott.launcher.ui.view.widget.MessageLoopView(RuntimeEnvironment.getApplication()).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The message bar sends an implicit intent; resolving it through the package manager
        // checks that the manifest maps this action to the centre.
        assertEquals("bestv.ott.intent.action.message", open.getAction());
        assertEquals(MsgCenterActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0).activityInfo.name);
        Activity centre = Robolectric.buildActivity(MsgCenterActivity.class, open).setup().get();
        // The list fills asynchronously after setup, so the test waits for the title instead of
        // asserting it at once.
        assertTrue(waitFor(() -> texts(centre.getWindow().getDecorView()).contains("新片上线")));

        // Choosing the message opens its detail with its summary.
        View title = find(centre.getWindow().getDecorView(), R.id.msgcenter_item_title, "新片上线");
        // The tabs, the message and the page number each have their own place on the screen.
        android.graphics.Rect[] places = new android.graphics.Rect[4];
        // Only three ids are listed because the fourth place is the chosen title's own view,
        // selected by the i < 3 test below.
        int[] ids = {R.id.msgcenter_left_btnread, R.id.msgcenter_left_btnreaded, R.id.msgcenter_page};
        for (int i = 0; i < 4; i++) {
            places[i] = new android.graphics.Rect();
            assertTrue((i < 3 ? centre.findViewById(ids[i]) : title).getGlobalVisibleRect(places[i]));
            // Each new rectangle is checked against every earlier one, so all six pairs among the
            // four are tested for overlap, and a failure names both rectangles.
            for (int j = 0; j < i; j++) assertTrue(places[j] + " " + places[i], !android.graphics.Rect.intersects(places[j], places[i]));
        }
        // The click goes to the row's line view, found through the title's parent, not to the
        // title view itself.
        View line = ((View) title.getParent()).findViewById(R.id.msgcenter_line_1);
        line.performClick();
        Intent detail = shadowOf(centre).getNextStartedActivity();
        assertEquals(MsgDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(MsgDetailActivity.class, detail).setup().get();
        assertTrue(waitFor(() -> texts(page.getWindow().getDecorView()).contains("《海港往事》已上线。")));
        // the chosen tab's text is white on its orange, the other one grey
        assertEquals(0xffffffff, ((TextView) page.findViewById(R.id.btn_msgread)).getCurrentTextColor());
        assertEquals(0xff9c9c9c, ((TextView) page.findViewById(R.id.btn_msgreaded)).getCurrentTextColor());
        // so do the detail's tabs, mark button, message and page number
        int[] parts = {R.id.btn_msgread, R.id.btn_msgreaded, R.id.btn_tapmark, R.id.inclued_linlay, R.id.msg_page};
        places = new android.graphics.Rect[parts.length];
        for (int i = 0; i < parts.length; i++) {
            places[i] = new android.graphics.Rect();
            assertTrue(page.findViewById(parts[i]).getGlobalVisibleRect(places[i]));
            for (int j = 0; j < i; j++) assertTrue(places[j] + " " + places[i], !android.graphics.Rect.intersects(places[j], places[i]));
        }
    }

    @Test
    public void aPublishedMessageCountIsShownAsANotice() {
        // setPackage confines the broadcast to this app, so only its own receivers get it.
        Intent publish = new Intent("com.lanvezo.msg.Publish").putExtra("NewMessageCount", 3)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        RuntimeEnvironment.getApplication().sendBroadcast(publish);
        shadowOf(Looper.getMainLooper()).idle();

        Toast notice = ShadowToast.getLatestToast();
        assertNotNull(notice);
        // The toast uses a custom view that holds the count, and the check only needs "3" to
        // appear in its text.
        TextView text = notice.getView().findViewById(com.lanvezo.message.R.id.tv_msgValue);
        assertTrue(text.getText().toString(), text.getText().toString().contains("3"));
    }

    @Test
    public void noMessagesAfterTheLastPublishTimeMeansNothingIsAnnounced() throws Exception {
        // Setting these static fields points the data layer at the stub servers and supplies a
        // user and group without going through sign-in.
        EpgDataParamConstants.USER_ID = "u1";
        EpgDataParamConstants.USER_GROUP = "g1";
        EpgDataParamConstants.EpgSrvAddress = servers.baseUrl();
        EpgDataParamConstants.MsgSrvAddress = servers.baseUrl();
        com.lanvezo.ott.beans.BesTVResult[] got = new com.lanvezo.ott.beans.BesTVResult[1];
        // The time string lies far in the future, so no message can be newer than it. The callback
        // fills got[0], and waitFor polls until it is set.
        com.lanvezo.ott.data.OttDataManager.INSTANCE.getMessages("20991231235959", result -> got[0] = result);
        assertTrue(waitFor(() -> got[0] != null));
        assertTrue(got[0].isSuccessed());
        // "Nothing announced" here means a successful answer with an empty list, not a failed
        // request.
        assertEquals(0, ((com.lanvezo.ott.proxy.data.MessageResult) got[0].getResultObj()).getMessages().size());
    }
}
