/*
 * Extends IBase with a default city lookup and a list of weather entries for a given city.
 */
package com.lanvezo.ott.intf;

public interface IRes extends IBase {

    String getDefaultCity();

    java.util.List<com.lanvezo.ott.proxy.res.Weather> getWeather(String city);

}
