/*
 * Maps spoken keywords to content codes and opens the matching screen. A single enum instance
 * holds feature switches and a keyword list that is built lazily from the default codes on first
 * use. handleVoiceKey walks that list, and on an exact keyword match with a code it opens either
 * the online content page, whose intent param comes from buildParam, or the web app, which gets
 * the raw code. Switches read while the list is built, such as the EPL/NBA flag, must be set
 * before the first lookup or addition.
 */
package com.lanvezo.ott.b2bvoice;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public enum VoiceControlUtilBuilder {
	INSTANCE;

	// activity actions: web | livetv | search | launcher
	public final static String OTT_LAUNCHER_ACTION = "bestv.ott.action.launcher";
	public final static String OTT_ACTION_WEBAPP = "bestv.ott.action.web";
	public final static String OTT_ACTION_JINGXUAN = "bestv.ott.action.jingxuan";
	public final static String OTT_SEARCH_ACTION = "bestv.ott.action.search";
	public final static String OTT_ACTION_LIVETV = "bestv.ott.action.livetv";
	/**
	 * An instance field, not a constant: it starts as the launcher action and can be reassigned at
	 * runtime.
	 */
	public String OTT_VOD_ACTION = OTT_LAUNCHER_ACTION;

	// vod voice control
	public String DEFAULT_MOVIE_CODE = "SMG_YUEME_MOVIENEW#";
	public String DEFAULT_MOVIE_TYPE = "MOVIE";
	public List<String> MOVIE_KYES = Arrays.asList("电影", "影院");

	public String DEFAULT_EPISODE_CODE = "SMG_YUEME_SERIESNEW#";
	public String DEFAULT_EPISODE_TYPE = "EPISODE";
	public List<String> EPISODE_KEYS = Arrays.asList("电视剧", "连续剧", "剧场");

	public String DEFAULT_CARTOON_CODE = "SMG_DMJC#";
	public List<String> CARTOON_KEYS = Arrays.asList("动漫", "动画", "卡通", "看动漫");

	public String DEFAULT_CHILDREN_CODE = "SMG_HAHA#HAHA_TJ#";
	public List<String> CHILDREN_KEYS = Arrays.asList("少儿", "少儿节目", "儿童", "儿童节目", "看少儿");

	public String DEFAULT_SPORTS_CODE = "SMG_CJTY#CJTY_TJNEW#";
	public List<String> SPORTS_KEYS = Arrays.asList("体育", "运动", "看体育", "体育集锦");

	public String DEFAULT_ENTERTAINMENT_CODE = "SMG_YLZY#";
	public List<String> ENTERTAINMENT_KEYS = Arrays.asList("看娱乐", "娱乐", "综艺", "看综艺");

	public String DEFAULT_DOCUMENTARY_CODE = "SMG_YUEME_JSDA#";
	public List<String> DOCUMENTARY_KEYS = Arrays.asList("纪实", "档案", "纪实档案", "看纪实");

	public String DEFAULT_NEWS_CODE = "SMG_1005#SMG_1030#";
	public List<String> NEWS_KEYS = Arrays.asList("资讯", "新闻", "头条", "看新闻", "看资讯");

	public String DEFAULT_VOD_4K_CODE = "SMG_LG#SMG_LG_DY#";
	public List<String> VOD_4K_KEYS = Arrays.asList("4k", "4k专区", "看4k");

	public String DEFAULT_FOODS_CODE = "SMG_LIFE#SMG_LIFE_MEISHI#";
	public List<String> FOODS_KEYS = Arrays.asList("美食", "生活", "看美食", "看生活");

	// vis voice control
	private  boolean SupportEPLNBA;
	/**
	 * Vis codes go to the web app unchanged, including the '|' separator; buildParam is never
	 * applied to them.
	 */
	public String DEFAULT_VIS_EPL_CODE = "APP_PL10|YC_LOOKING_SERVER";
	public List<String> VIS_EPL_KEYS = Arrays.asList("英超", "看英超");

	public String DEFAULT_VIS_NBA_CODE = "APP_NBAzone|APPSTORE_SERVICE_IAP_NBA14_15";
	public List<String> VIS_NBA_KEYS = Arrays.asList("NBA", "nba", "看NBA", "看nba");

	public String DEFAULT_VIS_SPORTS_CODE = "cjty";
	public List<String> VIS_SPORTS_KEYS = Arrays.asList("超级体育", "看超级体育");

	public String DEFAULT_VIS_XDF_CODE = "APP_XDF";
	public List<String> VIS_XDF_KEYS = Arrays.asList("新东方", "看新东方");

	/**
	 * Set and read only through the setters and getters below; nothing else in this class consults
	 * them.
	 */
	private boolean SupportH5JX = false;
	private String H5JX_CODE = null;
	private String NativeLiveAction = null;
	private boolean SupportExpendSearch = false;
	/**
	 * One keyword entry. vodType 0 routes to the online page and any other value to the web app;
	 * vodKeys are matched whole and with case.
	 */
	public class VodVoiceItem {
		String vodName;// 名称
		String vodCode;// code
		List<String> vodKeys;
		int vodType;

		public VodVoiceItem(String vodName, int vodType, String vodCode, List<String> vodKeys) {
			this.vodName = vodName;
			this.vodType = vodType;
			this.vodCode = vodCode;
			this.vodKeys = vodKeys;
		}

		public List<String> getVodKeys() {
			return vodKeys;
		}

		public String getVodCode() {
			return vodCode;
		}

		public int getVodType() {
			return vodType;
		}
	}

	private List<VodVoiceItem> GLOBAL_VOICE_MAP = null;

	private List<VodVoiceItem> getGlobalVoiceMap() {
		// Built only once. SupportEPLNBA is read only here, so enabling it after the first build
		// leaves the two EPL/NBA entries with empty codes.
		if (GLOBAL_VOICE_MAP == null) {
			GLOBAL_VOICE_MAP = new ArrayList<VodVoiceItem>();
			// List order is lookup order: the first entry whose keys contain the text wins.
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("CHILDREN", 0, DEFAULT_CHILDREN_CODE, CHILDREN_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("CARTOON", 0, DEFAULT_CARTOON_CODE, CARTOON_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("SPORTS", 0, DEFAULT_SPORTS_CODE, SPORTS_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("ENTERTAINMENT", 0, DEFAULT_ENTERTAINMENT_CODE, ENTERTAINMENT_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("DOCUMENTARY", 0, DEFAULT_DOCUMENTARY_CODE, DOCUMENTARY_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("VOD_4K", 0, DEFAULT_VOD_4K_CODE, VOD_4K_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("NEWS", 0, DEFAULT_NEWS_CODE, NEWS_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("FOODS", 0, DEFAULT_FOODS_CODE, FOODS_KEYS));

			// vis voice control
			GLOBAL_VOICE_MAP
					.add(new VodVoiceItem("VIS_EPL", 1, SupportEPLNBA ? DEFAULT_VIS_EPL_CODE : "", VIS_EPL_KEYS));
			GLOBAL_VOICE_MAP
					.add(new VodVoiceItem("VIS_NBA", 1, SupportEPLNBA ? DEFAULT_VIS_NBA_CODE : "", VIS_NBA_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("VIS_SPORTS", 1, DEFAULT_VIS_SPORTS_CODE, VIS_SPORTS_KEYS));
			GLOBAL_VOICE_MAP.add(new VodVoiceItem("VIS_XDF", 1, DEFAULT_VIS_XDF_CODE, VIS_XDF_KEYS));
		}
		return GLOBAL_VOICE_MAP;
	}

	public void addGlobalVoiceMap(VodVoiceItem voiceItem) {
		// Builds the defaults first so that added items come after them and are checked after
		// them.
		if (GLOBAL_VOICE_MAP == null) {
			getGlobalVoiceMap();
		}
		GLOBAL_VOICE_MAP.add(voiceItem);
	}

	public void setSupportH5JX(boolean support) {
		SupportH5JX = support;
	}

	public boolean isSupportH5JX() {
		return SupportH5JX;
	}

	public void setH5JX_CODE(String h5jx_code) {
		H5JX_CODE = h5jx_code;
	}

	public String getH5_JX_CODE() {
		return H5JX_CODE;
	}

	public void setNativeLiveAction(String code) {
		NativeLiveAction = code;
	}

	public String getNativeLiveAction() {
		return NativeLiveAction;
	}
	
	public boolean isSupportEplNba(){
		return SupportEPLNBA;
	}
	
	public void enableEplNba(boolean enable){
		SupportEPLNBA = enable;
	}


	public boolean isSupportExtendsSearch(){
		return SupportExpendSearch;
	}
	
	public void enableExpendSearch(boolean enable){
		SupportExpendSearch =enable;
	}

	public boolean handleVoiceKey(Context context, String text) {
		if (StringUtils.isNotNull(text)) {
			List<VodVoiceItem> voicelist = getGlobalVoiceMap();
			for (VodVoiceItem item : voicelist) {
				List<String> vodKeys = item.getVodKeys();
				// contains uses equals, so the text must match a key exactly; '4K' would not match
				// '4k'.
				if (vodKeys.contains(text)) {
					if (StringUtils.isNotNull(item.getVodCode())) {
						if (item.getVodType() == 0) {
							gotoOnline(context, item.getVodCode());
						} else {
							gotoVis(context, item.getVodCode());
						}
						// Returns true once a launch is attempted, even if startActivitySafely
						// caught a failure.
						return true;
					}
				}
			}

		}
		return false;

	}

	public static void gotoOnline(Context context, String vodCode) {
		if (StringUtils.isNull(vodCode))
			return;

		// setPackage limits resolution to that one package. FLAG_ACTIVITY_NEW_TASK is required
		// when the context is not an Activity.
		final Intent intent = new Intent("bestv.ott.action.online.main");
		intent.setPackage("com.lanvezo.ott.baseservices");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String param = buildParam(vodCode);
		intent.putExtra("param", param);
		startActivitySafely(context, intent);
	}

	private void gotoVis(Context context, String vodCode) {
		if (StringUtils.isNull(vodCode))
			return;

		final Intent intent = new Intent(OTT_ACTION_WEBAPP);
		intent.putExtra("param", vodCode);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivitySafely(context, intent);

	}

	/**
	 * Any exception from startActivity, such as no matching activity, is printed and swallowed, so
	 * callers get no signal.
	 */
	public static void startActivitySafely(Context context, Intent data) {

		try {
			context.startActivity(data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static String buildParam(String code) {
		String param = null;
		// split runs outside the try, so a null code throws here; gotoOnline checks for null
		// first. Trailing empty segments are dropped, so "SMG_YLZY#" gives one element.
		String[] codes = code.split("#");
		try {
			// Example: "SMG_HAHA#HAHA_TJ#" splits to [SMG_HAHA, HAHA_TJ] and gives
			// "|4||HAHA_TJ#|SMG_HAHA#HAHA_TJ#". The one-segment "SMG_YLZY#" gives
			// "|4||SMG_YLZY#|SMG_YLZY#".
			if (codes.length > 1)
				param = String.format("|4||%s#|%s#%s#", codes[1], codes[0], codes[1]);
			else
				param = String.format("|4||%s#|%s#", codes[0], codes[0]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.debug("VoiceControlUtilBuilder", "buildParam : " + param);
		// param is null only when the catch ran.
		return param;
	}

}
