/*
 * Reads and writes the SDK's login flags in one private SharedPreferences file. Every write uses
 * apply, which returns before the disk write finishes while readers in this process see the new
 * values at once. Readers return false or null for a null context.
 */
package com.lanvezo.smacksdk.xmpp;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvezo.smacksdk.xmpp.data.UserInfo;

/**
 * Persistent connection state of the multi-screen SDK, kept in the "smack_sdk" preferences so the
 * service can reconnect on its own after a restart or an alarm:
 * online  - a user has logged in and not logged out (the heartbeat runs only while online);
 * keep_alive - a long-lived connection is wanted, so the service may connect by itself;
 * the logged-in user (name, nickname, bind time) used for every (re)connection.
 */
public class ConnectionChecker {
    private static final String PREFS = "smack_sdk";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_KEEP_ALIVE = "keep_alive";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_BIND_TIME = "bind_time";

    private ConnectionChecker() {
    }

    /**
     * MODE_PRIVATE keeps the file readable by this app only.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A connection may be opened without a caller asking: keep-alive is on and a user is known.
     */
    public static boolean canConnect(Context context) {
        if (context == null) {
            return false;
        }
        // Example: keep_alive true with an empty user_name gives false, since getLoginUser returns
        // null.
        return prefs(context).getBoolean(KEY_KEEP_ALIVE, false) && getLoginUser(context) != null;
    }

    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        return prefs(context).getBoolean(KEY_ONLINE, false);
    }

    public static boolean isKeepAlive(Context context) {
        return context != null && prefs(context).getBoolean(KEY_KEEP_ALIVE, false);
    }

    public static void setKeepAlive(Context context, boolean keepAlive) {
        // Writers need a non-null context; only the readers check for null.
        prefs(context).edit().putBoolean(KEY_KEEP_ALIVE, keepAlive).apply();
    }

    /**
     * Saves the user and marks the SDK online.
     */
    public static void saveLogin(Context context, UserInfo user) {
        // The user's fields are stored as given; a null nickName removes that key, and
        // getLoginUser then reads it back as the empty string.
        prefs(context).edit()
                .putBoolean(KEY_ONLINE, true)
                .putString(KEY_USER_NAME, user.userName)
                .putString(KEY_NICK_NAME, user.nickName)
                .putLong(KEY_BIND_TIME, user.bindTime)
                .apply();
    }

    /**
     * Marks the SDK offline; the user is kept only when keepUser is true.
     */
    public static void clearLogin(Context context, boolean keepUser) {
        SharedPreferences.Editor editor = prefs(context).edit().putBoolean(KEY_ONLINE, false);
        // Keeping the user lets canConnect succeed again later once keep-alive is on; the online
        // flag is cleared either way.
        if (!keepUser) {
            editor.remove(KEY_USER_NAME).remove(KEY_NICK_NAME).remove(KEY_BIND_TIME);
        }
        editor.apply();
    }

    /**
     * The saved user, or null when nobody has logged in.
     */
    public static UserInfo getLoginUser(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences p = prefs(context);
        String name = p.getString(KEY_USER_NAME, null);
        // An empty name counts as no user, so a blank login is never used to reconnect.
        if (name == null || name.length() == 0) {
            return null;
        }
        // A missing bind time reads as 0 and a missing nickname as the empty string.
        return new UserInfo(name, p.getLong(KEY_BIND_TIME, 0), p.getString(KEY_NICK_NAME, ""));
    }
}
