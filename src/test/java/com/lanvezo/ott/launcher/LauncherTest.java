/*
 * Helpers shared by the launcher tests. openHome resolves the HOME intent through the package
 * manager as the system would, checks that Launcher answers it, and builds the activity from that
 * intent. texts collects the visible text of a view tree; other tests use it as a wait condition
 * and in failure messages.
 */
package com.lanvezo.ott.launcher;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Helpers of the home screen's tests (LauncherHomeTest runs the start-up to its end): the home screen as the app
 * opens it (HOME intent), and the texts a screen or dialog shows.
 */
public class LauncherTest {

    static Launcher openHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertFalse(found.isEmpty());
        // The first match must be Launcher; if another activity answered HOME first, the test
        // would open the wrong screen.
        assertEquals(Launcher.class.getName(), found.get(0).activityInfo.name);
        // The intent is made explicit so it matches the component being built.
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(Launcher.class, intent).setup().get();
    }

    public static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE hides its whole subtree, so none of its children are read.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are left out, so the list only holds what can actually be read on screen.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Depth-first in child order, appending to the same list, so texts come out in layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
