package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.data.entity.module.Module;
import com.lanvezo.ott.manager.module.ModuleManager;
import com.lanvezo.ott.utils.LogUtils;

/**
 * Module service addresses (content://com.lanvezo.ott.provider.module/moduleservice), as the
 * AuthenProxy copies query them: the projection carries the service code and, second, "1" to
 * answer from the addresses already loaded (else the config centre) or "0" to load them first.
 * One row: Result (service address) and AuthAddress.
 */
public class ModuleProvider extends ContentProvider {

    private static final String TAG = "ModuleProvider";

    @Override
    public boolean onCreate() {
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"moduleservice".equals(uri.getLastPathSegment()) || projection == null || projection.length == 0) {
            return null;
        }
        String serviceCode = projection[0];
        boolean local = projection.length > 1 && "1".equals(projection[1]);
        Module module = local ? ModuleManager.getInstance().getLocalModuleResult(serviceCode)
                : ModuleManager.getInstance().getModuleResult(serviceCode);
        LogUtils.debug(TAG, "query " + serviceCode + " (local " + local + ") : "
                + (module == null ? null : module.getAppAddress()));
        MatrixCursor cursor = new MatrixCursor(new String[]{"Result", "AuthAddress"});
        cursor.addRow(new Object[]{module == null ? null : module.getAppAddress(),
                module == null ? null : module.getAuthAddress()});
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
