/*
 * Queries the title path of the content provider com.lanvezo.ott.provider.ahyd.search after a
 * sign-in and container update. It checks each row's title, the icon URL on the image server
 * (built from the online day and the program code) and the online time in UTC milliseconds. The
 * query blocks until the main thread hands over the answer, so it runs on another thread while the
 * test keeps idling the main looper.
 */
package com.lanvezo.ott.b2badapter.search;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.b2badapter.config.AhydSysUtil;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.SignedOut;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The operator's system search asks the app's search provider; each row names the program's picture on the image server. */
@RunWith(RobolectricTestRunner.class)
public class AhydSearchProviderTest {
    /**
     * Started once for the class; it serves sign-in, content and image addresses.
     */
    private static StubServers servers;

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
        SignedOut.reset();
    }

    @Test
    public void aTitleSearchGivesEachProgramsPictureAndOnlineDay() throws Exception {
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        // Signs in with a null parameter and a 30000 ms timeout.
        AuthenManager.getInstance().load(null, 30000);
        // the container update that follows a sign-in (its after-login jobs): the first content request of the process
        new com.lanvezo.ott.data.OttDataWorker().updateContainer();
        // the operator's user and mode as the operator's entry (B2BDeliverActivity) reads them
        AhydSysUtil.getInstance().refreshSubUserAccountAndCpCod(RuntimeEnvironment.getApplication());
        // the provider waits for the search's answer, which the main thread hands over: ask from another thread
        CompletableFuture<List<String>> rows = CompletableFuture.supplyAsync(() -> {
            List<String> out = new ArrayList<>();
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    Uri.parse("content://com.lanvezo.ott.provider.ahyd.search/title"), null, null, new String[]{"0", "海"}, null)) {
                while (c.moveToNext()) {
                    out.add(c.getString(c.getColumnIndex("suggest_text_1")) + " " + c.getString(c.getColumnIndex("suggest_icon_1"))
                            + " " + c.getLong(c.getColumnIndex("onlinetime_utc")));
                }
            }
            return out;
        });
        // Up to 200 rounds of idling the main looper and sleeping 50 ms, so the handover can run;
        // about 10 s in all before the query is abandoned.
        for (int i = 0; i < 200 && !rows.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // SimpleDateFormat uses the default time zone. The expected milliseconds are therefore
        // computed the same way, for example 20190101 becomes midnight of that day in local time.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        List<String> expected = new ArrayList<>();
        expected.add("山海之间 http://127.0.0.1:8080/img/20190101/P_M001.png " + day.parse("20190101").getTime());
        expected.add("海港往事 http://127.0.0.1:8080/img/20210101/P_S003.png " + day.parse("20210101").getTime());
        // The query already finished in the loop, or is given one more second before a
        // TimeoutException fails the test.
        assertEquals(expected, rows.get(1, TimeUnit.SECONDS));
    }
}
