package com.lanvezo.ott.mediaplayer.v2;

/**
 * The URL type values are what PraseURLType returns; -1 means unrecognised. The PROXY values pick
 * the implementation in MediaPlayerFactory.
 */
public interface MediaPlayerV2Constant
{
	/**
	 * The constant VIDEO_BSD_URL.
	 */

	int VIDEO_BSD_URL = 0;
	/**
	 * The constant VIDEO_M3U_URL.
	 */
	int VIDEO_M3U_URL = 1;
	/**
	 * The constant VIDEO_M3U8_URL.
	 */
	int VIDEO_M3U8_URL = 2;

	int PROXY_NO_TYPE = 0;

	int PROXY_P2P_TYPE = 1;

	int PROXY_JAVA_TYPE = 2;

	/**
	 * The constant LOADED_SUCCESS_MSG.
	 */
	int LOADED_SUCCESS_MSG = 1;
	/**
	 * The constant LOADED_FAIL_MSG.
	 */
	int LOADED_FAIL_MSG = 2;

	/**
	 * The constant MEDIAPLAYER_ERROR_MSG.
	 */
	int MEDIAPLAYER_ERROR_MSG = 3;
	/**
	 * The constant PLAY_TIMEOUT.
	 */
	int PLAY_TIMEOUT = 12 * 1000;
	/**
	 * The constant EVENT_QUEUE_MAX.
	 */
	int EVENT_QUEUE_MAX = 1000;

	// handle msg key
	/**
	 * The constant KEY_MSG_WHAT.
	 */
	String KEY_MSG_WHAT = "what";
	/**
	 * The constant KEY_MSG_HASHID.
	 */
	String KEY_MSG_HASHID = "hashid";
	/**
	 * The constant KEY_MSG_ORIGINURL.
	 */
	String KEY_MSG_ORIGINURL = "originurl";
	/**
	 * The constant KEY_MSG_FSPURL.
	 */
	String KEY_MSG_FSPURL = "fspurl";
	/**
	 * The constant KEY_MSG_LOCALURL.
	 */
	String KEY_MSG_LOCALURL = "localurl";
	/**
	 * The constant KEY_MSG_FAILDETAIL.
	 */
	String KEY_MSG_FAILDETAIL = "faildetail";
	/**
	 * The constant KEY_MSG_EXTRA.
	 */
	String KEY_MSG_EXTRA = "extra";

	//onprepare handle want
	/**
	 * The constant SEEK_PLAYING.
	 */
	int SEEK_PLAYING = 2;

	//onInfo IMediaPlayer.InfoListener
	/**
	 * The interface Info what.
	 */
	interface InfoWhat
	{
		int NORMAL_BUFFER_START = 701;
		int NORMAL_BUFFER_END = 702;

		// extra
		int DOWNLOAD_SPEED = 703;

		//extra
		int ERROR_CODE = 706;

		// extra
		int PLAY_BITRATE = 705;

		// extra
		int BUFFFER_DATA_LEN = 707;
		int XIAOMI_BUFFER_START = 901;
		int XIAOMI_BUFFER_END = 902;
	}

	//onError IMediaPlayer.ErrorListener
	/**
	 * The interface Error what.
	 */
	interface ErrorWhat
	{
		int UNKNOWN_ERROR = 1;
		int UNSUPPORT_ERROR = 2;
		int SERVER_DIED_ERROR = 100;
		int INVAILD_OPERATOR_ERROR = -38;
	}

	/**
	 * The interface Error extra.
	 */
//onError IMediaPlayer.ErrorListener
	interface ErrorExtra
	{
		int ERROR_ILLEGAL_STATE = 4;
		int ERROR_UNDEFINED = 5;
		int ERROR_TIMEOUT = -5000;
		int ERROR_DOWNLOAD = -5009;
		int ERROR_PARSE = -5010;
		/**
		 * As an int this is Integer.MIN_VALUE, the only negative code here written in hex.
		 */
		int ERROR_DOWNLOAD_OTHER = 0x80000000;
	}

	/**
	 * The interface Time interval.
	 */
//定义播放器超时时间
	interface TimeInterval
	{
		/**
		 * Both intervals are in milliseconds, like PLAY_TIMEOUT: 10 s and 20 s.
		 */
		int TS_INTERVAL = 10 * 1000;
		int SEEK_INTERVAL = 20 * 1000;
	}

	/**
	 * The interface Error core.
	 */
	interface ErrorCore
	{
		int ERROR_UNKNOWN = 0X01;
	}

	/**
	 * The interface Error code.
	 */
//定义返回码
	interface ErrorCode
	{
		//下载URL失败
		int ERROR_INVAILD_URL = 50002;
		int ERROR_HTTP = 50004;
		//有分辨率，通知超过服务端下载超时/下载失败
		int ERROR_DOWNLOAD_WITH_TS = 50100;
		//有分辨率，上一TS播放结束通知，其他的会在此处清空
		int ERROR_TIMEOUT_WITH_TS = 50101;
		//有分辨率，解析M3U8失败
		int ERROR_PARSE_M3U8 = 50202;
		//无分辨率，从开始到当前播放时间点，无可用TS文件
		int ERROR_DOWNLOAD_WITHOUT_TS = 50200;
		//无分辨率，播放位置超过超时时间，无可用TS文件
		int ERROR_TIMEOUT_WITHOUT_TS = 50201;
		//普通错误,通知超过服务端下载超时/下载失败
		int ERROR_NORMAL = 50299;
	}
}
