/*
 * Tests the cloud history and favourites screen under Robolectric. Stub servers on port 8080 are
 * kept for the class, and each test gets a fresh terminal config and sign-in. The first test waits
 * for the cloud to be turned on, adds a favourite and clears the local table. It polls until the
 * sync restores the favourite, then checks that the screen shows its title. The second test swaps
 * the stub server for a socket that closes every connection, and checks that the empty history
 * screen stays up with no undelivered RxJava error. texts gathers the visible text of a view tree
 * for both checks.
 */
package com.lanvezo.ott.uniform.hisfav;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.proxy.config.TerminalSettings;
import com.lanvezo.ott.proxy.data.BookmarkDao;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.FavoriteDao;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud history and favourites screen (bestv.ott.action.hisfav.cloud, which the chooser starts when cloud his/fav is on). */
@RunWith(RobolectricTestRunner.class)
public class HisFavActivityTest {

    /**
     * The second test stops the stubs and starts new ones into this field, so stopServers stops
     * whichever instance is current.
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

    @Before
    public void signIn() {
        // Each test starts from new-process terminal settings and a signed-in user; signOut undoes
        // both in reverse order.
        TerminalSettings.newProcess(RuntimeEnvironment.getApplication());
        SignedOut.signIn();
    }

    @After
    public void signOut() {
        SignedOut.reset();
        TerminalSettings.shipped();
    }

    /**
     * Depth-first, adds the text of every visible TextView. A view that is not VISIBLE is skipped
     * along with all its children, so text inside hidden containers never counts.
     */
    static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * The sign-in starts the cloud sync (its after-login jobs, 10 s later); a favourite added on the box went up to
     * the cloud (/uds), so it comes back, with the poster the content server gives it, after the local table is lost.
     */
    @Test
    public void aFavouriteAddedOnTheBoxComesBackFromTheCloudAfterTheLocalTableIsCleared() throws Exception {
        // the terminal configuration that the sign-in fetches turns the cloud on
        for (int i = 0; i < 100 && !"1".equals(AuthenProxy.getInstance().getLocalModuleService("CloudHisFav")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            // Reloads the settings each round so that the config fetched by the sign-in is read.
            // The loop gives up after 100 rounds of 100 ms.
            TerminalSettings.reload();
        }
        Favorite f = new Favorite();
        f.setItemCode("P_S003");
        f.setItemTitle("海港往事");
        f.setCategoryCode("CAT_SERIES");
        f.setType(1);
        f.setUri("bestv.ott.action.online.main:|1||P_S003|CAT_SERIES");
        // Formats with Locale.ROOT, so the yyyyMMddHHmmss digits stay ASCII whatever the default
        // locale is.
        f.setCreateTime(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
        FavoriteDao.getInstance().insert(f);
        // Only the local table is emptied; the assertion confirms it is empty before polling for
        // the cloud copy.
        FavoriteDao.getInstance().clearLocal();
        assertTrue(FavoriteDao.getInstance().queryAll().isEmpty());

        List<Favorite> back = new ArrayList<>();
        // Up to 300 rounds of 100 ms, about 30 s, which leaves room for the 10 s delay before the
        // after-login jobs run.
        for (int i = 0; i < 300 && back.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            back = FavoriteDao.getInstance().queryAll();
        }
        assertEquals(1, back.size());
        assertEquals("P_S003", back.get(0).getItemCode());
        // The favourite never set a poster, so this URL can only have come from the stub content
        // server.
        assertEquals("http://127.0.0.1:8080/img/poster_h/P_S003.png", back.get(0).getBigIcon());

        HisFavActivity a = Robolectric.buildActivity(HisFavActivity.class,
                new Intent("bestv.ott.action.hisfav.cloud").putExtra("goto", "favorite")).setup().get();
        List<String> shown = new ArrayList<>();
        // Rebuilds the visible text list each round, until the title appears or about 15 s (300
        // rounds of 50 ms) pass.
        for (int i = 0; i < 300 && !shown.contains("海港往事"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown.clear();
            texts(a.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("海港往事"));
    }

    /** The empty history screen asks for hot recommendations; a server that drops the connection fails that request. */
    @Test
    public void theEmptyScreenOutlivesAFailedRecommendationRequest() throws Exception {
        // An empty bookmark table gives the empty screen that requests recommendations.
        BookmarkDao.getInstance().clear();
        final List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Sends errors that RxJava cannot deliver to a subscriber into this list; any entry fails
        // the test.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        servers.stop();
        ServerSocket bound = null;
        for (int i = 0; i < 100 && bound == null; i++) {
            // the stub's port is free once its accept thread has left
            try { bound = new ServerSocket(8080, 50, InetAddress.getLoopbackAddress()); } catch (BindException closing) { Thread.sleep(50); }
        }
        final ServerSocket dropping = bound;
        // Accepts and immediately closes each connection. Closing dropping in finally makes accept
        // throw, which ends the thread.
        new Thread(() -> {
            try {
                while (true) dropping.accept().close();
            } catch (IOException closed) {
            }
        }).start();
        try {
            HisFavActivity a = Robolectric.buildActivity(HisFavActivity.class,
                    new Intent("bestv.ott.action.hisfav.cloud").putExtra("goto", "bookmark")).setup().get();
            List<String> shown = new ArrayList<>();
            // Stops early as soon as an undelivered error appears; otherwise watches the screen
            // for about 3 s.
            for (int i = 0; i < 60 && undelivered.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
                shown.clear();
                texts(a.getWindow().getDecorView(), shown);
            }
            assertTrue(undelivered.toString(), undelivered.isEmpty());
            assertTrue(shown.toString(), shown.contains("暂无播放记录"));
        } finally {
            // Restores the default RxJava handler and a fresh stub server on 8080, so later tests
            // and stopServers find the usual state.
            RxJavaPlugins.setErrorHandler(null);
            dropping.close();
            servers = StubServers.start(8080);
        }
    }
}
