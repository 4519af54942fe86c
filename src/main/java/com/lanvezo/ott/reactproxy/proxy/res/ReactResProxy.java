/*
 * Thin bridge that forwards city and weather calls to the shared ResProxy singleton and turns the
 * weather list into a JSON array string.
 */
package com.lanvezo.ott.reactproxy.proxy.res;

import android.content.Context;

import com.lanvezo.ott.proxy.res.ResProxy;
import com.lanvezo.ott.proxy.res.Weather;
import com.lanvezo.ott.reactproxy.tools.JsonUtils;

import java.util.List;

public class ReactResProxy {
    public ReactResProxy(Context context) {
        // Each new instance re-runs init on the shared singleton with the given context.
        ResProxy.getInstance().init(context);
    }

    public String getDefaultCity() {
        return ResProxy.getInstance().getDefaultCity();
    }

    public void setDefaultCity(String city) {
        ResProxy.getInstance().setDefaultCity(city);
    }

    public String getWeather(String city) {
        List<Weather> weathers = ResProxy.getInstance().getWeather(city);
        // A failed conversion yields "[]" rather than an exception.
        return JsonUtils.ObjToJsonArray(weathers);
    }
}
