/*
 * Serves the configuration through a content provider: queries always return a fresh ConfigCursor
 * on its single row, and updates are routed by URI path to per-key local writes or to a cloud
 * config refresh. Local writes go through ConfigCursor.update, and if any key asks for it, one
 * change notification is sent on the request URI. Insert and delete report nothing done.
 */
package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.config.env.OttContext;
import com.lanvezo.ott.manager.config.BesTVConfig;
import com.lanvezo.ott.utils.LogUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConfigProvider extends ContentProvider {
    private final static int CONFIG_TYPE_LOCAL = 0;
    private final static int CONFIG_TYPE_CLOUD = 1;
    private final static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        // Initializes the shared context with the application context; Android calls onCreate
        // before the provider serves queries or updates.
        OttContext.getInstance().init(getContext().getApplicationContext());
        return true;
    }

    static {
        // Paths local and cloud under this authority map to the two codes; any other URI gets
        // NO_MATCH and falls to the default branches.
        URI_MATCHER.addURI("com.lanvezo.ott.provider.config", "local", CONFIG_TYPE_LOCAL);
        URI_MATCHER.addURI("com.lanvezo.ott.provider.config", "cloud", CONFIG_TYPE_CLOUD);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LogUtils.debug("ConfigProvider", "enter query", new Object[0]);

        Cursor cursor;
        // Every match, including NO_MATCH, returns the same cursor type, so cloud and unknown URIs
        // read like local.
        switch (URI_MATCHER.match(uri)) {
            case CONFIG_TYPE_LOCAL:
                cursor = new ConfigCursor();
                break;
            default:
                cursor = new ConfigCursor();
                break;
        }
        if (cursor!=null) {
            // Positioning on the only row lets callers read columns immediately.
            cursor.moveToFirst();
        }
        LogUtils.debug("ConfigProvider", "leave query", new Object[0]);
        return cursor;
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
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Only the keys are logged, values may hold the user password
        LogUtils.debug("ConfigProvider", "enter update(" + uri + ", " + (values != null ? values.keySet() : null)
                + ", " + selection + ", " + selectionArgs + ")", new Object[0]);

        // ret is never changed, so update reports 0 whatever was written.
        int ret = 0;
        try {
            switch (URI_MATCHER.match(uri)) {
                case CONFIG_TYPE_LOCAL:
                    localUpdate(uri, values);
                    break;

                case CONFIG_TYPE_CLOUD:
                    updateCloudConfig(values);
                    break;

                default:
                    localUpdate(uri, values);
                    break;
            }

        } catch(Throwable e) {
            // Exceptions are printed and swallowed, so the caller still gets 0 and gets no
            // notification if localUpdate failed before its end.
            e.printStackTrace();
        }

        LogUtils.debug("ConfigProvider", "leave update, return " + ret, new Object[0]);
        return ret;
    }


    /**
     * Only the first entry named CloudConfigContent (any case) is used; its value is passed as
     * text, or null when stored as null, and the loop stops there. No change notification is sent
     * for this path.
     */
    private void updateCloudConfig(ContentValues values) {
        if(values != null) {
            Set<Map.Entry<String, Object>> tSet = values.valueSet();
            if (tSet != null) {
                Iterator<Map.Entry<String, Object>> itori = tSet.iterator();
                while(itori.hasNext()) {
                    Map.Entry<String, Object> entry = itori.next();
                    String key = entry.getKey();
                    String value = null;

                    Object v = entry.getValue();
                    if (v!=null) {
                        value = v.toString();
                    }

                    // 目前只关心update CloudConfigContent
                    if ("CloudConfigContent".equalsIgnoreCase(key)) {
                        // update CloudConfigContent to BesTVConfig
                        BesTVConfig.INSTANCE.updateCloudConfig(value);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Feeds every entry to ConfigCursor.update and sends at most one notifyChange afterwards:
     * {UserAccount: "a", UserID: "7"} gives true then false, hence one notification.
     */
    private void localUpdate(Uri uri, ContentValues values) {
        if(values != null) {
            Set<Map.Entry<String, Object>> tSet = values.valueSet();
            boolean needNotify = false;

            if (tSet != null) {
                Iterator<Map.Entry<String, Object>> itori = tSet.iterator();
                while(itori.hasNext()) {
                    Map.Entry<String, Object> entry = itori.next();
                    String key = entry.getKey();
                    String value = null;

                    Object v = entry.getValue();
                    if (v!=null) {
                        value = v.toString();
                    }

                    boolean canNotify = ConfigCursor.update(key, value);
                    // Once any key returns true the flag stays set; later false results do not
                    // clear it.
                    if (needNotify || canNotify) {
                        needNotify = true;
                    }

                    String logValue = "UserPassword".equalsIgnoreCase(key) ? "***" : value;
                    LogUtils.debug("ConfigProvider", "update : key = " + key + ", value = " + logValue, new Object[0]);
                }
            }

            if (needNotify) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
        }
    }
}
