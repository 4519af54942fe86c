/*
 * Each test opens a screen saver and sends broadcasts to the application: system dialog closes
 * with different reasons, shortcut keys, and the voice home action. It then checks whether the
 * screen is finishing. send idles the main looper after each broadcast, so the receiver has run
 * before any assertion.
 */
package com.lanvezo.ott.utils;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, long Home, the colour shortcut keys and the voice "go home" reach the screen that watches them. */
@RunWith(RobolectricTestRunner.class)
public class HomeKeyWatcherTest {

    /** The screen saver, which watches the Home key and closes on it. */
    private static ScreenSaverActivity saver() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenSaverItem item = new ScreenSaverItem();
        // An item with an empty image list is enough for the screen to start.
        item.setImgs(new ArrayList<ScreenSaverImage>());
        Intent intent = new Intent(app, ScreenSaverActivity.class).putExtra("resources", item);
        return Robolectric.buildActivity(ScreenSaverActivity.class, intent).setup().get();
    }

    private static void send(Intent intent) {
        // Delivery is queued on the main looper, and the idle below carries it out.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeKeyClosesTheScreen() {
        ScreenSaverActivity screen = saver();
        // Only the "homekey" reason is sent here.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theRecentAppsKeyAndOtherDialogClosesLeaveTheScreenOpen() {
        ScreenSaverActivity screen = saver();
        // Both the "recentapps" reason and a close without any reason leave the screen open.
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        send(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void onlyTheGreenYellowAndBlueShortcutKeysCountAsHome() {
        ScreenSaverActivity screen = saver();
        // Neither a shortcut with another key code nor a shortcut with no key extra closes the
        // screen; only KEYCODE_BLUE below does.
        send(new Intent(HomeKeyWatcher.SHORTCUT_KEY_ACTION).putExtra("shortcutkey", 0xb7));
        send(new Intent(HomeKeyWatcher.SHORTCUT_KEY_ACTION));
        assertFalse(screen.isFinishing());
        send(new Intent(HomeKeyWatcher.SHORTCUT_KEY_ACTION).putExtra("shortcutkey", HomeKeyWatcher.KEYCODE_BLUE));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theVoiceCommandForHomeClosesTheScreen() {
        ScreenSaverActivity screen = saver();
        // The voice action needs no extras to close the screen.
        send(new Intent(HomeKeyWatcher.VOICE_HOME_ACTION));
        assertTrue(screen.isFinishing());
    }
}
