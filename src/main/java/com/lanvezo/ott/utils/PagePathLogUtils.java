/*
 * Maps activity class names to numeric page codes for page-path logging, and formats the moment a
 * page is entered as a timestamp string. Callers look a class name up with isInKeyPageList or
 * getPageLogCode, check for the launcher with isHomePage, and format entry times with
 * getFormatEnterTimeSec. The code table is a static map built once when the class loads.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class PagePathLogUtils {
    public static final int MAX_PAGE_NUM = 1000;
    public static final String SPILT = ";";
    /**
     * Fourteen digits, year first, down to seconds; used by getFormatEnterTimeSec.
     */
    public static final String TIME_FORMAT = "yyyyMMddHHmmss";
    private static final String TAG = PagePathLogUtils.class.getSimpleName();
    /**
     * Compared by exact, case-sensitive string equality; the same class also has code 28 in
     * sKeyPageList.
     */
    private static final String HOME_PAGE = "com.lanvezo.ott.launcher.Launcher";

    /**
     * 添加页面埋点记录后需要往 key page list 中添加页面 Activity 的类名和 Code <br>
     */
    private static HashMap sKeyPageList = new HashMap<String, Integer>() {
        {
            // Keys are fully qualified names, so the several MainActivity classes stay distinct.
            // Codes are unique but not contiguous, e.g. 3, 4 and 11 are absent.
            put("com.lanvezo.search.MainActivity", 1);
            put("com.lanvezo.search.SearchActivity", 2);
            put("com.lanvezo.hisfavorder.activity.HistoryAndFavoriteActivity",
                    5);
            put("com.lanvezo.cloud.hisfavorder.activity.CloudHistoryAndFavoriteActivity",
                    6);
            put("com.lanvezo.ott.authagent.AuthAgentActivity", 7);
            put("com.lanvezo.guide.BesTV_GuideActivity", 8);
            put("com.lanvezo.guide.noviceguide.WelcomeActivity", 9);
            put("com.lanvezo.guide.BesTVRegAccountActivity", 10);
            put("com.lanvezo.online.activity.MoviePlayerActivity", 12);
            put("com.lanvezo.online.activity.VideoDetailActivity", 13);
            put("com.lanvezo.online.activity.PostVideoActivity", 14);
            put("com.lanvezo.online.activity.EntertainmentFilterActivity", 15);
            put("com.lanvezo.online.activity.NewsActivity", 16);
            put("com.lanvezo.online.activity.TipsFullScreenPlayActivity", 17);
            put("com.lanvezo.online.activity.TopicVideoActivity", 18);
            put("com.lanvezo.online.activity.TopicMainActivity", 19);
            put("com.lanvezo.online.activity.TopicMixedActivity", 20);
            put("com.lanvezo.online.activity.RankListActivity", 21);
            put("com.lanvezo.online.activity.TopicNewsActivity", 22);
            put("com.lanvezo.online.activity.TopicLiveActivity", 23);
            put("com.lanvezo.online.activity.TopicLivePlayerActivity", 24);
            put("com.lanvezo.online.activity.PersonalVideoActivity", 25);
            put("com.lanvezo.ott.launcher.allcategory.AllCategoriesActivity", 26);
            put("com.lanvezo.ott.launcher.GuideVideoPlayerActivity", 27);
            put("com.lanvezo.ott.launcher.Launcher", 28);
            put("com.lanvezo.ott.marketing.ui.BesTVMarketActivity", 29);
            put("com.lanvezo.ott.setting.MainActivity", 30);
            put("com.lanvezo.ott.setting.SettingActivity", 31);
            put("com.lanvezo.ott.setting.AboutActivity", 32);
            put("com.lanvezo.ott.setting.VersionActivity", 33);
            put("com.lanvezo.inside.upgrade.UpgradeActivity", 34);
            put("com.lanvezo.ott.weather.BesweatherActivity", 35);
            put("com.lanvezo.message.activity.MsgCenterActivity", 36);
            put("com.lanvezo.message.activity.ShowActivity", 37);
            put("com.lanvezo.message.activity.NoticeActivity", 38);
            put("com.lanvezo.message.activity.MsgDetailActivity", 39);
            put("com.lanvezo.ott.rn.webapp.WebActivity", 41);
            put("com.lanvezo.ott.webapp.WebActivity", 43);
            put("com.lanvezo.ott.inside.devtool.HomeActivity", 45);
            put("com.lanvezo.ott.inside.devtool.EditFileActivity", 46);
            put("com.lanvezo.ott.inside.devtool.RebootActivity", 47);
            put("com.lanvezo.ott.diagnosistool.ui.MainActivity", 48);
            put("com.lanvezo.ott.diagnosistool.ui.NetworkDiagnoseActivity", 49);
            put("com.lanvezo.ott.screensaver.view.ScreenSaverActivity", 54);
            put("com.lanvezo.ott.multiscreen.MultiScreenActivity", 55);
            put("com.lanvezo.ott.multiscreen.BindListActivity", 56);
            put("com.lanvezo.ott.multiscreen.test.ThirdHisActivity", 57);
            put("com.lanvezo.ott.multiscreen.MultiscreenPlayerActivity", 58);
            put("com.lanvezo.ott.multiscreen.MultiscreenLoadingTipActivity", 59);
            put("com.lanvezo.online.activity.TopicVideoPlusActivity", 66);
        }
    };

    public static boolean isInKeyPageList(String activityClassName) {
        // Exact, case-sensitive lookup; a null name gives false since no null key is stored.
        return sKeyPageList.containsKey(activityClassName);
    }

    public static boolean isHomePage(String activityClassName) {
        // TextUtils.equals treats two nulls as equal, but HOME_PAGE is non-null, so a null name
        // gives false.
        return TextUtils.equals(activityClassName, HOME_PAGE);
    }

    /**
     * Returns -1 for names not in the table. For example, "com.lanvezo.ott.launcher.Launcher"
     * gives 28 and an unknown class gives -1.
     */
    public static int getPageLogCode(String activityClassName) {
        if (sKeyPageList.containsKey(activityClassName)) {
            return (Integer) sKeyPageList.get(activityClassName);
        }
        return -1;
    }

    /**
     * 进入某页面的时间戳 单位s <br>
     * 格式为 年月日时分秒 <br>
     * yyyyMMddHHmmss <br>
     * 
     * @param timeMsec
     *            进入某页面的时间戳 (毫秒)
     * @return 进入某页面的时间戳 yyyyMMddHHmmss
     */

    public static String getFormatEnterTimeSec(long timeMsec) {

        // Creates a new formatter on each call, using the default locale and time zone, so no
        // formatter instance is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT);

        String formatTime;

        try {
            formatTime = sdf.format(new Date(timeMsec));
        } catch (Exception ex) {
            LogUtils.error(TAG, ex.getMessage());
            // If formatting throws, logs the message and falls back to the current time, so a
            // string in the same format is still returned.
            formatTime = sdf.format(new Date(System.currentTimeMillis()));
        }
        return formatTime;
    }
}
