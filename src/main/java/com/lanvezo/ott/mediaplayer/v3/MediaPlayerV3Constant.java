/*
 * Shared codes for the player package: URL types returned by MediaPlayerUtils.parseURLType,
 * message types and message-data keys, proxy types, and error, info and timing values grouped in
 * nested interfaces. As interface fields they are implicitly public static final.
 */
package com.lanvezo.ott.mediaplayer.v3;

public interface MediaPlayerV3Constant {
    /**
     * parseURLType returns -1 when no type matches, and that value has no constant here.
     */
    int VIDEO_BSD_URL = 0;
    int VIDEO_M3U_URL = 1;
    int VIDEO_M3U8_URL = 2;

    int LOADED_SUCCESS_MSG = 1;
    int LOADED_FAIL_MSG = 2;

    /**
     * Shares the value 2 with LOADED_FAIL_MSG, so the two can only be told apart by where they are
     * used.
     */
    int SEEK_PLAYING = 2;

    int MEDIAPLAYER_ERROR_MSG = 3;

    String KEY_MSG_ORIGINURL = "originurl";
    String KEY_MSG_HASHID = "hashid";
    String KEY_MSG_LOCALURL = "localurl";
    String KEY_MSG_FSPURL = "fspurl";
    String KEY_MSG_FAILDETAIL = "faildetail";
    String KEY_MSG_WHAT = "what";
    String KEY_MSG_EXTRA = "extra";

    int PROXY_NO_TYPE = 0;
    int PROXY_P2P_TYPE = 1;
    int PROXY_JAVA_TYPE = 2;

    interface ErrorCore {
        int ERROR_UNKNOWN = 1;
    }

    interface ErrorWhat {
        int UNKNOWN_ERROR = 1;
        int SERVER_DIED_ERROR = 100;

        int UNSUPPORT_ERROR = 2;

        int INVAILD_OPERATOR_ERROR = -38;
    }

    interface ErrorExtra {
        int ERROR_DOWNLOAD = -5009;
        int ERROR_TIMEOUT = -5000;
        int ERROR_PARSE = -5010;
        int ERROR_DNS_ERROR = -6000;

        int ERROR_ILLEGAL_STATE = 4;         //非法状态
        int ERROR_UNDEFINED = 5;             //未定义

        /**
         * Integer.MIN_VALUE lies below every other extra code here, so it cannot collide with
         * them.
         */
        int ERROR_MEDIA_SYSTEM = Integer.MIN_VALUE;     //MediaPlayer的系统错误
    }

    interface ErrorCode {
        /**
         * These codes fall into a 502xx block and a 501xx block, with ERROR_NORMAL at 50299 and
         * the HTTP and URL codes in 500xx.
         */
        int ERROR_DOWNLOAD_WITHOUT_TS = 50200;
        int ERROR_TIMEOUT_WITHOUT_TS = 50201;
        int ERROR_PARSE_M3U8 = 50202;

        int ERROR_DOWNLOAD_WITH_TS = 50100;
        int ERROR_TIMEOUT_WITH_TS = 50101;
        int ERROR_VIDEO_FORMAT_NO_SUPPORT = 50102;
        int ERROR_ENCODE_FORMAT_NO_SUPPORT = 50103;

        int ERROR_NORMAL = 50299;

        int ERROR_HTTP = 50004;
        int ERROR_INVAILD_URL = 50002;
    }

    interface InfoWhat {
        int NORMAL_BUFFER_START = 701;          //缓冲开始
        int NORMAL_BUFFER_END = 702;            //缓冲结束
        int DOWNLOAD_SPEED = 703;               //数据下载速度
        int PLAY_BITRATE = 705;                 //当前播放的码流
        int ERROR_CODE = 706;                   //错误编码告警
        int BUFFFER_DATA_LEN = 707;             //缓冲数据长度信息

        int XIAOMI_BUFFER_START = 901;          //小米缓冲开始
        int XIAOMI_BUFFER_END = 902;            //小米缓冲结束
    }

    interface TimeInterval {
        int SEEK_INTERVAL = 20000;              //单次seek的时间间隔
        int TS_INTERVAL = 10000;                //倒退播放的时间间隔
    }
}
