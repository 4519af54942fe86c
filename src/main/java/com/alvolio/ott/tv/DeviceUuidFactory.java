/*
 * Assigns the process a single device UUID that stays the same across restarts, storing it in a
 * shared-preferences entry the first time it is computed. Any instance's constructor fills the
 * static uuid; later constructions only read the cached value. A stored value always takes
 * priority over recomputing from ANDROID_ID.
 */
package com.alvolio.ott.tv;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Gives the device a stable UUID: built once from ANDROID_ID (or random when that is missing or the
 * known broken emulator value) and kept in shared preferences, so it survives restarts.
 * The constructor fills the static field uuid.
 */
public class DeviceUuidFactory {
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";
    /** ANDROID_ID returned by many devices of one buggy build; it is not unique. */
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";

    /**
     * Volatile so the double-checked locking in the constructor publishes a fully built UUID to
     * other threads.
     */
    protected static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                // Second check inside the lock stops two threads that both saw null from each
                // computing and storing a different random UUID.
                if (uuid == null) {
                    final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);
                    if (id != null) {
                        // A malformed stored string makes UUID.fromString throw
                        // IllegalArgumentException, which propagates out of the constructor.
                        uuid = UUID.fromString(id);
                    } else {
                        final String androidId = Settings.Secure.getString(
                                context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            if (androidId != null && !BROKEN_ANDROID_ID.equals(androidId)) {
                                // Name-based UUID: the same ANDROID_ID always yields the same
                                // UUID, so even a lost preferences file reproduces the value.
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                // A random UUID cannot be rebuilt, so after this branch the saved
                                // preference is the only copy.
                                uuid = UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            throw new RuntimeException(e);
                        }
                        // apply() writes asynchronously; the in-memory uuid is already set, so
                        // callers in this process see it even before the write lands.
                        prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
                    }
                }
            }
        }
    }
}
