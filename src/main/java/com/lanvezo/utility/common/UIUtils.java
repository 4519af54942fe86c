/*
 * Maps page-pixel layouts designed for a 1280-wide screen onto the real display and sets up the
 * player's views and its web view. A static scale, set through initScale, is read by pix2dp; until
 * it is set, pix2dp works the scale out from the context's screen width on every call. The
 * activity helpers finish a page and, through FrameworkContext, drop its play context.
 */
package com.lanvezo.utility.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.utility.bean.FrameworkContext;

/**
 * View helpers of the web player. Pages are designed for a 1280 pixel wide screen; the scale
 * maps page pixels to screen pixels.
 */
public class UIUtils {
	private static final String TAG = "UIUtils";
	/** Width the pages are designed for. */
	private static final int PAGE_WIDTH = 1280;
	/**
	 * 0 means not set yet; any value of 0 or less makes pix2dp fall back to the screen width.
	 */
	private static float sScale = 0f;

	public static View getView(Context context, int layoutId) {
		// Inflating with a null parent means the root's layout_ attributes are not applied until
		// the view is added with its own LayoutParams.
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	public static Point getDisplaySize(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Screen width over the page width.
	 */
	public static float getScale(WindowManager wm) {
		Point size = getDisplaySize(wm);
		// A 1920 pixel wide screen gives 1920 / 1280 = 1.5.
		return (float) size.x / PAGE_WIDTH;
	}

	public static void initScale(float scale) {
		Logger.d(TAG, "initScale : " + scale);
		sScale = scale;
	}

	/**
	 * Page pixels to screen pixels, with the scale set by initScale or, before that, the one of
	 * the context's screen.
	 */
	public static int pix2dp(Context context, int pix) {
		float scale = sScale;
		if (scale <= 0f && context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			scale = (float) dm.widthPixels / PAGE_WIDTH;
		}
		// With no scale set and no context, the value is returned unscaled.
		if (scale <= 0f) {
			return pix;
		}
		// Rounds half up for positive values: with a scale of 1.5, 15 page pixels give 22.5 + 0.5
		// = 23 screen pixels; negative values truncate toward zero, so -15 gives -22.
		return (int) (pix * scale + 0.5f);
	}

	/**
	 * Colour from "#RRGGBB", "#AARRGGBB" or "0xRRGGBB"; white when the text does not parse.
	 */
	public static int getColor(String color) {
		if (color == null || color.trim().equals("")) {
			return Color.WHITE;
		}
		String c = color.trim();
		// Every form ends up as "#..." so Color.parseColor sees one syntax: "0xFF0000" and
		// "FF0000" both become "#FF0000".
		if (c.startsWith("0x") || c.startsWith("0X")) {
			c = "#" + c.substring(2);
		} else if (!c.startsWith("#")) {
			c = "#" + c;
		}
		try {
			// After #, only 6 or 8 hex digits parse; a colour name such as "red" becomes "#red"
			// and falls back to white.
			return Color.parseColor(c);
		} catch (IllegalArgumentException e) {
			Logger.d(TAG, "bad color : " + color);
			return Color.WHITE;
		}
	}

	/**
	 * Web view set up for the player pages: scripts and storage on, transparent background,
	 * page scaled to the screen, key focus.
	 */
	public static void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// A wide view port with overview mode lets the page's own viewport width govern the layout
		// and then fits the page to the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSupportZoom(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		DisplayMetrics dm = webView.getContext().getResources().getDisplayMetrics();
		// The initial scale is a percentage: a 1920 pixel wide screen gives 1920*100/1280 = 150,
		// so the 1280-wide page spans the whole width.
		webView.setInitialScale(dm.widthPixels * 100 / PAGE_WIDTH);
		webView.setFocusable(true);
		// The view is also focusable in touch mode, so key events reach it without a touch first.
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
	}

	/**
	 * Puts the app's version name in the bottom right corner of the view.
	 */
	public static void showVersionText(ViewGroup parent, Context context, WindowManager wm) {
		if (parent == null || context == null) {
			return;
		}
		String version = "";
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tv = new TextView(context);
		tv.setText(version == null ? "" : "V" + version);
		tv.setTextColor(Color.WHITE);
		// setTextSize(float) takes scaled pixels, so the label follows the user's font size
		// setting.
		tv.setTextSize(14);
		// The 20 page-pixel margin is scaled like the rest of the page.
		int margin = pix2dp(context, 20);
		// These gravity and margin settings work as intended when parent is a FrameLayout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
		lp.rightMargin = margin;
		lp.bottomMargin = margin;
		parent.addView(tv, lp);
	}

	/**
	 * Finishes the activity; with clearPlayContext the play context of the page goes too.
	 */
	public static void finishActivity(Activity activity, boolean clearPlayContext) {
		if (activity == null) {
			return;
		}
		// finish only schedules the close, so the play context is cleared while the activity is
		// still finishing.
		activity.finish();
		if (clearPlayContext) {
			FrameworkContext.getInstance().setPlayContext(null);
		}
	}

	/**
	 * Closes the activity on the handler's thread.
	 */
	public static void exit(final Activity activity, Handler handler) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				finishActivity(activity, true);
			}
		};
		// Posting runs the close on the handler's thread; a null handler runs it at once on the
		// calling thread.
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}
}
