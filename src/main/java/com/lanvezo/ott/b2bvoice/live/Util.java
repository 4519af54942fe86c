/*
 * Shared helpers for the live module. They cover URL separator handling and a one-time read of an
 * optional properties file on external storage that overrides service URLs. They also include a
 * reflective field dump used by BaseResult.toString. A fetch of live control options keeps the
 * voice search flag and app code in static fields for the getters. ModuleServiceMgr reads the test
 * URLs through initTestH5Url and getTestH5CtrlUrl.
 */
package com.lanvezo.ott.b2bvoice.live;

import android.os.Environment;
import android.util.Log;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Util {

    /**
     * Both hold defaults (0 and null) until initLiveControl succeeds, and keep their old values
     * when a later call fails.
     */
    private static int VOICE_SUPPORT;
    private static String APP_CODE;

	/**
	 * Makes the URL ready for appended parameters: "a" becomes "a?", "a?x=1" becomes "a?x=1&", and
	 * "a?x=1&" is returned unchanged.
	 */
	public static String getUrl(String url) {
		if (url.contains("?")) {
			if (!url.endsWith("&")) {
				url += "&";
			}
		} else {
			url += "?";
		}
		return url;
	}

	private static String TEST_H5_URL = null;
	private static String TEST_H5_CTRL_URL = null;
	private static String TEST_SEARCH_URL = null;

	public static void initTestH5Url() {

		// The guard checks only the H5 and search values, so a file that sets neither of them is
		// read again on every call.
		if (TEST_H5_URL == null && TEST_SEARCH_URL == null) {
			FileInputStream fis = null;
			// The file is a Java properties file named h5test at the root of external storage.
			// Read errors are printed and leave the fields as they were.
			File testFile = new File(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/h5test");
			if (testFile.exists()) {
				if (testFile.isFile()) {
					LogUtils.debug("Util", "h5test exists", new Object[0]);
					try {
						fis = new FileInputStream(testFile.getAbsolutePath());
						Properties pro = new Properties();
						pro.load(fis);
						Object obj = pro.get("SERVICE_H5JINGXUAN");
						if (obj != null) {
							TEST_H5_URL = obj.toString();
							LogUtils.debug("Util", "get test h5 url : " + TEST_H5_URL, new Object[0]);
						}
						obj = pro.get("TM_LIVE_DATA");
						if (obj != null) {
							TEST_H5_CTRL_URL = obj.toString();
							LogUtils.debug("Util", "get test h5 control url : " + TEST_H5_CTRL_URL, new Object[0]);
						}
						obj = pro.get("TEST_H5_SEARCH_URL");
						if (obj != null) {
							TEST_SEARCH_URL = obj.toString();
							LogUtils.debug("Util", "get test h5 search url : " + TEST_SEARCH_URL, new Object[0]);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					} finally {
						if (fis != null)
							try {
								fis.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}
			}
		}

	}

	public static String getTestH5Url() {
		return TEST_H5_URL;
	}

	public static void setTestH5Url(String url) {
		TEST_H5_URL = url;
	}

	public static String getTestH5CtrlUrl() {
		return TEST_H5_CTRL_URL;
	}



	public static String getTestH5SearchUrl() {
		return TEST_SEARCH_URL;
	}

	public static void setTestH5SearchUrl(String url) {
		TEST_SEARCH_URL = url;
	}

	/**
	 * Appends name:value| for every declared field of c, static ones included, and shows null as
	 * empty. It then recurses into the superclass unless the generic superclass's text contains
	 * Object. So a bean extending BaseResult lists its own fields, then BaseResult's, and stops
	 * before java.lang.Object.
	 */
	public static void getClassString(Object data, Class<?> c, StringBuilder sb) {
		Field[] fields = c.getDeclaredFields();
		String value = "";
		for (Field f : fields) {
			f.setAccessible(true);
			try {
				if (f.get(data) != null) {
					value = f.get(data).toString();
				} else {
					value = "";
				}
				sb.append(f.getName() + ":" + value).append("|");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		if (c.getGenericSuperclass() != null
				&& c.getGenericSuperclass().toString().indexOf("Object") == -1) {
			Class superClass = c.getSuperclass();
			getClassString(data, superClass, sb);
		}

	}

    public static void initLiveControl() {

		String module_server = ModuleServiceMgr.INSTANCE.getServiceUrl();

		UserProfile up = AuthenProxy.getInstance().getUserProfile();
		// Without a service URL or user profile, the request is skipped and the stored values stay
		// unchanged.
		if(module_server !=null && up !=null){


		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("controller", "live"));
			params.add(new BasicNameValuePair("action", "QueryCtrlOpts"));
			params.add(new BasicNameValuePair("UserID", up.getUserID()));
			params.add(new BasicNameValuePair("UserToken", up.getUserToken()));
			params.add(new BasicNameValuePair("UserGroup", up.getUserGroup()));

			BesTVHttpResult result = (BesTVHttpResult) OttDataManager.INSTANCE.syncGetWithParamMap(module_server, ParamConverter.INSTANCE.paramList2Map(params)).getObj();
			if(result != null){
				JsonResult jsresult = result.getJsonResult();
				// The obj part is expected to be a JSONObject. A missing key throws and is caught,
				// and any value set before the failure stays.
				JSONObject obj = (JSONObject) jsresult.getObj();
				VOICE_SUPPORT = obj.getInt("supportVoiceSearch");
                Log.d("Util","get getLiveControl key :supportVoiceSearch : "+VOICE_SUPPORT);
				APP_CODE = obj.getString("voiceLiveAppCode");
                Log.d("Util","get h5code :supportVoiceSearch : "+APP_CODE);
			}

		}catch(Exception e){
			e.printStackTrace();
		}}

    }

    public static int getVoiceSupport(){
        return VOICE_SUPPORT;
    }

	public static String getAppCode(){
		return APP_CODE;
	}
}
