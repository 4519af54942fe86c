/*
 * Each test creates the voice service with one command intent, runs a single startCommand, and
 * reads the next activity the app started. The tests then check that activity's action and its
 * "param" extra.
 */
package com.lanvezo.ott.voice;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Voice commands that the voice host sends to the app's voice service open the screens they name. */
@RunWith(RobolectricTestRunner.class)
public class VoiceServiceTest {

    private static Intent started(Intent command) {
        Application app = RuntimeEnvironment.getApplication();
        // Passes flags 0 and start id 1. The service reads everything it needs from the command
        // intent.
        Robolectric.buildService(VoiceService.class, command).create().startCommand(0, 1);
        // Returns null when nothing was started, and the callers' getAction would then throw.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aSpokenVideoSearchOpensSearchWithItsFirstWord() {
        // The text has leading, trailing and inner spaces; the expected param is just the first
        // word, so the text is trimmed and split on spaces.
        Intent search = started(new Intent().putExtra("text", "  周星驰 电影 "));
        assertEquals("bestv.ott.action.search", search.getAction());
        assertEquals("周星驰", search.getStringExtra("param"));
    }

    @Test
    public void appCommandsOpenSearchOrTheWebAppTheyName() {
        Intent search = started(new Intent().putExtra("_command", "search"));
        assertEquals("bestv.ott.action.search", search.getAction());
        // A bare search command opens search with no param at all.
        assertFalse(search.hasExtra("param"));

        Intent web = started(new Intent().putExtra("_command", "nba"));
        assertEquals("bestv.ott.action.web", web.getAction());
        // The "nba" command maps to a fixed web app param.
        assertEquals("APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15", web.getStringExtra("param"));
    }
}
