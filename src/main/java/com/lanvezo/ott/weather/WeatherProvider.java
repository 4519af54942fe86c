/*
 * Serves the default city and a city's forecast to other processes through a content URI, and
 * accepts a new default city through update. Every call passes through a lazily built
 * WeatherManager, which reads from and writes to ContentService. onCreate must first initialise
 * OttContext, because the manager's config and authentication proxies depend on it. Any query
 * error and any unknown URI give a null cursor, never an exception.
 */
package com.lanvezo.ott.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;

/**
 * Weather data for other modules (ResProxy): content://com.lanvezo.ott.provider.weather/...
 * <ul>
 * <li>defaultCity: query gives one row, column 0 = the default city; update sets it from the
 * "City" value.</li>
 * <li>weatherInfo: query with projection[0] = the city (the default city when absent) gives one
 * row, column 0 = the forecast as the JSON of a WeatherWrap.</li>
 * </ul>
 */
public class WeatherProvider extends ContentProvider {

    private static final String TAG = "WeatherProvider";
    public static final String AUTHORITY = "com.lanvezo.ott.provider.weather";

    private static final int DEFAULT_CITY = 1;
    private static final int WEATHER_INFO = 2;

    private static final String COLUMN_CITY = "City";
    private static final String COLUMN_WEATHER = "WeatherInfo";

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        URI_MATCHER.addURI(AUTHORITY, "defaultCity", DEFAULT_CITY);
        URI_MATCHER.addURI(AUTHORITY, "weatherInfo", WEATHER_INFO);
    }

    private WeatherManager mWeatherManager = null;

    @Override
    public boolean onCreate() {
        LogUtils.debug(TAG, "enter onCreate");
        // Runs once per process; OttContext.init ignores repeated calls, so this only has to
        // happen before the first query or update.
        OttContext.getInstance().init(getContext().getApplicationContext());
        LogUtils.debug(TAG, "leave onCreate");
        return true;
    }

    /**
     * Created on first use, so the config and authentication proxies are set up on a caller's
     * thread and not while the application starts.
     */
    private synchronized WeatherManager getWeatherManager() {
        if (mWeatherManager == null) {
            mWeatherManager = new WeatherManager();
        }
        return mWeatherManager;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        LogUtils.debug(TAG, "enter query(" + uri + ")");
        MatrixCursor ret = null;
        try {
            switch (URI_MATCHER.match(uri)) {
                case DEFAULT_CITY: {
                    String city = getWeatherManager().getDefaultCity();
                    // A one-column, one-row cursor; a null default city is still added as a row,
                    // holding null.
                    ret = new MatrixCursor(new String[]{COLUMN_CITY}, 1);
                    ret.addRow(new Object[]{city});
                    break;
                }
                case WEATHER_INFO: {
                    // The caller passes the city in the projection slot.
                    String city = (projection != null && projection.length > 0) ? projection[0] : null;
                    // An empty string in the slot is treated like a missing one, so the call falls
                    // back to the default city.
                    if (TextUtils.isEmpty(city)) {
                        city = getWeatherManager().getDefaultCity();
                    }
                    String json = getWeatherManager().getWeatherJson(city);
                    ret = new MatrixCursor(new String[]{COLUMN_WEATHER}, 1);
                    ret.addRow(new Object[]{json});
                    break;
                }
                default:
                    LogUtils.error(TAG, "unknown uri " + uri);
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ret = null;
        }
        LogUtils.debug(TAG, "leave query");
        return ret;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only defaultCity can be updated; any other URI, or missing values, returns 0 rows
        // changed.
        if (URI_MATCHER.match(uri) != DEFAULT_CITY || values == null) {
            return 0;
        }
        String city = values.getAsString(COLUMN_CITY);
        if (TextUtils.isEmpty(city)) {
            return 0;
        }
        try {
            getWeatherManager().setDefaultCity(city);
            // Observers of the defaultCity URI are notified after the city is stored, so they can
            // query again and reload; an exception while storing skips the notification and
            // returns 0.
            getContext().getContentResolver().notifyChange(uri, null);
            return 1;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is offered, and insert and delete do nothing: this provider only reads and
        // updates.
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
}
