/*
 * A read-only content provider that answers module service lookups. It turns the projection array
 * into a ModuleManager call and wraps the result in a ModuleCursor. Insert, update, delete and
 * getType do nothing, so query is the only working entry point.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Module service addresses (content://com.lanvezo.ott.provider.module/moduleservice). As AuthenProxy asks it, the
 * projection carries the arguments: the service code, then "1" for the local cache only or "0" for a lookup that
 * may fall back to the config centre.
 */
public class ModuleProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Initialises OttContext with the application context when the provider is created, before
        // any query is served.
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        ModuleCursor cursor = new ModuleCursor();
        // A null or empty projection leaves the cursor without a result. The uri, selection and
        // sort order play no part in choosing the lookup.
        if (projection != null && projection.length > 0) {
            String serviceCode = projection[0];
            // Only an exact "1" picks the local cache. For example, {code, "1"} reads the cache,
            // while {code}, {code, "0"} or {code, "true"} all use getModuleResult.
            boolean localOnly = projection.length > 1 && "1".equals(projection[1]);
            cursor.setResult(localOnly ? ModuleManager.getInstance().getLocalModuleResult(serviceCode)
                    : ModuleManager.getInstance().getModuleResult(serviceCode));
        }
        LogUtils.debug("ModuleProvider", "query " + uri);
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
