/*
 * Activity for the weather screens that keeps the shown cities as one comma-separated string in
 * shared preferences under "showcitys". The first entry in that list acts as the default city.
 * Static helpers read, append, remove and reorder the list. After a change, they push the new
 * default to a WeatherManager on a new thread. The static preferences and manager are only
 * assigned in onCreate, so any helper that uses sp needs onCreate to have run, or sp is still
 * null.
 */
package com.lanvezo.ott.weather;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.base.BesTVBaseActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.weather.env.OttContext;
import com.lanvezo.ott.weather.manager.WeatherManager;

public class BesDefaultActivity extends BesTVBaseActivity {

	/**
	 * These are static so the helpers below can work without an activity reference.
	 */
	public static SharedPreferences sp = null;
	public static String defaultCityName;
	public static String initDefaultCityName;
	public static WeatherManager mWeatcManager = null;

	int num = 5;
	boolean flag = false;
	public boolean isRequestOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called for its log output only; the returned code is discarded.
		getAppVersion();
		sp = getSharedPreferences("preferences", MODE_PRIVATE);
		OttContext.getInstance().init(getApplicationContext());
		// Each onCreate replaces the shared manager. Threads started by the helpers use whichever
		// instance is current when they run.
		mWeatcManager = new WeatherManager();
	}

	public int getAppVersion() {

		int versionCode;
		PackageManager pManager = this.getPackageManager();
		try {

			// Flag 0 requests no extra package data. Any exception falls back to version code 1.
			PackageInfo p = pManager.getPackageInfo(getPackageName(), 0);
			versionCode = p.versionCode;
			String versionName = p.versionName;
			LogUtils.debug("OTT_weatherLog", "versionCode:"
					+ versionCode + " versionName" + versionName
					+ getResources().getString(2131427497));
		} catch (Exception e) {
			e.printStackTrace();
			versionCode = 1;
		}
		return versionCode;
	}
	

	/**
	 * The stored string is rebuilt with a comma after each existing city. The new value is
	 * appended only when fewer than five cities are stored and it is not already among them;
	 * otherwise nothing is written and false is returned. For example, stored "A,B" plus "C" gives
	 * "A,B,C".
	 */
	public static boolean addcity(String key, String simplevalue) {
		boolean bcommit = false;
		LogUtils.debug("BesDefaultActivity", "enter addcity");
		String[] citys = read(key);
		StringBuilder sb = new StringBuilder("");
		for (String city : citys) {
			sb.append(city + ",");
		}
		if (citys.length < 5 && !Compare(citys, simplevalue)) {
			sb.append(simplevalue);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key, sb.toString());
			bcommit = editor.commit();
		}

		return bcommit;
	}

	/**
	 * Exact, case-sensitive match; val must be non-null because equals is called on it.
	 */
	static boolean Compare(String[] array, String val) {
		boolean isContain = false;
		for (int i = 0; i < array.length; i++) {
			if (val.equals(array[i])) {
				isContain = true;
				break;
			}
		}
		return isContain;
	}

	public static boolean save(String key, String value) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		return editor.commit();
	}


	/**
	 * A missing key gives an empty array. String.split drops trailing empty strings, so the
	 * trailing comma the helpers write adds no empty last entry, though a leading or doubled comma
	 * would.
	 */
	public static String[] read(String key) {
		String res = sp.getString(key, null);
		return (res == null ? new String[] {} : res.split(","));
	}

	/**
	 * initDefaultCityName, when set, becomes the whole list; otherwise a built-in three-name list
	 * is written.
	 */
	public static void setDefCitys() {
		LogUtils.showLog("BesDefaultActivity","=====setDefCitys:initdefaultCityname:"+initDefaultCityName);


			if(initDefaultCityName!=null){
				save("showcitys", initDefaultCityName);
			}else{
				String mydefaultCity = new String("上海,北京,广州");
				save("showcitys", mydefaultCity);
			}
	}

	/**
	 * Every entry that differs from cityName is kept, each followed by a comma. If nothing
	 * remains, the list is reset through setDefCitys; otherwise the first remaining entry becomes
	 * the default. For example, "A,B,C," minus "A" gives "B,C," with default B. The method returns
	 * true in every case.
	 */
	public static boolean removeCity(String cityName) {
		LogUtils.debug("BesDefaultActivity", "enter removeCity");
		boolean flag = false;
		String[] srcitys = read("showcitys");
		StringBuilder sb = new StringBuilder("");
		for (String dcity : srcitys) {
			if (!dcity.equals(cityName)) {
				sb.append(dcity + ",");
			}
		}
		if (sb.toString().equals("")) {
			setDefCitys();
		} else {
			BesweatherActivity.save("showcitys", sb.toString());
			String _defname = sb.toString().split(",")[0] ;
			LogUtils.debug("Weather", "remove city so reset defcityname:"+_defname);
			if(_defname != null){
				defaultCityName = _defname ;
				// The manager call runs on a new thread and reads the static default when it runs,
				// so it may finish after this method returns.
				new Thread(){
					public void run(){
						if (mWeatcManager != null) {
							mWeatcManager.setDefaultCity(defaultCityName);
						} else
							LogUtils
									.debug("Weather",
											"weatherService  is null ,set defcity is error "
													+ defaultCityName);
												}
				}.start();
			}
		}
		flag = true;
		return flag;
	}

	/**
	 * This puts cityName first. If the name is absent, it is prepended, and a list of five or more
	 * keeps only its first four entries after it. If it is present, resetDefCity swaps it to the
	 * front. For example, read-back "A,B,C,D,E" with "F" is saved as "F,A,B,C,D,".
	 */
	public static boolean checkDefCity(String cityName) {
		LogUtils.debug("BesDefaultActivity", "cityName : " + cityName);
		int posotion = -1;
		boolean resetflag = false;
		String[] strs = BesweatherActivity.read("showcitys");
		for (int i = 0; i < strs.length; i++) {
			// Entries are trimmed before comparing, so spaces around commas do not block a match.
			String str = strs[i].trim();
			if (str.equals(cityName)) {
				posotion = i;
				break;
			}
		}
		if (posotion == -1) {
			String[] newStrs = null;
			if (strs.length >= 5) {
				newStrs = new String[5];
				newStrs[0] = cityName;
				for (int i = 0; i < 4; i++) {
					newStrs[i + 1] = strs[i];
				}
			} else {
				newStrs = new String[strs.length + 1];
				newStrs[0] = cityName;
				for (int i = 0; i < strs.length; i++) {
					newStrs[i + 1] = strs[i];
				}
			}
			StringBuilder sb = new StringBuilder("");
			for (String city : newStrs) {
				// cityName must be non-null here, since it sits in the array and is trimmed.
				sb.append(city.trim() + ",");
			}

			defaultCityName = cityName == null ? defaultCityName : cityName;
			// An empty default falls back to a fixed built-in name.
			if(TextUtils.isEmpty(defaultCityName)){
				defaultCityName = "上海" ;
			}
			new Thread() {
				public void run() {
					if (mWeatcManager != null) {
						mWeatcManager.setDefaultCity(defaultCityName);
					} else

						LogUtils.debug("Weather","set defcity is error "
										+ defaultCityName);
				}
				
			}.start();
			save("showcitys", sb.toString());
			resetflag = true;
		} else {
			resetflag = resetDefCity(cityName);
		}
		return resetflag;
	}

	/**
	 * Swaps cityName with the current first entry. If the name is not found, position stays 0 and
	 * the first entry is simply overwritten. For example, "A,B,C" with "C" becomes "C,B,A,", and
	 * with "X" it becomes "X,B,C,". The method always returns true.
	 */
	public static boolean resetDefCity(String cityName) {
		LogUtils.debug("BesDefaultActivity", "enter resetDefCity");
		int posotion = 0;
		String[] strs = BesweatherActivity.read("showcitys");
		for (int i = 0; i < strs.length; i++) {
			String str = strs[i].trim();
			if (str.equals(cityName)) {
				posotion = i;
				break;
			}
		}
		if (strs.length > 0) {
			String temp = strs[0].trim();
			strs[posotion] = temp;
			strs[0] = cityName;
		}
		StringBuilder sb = new StringBuilder("");
		for (String city : strs) {
			sb.append(city.trim() + ",");
		}
		defaultCityName = cityName == null ? defaultCityName : cityName;
		if(TextUtils.isEmpty(defaultCityName)){
			defaultCityName = "上海" ;
		}
		new Thread() {
			public void run() {
				if (mWeatcManager!= null) {
					mWeatcManager.setDefaultCity(defaultCityName);
				} else
					LogUtils.debug("Weather", "set defcity is error "
							+ defaultCityName);
				}
			
		}.start();
		BesweatherActivity.save("showcitys", sb.toString());
		return true ;
	}

	public void showToast(String notice) {
		Toast.makeText(getApplicationContext(), notice, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void setPageVisitedLogParam() {

	}

	@Override
	public void sendPageVisitedQosLog() {
		LogUtils.debug("Qos:BesDefaultActivity","sendPageVisitedQosLog");
		PageVisitedQosLog qosLog = new PageVisitedQosLog();
		qosLog.setPageName("BesDefaultPage");
		// Both type codes are fixed at 99 for this page. The enter and leave times come from
		// inherited fields.
		qosLog.setPageType(99);
		qosLog.setContentType(99);
		qosLog.setContentCode("");
		qosLog.setContentCategory("");
		qosLog.setEnterTime(mEnterCurPageTime);
		qosLog.setLeaveTime(mLeaveCurPageTime);

		//添加值调用的 qos sdk接口
		IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
		// The proxy must be non-null, since send is called on it directly.
		qosManagerProxy.send(qosLog);
	}
}
