package com.lanvezo.ott.proxy.res;

import java.util.List;

/**
 * JSON envelope of column 0 of the weather provider's weatherInfo cursor.
 */
public class WeatherWrap {
    public List<Weather> weathers;
}
