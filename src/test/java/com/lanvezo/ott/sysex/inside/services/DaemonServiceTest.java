/*
 * Checks DaemonService's handling of shortcut keys. The test writes a terminal config to the app's
 * files directory that maps one key code to an action. It then sends the service two start
 * commands carrying the shortcut action. A code with no entry in the config starts nothing, and
 * the configured code starts an activity with the configured action.
 */
package com.lanvezo.ott.sysex.inside.services;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A shortcut key that the device's terminal config defines opens the screen it names; other keys do nothing. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void aConfiguredShortcutKeyOpensItsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The config is written before the service is created. mkdirs is needed because
        // Robolectric starts each test with empty app directories.
        File config = new File(app.getFilesDir(), "cus_config/DefaultTerminalData.json");
        config.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write("{\"ShortcutKeys\":[{\"keycode\":183,\"action\":\"bestv.ott.action.search\"}]}".getBytes("UTF-8"));
        }
        // This base intent is copied for each command, so the two commands differ only in their
        // shortcutkey extra.
        Intent key = new Intent(app, DaemonService.class).putExtra("action", "com.lanvezo.inside.shortcutkey");
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();

        // The code 184 has no entry in the config, so nothing may be started. The start ids 1 and
        // 2 only tell the two commands apart.
        service.onStartCommand(new Intent(key).putExtra("shortcutkey", 184), 0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        service.onStartCommand(new Intent(key).putExtra("shortcutkey", 183), 0, 2);
        // getNextStartedActivity returns null when nothing was started, so a missing start fails
        // here with a NullPointerException.
        assertEquals("bestv.ott.action.search", shadowOf(app).getNextStartedActivity().getAction());
    }
}
