/*
 * Walks the app by touch on a phone-sized screen, rendered with native graphics. Each step waits
 * with runUntil, which advances the looper and draws a frame until the target text sits still and
 * whole on screen, and gets back the view to touch. press then sends a real down event through the
 * window. It follows the window's chain of touch targets to prove the view is the one that
 * received it, and finishes with a release or a cancel. Activities the launcher starts are picked
 * up from its started intents and built one after another, so the walk moves from welcome to tab,
 * program, action handler and detail page.
 */
package com.lanvezo.ott.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.activity.ActionControlActivity;
import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.splash.noviceguide.WelcomeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app on a phone of 360 by 740 dp, walked by touch from its start: the welcome's button, a tab, a program of
 * its page, then the buttons of the program's detail. Each control touched is shown, not 0 px, inside the screen,
 * and takes the touch (the window hands it to that control).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi", shadows = {AndroidKeys.FocusShadow.class, GuideVideoPlayerActivityTest.ShownSurfaceView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneWalkTest {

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
    public void aNewHome() throws Exception {
        // Same start for every walk: signed out, this test's app in use and marketing as in a new
        // process.
        SignedOut.reset();
        LauncherHomeTest.useThisTestsApp();
        LauncherHomeTest.marketingOfANewProcess();
    }

    @After
    public void homeScreenLeft() throws Exception {
        LauncherHomeTest.leaveHomeScreen();
        SignedOut.reset();
    }

    @Test
    public void touchesOnTheWelcomeATabAndAProgramOpenItsDetailWithItsButtonsOnScreen() throws Exception {
        Launcher launcher = LauncherTest.openHome();
        // Waiting on the tab row also gives the start-up time to launch the welcome, whose intent
        // is the next one read.
        View movies = runUntil(launcher, "电影", R.id.tab_recycler_view);
        Intent first = shadowOf(launcher).getNextStartedActivity();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, first).setup().get();
        touch(welcome, welcome.findViewById(R.id.btn_welcome));
        // The welcome button must close the welcome activity.
        assertTrue(welcome.isFinishing());

        AndroidKeys.focusWindow(launcher); // the top window again
        // the smart floor's posters lie clear of the tab row over the page's foot
        press(launcher, runUntil(launcher, "山海之间", R.id.smart_floor_view), MotionEvent.ACTION_CANCEL);
        // The tab found earlier is touched only now, after the welcome is gone and the window has
        // focus again.
        touch(launcher, movies);
        // Waits for the tab's page to load and settle before looking for the program.
        View program = runUntil(launcher, "星河彼岸", R.id.multi_floor_view);
        touch(launcher, program);
        Intent linked = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(linked);
        assertEquals(ActionControlActivity.class.getName(), launcher.getPackageManager().resolveActivity(linked, 0).activityInfo.name);
        // The action handler is built from the launcher's intent; it starts the detail page only
        // later.
        ActionControlActivity control = Robolectric.buildActivity(ActionControlActivity.class, linked).setup().get();
        Intent detail = shadowOf(control).getNextStartedActivity(); // once the entry's sign-in has ended
        // Up to 100 rounds of 100 ms on the looper plus 100 ms of sleep, which gives the sign-in
        // on another thread time to end.
        for (int i = 0; i < 100 && detail == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            detail = shadowOf(control).getNextStartedActivity();
        }
        assertNotNull(detail);
        VideoDetailActivity page = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        View favorite = runUntil(page, "收藏", R.id.linear_buttons);
        ViewGroup buttons = page.findViewById(R.id.linear_buttons);
        // Buttons may be hidden, but any button that is shown must lie wholly inside the screen.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            assertTrue(i + " " + LauncherTest.texts(button, new ArrayList<String>()), !button.isShown() || onScreen(page, button));
        }
        // Touching the favourite button checks that it accepts the touch, not what it does
        // afterwards.
        touch(page, favorite);
    }

    /**
     * Runs the main looper along with real time, drawing a frame each step, until a view under {@code within} that shows the text lies whole on
     * the screen, and the screen has stopped moving; gives back its clickable holder (the tab or the program's cell).
     */
    private static View runUntil(Activity activity, String text, int within) throws InterruptedException {
        View found = null;
        String last = null;
        // At most 200 steps of 100 ms each, about 20 s of looper time, before the assertion below
        // gives up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            // a frame drawn, as a device draws them: a scroll that runs while drawing goes on
            View root = activity.getWindow().getDecorView();
            // The bitmap is sized to the decor view, so the whole window is drawn once per step.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            View holder = activity.findViewById(within);
            found = holder == null ? null : find(holder, holder, text);
            // A view that is partly off screen counts as not found, so the wait goes on while a
            // scroll brings it in.
            if (found != null && !onScreen(activity, found)) {
                found = null;
            }
            int[] at = new int[2];
            if (found != null) found.getLocationInWindow(at);
            // The string joins the view's identity with its window position, so two equal strings
            // in a row mean the same view is at the same place.
            String place = found == null ? null : found + " at " + at[0] + "," + at[1];
            if (place != null && place.equals(last)) {
                break; // still for one step: what moved it has ended
            }
            last = place;
        }
        // On failure, every visible text of the window is listed to show what the screen held
        // instead.
        assertNotNull(text + " on screen: " + LauncherTest.texts(activity.getWindow().getDecorView(), new ArrayList<String>()), found);
        return found;
    }

    /** The text's view under the holder, or its clickable parent, or the holder's child that holds it (a list's item). */
    private static View find(View holder, View view, String text) {
        // Hidden subtrees are skipped, so text that is present but not shown never matches.
        if (!view.isShown()) return null;
        // contentEquals compares characters, so a styled text still matches the plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() != holder) view = (View) view.getParent();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(holder, ((ViewGroup) view).getChildAt(i), text);
                // The first match in depth-first order wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean onScreen(Activity activity, View view) {
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The view needs a size and a rectangle wholly inside the decor view; at xhdpi the window
        // is 720 px wide, so a 40 px view at x 700 ends at 740 and fails.
        return view.getWidth() > 0 && view.getHeight() > 0
                && new Rect(0, 0, root.getWidth(), root.getHeight()).contains(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
    }

    /** A finger on the middle of the view and off again, as the window delivers it; the view must take it. */
    private static void touch(Activity activity, View view) {
        press(activity, view, MotionEvent.ACTION_UP);
    }

    /** A finger on the middle of the view, then {@code end} (off again, or called back); the view must take it. */
    private static void press(Activity activity, View view, int end) {
        // Class name plus texts, so a failure message says which control was meant.
        String name = view.getClass().getSimpleName() + LauncherTest.texts(view, new ArrayList<String>());
        assertTrue(name + " is shown, not 0 px and on the screen", view.isShown() && onScreen(activity, view));
        View root = activity.getWindow().getDecorView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates; for a view at 100,200 of size 80 by 40,
        // that is 140,220.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sent through ViewRootImpl, so the window's own dispatch chooses the receiver the way a
        // device would.
        root.getViewRootImpl().dispatchInputEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling lets the down be handled and the touch targets be recorded before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // the view that the window hands the touch to: down the chain of each group's first touch target
        View taker = root;
        boolean taken = false;
        // Follows each group's first touch target down from the decor view; taken becomes true if
        // the view is anywhere on that chain, even when one of its children ends up receiving the
        // touch.
        while (taker instanceof ViewGroup && ReflectionHelpers.getField(taker, "mFirstTouchTarget") != null) {
            taker = ReflectionHelpers.getField(ReflectionHelpers.getField(taker, "mFirstTouchTarget"), "child");
            taken |= taker == view;
        }
        assertTrue(name + " takes the touch, not " + taker, taken);
        // The end event comes 100 ms later at the same point; ACTION_UP lets the view click, while
        // ACTION_CANCEL undoes the press.
        root.getViewRootImpl().dispatchInputEvent(MotionEvent.obtain(now, now + 100, end, x, y, 0));
        // Runs the 100 ms after the event so any click the view posts gets handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
