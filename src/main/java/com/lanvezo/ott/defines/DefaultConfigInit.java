/*
 * Builds the built-in fallback configuration as a map from setting key to value text. Each call
 * creates and fills a new HashMap, so a caller may change the returned map without affecting later
 * calls, and iteration order does not follow the order of the put calls. Every value, including
 * periods, counts and switches, is stored as a String, so whoever reads the map must parse numbers
 * and decide how to treat the empty values.
 */
package com.lanvezo.ott.defines;

import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultConfigInit {
    /**
     * Takes no input and touches no shared state; the only side effect is the log line on entry.
     */
    public static Map<String, String> initDefaultConfigByCode(){
        LogUtils.showLog("DefaultConfigInit", "enter initDefaultConfigByCode");
        Map<String, String> defaultConfigMap = new HashMap<>();

        // Stored as an empty string rather than left out, so containsKey("MODE") is true and get
        // returns "" instead of null.
        defaultConfigMap.put("MODE", "");
        // 不需要界面交互的升级apk在launcher之前启动
        defaultConfigMap.put("TM_APK_ACTION_BEFORE_LAUNCHER", "");
        defaultConfigMap.put("TM_OFFLINE_VIDEO_SUFFIX", "");
        // Kept as the text "10", like every value here, so a consumer must compare it as a string
        // or parse it first.
        defaultConfigMap.put("OTT_MODE", "10"); // 单机
        defaultConfigMap.put("TARGET_OEM", "AHYD"); // 当前OEM的名字
        defaultConfigMap.put("TM_CONFIG_UPDATE_PERIOD", "5"); // 刷新配置的周期时间(单位分钟)
        // Stored as a string, so the leading zeros of this eight-digit value are kept exactly as
        // written.
        defaultConfigMap.put("TARGET_OEM_FLAG", "00010003");
        // Read as hexadecimal, as the comment's HEX form suggests, the eight F digits set all 32
        // bits.
        defaultConfigMap.put("TM_SETTING_UI_FLAG", "FFFFFFFF"); // 是否显示状态栏。DEC:0 || HEX:0000,0000
        defaultConfigMap.put("OEM_NAME", "BESTVOEM");
        defaultConfigMap.put("TM_ERR_CODE_PREFIX", "");
        //OTA
        defaultConfigMap.put("TM_OS_UPGRADE_DELAY", "15"); // 进入系统升级页面弹出升级提示的时间(OTA)
        defaultConfigMap.put("TM_OS_UPGRADE_PERIOD", "180"); // OTA升级查询周期(单位分钟)
        defaultConfigMap.put("TM_INSIDE_UPGRADE_DELAY", "1"); // 进入其它页面弹出升级提示的时间
        defaultConfigMap.put("TM_INSIDE_UPGRADE_PERIOD", "60"); // 内部升级查询周期(单位分钟)

        defaultConfigMap.put("TM_WEATHER_PERIOD", "120"); // 天气的更新周期(单位:分钟)，默认120分钟
        // Both sync limits use 100. TM_UNIHISFAV_COUNT below also holds 100 but is a separate key
        // and has to be changed on its own.
        defaultConfigMap.put("TM_USER_FAVORITE_COUNT", "100"); // 最多同步的用户收藏数
        defaultConfigMap.put("TM_USER_BOOKMARK_COUNT", "100"); // 最多同步的用户书签数
        defaultConfigMap.put("TM_MSG_MAX_COUNT", "99"); // 消息的最大数量 => 消息+系统消息+广电音频QAM+广电视频QAM
        defaultConfigMap.put("TM_MESSAGE_PERIOD", "30"); // 消息的更新周期(单位:分钟) => 清除过期消息+读取消息, 默认30分钟
        defaultConfigMap.put("TM_MEDIAPROXY_SWITCH", "0"); // MediaProxy 开关
        defaultConfigMap.put("TM_PINYOU_AD_SWITCH", "1"); // 品友广告开关

        defaultConfigMap.put("TM_GRAY_MODE", "0"); // 管理平台置灰开关(0:切换为灰度模式)
        defaultConfigMap.put("TM_CLOUD_HIS_FAV", "0"); // 上云观看历史、收藏开关
        defaultConfigMap.put("TM_MULTI_SCREEN_SWITCH", "0"); // 多屏互动
        defaultConfigMap.put("TM_CDN_TEST_ADDR", "http://cdn.example/gslb/program/FDN/FDNB1551447/4000/6463958.mp4"); // CDN压力测试地址

        defaultConfigMap.put("TM_PHONE_CLIENT_DOWNLOAD_ADDR", "");
        defaultConfigMap.put("TM_WEATHER_SERVICE", "http://weather.example/infoservice/index.php/weather/getOTTWeather/");// 天气服务器

        defaultConfigMap.put("TM_THIRD_SEARCH", "");

        defaultConfigMap.put("TM_UDS_SRV_ADDR", ""); // 用户中心服务器地址
        defaultConfigMap.put("TM_UDS_KEY", "zookeeper");
        defaultConfigMap.put("TM_XMPP_SRV_ADDR", ""); // XMPP 服务器地址
        defaultConfigMap.put("TM_XMPP_SRV_DOMAIN_NAME", ""); // XMPP 服务器名
        // The value matches the standard XMPP client port and is stored as text like the rest.
        defaultConfigMap.put("TM_XMPP_CONFIG", "5222");

        defaultConfigMap.put("TM_PLUGIN_SRV", "http://plugin.example"); // 热拔插访问服务器
        defaultConfigMap.put("TM_HELP_", "");
        defaultConfigMap.put("TM_MARKET_SRV", ""); // 应用市场服务器地址
        defaultConfigMap.put("TM_ACCESS_IP_SRV", "http://2017.ip138.com/ic.asp"); // 获取外网IP服务器
        defaultConfigMap.put("TM_OPERATOR_SRV", "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json"); // 获取IP归属运营商服务器

        defaultConfigMap.put("TM_APP_INFO_SRV", "http://market.example/pomme-service/app/appinfo/v1"); // 应用信息接口
        defaultConfigMap.put("TM_DIAGNOSIS_LOG_SRV", "http://203.0.113.10/DiagnosisToolServer/DoUploadServlet"); // 上传文件服务器地址

        defaultConfigMap.put("TM_JINGXUAN_SRV", "http://appservice.example/APPService/index.php"); // 精选页新闻服务器地址  生产
        defaultConfigMap.put("TM_BESTV_AD_SRV", "http://appservice.example"); // 精选页广告服务器地址  生产
        defaultConfigMap.put("TM_VIS_PL10", "http://vis.example/vasroot/viscore/epg_proxy/APP_EPGPROXY_OTT/portal/biz_hq_11201900"); // 精选页VisionTips地址  生产
        defaultConfigMap.put("TM_LIVETV_SRV", "http://appservice.example/APPService/index.php"); // 直播服务器地址  生产
        defaultConfigMap.put("TM_VIS_NBA", "http://vis.example/vasroot/viscore/epg_proxy/APP_EPGPROXY_OTT/portal/biz_hq_11200615"); // NBA VisionTips地址  生产
        defaultConfigMap.put("TM_BAS_EPL", "http://bas.example/BAS/data/"); // BAS服务器  生产
        defaultConfigMap.put("TM_APP_NBA", "http://appservice.example"); // NBA主页服务器  生产

        defaultConfigMap.put("TM_APP_LIST", "http://bas.example/BAS/data/OttService/getValidAppList.do"); // 应用列表访问服务器
        defaultConfigMap.put("TM_BAS_NBA", "http://bas.example/BAS/data/"); // NBA详情页后台服务器

        defaultConfigMap.put("TM_BESTV_MOBILE_AD_SWITCH", "0");

        // 大厅 屏保视频播放开关
        defaultConfigMap.put("TM_SCREEN_SAVER_SWITCH", "0");
        // If the units in the key suffixes hold, 180 here means three minutes, while the throttle
        // waits below count minutes, so 300 in TM_THROTTLE_VIDEO_WAIT_IN_MIN means five hours.
        defaultConfigMap.put("TM_SCREEN_SAVER_WAIT_IN_SEC", "180");
        // 节流开关
        defaultConfigMap.put("TM_THROTTLE_SWITCH", "0");
        defaultConfigMap.put("TM_THROTTLE_WAIT_IN_MIN", "30");
        defaultConfigMap.put("TM_THROTTLE_SHORT_VIDEO_WAIT_IN_MIN", "60");
        defaultConfigMap.put("TM_THROTTLE_VIDEO_WAIT_IN_MIN", "300");
        // 应用视频检测间隔
        defaultConfigMap.put("TM_LAUNCHER_REFRESH_INTERVAL", "300");
        // 精选页间隔
        defaultConfigMap.put("TM_JX_DATA_UPDATE_INTERVAL_MIN", "60");
        //直播间隔
        defaultConfigMap.put("TM_JX_PROGRAM_REFRESH_INTERVAL_MIN", "5");
        // 标识是否展示退出Launcher对话框
        defaultConfigMap.put("TM_QUITAPP_DIALOG_SWITCH", "0");

        //内升查询时间
        defaultConfigMap.put("TM_INSIDUPGRADE_QUERY_INTERVAL", "1");
        //屏蔽跑马灯的设备
        defaultConfigMap.put("TM_NO_MARQUEE_DEVICES", "");
        //性能测试相关
        defaultConfigMap.put("TM_PERFORMANCE_SWITCH", "0");

        // 标识是新闻广告开关 0 禁用 1 打开 默认0
        defaultConfigMap.put("TM_NEWS_AD_SWITCH", "0");

        // 标识是更新DataCenter间隔时间(分钟)
        defaultConfigMap.put("TM_UDS_UPDATE_INTERVAL_MIN", "30");

        // 码率调节开关
        defaultConfigMap.put("TM_BESTV_BITRATE_SWITCH", "0");
        // SLT广告开关 0 禁用 1打开 默认 0
        defaultConfigMap.put("TM_SLT_AD_SWITCH", "0");

        // These two keys parallel TM_OS_UPGRADE_DELAY and TM_OS_UPGRADE_PERIOD above but have
        // their own values, so changing the OS upgrade timing leaves these at 0 and 120.
        defaultConfigMap.put("TM_RNPLUGIN_UPGRADE_DELAY", "0"); // RN插件进入系统升级页面弹出升级提示的时间
        defaultConfigMap.put("TM_RNPLUGIN_UPGRADE_PERIOD", "120"); // RN插件OTA升级查询周期(单位分钟)

        defaultConfigMap.put("TM_QUIT_APP_FINISH_SWITCH", "0"); // 默认为隐藏功能，所以默认值为0

        // 播放时间上报间隔默认值 单位分钟
        defaultConfigMap.put("TM_TPLAY_POST_INTERVAL","10");

        // 收藏列表和历史记录更新间隔时间
        defaultConfigMap.put("TM_BOOKMARK_AUTO_UPDATE_INTERVAL","5");

        // 订阅列表和预定列表更新间隔时间
        defaultConfigMap.put("TM_CONTAINER_AUTO_UPDATE_INTERVAL","20");

        defaultConfigMap.put("TM_BESTV_RATING_SWITCH", "0");

        defaultConfigMap.put("TM_LAUNCHER_DEFAULT_ROUND_CONNER", "4");
        //杜比音效、引导视频在窗口获得焦点后立即播放
        defaultConfigMap.put("TM_LAUNCHER_GUIDE_VIDEO_PLAY_FOCUSED", "1");

        //Green mode ui tip showing time
        defaultConfigMap.put("TM_GREEN_MODE_DURATION", "30");

        //Green mode tip
        defaultConfigMap.put("TM_GREEN_MODE_TIP", "");

        defaultConfigMap.put("TM_STATUSBAR_MODE_VISIBLE", "1");

        defaultConfigMap.put("TM_STATUSBAR_SEARCH_VISIBLE", "1");

        defaultConfigMap.put("TM_PLAY_URL_VALID_DURATION", "86400");

        // 历史记录和收藏记录列表播放时删除无效依赖
        defaultConfigMap.put("TM_HISFAV_FAVORITE_ALLOW_DELETE", "0");

        // 混合框统一历史纪录拉取收藏数
        defaultConfigMap.put("TM_UNIHISFAV_COUNT", "100");

        // 混合框统一历史记录自有服务器地址
        defaultConfigMap.put("TM_UNIHISFAV_BESTV_SERVER", "http://collect.example:8080");

        // 混合框统一历史记录第三方服务器地址
        defaultConfigMap.put("TM_UNIHISFAV_YST_SERVER", "http://history.example/box_api");
        // 统一搜索URI
        defaultConfigMap.put("TM_UNISEARCH_URI", "");
        // The map holds one entry per distinct key; put replaces an existing entry, so a key added
        // twice would keep only its later value.
        return defaultConfigMap;
    }
}
