package com.lanvezo.ott.start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import stubs.server.StubServers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (not part of the test run; see README, ./start).
 * Arguments as `am start` takes them: -a ACTION, -n pkg/.Class, -d URI, -c CATEGORY, --es|--ei|--ez KEY VALUE,
 * then -k KEY (a KeyEvent name without KEYCODE_) for each remote-control key to press.
 * With no intent, the app's HOME activity opens. Prints the texts on screen and writes target/start/screen.png.
 * The stand-in servers (stubs/server) answer on 127.0.0.1:8080, where the app's config assets point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi", shadows = com.lanvezo.ott.launcher.AndroidKeys.FocusShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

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
    public void start() throws Exception {
        String[] args = System.getProperty("start.args", "").trim().split("\\s+");
        Intent intent = new Intent();
        List<Integer> keys = new ArrayList<>();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                case "-a": intent.setAction(args[++i]); break;
                case "-d": intent.setData(Uri.parse(args[++i])); break;
                case "-c": intent.addCategory(args[++i]); break;
                case "-n": intent.setComponent(ComponentName.unflattenFromString(args[++i])); break;
                case "--es": intent.putExtra(args[++i], args[++i]); break;
                case "--ei": intent.putExtra(args[++i], Integer.parseInt(args[++i])); break;
                case "--ez": intent.putExtra(args[++i], Boolean.parseBoolean(args[++i])); break;
                case "-k": keys.add(KeyEvent.keyCodeFromString("KEYCODE_" + args[++i])); break;
                case "": break;
                default: throw new IllegalArgumentException("unknown argument " + a);
            }
        }
        if (intent.getAction() == null && intent.getComponent() == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        }
        // what an activity starts opens on top of it; when the top one finishes, the one below shows again
        java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
        Activity activity = open(intent, pkg);
        activity = openStarted(activity, stack, pkg);
        for (int key : keys) {
            com.lanvezo.ott.launcher.AndroidKeys.press(activity, key);
            settle(activity);
            activity = openStarted(activity, stack, pkg);
            if (activity.isFinishing() && !stack.isEmpty()) {
                activity = stack.pop();
                com.lanvezo.ott.launcher.AndroidKeys.focusWindow(activity);
            }
            System.out.println("== after key " + key + ": " + activity.getClass().getSimpleName()
                    + " " + focusText(activity.getWindow().getDecorView().findFocus() == null
                    ? activity.getWindow().getDecorView() : activity.getWindow().getDecorView().findFocus()));
        }
        settle(activity);
        System.out.println("== " + activity.getClass().getName());
        View focused = activity.getWindow().getDecorView().findFocus();
        System.out.println("== focus: " + (focused == null ? null : focused.getClass().getSimpleName() + " "
                + activity.getResources().getResourceEntryName(focused.getId() == View.NO_ID ? android.R.id.content : focused.getId())
                + " " + focusText(focused)));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        File out = new File("target/start/screen.png");
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screenshot: " + out.getAbsolutePath());
    }

    /**
     * Keeps the main looper running as a device would (its clock along with real time, so that background work
     * such as sign-in and data loads can post back) until the texts on screen stay the same for 3 seconds, at
     * least 2 and at most 20 seconds.
     */
    private static void settle(Activity activity) throws InterruptedException {
        String last = null;
        long lastChange = System.currentTimeMillis();
        long start = lastChange;
        while (System.currentTimeMillis() - start < 20000) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            String now = texts.toString();
            long time = System.currentTimeMillis();
            if (!now.equals(last)) {
                last = now;
                lastChange = time;
            } else if (time - lastChange >= 3000 && time - start >= 2000) {
                break;
            }
        }
    }

    private static String focusText(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts.toString();
    }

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

    private static Activity open(Intent intent, String pkg) {
        ComponentName component = resolve(intent, pkg);
        if (component == null) {
            throw new IllegalStateException("no activity of the app handles " + intent);
        }
        intent.setComponent(component);
        System.out.println("== opening " + component.getClassName());
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            com.lanvezo.ott.launcher.AndroidKeys.focusWindow(controller.get());
            shadowOf(Looper.getMainLooper()).idle();
            settle(controller.get());
            return controller.get();
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity openStarted(Activity activity, java.util.ArrayDeque<Activity> stack, String pkg) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && resolve(next, pkg) != null) {
            stack.push(activity);
            activity = open(next, pkg);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    private static ComponentName resolve(Intent intent, String pkg) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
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
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
