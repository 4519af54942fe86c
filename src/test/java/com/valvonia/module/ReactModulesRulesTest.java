/*
 * Checks how the modules react to missing or malformed input from the script side. IntentModule is
 * tested with no parameters and with no extras, the framework module's favourite insert with a
 * null or an empty map, and the QoS module with a null or unparsable log. Each test gets a fresh
 * context in setUp. Where a module needs a foreground screen, host resumes a Robolectric activity
 * in that context first.
 */
package com.valvonia.module;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.valvonia.module.qos.QosProxyModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the React modules answer the script side when its input is missing or wrong. */
@RunWith(RobolectricTestRunner.class)
public class ReactModulesRulesTest {

    private Application app;
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(app);
    }

    /** Collects what a callback was called with. */
    static final class Calls implements Callback {
        final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) { calls.add(args); }
    }

    /**
     * Builds, creates, starts and resumes an activity carrying the given intent, then reports it
     * to the context as resumed, so a module reading the context's current activity gets this one;
     * a later call replaces it.
     */
    private Activity host(Intent intent) {
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        context.onHostResume(activity);
        return activity;
    }

    @Test
    public void startingWithoutParametersReportsTheErrorAndStartsNothing() {
        Activity activity = host(new Intent());
        Calls error = new Calls();
        // Params is null while an error callback is given: the module must call it exactly once
        // and leave the activity's queue of started activities empty.
        new IntentModule(context).startActivity("bestv.ott.action.web", null, error);
        assertEquals(1, error.calls.size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void intentDataReachesTheScriptAsStringsOrTheErrorWhenThereIsNone() {
        HashMap<String, Object> extras = new HashMap<>();
        // The extras go in as one HashMap, stored as a single extra whose key is the intent's own
        // action, the shape getDataFromIntent reads.
        extras.put("code", "P001");
        extras.put("page", 2);
        Intent intent = new Intent("bestv.ott.action.react.native.main");
        intent.putExtra("bestv.ott.action.react.native.main", extras);
        host(intent);
        Calls success = new Calls();
        Calls error = new Calls();
        IntentModule module = new IntentModule(context);
        module.getDataFromIntent(success, error);
        ReadableMap data = (ReadableMap) success.calls.get(0)[0];
        assertEquals("P001", data.getString("code"));
        // Non-string values reach the script as their string form: the integer 2 is read back as
        // "2".
        assertEquals("2", data.getString("page"));

        // A new activity without extras replaces the current one; the same collectors are reused,
        // so error's first entry belongs to this second lookup only while the first lookup never
        // called error.
        host(new Intent());
        module.getDataFromIntent(success, error);
        assertEquals("extras is null", error.calls.get(0)[0]);
    }

    @Test
    public void frameworkDataMethodsAnswerCodeOneOnBadInput() {
        ReactModulesTest.Answer answer = new ReactModulesTest.Answer();
        // A null favourite answers with a map whose code is 1; Answer is borrowed from
        // ReactModulesTest in the same package.
        new BesTVFrameworkModule(context).insertFavorite(null, answer);
        assertEquals(1, ((ReadableMap) answer.value).getInt("code"));

        ReactModulesTest.Answer nothing = new ReactModulesTest.Answer();
        // An empty map is not taken as bad input: it answers code 0.
        new BesTVFrameworkModule(context).insertFavorite(new WritableNativeMap(), nothing);
        assertEquals(0, ((ReadableMap) nothing.value).getInt("code"));
    }

    @Test
    public void qosModuleSendsNothingForAMissingOrBrokenLog() {
        // The QoS proxy singleton is initialised as in the test that expects broadcasts, and the
        // count is taken after that, so only sends made by the two reports below are compared.
        com.lanvezo.ott.proxy.qos.QosProxy.getInstance().init(app);
        int before = shadowOf(app).getBroadcastIntents().size();
        QosProxyModule qos = new QosProxyModule(context);
        qos.reportUserExperienceLog(null);
        qos.reportPositionClickLog("not json");
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());
    }
}
