/*
 * Test helpers that give the window focus, hand key presses to the decor view's ViewRootImpl and
 * read the focused view. FocusShadow routes getCurrentFocus to that same view. A test calls
 * focusWindow before press and registers FocusShadow through its @Config shadows.
 */
package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewRootImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * Remote-control keys as Android delivers them: through the window's ViewRootImpl, whose last input stage moves
 * the focus (FocusFinder, the views' focusSearch) when no view or activity took an arrow key. Robolectric's own
 * key paths (Activity.dispatchKeyEvent, UiAutomation) skip that stage, and its ShadowActivity answers null for
 * getCurrentFocus(); {@link FocusShadow} gives back the window's focused view as Android does.
 */
public final class AndroidKeys {

    /**
     * Holds static helpers only.
     */
    private AndroidKeys() {
    }

    /** The window takes input focus (a device gives it to the top activity; without it key events are dropped). */
    public static void focusWindow(Activity activity) {
        ((ShadowViewRootImpl) Shadow.extract(activity.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
        // Runs what the focus change posted before the first key is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases a key as the input system would, then runs the main looper. */
    public static void press(Activity activity, int keyCode) {
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        // Both halves go through dispatchInputEvent, so the input stages see a whole press; a view
        // that clicks on release, such as on OK or centre, needs the up.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Runs the focus moves and clicks the keys posted before the caller reads the focus.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View focus(Activity activity) {
        // Null when no view in the window holds focus.
        return activity.getWindow().getDecorView().findFocus();
    }

    @Implements(Activity.class)
    public static class FocusShadow extends ShadowActivity {
        @Implementation
        @Override
        protected View getCurrentFocus() {
            // Answers null rather than throwing when the activity has no window yet.
            return realActivity.getWindow() == null ? null : realActivity.getWindow().getDecorView().findFocus();
        }
    }
}
