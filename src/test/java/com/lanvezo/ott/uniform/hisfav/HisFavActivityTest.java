package com.lanvezo.ott.uniform.hisfav;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.BookmarkDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud history screen (bestv.ott.action.hisfav.cloud, which the chooser starts when cloud his/fav is on). */
@RunWith(RobolectricTestRunner.class)
public class HisFavActivityTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Before
    public void signIn() {
        AuthenProxy authen = AuthenProxy.getInstance();
        authen.init(RuntimeEnvironment.getApplication());
        assertTrue(authen.ossOpen(new OpenParam(), 30000).isSuccessed());
        assertTrue(authen.ossLogin(null, 30000).isSuccessed());
    }

    @After
    public void signOut() {
        SignedOut.reset();
    }

    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aWatchedProgramIsListedInTheCloudHistory() throws Exception {
        BookmarkDao.getInstance().clear();
        Bookmark b = new Bookmark();
        b.setItemCode("P_S003");
        b.setItemTitle("海港往事");
        b.setCategoryCode("CAT_SERIES");
        b.setType(1);
        b.setUri("bestv.ott.action.online.main:|1||P_S003|CAT_SERIES");
        b.setPlayTime(30);
        BookmarkDao.getInstance().insert(b);

        HisFavActivity a = Robolectric.buildActivity(HisFavActivity.class,
                new Intent("bestv.ott.action.hisfav.cloud").putExtra("goto", "bookmark")).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 300 && !shown.contains("海港往事"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown.clear();
            texts(a.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("海港往事"));
    }
}
