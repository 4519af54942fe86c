/*
 * Converts between schedule text, epoch seconds and HH:mm:ss labels, and appends query parameters
 * to URLs. It also holds a shared Gson instance. The parsing helpers fall back to 0 instead of
 * throwing, so bad input shows up as a zero time or a 00:00:00 label. The date formats use the
 * device's default zone and locale.
 */
package com.lanvezo.rn.utility.common;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and URL helpers of the web player. Schedule times are epoch seconds, play positions and
 * durations are seconds; labels are HH:mm:ss.
 */
public class OTTUtil {

	/**
	 * Shared Gson, for example for decoding header JSON in BesTVJSInterface; a Gson instance can
	 * be used from several threads.
	 */
	public static Gson gson = new Gson();

	/**
	 * "yyyy-MM-dd HH:mm:ss" to epoch seconds; 0 when the text does not parse.
	 */
	public static long Time2long(String time) {
		if (time == null || time.trim().equals("")) {
			return 0;
		}
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date date = sdf.parse(time.trim());
			// The text is read in the device's zone, and milliseconds are cut off to whole
			// seconds.
			return date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Clock time (HH:mm:ss) of an epoch time in seconds.
	 */
	public static String getTimestampString(long second) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
		// second * 1000 is computed in long, so large epoch values do not overflow.
		return sdf.format(new Date(second * 1000));
	}

	/**
	 * Clock time of a begin time (epoch seconds, as text) plus a number of seconds.
	 */
	public static String addStampTime(String beginTime, int second) {
		long begin = 0;
		try {
			if (beginTime != null && !beginTime.equals("")) {
				begin = Long.parseLong(beginTime.trim());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// A missing or unparsable begin counts as 0, so only second is added to the epoch.
		return getTimestampString(begin + second);
	}

	/**
	 * Adds seconds to a duration written as HH:mm:ss (empty means 0) and returns HH:mm:ss.
	 */
	public static String addTime(String time, int second) {
		int base = 0;
		if (time != null && !time.trim().equals("")) {
			String[] parts = time.trim().split(":");
			try {
				for (String part : parts) {
					// Each part shifts the total by one base-60 place: "01:02:03" gives
					// (1*60+2)*60+3 = 3723, and "90" on its own counts as 90 seconds.
					base = base * 60 + Integer.parseInt(part);
				}
			} catch (NumberFormatException e) {
				// One bad part discards the whole time, so "01:xx:03" plus 5 gives 00:00:05.
				base = 0;
			}
		}
		return getHHmmss(base + second);
	}

	/**
	 * Seconds as HH:mm:ss.
	 */
	public static String getHHmmss(int second) {
		if (second < 0) {
			second = 0;
		}
		// Hours are not wrapped at 24: 3723 gives 01:02:03, and 90000 gives 25:00:00. Negative
		// totals were already clamped to 00:00:00.
		int h = second / 3600;
		int m = (second % 3600) / 60;
		int s = second % 60;
		return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
	}

	/**
	 * Total length label: seconds as HH:mm:ss, the same form as the default begin label.
	 */
	public static String second2HHMM(int second) {
		return getHHmmss(second);
	}

	/**
	 * Date as yyyyMMddHHmmss, used as a path part that changes on every request.
	 */
	public static String getTimeString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		return sdf.format(date);
	}

	/**
	 * Appends "key=value" to the query of a URL.
	 */
	public static String appendParams(String url, String param) {
		if (url == null) {
			url = "";
		}
		if (param == null || param.equals("")) {
			return url;
		}
		if (url.contains("?")) {
			// Avoids a doubled separator: "a?" and "a?x=1&" take the param as is, "a?x=1" gets "&"
			// first, and "a" gets "?".
			if (url.endsWith("?") || url.endsWith("&")) {
				return url + param;
			}
			return url + "&" + param;
		}
		return url + "?" + param;
	}
}
