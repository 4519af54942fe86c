/*
 * Opens the plain web screen with or without a "param" address against the stub server. It checks
 * the URL the WebView shadow last loaded and which of the WebView and the error view is visible.
 */
package com.lanvezo.ott.webapp;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The plain web screen (bestv.ott.action.simpleweb, as B2BDeliverActivity sends it): the address comes in "param". */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebActivityTest {

    private static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    private static SimpleWebActivity open(String param) {
        Intent intent = new Intent("bestv.ott.action.simpleweb");
        // A null param leaves the extra out entirely rather than sending it empty.
        if (param != null) {
            intent.putExtra("param", param);
        }
        return Robolectric.buildActivity(SimpleWebActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheServedPageNamedInParam() {
        // The colon is percent-encoded, so the screen must decode the param before loading. The
        // expected URL is built from the server's baseUrl, so host and port must match.
        SimpleWebActivity activity = open("http%3a//127.0.0.1:8080/web/SERVICE_HELP/");
        WebView webView = activity.findViewById(R.id.ActJiFenWebView);
        assertEquals(servers.baseUrl() + "/web/SERVICE_HELP/", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        // On success the error view stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.errview).getVisibility());
    }

    @Test
    public void withoutAnAddressItShowsTheErrorView() {
        SimpleWebActivity activity = open(null);
        WebView webView = activity.findViewById(R.id.ActJiFenWebView);
        // With no address nothing is loaded at all.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.errview).getVisibility());
    }
}
