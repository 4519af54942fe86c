/*
 * Loads multi-day weather forecasts for a city. It serves them from a JSON cache file when that
 * file holds an entry for the same city string stamped with today's date, and otherwise fetches
 * them over HTTP and rewrites the cache. getWeather and getWeather2 share this flow: they read the
 * cache through loadWeatherJsonFile, fall back to queryWeather (which builds its request from
 * getWeatherUrl and the current user profile), then store the raw response with
 * writeWeatherJsonFile. getWeather returns one flat list and records per-region day counts in
 * cityWeatherNum, while getWeather2 maps each '|'-separated name to its own list. The default city
 * comes from shared preferences, then a DefaultCity.txt file, then a fixed name, and all state
 * lives in one lazily created instance.
 */
package com.lanvezo.ott.weather.service;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.res.Weather;
import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.tool.PreferencesUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentService {
    /**
     * Cache file path taken from OttContext; each successful network fetch in either getter
     * overwrites the whole file.
     */
    private String mWeatherCachePath = "";
    private String mDefWeatherCachePath = "";
    private static ContentService mContentManager = null;
    /**
     * Built in the constructor from the directory ConfigProxy reports; read only by
     * loadDefaultCity.
     */
    private String mDefualtCityPath = "";
    /**
     * Re-read from OttContext at the start of every queryWeather call, so requests use the profile
     * current at that moment.
     */
    private UserProfile mProfile;
    private ConfigProxy mConfigProxy = null;
    private Context mContext = null;

    /**
     * Day counts per region from the latest getWeather call, used to split its flat list back into
     * regions; getWeather2 leaves it untouched. Example: two regions of four days each give a list
     * of eight items and counts {4, 4, 0, 0, 0}.
     */
    public int[] cityWeatherNum = new int[5];


    /**
     * The context is fetched first because both proxies are initialised with it, and ConfigProxy
     * must be initialised before getSysConfig supplies the directory of the default-city file.
     */
    private ContentService() {
        mContext = OttContext.getInstance().getContext();
        mConfigProxy = ConfigProxy.getInstance();
        mConfigProxy.init(mContext);
        AuthenProxy.getInstance().init(mContext);
        mWeatherCachePath = OttContext.getInstance().getWeatherCachePath();
        mDefualtCityPath = mConfigProxy.getSysConfig().getConfigPath() + "/DefaultCity.txt";


        LogUtils.debug("ContentService", "mWeatherCachePath : " + mWeatherCachePath);
        LogUtils.debug("ContentService", "mDefualtCityPath : " + mDefualtCityPath);
    }


    /**
     * The first call runs the constructor, so OttContext must already hold a context by then;
     * later calls return the same instance.
     */
    public static ContentService getInstance() {
        if (mContentManager == null) {
            mContentManager = new ContentService();
        }
        return mContentManager;
    }

    /**
     * Asks the authentication proxy for the "SERVICE_WEATHER" endpoint and keeps the built-in URL
     * when that lookup throws.
     */
    private String getWeatherUrl() {
        String ret = "http://weather.example/infoservice/index.php/weather/getOTTWeather";

        try {
            ret = AuthenProxy.getInstance().getLocalModuleService("SERVICE_WEATHER");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // A lookup that returns normally has already replaced the default, so a value
        // StringUtils.isNull rejects is swapped back for the built-in URL here.
        if (StringUtils.isNull(ret)) {
            ret = "http://weather.example/infoservice/index.php/weather/getOTTWeather";
        }

        return ret;
    }

    /**
     * The result starts as failed and becomes a success only when a non-empty body arrives; the
     * raw JSON text is wrapped in a BesTVHttpResult, which the getters unwrap through
     * getHttpResult().getObj(). Any Throwable, including one from a null profile, becomes an
     * exception return instead of propagating.
     */
    public BesTVResult queryWeather(String city) {

        LogUtils.debug("ContentService", "enter queryWeather(" + city + ")");

        BesTVResult ret = new BesTVResult();
        mProfile = OttContext.getInstance().getUserProfile();
        ret.setFailedReturn();

        try {


            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("day", StringUtils.intToString(4)));
            params.add(new BasicNameValuePair("citylist", StringUtils.safeString(city)));
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(mProfile.getUserID())));
            params.add(new BasicNameValuePair("UserToken", StringUtils.safeString(mProfile.getUserToken())));
            params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(mProfile.getOperToken())));

            String serviceUrl = getWeatherUrl();
            // The query always asks for four days ("day" = "4"); city is appended as given, so a
            // '|'-joined list from getWeather2 goes out as one request.
            String weatherUrl = serviceUrl + "?day=" + StringUtils.intToString(4)
                    + "&citylist=" + StringUtils.safeString(city)
                    + "&UserID=" + StringUtils.safeString(mProfile.getUserID())
                    + "&UserToken=" + StringUtils.safeString(mProfile.getUserToken())
                    + "&BmsUserToken=" + StringUtils.safeString(mProfile.getOperToken());


            // tokens are kept out of the log
            LogUtils.debug("ContentService", "queryWeather : weatherUrl " + serviceUrl
                    + "?day=" + StringUtils.intToString(4) + "&citylist=" + StringUtils.safeString(city));

            String rawJson = OttDataManager.INSTANCE.syncGetRawContent(weatherUrl, 5000);


            // TextUtils.isEmpty covers both null and "", and either leaves the failed status set
            // earlier, so callers skip parsing.
            if (!TextUtils.isEmpty(rawJson)) {
                BesTVHttpResult httpResult = new BesTVHttpResult();
                httpResult.setObj(rawJson);

                ret.setObj(httpResult);
                ret.setSuccessReturn();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.debug("ContentService", "leave queryWeather : return " + ret);

        return ret;
    }


    /**
     * Reads the whole file in 64K-character chunks. Returns null when the path is not a regular
     * file; on a read error it returns whatever was read before it, possibly "". The text is
     * returned as read, including any trailing line break.
     */
    public String loadDefaultCity() {

        StringBuffer sb = new StringBuffer();

        File file = new File(mDefualtCityPath);
        if (!file.isFile()) {
            LogUtils.error("ContentService", "load ContaineRes file fail."
                    + "file is not exist. file=" + mDefualtCityPath);
            return null;
        }

        BufferedReader in = null;
        try {
            in = FileUtils.getBufferedReader(file);
            char[] buf = new char[65536];
            int len;
            while ((len = in.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (Exception e) {
            LogUtils.error("ContentService", "load offline ContaineRes fail!", new Object[]{e});
        } finally {
            // Closing in finally releases the reader whether reading finished or failed; a close
            // failure is only logged.
            if (in != null)
                try {
                    in.close();
                } catch (IOException e1) {
                    LogUtils.error("ContentService", e1);
                }
        }

        return sb.toString();
    }

    /**
     * Lookup order is the preference under OttContext's default-city key, then the DefaultCity.txt
     * contents, then the fixed name. A null or empty value at each step moves on to the next, so
     * the method never returns null or "".
     */
    public String getDefaultCity() {


        String city = PreferencesUtils.getValueOfSharedPreferences(mContext, OttContext.getInstance().getDefaultCityKey(), "");
        LogUtils.debug("ContentService", "getDefaultCity : " + city);

        if (city == null || "".equals(city)) {
            city = loadDefaultCity();

            LogUtils.debug("ContentService", "loadDefaultCity : " + city);

            if (city == null || "".equals(city)) {
                city = "上海";
            }

        }

        return city;
    }

    /**
     * Writes under the same key getDefaultCity checks first, so from then on the stored city takes
     * precedence over the file and the fixed fallback.
     */
    public void setDefaultCity(String city) {
        PreferencesUtils.addToSharedPreferences(mContext, OttContext.getInstance().getDefaultCityKey(), city);
    }


    /**
     * Returns the forecast days of every region in the response as one list, from the cache when
     * today's entry for this exact city string exists, otherwise from the network. A null or blank
     * city, or a failed request, yields an empty list.
     */
    public List<Weather> getWeather(String city) {

        LogUtils.debug("ContentService", "enter getWeather ,   city is : " + city);


        List<Weather> list = new ArrayList<Weather>();
        if (city == null || city.trim().equals("")) {
            LogUtils.error("ContentService", "city is null");
            return list;
        }


        SimpleDateFormat sdfSimple = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.get(Calendar.YEAR);
        // Calendar months are zero-based, hence the +1. Month and day are not zero-padded, yet
        // SimpleDateFormat still parses them against "yyyy-MM-dd" because the '-' separators
        // delimit each number. The parsed value is today's midnight in the default time zone, in
        // milliseconds, and its decimal string is the Flag stamped on cache entries.
        String todayString = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);


        String jsonRtn = loadWeatherJsonFile(mWeatherCachePath);

        // Records why the cache was not used: -1 for no cache text or a date parse failure, 0 for
        // malformed JSON or a missing key, 1 for no entry for this city, 2 for an entry from an
        // earlier day, and 3 for a fresh entry. Only the log line after the fetch depends on it.
        int where = -1;
        if (jsonRtn != null && !"".equals(jsonRtn)) {
            try {
                JSONArray weatherArray = new JSONArray(jsonRtn);
                String flag = "";
                JSONObject jObject = null;
                for (int i = 0; i < weatherArray.length(); ++i) {
                    jObject = weatherArray.getJSONObject(i);

                    // The match is on the exact city string, and the loop breaks right after
                    // setting flag, so jObject is the matched entry whenever flag is non-empty.
                    if (city.equals(jObject.getString("CityName"))) {
                        flag = jObject.getString("Flag");
                        break;
                    }
                }

                // An empty flag means no entry matched, or the match had an empty Flag; both go to
                // the network.
                if ("".equals(flag)) {
                    where = 1;
                } else {
                    // the cached entry is used only if it was stored today
                    if (("" + sdfSimple.parse(todayString).getTime()).equals(flag)) {


                        LogUtils.debug("ContentService", "queryWeather From Local");

                        where = 3;
                        // SinaCityArray holds the response array exactly as it was fetched, so the
                        // same parsing as the network path applies.
                        JSONArray cityWeatherArray = jObject.getJSONArray("SinaCityArray");

                        LogUtils.debug("ContentService", "Cache : " + cityWeatherArray.toString());

                        // Replaced before the regions are parsed, so a failure part-way leaves
                        // counts only for the regions read so far.
                        cityWeatherNum = new int[Math.max(5, cityWeatherArray.length())];
                        cityWeatherNum[0] = 0;
                        cityWeatherNum[1] = 0;
                        cityWeatherNum[2] = 0;
                        cityWeatherNum[3] = 0;
                        cityWeatherNum[4] = 0;

                        for (int i = 0; i < cityWeatherArray.length(); i++) {

                            JSONObject weatherObj = cityWeatherArray.getJSONObject(i);
                            int dataNum = weatherObj.getJSONArray("data").length();
                            // cityWeatherNum has at least five slots and entry i records the day
                            // count of region i, one slot for each region in the response.
                            cityWeatherNum[i] = dataNum;

                            System.out.println("cityWeatherNum[" + i + "]  ---" + cityWeatherNum[i]);

                            // Days are appended region by region, so region i owns the
                            // cityWeatherNum[i] consecutive items that follow those of earlier
                            // regions.
                            for (int j = 0; j < dataNum; j++) {

                                // Each day becomes one Weather with a fresh random id and the
                                // region name; setWeeks keeps the whole day object as JSON text.
                                Weather weather = new Weather(UUID.randomUUID().toString(),
                                        weatherObj.getString("region"));
                                weather.setWeeks(weatherObj.getJSONArray("data").getJSONObject(j).toString());
                                weather.setDate(weatherObj.getJSONArray("data").getJSONObject(j).getString("date"));
                                weather.setWeather(weatherObj.getJSONArray("data").getJSONObject(j).getString("Weather_day"));
                                weather.setImager(weatherObj.getJSONArray("data").getJSONObject(j).getString("Icon_day"));
                                // Example: Templow "3" and Temphigh "9" give "3℃~9℃".
                                weather.setTemperature(weatherObj.getJSONArray("data").getJSONObject(j).getString("Templow") + "℃~" + weatherObj.getJSONArray("data").getJSONObject(j).getString("Temphigh") + "℃");
                                weather.setImager("");
                                list.add(weather);

                            }
                        }
                        return list;
                    } else {
                        where = 2;
                    }
                }
            } catch (JSONException ex) {
                where = 0;
                ex.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Drops any days added before a cache parse failed, so the network result is not mixed
        // with cached entries.
        list.clear();

        try {

            LogUtils.debug("ContentService", "queryWeather From Internet");

            BesTVResult result = queryWeather(city);

            if (!result.isSuccessed()) {
                LogUtils.error("ContentService", "result is not success");
                return list;
            } else {

                // The body must parse as a JSON array of region objects, each with a "region" name
                // and a "data" array of days. A JSONException anywhere below jumps to the final
                // catch, so the list may hold the days parsed before it and the cache is not
                // rewritten.
                String strJson = result.getHttpResult().getObj().toString();

                JSONArray cityWeatherData = new JSONArray(strJson);
                cityWeatherNum = new int[Math.max(5, cityWeatherData.length())];
                cityWeatherNum[0] = 0;
                cityWeatherNum[1] = 0;
                cityWeatherNum[2] = 0;
                cityWeatherNum[3] = 0;
                cityWeatherNum[4] = 0;
                if (cityWeatherData != null) {
                    for (int i = 0; i < cityWeatherData.length(); i++) {
                        JSONObject weatherObj = cityWeatherData.getJSONObject(i);

                        int dataNum = weatherObj.getJSONArray("data").length();
                        cityWeatherNum[i] = dataNum;

                        System.out.println("cityWeatherNum[" + i + "]  ---" + cityWeatherNum[i]);

                        for (int j = 0; j < dataNum; j++) {

                            Weather weather = new Weather(UUID.randomUUID().toString(),
                                    weatherObj.getString("region"));
                            weather.setWeeks(weatherObj.getJSONArray("data").getJSONObject(j).toString());
                            weather.setDate(weatherObj.getJSONArray("data").getJSONObject(j).getString("date"));
                            weather.setWeather(weatherObj.getJSONArray("data").getJSONObject(j).getString("Weather_day"));
                            weather.setImager(weatherObj.getJSONArray("data").getJSONObject(j).getString("Icon_day"));
                            weather.setTemperature(weatherObj.getJSONArray("data").getJSONObject(j).getString("Templow") + "℃~" + weatherObj.getJSONArray("data").getJSONObject(j).getString("Temphigh") + "℃");
                            weather.setImager("");
                            list.add(weather);

                        }
                    }
                }

                // Every branch starts a new empty array, so the cache file ends up holding only
                // this city's entry and entries for other cities are dropped; asking for another
                // city then misses the cache.
                JSONArray thisWeatherJSONObject = null;
                if (where == 0) {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "0");
                } else if (where == 1) {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "1");
                } else if (where == 2) {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "2");
                } else {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "else");
                }

                JSONObject cityEntry = new JSONObject();
                cityEntry.put("CityName", city);

                try {
                    // If the date parse fails, the entry is written without a Flag; the next read
                    // then throws on getString("Flag"), sets where to 0 and forces a refetch.
                    cityEntry.put("Flag", sdfSimple.parse(todayString).getTime() + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                cityEntry.put("SinaCityArray", cityWeatherData);
                thisWeatherJSONObject.put(cityEntry);

                // writeWeatherJsonFile swallows write errors, so the parsed list is returned even
                // when caching fails.
                writeWeatherJsonFile(thisWeatherJSONObject.toString(), mWeatherCachePath);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * Works like getWeather but keyed per city: city is a '|'-separated list sent in one request,
     * and region i of the response is stored under the i-th name. city must not be null, because
     * it is split before the blank check. The data must hold no more regions than there are names,
     * because cityName[i] is indexed directly. Example: "A|B" splits into A and B, so the first
     * region's days go under A and the second's under B.
     */
    public HashMap<String, List<Weather>> getWeather2(String city) {

        LogUtils.debug("ContentService", "enter getWeather ,   city is : " + city);

        String[] cityName = city.split("\\|");
        HashMap<String, List<Weather>> ret = new HashMap<String, List<Weather>>();

        if (city == null || city.trim().equals("")) {
            LogUtils.error("ContentService", "city is null");
            return ret;
        }


        SimpleDateFormat sdfSimple = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.get(Calendar.YEAR);
        String todayString = cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);

        String jsonRtn = loadWeatherJsonFile(mWeatherCachePath);

        int where = -1;
        if (jsonRtn != null && !"".equals(jsonRtn)) {
            try {
                JSONArray weatherArray = new JSONArray(jsonRtn);
                String flag = "";
                JSONObject jObject = null;
                for (int i = 0; i < weatherArray.length(); ++i) {
                    jObject = weatherArray.getJSONObject(i);

                    // The cache key is the whole joined string, so the same names in another order
                    // do not match.
                    if (city.equals(jObject.getString("CityName"))) {

                        flag = jObject.getString("Flag");

                        break;
                    }
                }

                if ("".equals(flag)) {
                    where = 1;
                } else {
                    if (("" + sdfSimple.parse(todayString).getTime()).equals(flag)) {


                        LogUtils.debug("ContentService", "queryWeather From Local");

                        where = 3;
                        JSONArray cityWeatherArray = jObject.getJSONArray("SinaCityArray");

                        LogUtils.debug("ContentService", "Cache : " + cityWeatherArray.toString());

                        for (int i = 0; i < cityWeatherArray.length(); i++) {
                            List<Weather> cwList = new ArrayList<Weather>();
                            JSONObject weatherObj = cityWeatherArray.getJSONObject(i);
                            int dataNum = weatherObj.getJSONArray("data").length();


                            for (int j = 0; j < dataNum; j++) {

                                Weather weather = new Weather(UUID.randomUUID().toString(),
                                        weatherObj.getString("region"));
                                weather.setWeeks(weatherObj.getJSONArray("data").getJSONObject(j).toString());
                                weather.setDate(weatherObj.getJSONArray("data").getJSONObject(j).getString("date"));
                                weather.setWeather(weatherObj.getJSONArray("data").getJSONObject(j).getString("Weather_day"));
                                weather.setImager(weatherObj.getJSONArray("data").getJSONObject(j).getString("Icon_day"));
                                weather.setTemperature(weatherObj.getJSONArray("data").getJSONObject(j).getString("Templow") + "℃~" + weatherObj.getJSONArray("data").getJSONObject(j).getString("Temphigh") + "℃");
                                weather.setImager("");
                                cwList.add(weather);

                            }
                            // On a cache hit a region with no days is left out. If no region had
                            // days the map stays empty, and the method falls through to the
                            // network fetch with where still 3.
                            if (cwList.size() > 0) {
                                ret.put(cityName[i], cwList);
                            }
                        }
                        if (ret.size() > 0) {
                            return ret;
                        }
                    } else {
                        where = 2;
                    }
                }

            } catch (JSONException ex) {
                where = 0;
                ex.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Clears lists stored before a cache parse error, as getWeather does.
        ret.clear();

        try {

            LogUtils.debug("ContentService", "queryWeather From Internet");

            BesTVResult result = queryWeather(city);

            if (!result.isSuccessed()) {
                LogUtils.error("ContentService", "result is not success");
                return ret;
            } else {

                String strJson = result.getHttpResult().getObj().toString();

                JSONArray cityWeatherData = new JSONArray(strJson);
                if (cityWeatherData != null) {
                    for (int i = 0; i < cityWeatherData.length(); i++) {
                        List<Weather> cwList = new ArrayList<Weather>();
                        JSONObject weatherObj = cityWeatherData.getJSONObject(i);

                        int dataNum = weatherObj.getJSONArray("data").length();

                        for (int j = 0; j < dataNum; j++) {

                            Weather weather = new Weather(UUID.randomUUID().toString(),
                                    weatherObj.getString("region"));
                            weather.setWeeks(weatherObj.getJSONArray("data").getJSONObject(j).toString());
                            weather.setDate(weatherObj.getJSONArray("data").getJSONObject(j).getString("date"));
                            weather.setWeather(weatherObj.getJSONArray("data").getJSONObject(j).getString("Weather_day"));
                            weather.setImager(weatherObj.getJSONArray("data").getJSONObject(j).getString("Icon_day"));
                            weather.setTemperature(weatherObj.getJSONArray("data").getJSONObject(j).getString("Templow") + "℃~" + weatherObj.getJSONArray("data").getJSONObject(j).getString("Temphigh") + "℃");
                            weather.setImager("");
                            cwList.add(weather);

                        }
                        // Unlike the cache path, this path also stores regions with no days, as
                        // empty lists.
                        ret.put(cityName[i], cwList);
                    }
                }

                // As in getWeather, the file is rewritten with only this entry, keyed by the
                // joined city string.
                JSONArray thisWeatherJSONObject = null;
                if (where == 0) {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "0");
                } else if (where == 1) {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "1");
                } else if (where == 2) {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "2");
                } else {
                    thisWeatherJSONObject = new JSONArray();
                    LogUtils.debug("CacheDebug", "else");
                }

                JSONObject cityEntry = new JSONObject();
                cityEntry.put("CityName", city);

                try {
                    cityEntry.put("Flag", sdfSimple.parse(todayString).getTime() + "");
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                cityEntry.put("SinaCityArray", cityWeatherData);
                thisWeatherJSONObject.put(cityEntry);

                writeWeatherJsonFile(thisWeatherJSONObject.toString(), mWeatherCachePath);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }


    /**
     * Returns the cache file text. It returns null when no regular file exists at path, and after
     * a read error it returns whatever was read before the error. Callers treat null and "" alike
     * as no cache.
     */
    private String loadWeatherJsonFile(String path) {

        StringBuffer sb = new StringBuffer();

        File file = new File(path);
        if (!file.isFile()) {
            LogUtils.debug("load weather file fail."
                    + "file is not exist. file=" + path);
            return null;
        }
        BufferedReader in = null;
        try {
            in = FileUtils.getBufferedReader(file);
            char[] buf = new char[65536];
            int len;
            while ((len = in.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
        } catch (Exception e) {
            LogUtils.error("ContentService", "load offline weather fail!");
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    /**
     * Overwrites the cache through FileUtils.writeFile and swallows any exception, so a failed
     * write does not change what the getters return.
     */
    private void writeWeatherJsonFile(String json, String path) {

        LogUtils.debug("ContentService", "enter writeWeatherJsonFile");

        try {
            FileUtils.writeFile(path, json);
        } catch (Exception e) {
            e.printStackTrace();
        }


        LogUtils.debug("ContentService", "leave writeWeatherJsonFile");

    }

}
