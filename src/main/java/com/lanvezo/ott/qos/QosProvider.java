package com.lanvezo.ott.qos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.lanvezo.ott.proxy.qos.BaseQosLog;
import com.lanvezo.ott.utils.LogUtils;

/**
 * The QoS service as QosManagerProxy calls it (content://com.lanvezo.ott.provider.qos): "init" starts QosManager,
 * "send" hands it the log carried in the extras under "qos".
 */
public class QosProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtils.debug("QosProvider", "call " + method);
        if ("init".equals(method)) {
            QosManager.getInstance().init();
        } else if ("send".equals(method) && extras != null) {
            QosManager.getInstance().send((BaseQosLog) extras.getSerializable("qos"));
        }
        return null;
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
