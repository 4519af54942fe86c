/*
 * Drives the screensaver shell and the saver activity under Robolectric, against stub servers on
 * port 8080 that are started once for the class and stopped after it. The first test waits for the
 * shell to start ScreenSaverActivity with a non-empty image list, then waits for the shell to
 * finish. The other tests skip the shell. Each builds the saver directly from a hand-made
 * ScreenSaverItem passed as the "resources" extra, and checks that it stays open without an
 * animation type and on a 4K screen, and that Enter starts the action of the image that has a URL.
 */
package com.lanvezo.ott.screensaver;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screensaver shell: loads the saver's images (the operator's, else the local ones), shows the saver and always finishes. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverShellActivityTest {

    /**
     * Shared by every test in the class; assigned once before the first test and stopped once
     * after the last.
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

    @Test
    public void showsTheSaverWithTheLocalImagesAndFinishes() throws Exception {
        // setup() runs create, start and resume, but the saver is started later. Each round sleeps
        // 100 ms of real time and advances the main looper by 100 ms. After 50 rounds, about 5 s,
        // assertNotNull reports the timeout.
        ScreenSaverShellActivity shell = Robolectric.buildActivity(ScreenSaverShellActivity.class).setup().get();
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(shell).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(ScreenSaverActivity.class.getName(), started.getComponent().getClassName());
        // The saver's content travels as the Serializable "resources" extra; only a non-empty
        // image list is checked, not where the images came from.
        ScreenSaverItem item = (ScreenSaverItem) started.getSerializableExtra("resources");
        assertFalse(item.getImgs().isEmpty());
        // Finishing can come after the start, so a second bounded loop idles the main looper for
        // up to 20 rounds of 50 ms, about 1 s.
        for (int i = 0; i < 20 && !shell.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shell.isFinishing());
    }

    @Test
    public void aMarketingSaverWithoutAnAnimationTypeOpens() {
        // setAnimation is never called, so the item keeps whatever default ScreenSaverItem gives
        // it; the saver must not close itself on that.
        ScreenSaverImage image = new ScreenSaverImage();
        image.setId("M1");
        image.setUrl("http://127.0.0.1:8080/marketing/spring.png");
        ArrayList<ScreenSaverImage> images = new ArrayList<>();
        images.add(image);
        ScreenSaverItem item = new ScreenSaverItem();
        item.setName("Spring sale");
        item.setInterval(10000L);
        item.setImgs(images);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ScreenSaverActivity.class)
                .putExtra("resources", item);
        ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
        // Not finishing right after setup means the saver accepted the item rather than closing on
        // it.
        assertFalse(saver.isFinishing());
    }

    @Test
    public void enterOnAMarketingSaverOpensTheShownImagesAction() {
        // M0 has an action but no URL and comes first in the list. The expected action is M1's, so
        // Enter must act on the image with a URL, not simply on the first entry.
        ScreenSaverImage noUrl = new ScreenSaverImage();
        noUrl.setId("M0");
        noUrl.setAction("test.action.NO_IMAGE");
        ScreenSaverImage shown = new ScreenSaverImage();
        shown.setId("M1");
        shown.setUrl("http://127.0.0.1:8080/marketing/spring.png");
        shown.setAction("test.action.SPRING");
        ArrayList<ScreenSaverImage> images = new ArrayList<>();
        images.add(noUrl);
        images.add(shown);
        ScreenSaverItem item = new ScreenSaverItem();
        item.setName("Spring sale");
        item.setInterval(10000L);
        // A default DirectionKey is attached here, whereas the previous test leaves it unset.
        item.setDirectionKey(new ScreenSaverItem.DirectionKey());
        item.setImgs(images);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ScreenSaverActivity.class)
                .putExtra("resources", item);
        ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
        // Both the down and up events are dispatched, as a real key press delivers them. The
        // started intent is read from the shadow afterwards.
        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        saver.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent started = shadowOf(saver).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("test.action.SPRING", started.getAction());
    }

    @Test
    @Config(qualifiers = "w3840dp-h2160dp-land-mdpi")
    public void aLocalSaverImageOpensOnA4kScreen() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ScreenSaverImage image = new ScreenSaverImage();
        image.setId("L1");
        // The image is a path under the app's files directory rather than an http URL.
        image.setUrl(new java.io.File(app.getFilesDir(), "saver/ad1.png").getPath());
        ArrayList<ScreenSaverImage> images = new ArrayList<>();
        images.add(image);
        ScreenSaverItem item = new ScreenSaverItem();
        item.setName("");
        item.setAnimation(1);
        item.setInterval(10000L);
        item.setImgs(images);
        // the screen width is cached for the process: read it again for this screen, and again afterwards
        java.lang.reflect.Field metrics = com.lanvezo.ott.utils.DisplayUtils.class.getDeclaredField("mOutMetrics");
        metrics.setAccessible(true);
        // Clearing the static cached metrics forces the next read to use this test's 3840x2160
        // mdpi qualifiers, which at mdpi are 3840 by 2160 pixels.
        metrics.set(null, null);
        try {
            Intent intent = new Intent(app, ScreenSaverActivity.class).putExtra("resources", item);
            ScreenSaverActivity saver = Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
            assertFalse(saver.isFinishing());
        } finally {
            // Cleared again in finally, even when the assertion fails, so later tests in the same
            // process measure their own screen and not this 4K one.
            metrics.set(null, null);
        }
    }
}
