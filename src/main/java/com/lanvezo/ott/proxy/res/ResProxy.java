/*
 * Reads and writes the default city and reads weather forecasts through a weather content
 * provider, as a singleton implementing IRes. init must run first to store the application
 * context. Before that, every call fails inside its try block, so the getters return null and
 * setDefaultCity does nothing. Errors are caught and printed rather than thrown.
 */
package com.lanvezo.ott.proxy.res;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.intf.IRes;
import com.lanvezo.ott.utils.JsonUtils;

import java.util.List;

public class ResProxy implements IRes {
    private static ResProxy mInstance = null;

    Context mCT = null;

    final Uri CITY_URI = Uri.parse("content://com.lanvezo.ott.provider.weather/defaultCity");
    final Uri WEATHER_URI = Uri.parse("content://com.lanvezo.ott.provider.weather/weatherInfo");

    private ResProxy() {
    }

    public static ResProxy getInstance() {
        if (mInstance == null)
            mInstance = new ResProxy();
        return mInstance;
    }

    @Override
    public void init(Context ct) {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an activity.
        mCT = ct.getApplicationContext();
    }

    public String getDefaultCity() {
        String city = null;
        Cursor cursor = null;
        try {
            // Returns the first column of the first row; a null cursor or any exception while
            // querying or reading leaves the result null.
            cursor = mCT.getContentResolver().query(CITY_URI, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                city = cursor.getString(0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return city;
    }

    public void setDefaultCity(String city) {
        try {
            ContentValues values = new ContentValues();
            values.put("City", city);
            // No selection is passed, so which row receives the new City value is left to the
            // provider; the update count is ignored.
            mCT.getContentResolver().update(CITY_URI, values, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<Weather> getWeather(String city) {
        List<Weather> weathers = null;
        Cursor cursor = null;
        try {
            // The city name travels as the projection, and the answer is read as a JSON string
            // from the first column.
            String[] projection = { city };
            cursor = mCT.getContentResolver().query(WEATHER_URI, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String weJson = cursor.getString(0);
                WeatherWrap weatherWrap = JsonUtils.ObjFromJson(weJson, WeatherWrap.class);
                // A null parse result leaves weathers null, the same result as a failed query.
                if (weatherWrap != null) {
                    weathers = weatherWrap.weathers;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return weathers;
    }


}
