/*
 * Tests the weather screen and WeatherManager under Robolectric, against the StubServers started
 * once for the whole class on port 8080. Before each test, reflection clears two static singleton
 * fields, so those objects are built again from that test's application. Screen tests build
 * BesweatherActivity and then poll the main looper with waitFor until the visible text, or one
 * view, shows the expected value. Manager tests delete the cache file and call getWeather
 * directly. Two screen tests first write a cache file stamped with today through
 * writeCachedForecast, so the screen reads forecast days that the test chose.
 */
package com.lanvezo.ott.weather;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.proxy.res.Weather;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weather screen: the forecast of the stored cities comes from the weather server; another city can be made the default. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class BesweatherActivityTest {

    /**
     * Shared by every test. withoutTheWeatherServerNoForecastIsGiven stops it and stores a new
     * instance here, so stopServers stops whichever instance is current.
     */
    static StubServers servers;

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once per class, so port 8080 must be free when the class begins.
        servers = StubServers.start(8080);
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    /** Each test is a new process: the weather singletons start again from this test's app. */
    @org.junit.Before
    public void newProcess() throws Exception {
        // Each pair is a class name and one of its static fields. The field is static, so set
        // takes a null target, and setting it to null drops the object held over from the previous
        // test. Robolectric gives each test a new Application, and a held-over singleton would
        // keep the old one. If a field is renamed, getDeclaredField throws NoSuchFieldException
        // and every test fails in setup.
        for (String[] f : new String[][]{{"com.lanvezo.ott.weather.env.OttContext", "mInstance"},
                {"com.lanvezo.ott.weather.service.ContentService", "mContentManager"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Polls at most 200 rounds. Each round advances the main looper's clock by 100 ms and runs the
     * tasks that fall due, then checks the condition, then sleeps 50 ms of real time so other
     * threads can progress. Giving up therefore costs about 20 s of looper time and 10 s of real
     * sleep before false is returned.
     */
    static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Depth first, collects the text of every visible TextView, one per line. A view that is not
     * VISIBLE returns "" at once, so nothing in its subtree is counted, even a child that is
     * itself visible.
     */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void theForecastOfTheDefaultCityComesFromTheWeatherServer() throws Exception {
        // setup() takes the activity through create, start and resume and attaches its window, so
        // getDecorView has the whole layout.
        Activity weather = Robolectric.buildActivity(BesweatherActivity.class).setup().get();
        // Shanghai's first day in the server's data: 18 to 26 degrees, sunny.
        assertTrue(texts(weather.getWindow().getDecorView()), waitFor(() -> texts(weather.getWindow().getDecorView()).contains("18-26℃")));
        // Java evaluates the message argument of the assertion above before waitFor runs, so that
        // message shows the text from before the wait. The city name is checked only after the
        // forecast has appeared, so it needs no wait of its own.
        assertTrue(texts(weather.getWindow().getDecorView()).contains("上海"));
    }

    @Test
    public void anotherChosenCityIsShownWithItsOwnForecast() throws Exception {
        // A first screen is built and dropped before the default city is changed.
        Robolectric.buildActivity(BesweatherActivity.class).setup();
        // After checkDefCity returns true, the stored "showcitys" list has 广州 at index 0 and the
        // former default 上海 at index 1.
        assertTrue(BesDefaultActivity.checkDefCity("广州"));
        assertEquals("广州", BesDefaultActivity.read("showcitys")[0]);
        assertEquals("上海", BesDefaultActivity.read("showcitys")[1]);

        // A screen built after the change shows the new default's first day, 25 to 31 degrees in
        // the server's data.
        Activity weather = Robolectric.buildActivity(BesweatherActivity.class).setup().get();
        assertTrue(waitFor(() -> texts(weather.getWindow().getDecorView()).contains("25-31℃")));
    }

    @Test
    public void eachRequestedCityKeepsItsOwnForecastAndAnUnknownOneGetsNone() {
        // init has to come first because getWeatherCachePath is read from this context. Deleting
        // the file makes getWeather ask the server instead of reading a cache left by an earlier
        // test; when there is no file, delete just returns false.
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        new File(OttContext.getInstance().getWeatherCachePath()).delete();
        // The cities are joined with '|' and end with one. The map is keyed by each name. 火星 must
        // map to an empty list, not be missing: get would then return null and isEmpty would
        // throw. Temperatures here take the form "12℃~24℃", while the screen shows "18-26℃".
        HashMap<String, List<Weather>> forecast = new WeatherManager().getWeather("北京|火星|上海|");
        assertEquals(4, forecast.get("北京").size());
        assertEquals("晴", forecast.get("北京").get(0).getWeather());
        assertEquals("12℃~24℃", forecast.get("北京").get(0).getTemperature());
        assertTrue(forecast.get("火星").isEmpty());
        assertEquals("18℃~26℃", forecast.get("上海").get(0).getTemperature());
    }

    @Test
    public void withoutTheWeatherServerNoForecastIsGiven() {
        // The server is stopped before the request, so the connection fails. The finally block
        // starts a new one on the same port and stores it in the static field, so later tests and
        // stopServers find a running server. The IOException is wrapped because the method
        // declares no checked exceptions.
        servers.stop();
        try {
            OttContext.getInstance().init(RuntimeEnvironment.getApplication());
            new File(OttContext.getInstance().getWeatherCachePath()).delete();
            // With no server and no cache, the result is an empty map, not null.
            assertTrue(new WeatherManager().getWeather("北京|").isEmpty());
        } finally {
            try {
                servers = StubServers.start(8080);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void aForecastThatStartsYesterdayShowsTodayInTheHeader() throws Exception {
        // today's cached forecast of the stored cities begins with yesterday (10 to 15 degrees), then today (18 to 26)
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        // SimpleDateFormat and Calendar both use the default time zone, so the formatted dates
        // agree with today as the app computes it.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        // The first day written is yesterday. The loop's update step advances the date after each
        // entry, giving yesterday, today, tomorrow and the day after. Only index 1, today, gets 18
        // to 26, and the others get 10 to 15, so the header has to skip the first entry.
        date.add(Calendar.DAY_OF_MONTH, -1);
        JSONArray days = new JSONArray();
        for (int i = 0; i < 4; i++, date.add(Calendar.DAY_OF_MONTH, 1)) {
            days.put(new JSONObject().put("date", day.format(date.getTime())).put("Weather_day", "晴").put("Icon_day", "0")
                    .put("Weather_night", "晴").put("Icon_night", "0").put("Templow", i == 1 ? "18" : "10").put("Temphigh", i == 1 ? "26" : "15")
                    .put("Direction", "东风").put("Direction2", "东风").put("Windlevel1", "3级").put("Humidity", "60%").put("Sunrise_time", "05:30"));
        }
        // The cache is written before the screen is built, because the screen reads it at start.
        writeCachedForecast(days, day);

        Activity weather = Robolectric.buildActivity(BesweatherActivity.class).setup().get();
        TextView header = weather.findViewById(R.id.weatherdetails_deg);
        // The header must read "18-26℃", today's range, not "10-15℃" from the first entry.
        assertTrue(header.getText().toString(), waitFor(() -> "18-26℃".equals(header.getText().toString())));
    }

    @Test
    public void blowingSandAndAStrongSandstormShowTheirOwnIcons() throws Exception {
        // today's cached forecast of the stored cities: sunny, then blowing sand (扬沙), then a strong sandstorm (强沙尘暴)
        OttContext.getInstance().init(RuntimeEnvironment.getApplication());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        // Here the dates start with today, so index 1 is tomorrow (扬沙) and index 2 is the day
        // after (强沙尘暴).
        Calendar date = Calendar.getInstance();
        JSONArray days = new JSONArray();
        String[] weathers = {"晴", "扬沙", "强沙尘暴", "晴"};
        for (int i = 0; i < 4; i++, date.add(Calendar.DAY_OF_MONTH, 1)) {
            days.put(new JSONObject().put("date", day.format(date.getTime())).put("Weather_day", weathers[i]).put("Icon_day", "0")
                    .put("Weather_night", "晴").put("Icon_night", "0").put("Templow", "18").put("Temphigh", "26")
                    .put("Direction", "东风").put("Direction2", "东风").put("Windlevel1", "3级").put("Humidity", "60%").put("Sunrise_time", "05:30"));
        }
        writeCachedForecast(days, day);

        Activity weather = Robolectric.buildActivity(BesweatherActivity.class).setup().get();
        TextView tomorrow = weather.findViewById(R.id.weather_tomorrow_weather);
        // The icons are checked only once tomorrow's text has appeared.
        assertTrue(waitFor(() -> "扬沙".equals(tomorrow.getText().toString())));
        ImageView tomorrowIcon = weather.findViewById(R.id.weather_tomorrow_img);
        ImageView afterTomorrowIcon = weather.findViewById(R.id.weather_aftertomorrow_img);
        // getCreatedFromResId, from Robolectric's drawable shadow, gives the resource id the
        // drawable was loaded from. Each sand condition must therefore map to its own drawable
        // resource.
        assertEquals(R.drawable.weather_icon_blowing_sand, shadowOf(tomorrowIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.weather_icon_strong_sandstorm, shadowOf(afterTomorrowIcon.getDrawable()).getCreatedFromResId());
    }

    /** Writes today's cached forecast for the stored city lists, as the screen reads it at start. */
    private static void writeCachedForecast(JSONArray days, SimpleDateFormat day) throws Exception {
        JSONArray cache = new JSONArray();
        // Two entries are written, one for the list holding only 上海 and one for the three-city
        // list. Either list can be the stored one, and the cache entry must match it.
        for (String cities : new String[]{"上海|", "上海|北京|广州|"}) {
            JSONArray regions = new JSONArray();
            // split drops trailing empty strings, so "上海|" gives one region. Every region shares
            // the same days array.
            for (String city : cities.split("\\|")) regions.put(new JSONObject().put("region", city).put("data", days));
            // Flag is today's midnight in epoch milliseconds, as a string. Formatting to
            // yyyy-MM-dd and parsing back strips the time of day.
            cache.put(new JSONObject().put("CityName", cities).put("Flag", "" + day.parse(day.format(new Date())).getTime()).put("SinaCityArray", regions));
        }
        // try-with-resources closes the writer, flushing the text before the activity is built. An
        // existing cache file is overwritten.
        try (FileWriter out = new FileWriter(OttContext.getInstance().getWeatherCachePath())) {
            out.write(cache.toString());
        }
    }
}
