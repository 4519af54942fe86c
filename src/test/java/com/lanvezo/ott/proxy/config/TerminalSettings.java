/*
 * Resets and reloads the process-wide configuration singletons between tests by writing their
 * private fields through reflection. newProcess clears the updater's last version and OttContext's
 * init flag, then initialises OttContext again. shipped stops the poll, writes a cloud answer
 * through the config provider, clears the version once more and reloads ConfigProxy. reload has to
 * follow any provider write, because ConfigProxy only shows the new values after update has run
 * and the main looper has run the work it posted.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal configuration that a sign-in fetches (ConfigUpdater) and that ConfigProxy holds: both are singletons of the
 * whole test JVM, set up by the first test's app. A test that needs the operator's configuration starts the app's
 * configuration as a new process would, and afterwards puts the shipped configuration back.
 */
public final class TerminalSettings {
    private TerminalSettings() {
    }

    /**
     * Writes a declared field of owner on target, where target is null for a static field. Any
     * reflective failure, such as a renamed field, becomes an IllegalStateException, so the test
     * stops at once.
     */
    private static void set(Class<?> owner, Object target, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As at the start of a new process: the configuration updater listens to this app's sign-in and asks for all of it. */
    public static void newProcess(Context app) {
        set(com.lanvezo.ott.manager.config.ConfigUpdater.class, null, "lastVersion", "");
        set(com.lanvezo.ott.authen.env.OttContext.class, com.lanvezo.ott.authen.env.OttContext.getInstance(), "mInited", false);
        // mInited is cleared just above, so this init starts from the state that a fresh process
        // has.
        com.lanvezo.ott.authen.env.OttContext.getInstance().init(app);
    }

    /** Reloads ConfigProxy as its observer does on a device (it watches the provider of the first test's app). */
    public static void reload() {
        ConfigProxy.getInstance().update();
        // Idling the main looper runs whatever update posted, so callers see the reloaded values
        // as soon as this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shipped configuration again (a cloud answer is laid over the shipped defaults, so one shipped value brings all back),
     * with the config poll that the sign-in started stopped: it would fetch the operator's configuration in a later test.
     */
    public static void shipped() {
        io.reactivex.disposables.Disposable poll =
                org.robolectric.util.ReflectionHelpers.getStaticField(com.lanvezo.ott.manager.config.ConfigUpdater.class, "updateDisposable");
        // The poll field is null when no sign-in has started one; otherwise disposing it stops
        // later fetches.
        if (poll != null) poll.dispose();
        ContentValues values = new ContentValues();
        values.put("CloudConfigContent", "{\"VersionNo\":\"\",\"Configurations\":[{\"ConfigName\":\"TM_CLOUD_HIS_FAV\",\"ConfigValue\":\"0\"}]}");
        // The write goes through the content resolver, as another process would, so the provider
        // stores the answer the same way it stores a cloud reply.
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://com.lanvezo.ott.provider.config/cloud"), values, null, null);
        set(com.lanvezo.ott.manager.config.ConfigUpdater.class, null, "lastVersion", "");
        // lastVersion is cleared before the reload, so the next sign-in asks for the whole
        // configuration again.
        reload();
    }
}
