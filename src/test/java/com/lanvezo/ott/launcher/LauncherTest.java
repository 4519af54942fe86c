package com.lanvezo.ott.launcher;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.launcher.fragment.RecommendPoolFragment;
import com.lanvezo.ott.launcher.fragment.SimpleRecommendPoolFragment;
import com.lanvezo.ott.proxy.authen.SignedOut;
import com.lanvezo.ott.splash.LoadingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen as the app opens it (HOME intent): the start-up screen (LoadingFragment running the
 * guide: sign-in) over the recommendation pools.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LauncherTest {

    static Launcher openHome() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertFalse(found.isEmpty());
        assertEquals(Launcher.class.getName(), found.get(0).activityInfo.name);
        intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return Robolectric.buildActivity(Launcher.class, intent).setup().get();
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static boolean added(Launcher launcher, Class<? extends Fragment> type) {
        for (Fragment f : launcher.getFragmentManager().getFragments()) if (type.isInstance(f) && f.isAdded()) return true;
        return false;
    }

    /** The guide and sign-in live in singletons; this test's app starts as after a reboot. */
    @Before
    public void freshStart() {
        SignedOut.reset();
    }

    @Test
    public void homeOpensTheLauncherWithTheStartUpScreenOverThePools() {
        Launcher launcher = openHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(added(launcher, LoadingFragment.class));
        assertTrue(added(launcher, RecommendPoolFragment.class));
        assertTrue(added(launcher, SimpleRecommendPoolFragment.class));
        List<String> texts = texts(launcher.getWindow().getDecorView(), new ArrayList<String>());
        // The start-up screen shows its step: initialising, or the upgrade check once sign-in went through.
        assertTrue(texts.toString(), texts.contains(launcher.getString(R.string.ui_guide_initing))
                || texts.contains(launcher.getString(R.string.ui_guide_checkupgrade)));
    }
}
