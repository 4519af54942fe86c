/*
 * Delivers the token broadcast straight to ShdxCDNTokenReceiver and checks which service was
 * started. The first test registers a service whose filter takes the IPTV action, so the
 * receiver's start resolves to it. The second registers none and expects no start and no
 * exception.
 */
package com.lanvezo.ott.receiver;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The operator's CDN token broadcast, sent to this receiver by name, starts the IPTV service of the operator's app. */
@RunWith(RobolectricTestRunner.class)
public class ShdxCDNTokenReceiverTest {
    private static final String IPTV = "com.lanvezo.ott.service.IPTVService";

    private static Intent tokenBroadcast(Application app) {
        // The intent names the receiver class, so only the manifest entry for that class can match
        // it.
        Intent token = new Intent().setComponent(new ComponentName(app, ShdxCDNTokenReceiver.class));
        // Exactly one manifest receiver must match, which shows the receiver is declared there.
        assertEquals(1, app.getPackageManager().queryBroadcastReceivers(token, 0).size());
        return token;
    }

    @Test
    public void theTokenBroadcastStartsTheIptvService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName iptv = new ComponentName("com.example.iptv", "com.example.iptv.TokenService");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addServiceIfNotPresent(iptv);
        // The filter for the IPTV action is what lets the started intent resolve to this
        // component.
        packages.addIntentFilterForService(iptv, new IntentFilter(IPTV));
        new ShdxCDNTokenReceiver().onReceive(app, tokenBroadcast(app));
        Intent started = shadowOf(app).getNextStartedService();
        // The first started service must match in both its action and its resolved component.
        assertEquals(IPTV, started.getAction());
        assertEquals(iptv, started.getComponent());
    }

    @Test
    public void withoutTheIptvAppNothingStartsAndNothingBreaks() {
        Application app = RuntimeEnvironment.getApplication();
        new ShdxCDNTokenReceiver().onReceive(app, tokenBroadcast(app));
        // With no matching service, the queue of started services stays empty.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
