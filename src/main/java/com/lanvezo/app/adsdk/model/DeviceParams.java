/*
 * buildAllParams gathers device, app and display facts into an ordered map and joins them as a
 * URL-encoded query. The getXxxUrls helpers filter an AdInfo's trackings by event type. All
 * methods are static and keep no state; they read preferences and DeviceInfo on each call.
 */
package com.lanvezo.app.adsdk.model;

import android.content.Context;
import android.os.Build;

import com.lanvezo.app.adsdk.core.SdkConfig;
import com.lanvezo.app.adsdk.util.DeviceInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the device part of the ad request query and picks the tracking URLs of an ad by event
 * type. Tracking event types ("et" in the server reply): "imp" impression, "clk" click, "end" the
 * ad played to its end, "skip" the user closed it.
 */
public class DeviceParams {
	public static final String EVENT_IMPRESSION = "imp";
	public static final String EVENT_CLICK = "clk";
	public static final String EVENT_END = "end";
	public static final String EVENT_SKIP = "skip";

	/**
	 * Query parameters, URL-encoded and joined with "&", e.g. "pkg=a.b&osv=9&...". The channel is
	 * the one saved by MplusAdHelper.setChannel.
	 */
	public static String buildAllParams(Context context) {
		// LinkedHashMap keeps insertion order, so the query lists the keys in the order they are
		// put.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("pkg", DeviceInfo.getPackageName(context));
		params.put("app", DeviceInfo.getAppName(context));
		params.put("sdkv", SdkConfig.version);
		params.put("os", "android");
		params.put("osv", Build.VERSION.RELEASE);
		params.put("brand", Build.BRAND);
		params.put("model", Build.MODEL);
		params.put("imei", DeviceInfo.getImei(context));
		params.put("mac", DeviceInfo.getMacAddress2(context));
		params.put("dpi", String.valueOf(DeviceInfo.getDensityDpi(context)));
		params.put("sw", String.valueOf(context.getResources().getDisplayMetrics().widthPixels));
		params.put("sh", String.valueOf(context.getResources().getDisplayMetrics().heightPixels));
		params.put("ua", DeviceInfo.getUserAgent());
		// Same preference file that SdkClient uses; a missing channel is sent as an empty value.
		params.put("channel", context.getSharedPreferences("bsdk_constants", Context.MODE_PRIVATE).getString("channel", ""));
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are encoded; e.g. a model "A B" goes out as "model=A+B".
			sb.append(e.getKey()).append('=').append(encode(e.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		// A null value becomes empty but its key stays, e.g. "imei=".
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "utf-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static List<String> getImpressionUrls(AdInfo info) {
		return getUrls(info, EVENT_IMPRESSION);
	}

	public static List<String> getClickUrls(AdInfo info) {
		return getUrls(info, EVENT_CLICK);
	}

	/**
	 * URLs of the close event: "skip" when the user closed the ad, "end" when it ran out.
	 */
	public static List<String> getProgressUrls(AdInfo info, boolean byUser) {
		return getUrls(info, byUser ? EVENT_SKIP : EVENT_END);
	}

	/**
	 * Never null: an ad without trackings of that type gives an empty list.
	 */
	private static List<String> getUrls(AdInfo info, String type) {
		// A new list on each call, so a caller may change it freely.
		List<String> urls = new ArrayList<String>();
		if (info != null && info.getTrackings() != null) {
			for (TrackingEvent ev : info.getTrackings()) {
				// type.equals guards against a null event type. Every matching event adds all its
				// URLs, so two "imp" entries with 2 and 1 URLs give 3, duplicates kept.
				if (type.equals(ev.getType()) && ev.getUrls() != null) {
					urls.addAll(ev.getUrls());
				}
			}
		}
		return urls;
	}
}
