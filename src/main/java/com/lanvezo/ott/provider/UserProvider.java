/*
 * A read-only content provider that returns a UserProfileCursor for every query. The uri,
 * projection and selection are ignored, and the write methods do nothing.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The signed-in user's profile (content://com.lanvezo.ott.provider.user/userprofile): one row read from DataCache,
 * as AuthenProxy and UserProfile read it. Changes are announced by notifyChange on the same URI.
 */
public class UserProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Initialises OttContext with the application context when the provider is created, before
        // any cursor is built.
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LogUtils.debug("UserProvider", "query " + uri);
        Cursor cursor = new UserProfileCursor();
        // Moves to the first row before returning, so a caller can read columns without calling
        // moveToFirst itself.
        cursor.moveToFirst();
        return cursor;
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
