/*
 * Opens the operator's H5 screen on a percent-encoded help page address, takes the JavaScript
 * interface the activity registers on its WebView under the name AhydWebTools, and calls its
 * startApp twice to see which screens a page may start through it.
 */
package com.lanvezo.ott.b2badapter.ahyd;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.lanvezo.ott.b2badapter.ahyd.js.AhydWebTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The operator's H5 screen (bestv.ott.action.ahydh5): its page opens apps and screens through AhydWebTools.startApp. */
@RunWith(RobolectricTestRunner.class)
public class AhydSimpleWebActivityTest {

    @Test
    public void thePageOpensOnlyTheScreensThatTheAppSharesWithOtherApps() {
        // "http%3a" is the encoded "http:"; the activity is handed the address still encoded.
        Intent intent = new Intent("bestv.ott.action.ahydh5").putExtra("param", "http%3a//127.0.0.1:8080/web/SERVICE_HELP/");
        AhydSimpleWebActivity activity = Robolectric.buildActivity(AhydSimpleWebActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.ActJiFenWebView);
        AhydWebTools tools = (AhydWebTools) shadowOf(webView).getJavascriptInterface("AhydWebTools");
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class is in the list of screens the app exposes, so this call starts it.
        tools.startApp("com.lanvezo.ott.baseservices", "com.lanvezo.ott.launcher.WrapLauncher", null, null);
        assertEquals("com.lanvezo.ott.launcher.WrapLauncher", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The about screen sits in the same package but is not started. The launcher's intent was
        // already consumed by the previous getNextStartedActivity, so the null here belongs to
        // this call alone.
        tools.startApp("com.lanvezo.ott.baseservices", "com.lanvezo.ott.b2badapter.ahyd.AhydAboutActivity", null, null);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
