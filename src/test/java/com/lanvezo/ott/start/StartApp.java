/*
 * Runs the app on Robolectric as a device would, driven by the start.args system property. The
 * arguments become an intent and a list of key presses. The first activity is opened, each key is
 * pressed, and after each key the main looper runs along with real time until the screen stops
 * changing. openStarted follows activity starts and finishes with a stack, delivering results to
 * the activity below. The static maps SURFACES, PAGES and REQUESTS, together with minSettle, are
 * shared by settle, surfaces and openStarted. At the end it prints the final screen's texts and
 * focus and writes a PNG, with any shown dialog drawn over the screen.
 */
package com.lanvezo.ott.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewRootImpl;

import stubs.server.StubServers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (not part of the test run; see README, ./start).
 * Arguments as `am start` takes them: -a ACTION, -n pkg/.Class, -d URI, -c CATEGORY, --es|--ei|--ez KEY VALUE,
 * then -k KEY (a KeyEvent name without KEYCODE_) for each remote-control key to press (-k KEY,KEY: a double press).
 * With no intent, the app's HOME activity opens. Prints the texts on screen and writes target/start/screen.png.
 * The stand-in servers (stubs/server) answer on 127.0.0.1:8080, where the app's config assets point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = {com.lanvezo.ott.launcher.AndroidKeys.FocusShadow.class,
        com.lanvezo.ott.launcher.GuideVideoPlayerActivityTest.ShownSurfaceView.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    // Static, so @BeforeClass and @AfterClass, which are static, can share it.
    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once, before start() opens any activity, so requests made during the first
        // settle already get answers.
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @Test
    public void start() throws Exception {
        // With no property, splitting "" gives a single empty string, which case "" skips. For
        // example "-n pkg/.Main -k DPAD_DOWN,ENTER" gives four arguments.
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        Intent intent = new Intent();
        List<Integer> keys = new ArrayList<>();
        List<Boolean> pressedAtOnce = new ArrayList<>(); // per key: the next one follows it without settling
        List<Long> waits = new ArrayList<>(); // per key: the least wait after it
        // A -w value applies only to keys parsed after it. With "-k BACK -w 5000 -k ENTER", BACK
        // waits at least 10000 ms and ENTER at least 5000 ms.
        long wait = 10000;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                // Each option takes its value with ++i. An option given last, with no value after
                // it, throws ArrayIndexOutOfBoundsException.
                case "-a": intent.setAction(args[++i]); break;
                case "-d": intent.setData(Uri.parse(args[++i])); break;
                case "-c": intent.addCategory(args[++i]); break;
                case "-n": intent.setComponent(ComponentName.unflattenFromString(args[++i])); break;
                // Java evaluates arguments left to right, so the first ++i is the key and the
                // second is the value.
                case "--es": intent.putExtra(args[++i], args[++i]); break;
                case "--ei": intent.putExtra(args[++i], Integer.parseInt(args[++i])); break;
                case "--ez": intent.putExtra(args[++i], Boolean.parseBoolean(args[++i])); break;
                case "-w": wait = Long.parseLong(args[++i]); break; // -w MS: the least wait after the keys that follow
                case "-k": // -k KEY,KEY: pressed in turn 200 ms apart, as a double press (a web VOD screen takes the
                           // second BACK within 250 ms, the player while its exit tip shows, 3 s)
                    for (String name : args[++i].split(",")) {
                        keys.add(KeyEvent.keyCodeFromString("KEYCODE_" + name));
                        pressedAtOnce.add(true);
                        waits.add(wait);
                    }
                    // Only the group's last key settles afterwards. "-k BACK,BACK" gives
                    // pressedAtOnce [true, false]: the second BACK follows the first 200 ms later,
                    // and only then does the screen settle.
                    pressedAtOnce.set(keys.size() - 1, false);
                    break;
                case "": break;
                default: throw new IllegalArgumentException("unknown argument " + a);
            }
        }
        // A -d or -c with neither -a nor -n still opens HOME, and the data or category stays on
        // that intent.
        if (intent.getAction() == null && intent.getComponent() == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        }
        // the host's media player plays any address (Robolectric's needs to be told a length): 10 minutes each
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(600_000, 0));
        // a TV has no touch screen: its windows start out of touch mode, so the first arrow key moves the focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // frames wait for the clock, which goes with real time: else each frame moves it a frame's time at once,
        // so an endless animation (a focused marquee) runs it ahead and timers such as auto-hides fire too soon
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // what an activity starts opens on top of it; when the top one finishes, the one below shows again
        java.util.ArrayDeque<ActivityController<? extends Activity>> stack = new java.util.ArrayDeque<>();
        // open settles the first activity. openStarted then follows whatever it started or
        // finished meanwhile, such as a start-up screen that hands over to another.
        ActivityController<? extends Activity> top = openStarted(open(intent, pkg), stack, pkg);
        for (int k = 0; k < keys.size(); k++) {
            int key = keys.get(k);
            // Checked before every key, because a dialog may have opened during the previous
            // settle.
            android.app.Dialog dialog = shownDialog(top.get());
            if (dialog == null) {
                com.lanvezo.ott.launcher.AndroidKeys.press(top.get(), key);
            } else { // a dialog's window is on top and has the input focus: the key goes to it
                System.out.println("== key " + key + " to the dialog " + dialog.getClass().getName());
                // Window focus is given to the dialog's root first, as a device gives it to the
                // top window, so the key events go down the dialog's view tree.
                android.view.ViewRootImpl dialogRoot = dialog.getWindow().getDecorView().getViewRootImpl();
                ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(dialogRoot))
                        .callWindowFocusChanged(true);
                dialogRoot.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                dialogRoot.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (pressedAtOnce.get(k)) {
                // Moves the looper's clock and real time on together by 200 ms, so a double press
                // stays inside windows such as 250 ms. continue skips openStarted, so a screen
                // that the first press starts opens only after the group's last key.
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
                Thread.sleep(200);
                continue;
            }
            // settle reads this static value. The settles inside openStarted below use it as well.
            minSettle = waits.get(k);
            settle(top.get());
            top = openStarted(top, stack, pkg);
            // openStarted returns a finishing activity only when the stack is empty, since
            // otherwise it pops the one below.
            if (top.get().isFinishing()) { // nothing below it: no screen is left to show
                System.out.println("== after key " + key + ": finished " + top.get().getClass().getSimpleName());
                continue;
            }
            System.out.println("== after key " + key + ": " + top.get().getClass().getSimpleName()
                    + " " + focusText(top.get().getWindow().getDecorView().findFocus() == null
                    ? top.get().getWindow().getDecorView() : top.get().getWindow().getDecorView().findFocus())
                    + (shownDialog(top.get()) == null ? "" : ", dialog on top: " + shownDialog(top.get()).getClass().getSimpleName()));
        }
        Activity activity = top.get();
        // Settles once more, for at least minSettle, so the screenshot and texts reflect the final
        // state rather than the last key's moment.
        settle(activity);
        File out = new File("target/start/screen.png");
        if (activity.isFinishing()) {
            System.out.println("== finished: " + activity.getClass().getName());
            out.delete(); // no screen is shown: an earlier run's screenshot would mislead
            return;
        }
        System.out.println("== " + activity.getClass().getName());
        View focused = activity.getWindow().getDecorView().findFocus();
        System.out.println("== focus: " + (focused == null ? null : focused.getClass().getSimpleName() + " "
                + idName(focused) + " " + focusText(focused)));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        out.getParentFile().mkdirs();
        Bitmap bitmap = drawFrame(root);
        android.app.Dialog dialog = shownDialog(activity);
        if (dialog != null) { // drawn over the screen, in the middle as a dialog's window sits
            View dialogRoot = dialog.getWindow().getDecorView();
            View dialogFocus = dialogRoot.findFocus();
            System.out.println("== dialog: " + dialog.getClass().getName() + ", focus: " + (dialogFocus == null
                    ? null : dialogFocus.getClass().getSimpleName() + " " + idName(dialogFocus) + " " + focusText(dialogFocus)));
            printTexts(dialogRoot);
            // Centres the dialog's bitmap. With the configured 960x540 mdpi screen and a 400x200
            // dialog, it is drawn at (280, 170).
            new Canvas(bitmap).drawBitmap(drawFrame(dialogRoot), (bitmap.getWidth() - dialogRoot.getWidth()) / 2f,
                    (bitmap.getHeight() - dialogRoot.getHeight()) / 2f, null);
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    // Static so settle can read it without another parameter. Settles before the first key, inside
    // open, always use this default of 10000 ms.
    private static long minSettle = 10000;

    /**
     * Keeps the main looper running as a device would (its clock along with real time, so that background work
     * such as sign-in and data loads can post back, a frame drawn each step, so that scrolling and animations
     * that run while drawing go on) until the texts on screen and its dialog stay the same for 3 seconds, at least
     * 10 seconds or as -w gives (what the app shows after a delay, such as the home screen's enter dialog 8 seconds
     * after its pools are bound, opens within it) and at most 20; or until the activity starts another one or finishes.
     */
    private static void settle(Activity activity) throws InterruptedException {
        String last = null;
        long lastChange = System.currentTimeMillis();
        long start = lastChange;
        // Starting 100 ms behind makes the first pass advance the looper by about 100 ms instead
        // of 0.
        long clock = start - 100; // real time up to which the looper's clock has gone
        // A hard cap of 20 s of real time, even if the texts keep changing, for example because of
        // a ticking clock.
        while (System.currentTimeMillis() - start < 20000) {
            long real = System.currentTimeMillis();
            // Advances the looper by the real time since the last pass, so posted delays fire when
            // they would on a device. If a pass took 130 ms, the looper moves 130 ms.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(real - clock));
            clock = real;
            // The settle ends here so openStarted can open the new activity or go back to the one
            // below.
            if (shadowOf(activity).peekNextStartedActivity() != null || activity.isFinishing()) {
                break; // the screen it starts opens now, or the one below shows again
            }
            // Called on every pass, so a SurfaceView that becomes visible later still gets its
            // surface.
            surfaces(activity, true);
            // The bitmap is thrown away: the draw only drives animations and scrolling that
            // advance while drawing.
            drawFrame(activity.getWindow().getDecorView());
            // Covered activities stay in SURFACES with an empty set, so their WebViews' pages are
            // still recorded.
            for (Activity window : SURFACES.keySet()) { // the pages of covered windows load too
                recordPages(window.getWindow().getDecorView());
            }
            // Gives background threads real time to post their results before the texts are
            // compared.
            Thread.sleep(100);
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            android.app.Dialog dialog = shownDialog(activity);
            if (dialog != null) {
                drawFrame(dialog.getWindow().getDecorView());
                recordPages(dialog.getWindow().getDecorView());
                collectTexts(dialog.getWindow().getDecorView(), texts);
                // The class name makes a dialog that opens or closes count as a change, even when
                // the texts are the same.
                texts.add(dialog.getClass().getName());
            }
            String now = texts.toString();
            long time = System.currentTimeMillis();
            if (!now.equals(last)) {
                last = now;
                lastChange = time;
            } else if (time - lastChange >= 3000 && time - start >= minSettle) {
                break;
            }
        }
    }

    /** The dialog of the activity shown last that is still showing, or null (an activity on top covers another's). */
    private static android.app.Dialog shownDialog(Activity activity) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Goes from the last shown dialog back to the first, so the newest dialog that is still
        // showing wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.content.Context owner = shown.get(i).getContext();
            // A dialog's context is usually a wrapper, such as a theme wrapper, around the
            // activity. Unwrapping to the activity lets it be compared with the one that was
            // passed in.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            // isShowing is checked because the shadow's list also holds dialogs that have since
            // been dismissed.
            if (shown.get(i).isShowing() && owner == activity) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static Bitmap drawFrame(View root) {
        // Bitmap.createBitmap throws on a zero width or height. A root that is not laid out yet
        // gives a 1x1 bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        // as a device's frame does: the views' animations are drawn at this time (no frame here sets it)
        Object attachInfo = org.robolectric.util.ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            org.robolectric.util.ReflectionHelpers.setField(attachInfo, "mDrawingTime", android.os.SystemClock.uptimeMillis());
        }
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The open windows, each with its SurfaceViews that have their surface (the host makes it while one is shown). */
    private static final java.util.Map<Activity, java.util.Set<SurfaceView>> SURFACES = new java.util.HashMap<>();

    /**
     * Plays the host's part for the window's SurfaceViews: one that is shown in a shown window gets surfaceCreated
     * and surfaceChanged on its holder's callbacks, one that is hidden or gone (or whose window is) surfaceDestroyed.
     */
    private static void surfaces(Activity activity, boolean windowShown) {
        // The first call for an activity starts from an empty set, so all its current SurfaceViews
        // are created.
        java.util.Set<SurfaceView> had = SURFACES.getOrDefault(activity, java.util.Collections.emptySet());
        java.util.Set<SurfaceView> now = new java.util.HashSet<>();
        if (windowShown) {
            collectSurfaces(activity.getWindow().getDecorView(), now);
        }
        for (SurfaceView view : now) {
            if (!had.contains(view)) {
                SurfaceHolder holder = view.getHolder();
                // Every surfaceCreated comes before any surfaceChanged, in the order a device
                // uses. callbacks() copies the holder's list into an array, so a callback that
                // removes itself does not disturb the loop.
                for (SurfaceHolder.Callback callback : callbacks(view)) {
                    callback.surfaceCreated(holder);
                }
                for (SurfaceHolder.Callback callback : callbacks(view)) {
                    // Uses the view's current layout size, so a view that has not been laid out
                    // reports 0x0.
                    callback.surfaceChanged(holder, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
                }
            }
        }
        // With windowShown false, now is empty, so every surface the window had is destroyed.
        for (SurfaceView view : had) {
            if (!now.contains(view)) {
                for (SurfaceHolder.Callback callback : callbacks(view)) {
                    callback.surfaceDestroyed(view.getHolder());
                }
            }
        }
        // The entry stays, even when empty, until openStarted removes it when the activity is
        // destroyed.
        SURFACES.put(activity, now);
    }

    private static SurfaceHolder.Callback[] callbacks(SurfaceView view) {
        // The cast holds because Robolectric gives each SurfaceView a FakeSurfaceHolder.
        return ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getCallbacks().toArray(new SurfaceHolder.Callback[0]);
    }

    /** The page that each WebView loaded last (not counting the scripts that the app runs on it). */
    private static final java.util.Map<WebView, String> PAGES = new java.util.HashMap<>();

    private static void recordPages(View view) {
        String url = view instanceof WebView ? shadowOf((WebView) view).getLastLoadedUrl() : null;
        // javascript: loads are calls into the current page, so they leave the recorded document
        // as it is.
        if (url != null && !url.startsWith("javascript:")) {
            PAGES.put((WebView) view, url);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                recordPages(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void collectSurfaces(View view, java.util.Set<SurfaceView> out) {
        // An INVISIBLE or GONE view hides its whole subtree, so none of its children can have a
        // shown surface.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof SurfaceView && view.isAttachedToWindow()) {
            out.add((SurfaceView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectSurfaces(group.getChildAt(i), out);
            }
        }
    }

    /** The view's id by resource name, or in hex where the code set an id that names no resource. */
    private static String idName(View view) {
        try {
            // getResourceEntryName throws for View.NO_ID (-1) and for ids made in code. An id of
            // 0x1f made in code prints as "#1f".
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getId() == View.NO_ID ? "no-id" : "#" + Integer.toHexString(view.getId());
        }
    }

    private static String focusText(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts.toString();
    }

    // Walks depth first in child order and skips hidden subtrees and empty texts, so the list
    // compares in the order the views appear on screen.
    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static ActivityController<? extends Activity> open(Intent intent, String pkg) {
        ComponentName component = resolve(intent, pkg);
        if (component == null) {
            throw new IllegalStateException("no activity of the app handles " + intent);
        }
        // The component is set so the activity receives an explicit intent naming itself.
        intent.setComponent(component);
        System.out.println("== opening " + component.getClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // its first frame lays it out and attaches its views to the window
            shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
            com.lanvezo.ott.launcher.AndroidKeys.focusWindow(controller.get());
            shadowOf(Looper.getMainLooper()).idle();
            // Every opened activity settles before openStarted checks what it started.
            settle(controller.get());
            return controller;
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** For each open activity started for a result: the activity that started it and the intent it started. */
    private static final java.util.Map<Activity, android.util.Pair<Activity, Intent>> REQUESTS = new java.util.HashMap<>();

    /**
     * Opens what the top activity started on top of it, and shows the one below again when the top one finishes,
     * with the lifecycle that Android gives them: the covered one pauses, loses window focus and stops (or ends,
     * if it is finishing); when the top one finishes, the one below restarts, gets its result (if it
     * started it for one, with its request code) and resumes, then the top one ends.
     */
    private static ActivityController<? extends Activity> openStarted(ActivityController<? extends Activity> top,
            java.util.ArrayDeque<ActivityController<? extends Activity>> stack, String pkg) throws InterruptedException {
        while (true) {
            // Both lists are read on every pass, so they stay in step: each plain start is paired
            // with its request code.
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            // the same start with its request code (the host logs every start in both lists)
            ShadowActivity.IntentForResult started = shadowOf(top.get()).getNextStartedActivityForResult();
            // A start that no activity of the app resolves is logged and dropped. The loop then
            // keeps settling the current top.
            if (next != null && resolve(next, pkg) == null) {
                System.out.println("== not opened (no activity of the app): " + next);
                settle(top.get());
            } else if (next != null) {
                // The covered activity pauses, loses window focus and loses its surfaces before
                // the new one opens, in the order a device uses.
                top.pause();
                ((ShadowViewRootImpl) Shadow.extract(top.get().getWindow().getDecorView().getViewRootImpl()))
                        .callWindowFocusChanged(false);
                surfaces(top.get(), false);
                // The copy keeps open()'s setComponent from changing the intent that the starter
                // recorded.
                ActivityController<? extends Activity> opened = open(new Intent(next), pkg);
                // An activity that finished while starting another, such as a start-up screen, is
                // destroyed rather than kept below.
                if (top.get().isFinishing()) {
                    top.stop().destroy();
                    SURFACES.remove(top.get());
                } else {
                    stack.push(top.stop());
                    // A plain startActivity is recorded with request code -1, so only starts made
                    // for a result are remembered.
                    if (started.requestCode >= 0) {
                        REQUESTS.put(opened.get(), android.util.Pair.create(top.get(), next));
                    }
                }
                top = opened;
            } else if (top.get().isFinishing() && !stack.isEmpty()) {
                top.pause();
                surfaces(top.get(), false);
                ActivityController<? extends Activity> below = stack.pop();
                System.out.println("== back to " + below.get().getClass().getName());
                below.restart();
                android.util.Pair<Activity, Intent> request = REQUESTS.remove(top.get());
                // The result goes only to the activity that made the request, and only when that
                // activity is the one directly below.
                if (request != null && request.first == below.get()) { // before it resumes, as Android delivers it
                    System.out.println("== result " + shadowOf(top.get()).getResultCode() + " to "
                            + below.get().getClass().getSimpleName());
                    shadowOf(below.get()).receiveResult(request.second, shadowOf(top.get()).getResultCode(),
                            shadowOf(top.get()).getResultIntent());
                }
                below.resume();
                // The top activity ends only after the one below has resumed, as on a device.
                top.stop().destroy();
                SURFACES.remove(top.get());
                top = below;
                com.lanvezo.ott.launcher.AndroidKeys.focusWindow(top.get());
                // After this settle the loop checks again, because the activity now shown may have
                // started another or finished as well.
                settle(top.get());
            } else {
                return top;
            }
        }
    }

    private static ComponentName resolve(Intent intent, String pkg) {
        if (intent.getComponent() != null) {
            // An explicit component is returned as it is. If no such class exists, open's
            // Class.forName fails.
            return intent.getComponent();
        }
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // Takes the first match that the package manager returns.
        for (ResolveInfo info : found) {
            return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof WebView) {
            // Robolectric's WebView draws and runs no page: the address it loaded stands for it
            String last = shadowOf((WebView) view).getLastLoadedUrl();
            String page = PAGES.get(view); // none when it loaded before its window showed
            // The recorded document prints first. The last load is added only when it differs from
            // it, as a javascript: call would.
            System.out.println("[web page" + (page == null ? "" : " " + page) + (last == null || last.equals(page) ? ""
                    : ", last loaded " + last) + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
