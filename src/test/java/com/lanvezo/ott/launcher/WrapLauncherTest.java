/*
 * Builds the chooser activity, focuses and clicks one of its two buttons, and reads the action of
 * the intent it starts. The chooser must finish in either case, so only the started intent tells
 * which screen was chosen.
 */
package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chooser between the native home screen and the React Native one: the focused button decides. */
@RunWith(RobolectricTestRunner.class)
public class WrapLauncherTest {

    private static String choose(int focusedButton) {
        WrapLauncher activity = Robolectric.buildActivity(WrapLauncher.class).setup().get();
        View button = activity.findViewById(focusedButton);
        // Focus is requested before the click, so the button is both the focused one and the one
        // clicked.
        button.requestFocus();
        button.performClick();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The action alone names the screen chosen; no component is checked.
        return started.getAction();
    }

    @Test
    public void theNativeButtonHasFocusAndOpensTheNativeLauncher() {
        WrapLauncher activity = Robolectric.buildActivity(WrapLauncher.class).setup().get();
        // The native button must already hold focus on start, before choose focuses it again.
        assertTrue(activity.findViewById(R.id.native_ini).hasFocus());
        assertEquals("bestv.ott.action.launcher", choose(R.id.native_ini));
    }

    @Test
    public void theReactButtonOpensTheReactNativeMainScreen() {
        assertEquals("bestv.ott.action.react.native.main", choose(R.id.react_ini));
    }
}
