/*
 * Fixed lookup from activity class names to presenter implementation class names, filled once when
 * the class initializes. getPresenterClass returns null for any name not in the table, and
 * MvpHelper reaches it by reflection.
 */
package com.lanvezo.ott.mvp.framework;

import java.util.HashMap;

class RegistTable {
	static HashMap<String, String> table = new HashMap<String, String>(0);

	static {
		// Keys must equal Class.getName() of the callback exactly, since MvpHelper looks them up
		// with that string.
		table.put("com.lanvezo.online.activity.TipsFullScreenPlayActivity",
				"com.lanvezo.ott.mvp.framework.impl."
						+ "EntertainmentPresenterImpl");
		table.put("com.lanvezo.online.activity.NewsActivity",
		"com.lanvezo.ott.mvp.framework.impl."
				+ "ShortVideoPresenterImpl");
		table.put("com.lanvezo.online.activity.TopicMainActivity",
				"com.lanvezo.ott.mvp.framework.impl."
						+ "TopicMainPresenterImpl");
	}

	static String getPresenterClass(String activityClassName) {
		return table.get(activityClassName);
	}
}
