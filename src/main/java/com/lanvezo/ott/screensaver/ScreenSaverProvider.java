/*
 * Receives screensaver commands from other components through ContentProvider.call and replays
 * each one on the main thread, where a switch maps the method name onto a static ScreenSaver entry
 * point. call returns null at once, so a caller never learns whether or when the command ran.
 * Commands run in the order they were posted to the main looper. The static notify helpers send
 * change notifications on the show and dismiss URIs to observers in other components. The table
 * operations are empty stubs.
 */
package com.lanvezo.ott.screensaver;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Provider behind ScreenSaverProxy (authority com.lanvezo.ott.provider.screensaver): its call()
 * methods drive the screensaver timer, and it notifies the "show" and "dismiss" paths when the
 * screensaver comes up or goes away. It holds no table.
 */
public class ScreenSaverProvider extends ContentProvider {
    private static final String TAG = "ScreenSaverProvider";
    public static final String AUTHORITY = "com.lanvezo.ott.provider.screensaver";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Both are child URIs of CONTENT_URI, so an observer registered on CONTENT_URI with
     * descendants enabled hears both show and dismiss.
     */
    public static final Uri SHOW_URI = CONTENT_URI.buildUpon().appendPath("show").build();
    public static final Uri DISMISS_URI = CONTENT_URI.buildUpon().appendPath("dismiss").build();

    /**
     * Bound to the main looper when the provider is constructed, whatever thread creates it, so
     * every posted dispatch lands on the UI thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A null resolver is skipped silently, and no observer is told.
     */
    public static void notifyScreenShow(ContentResolver resolver) {
        if (resolver != null) {
            resolver.notifyChange(SHOW_URI, null);
        }
    }

    public static void notifyScreenDismiss(ContentResolver resolver) {
        if (resolver != null) {
            resolver.notifyChange(DISMISS_URI, null);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(final String method, String arg, Bundle extras) {
        LogUtils.debug(TAG, "[call] method=" + method);
        // The screensaver timer and its window belong to the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(method);
            }
        });
        // The Bundle result is always null and comes back before dispatch has run, so the
        // command's effect is asynchronous.
        return null;
    }

    private void dispatch(String method) {
        if (method == null) {
            return;
        }
        switch (method) {
            case "init":
                ScreenSaver.init();
                break;
            case "onActivityShow":
                // The activity is read when the posted job runs, not when call arrived; if the
                // proxy holds none at that moment, the command is dropped.
                Activity activity = ScreenSaverProxy.getInstance().getCurrentActivity();
                if (activity != null) {
                    ScreenSaver.onActivityShow(activity);
                }
                break;
            case "onActivityHide":
                ScreenSaver.onActivityHide();
                break;
            case "onUserInteraction":
                ScreenSaver.onUserInteraction();
                break;
            case "pauseOnThisPage":
                ScreenSaver.pauseOnThisPage();
                break;
            case "unpauseOnThisPage":
                ScreenSaver.unpauseOnThisPage();
                break;
            default:
                LogUtils.warn(TAG, "[call] unknown method " + method);
                break;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
