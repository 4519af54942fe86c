/*
 * Holds the ad SDK's fixed defaults and the string names under which its settings and cached data
 * are stored; it has no state or methods, only public static final constants. The numeric values
 * are cache size, a 200 ms ad-fetch timeout, a second 200 ms request timeout and a tile duration
 * of 45, while the MIME defaults are comma-separated lists of content types.
 */
package com.bridenia.ad.sdk.internal;

/**
 * Every member is a compile-time constant, so other classes read the values directly and nothing
 * needs to be created or initialised first.
 */
public class SDKSettings {

	/**
	 * 缓存默认大小
	 */
    public static final int DEFAULT_CACHE_SIZE = 600;
    /**
     * 默认请求广告超时时间(毫秒)
     */
    public static final int DEFAULT_AD_GET_TIMEOUT = 200;
    /**
     * 默认创意缓存路径
     */
    public static final String DEFAULT_CREATIVE_CACHE_PATH = "/bridenia/creative";
    /**
     * 静态广告默认mime
     */
    public static final String DEFAULT_BANNER_MIMES = "image/jpeg,image/png";
    /**
     * 视频广告默认mime
     */
    public static final String DEFAULT_VIDEO_MIMES = "video/mp4";
    /**
     * 官方域名
     */
    public static final String BRIDENIA_DOMAIN = "bridenia.com";
    /**
     * SDK在android中使用的默认配置文件
     */
    public static final String SDK_SHARED_PREFERENCES_NAME = "pinyouhudong";

    /**
     * 创意内容的缓存，即用于加载创意内容的广告位信息内容
     */
    public static final String CREATIVE_PRE_CACHE = "CREATIVE_PRE_CACHE";
    
    /**
     * 创意数据的缓存
     * 
     */
    public static final String SDK_SHARED_PREFERENCES_CREATIVE = "ipinyoucreative";
    
    
    /**
     * 事件上报失败时的缓存
     */
    public static final String FAILED_TRACKING_CACHE = "FAILED_TRACKING_CACHE";
    
    /**
     * 系统默认字符集
     */
    public static final String SYS_CHARSETNAME = "UTF-8";

    /**
     * SDK服务器地址
     */
    public static final String KEY_AD_SERVER = "KEY_AD_SERVER";

    /**
     * SDK广告事件数据上报地址
     */
    public static final String KEY_EVENT_URL = "KEY_EVENT_URL";

    /**
     * 用于保存软件配置信息
     */
    public static final String KEY_CONFIG = "KEY_CONFIG";

    /**
     * SDK初始化状态
     */
    public static final String PY_SDK_INIT_STATE = "PY_SDK_INIT_STATE";
    /**
     * 表示是否为debug模式
     */
    public static final String PY_SDK_IS_DEBUG = "PY_SDK_IS_DEBUG";
    /**
     * app投放的唯一ID
     */
    public static final String PY_ADID = "PY_ADID";
    /**
     * DMP广告的来源媒体ID
     */
    public static final String PY_DMP_SOURCE = "PY_DMP_SOURCE";
    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "PYSDK_V1.0";
    
    /**
     * 全局动态点击ID
     */
    public static final String PY_CLICK_ID = "PY_CLICK_ID";
    
    
    /**
     * 默认广告请求超时时间
     */
    public static final int HTTP_TIME_OUT = 200;

    /**
     * 公网IP
     */
    public static final String KEY_PUBLIC_IP = "KEY_PUBLIC_IP";

    /**
     * 广告请求UA
     */
    public static final String KEY_UA = "KEY_UA";

    /**
     * 缓存位置
     */
    public static final String KEY_CACHE_PATH = "KEY_CACHE_PATH";
    
    /**
     * 缓存大小设置
     */
    public static final String KEY_CACHE_SIZE = "KEY_CACHE_SIZE";

    /**
     * 固定类广告位默认时长
     */
    public static final int DEFAULT_TILE_DURATION = 45;

    /**
     * 图片播放最小时长
     */
    public static final String KEY_TILE_MIN_DURATION = "KEY_TILE_MIN_DURATION";

    /**
     * 图片播放最大时长
     */
    public static final String KEY_TILE_MAX_DURATION = "KEY_TILE_MAX_DURATION";

    /**
     * 协商超时时间
     */
    public static final String KEY_AD_GET_TIMEOUT = "KEY_AD_GET_TIMEOUT";

    /**
     * Like the other KEY_ constants, this value spells its own constant name, so the stored
     * entry's name matches the identifier used in code.
     */
    public static final String KEY_BANNER_DURATION = "KEY_BANNER_DURATION";

    public static final String KEY_BANNER_COUNT = "KEY_BANNER_COUNT";

    /**
     * DEFAULT_BANNER_MIMES shows the shape this kind of value takes: a comma-separated MIME list,
     * two types in the default.
     */
    public static final String KEY_BANNER_MIMES = "KEY_BANNER_MIMES";

    public static final String KEY_VIDEO_COUNT = "KEY_VIDEO_COUNT";

    /**
     * DEFAULT_VIDEO_MIMES holds a single type for the video list, with no comma.
     */
    public static final String KEY_VIDEO_MIMES = "KEY_VIDEO_MIMES";

    
    
}
