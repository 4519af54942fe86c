package com.lanvezo.online;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.activity.MoviePlayerActivity;
import com.lanvezo.online.activity.PostVideoActivity;
import com.lanvezo.online.activity.VideoDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    static StubServers servers;
    @BeforeClass public static void up() throws Exception { servers = StubServers.start(8080); }
    @AfterClass public static void down() { servers.stop(); }

    static void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
    static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("TXT " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }

    void probe(Class<? extends Activity> c, Intent i) {
        System.out.println("=== " + c.getSimpleName());
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            run(3000);
            print(a.getWindow().getDecorView());
            Intent next = shadowOf(a).getNextStartedActivity();
            System.out.println("NEXT " + next + " " + (next != null ? next.getExtras() : null));
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }

    @Test
    public void probe() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent li = new Intent(app, com.lanvezo.ott.service.AutoLoginService.class);
        java.lang.reflect.Method hm = com.lanvezo.ott.service.AutoLoginService.class.getDeclaredMethod("onHandleIntent", Intent.class); hm.setAccessible(true);
        hm.invoke(Robolectric.buildIntentService(com.lanvezo.ott.service.AutoLoginService.class, li).create().get(), li);
        System.out.println("LOGIN " + com.lanvezo.ott.authen.cache.DataCache.getInstance().isLogined() + " epg=" + com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().getUserProfile().getEpgSrvAddress());
        probe(PostVideoActivity.class, new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "CAT_SERIES#").putExtra("CategoryItemCode", "CAT_SERIES"));
        probe(VideoDetailActivity.class, new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", "CAT_SERIES").putExtra("ItemCode", "P_S001").putExtra("ItemType", 1));
        probe(MoviePlayerActivity.class, new Intent("bestv.ott.action.movieplay").putExtra("CategoryCode", "CAT_SERIES").putExtra("ItemCode", "P_S001").putExtra("episodeIndex", 1));
    }
}
