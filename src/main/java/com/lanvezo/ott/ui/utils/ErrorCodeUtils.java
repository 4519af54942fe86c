/*
 * Turns failures into messages and error codes for the UI. mapErrorType first maps a player error
 * number to an ErrorType. getErrorMsg then picks a localized string for each ErrorType, and
 * getErrorInfo and getSpecialErrorInfo split that string at "|" into a message and a mapping code.
 * They append the absolute caller error code and pass the result to convertErrInfoToOperErrInfo.
 * That step asks ErrCodeProxy for a replacement entry keyed by the built code; when none
 * qualifies, it prefixes the code with the prefix from ConfigProxy's local config. The class keeps
 * no mutable state, so its calls can come in any order.
 */
package com.lanvezo.ott.ui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.proxy.err.ErrMappingInfo;
import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

/**
 * Every method is static and nothing is cached here; the prefix and the mapping entry are fetched
 * from their proxies on each conversion.
 */
public class ErrorCodeUtils {
    private static final String TAG = "ErrorCodeUtils";

    /**
     * Local failure kinds used across the UI. Each constant selects one string in getErrorMsg, and
     * several constants share a string, so they also share the resulting message and mapping code.
     */
    public static enum ErrorType {
        //描述当前节目无法播放
        ERROR_TYPE_GET_PLAY_URL_TIME_OUT,//获取播放链接超时
        /*访问播放地址， 返回的错误码*/
        ERROR_TYPE_PLAY_URL_INVALID, //播放地址无效
        ERROR_TYPE_PLAY_URL_EMPTY, //获取不到播放地址
        /*获取节目详情的错误码*/
        ERROR_TYPE_GET_ITEMDETAIL_FAIL,

        ERROR_TYPE_GET_INVALID_PROTOCOL,
        ERROR_TYPE_GET_AUTH_RESULT_FAIL,//获取鉴权失败
        ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR,//鉴权失败
        ERROR_TYPE_VIDEOCLIP_EMPTY,
        ERROR_TYPE_INVALID_URI,
        ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL,
        ERROR_TYPE_GET_PLAY_URLS_FAIL,
        ERROR_TYPE_PROGRAMME_OFFLINE,
        ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL,
        ERROR_TYPE_URI_LENGTH_NOT_ENOUGH,
        ERROR_TYPE_TEMPLATE_NOT_DEFINED,
        ERROR_TYPE_GET_CATEGORY_LIST_FAIL, //获取栏目数据失败
        ERROR_TYPE_GET_PROGRAMME_FAIL, ////获取节目详情失败
        ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL, ////获取筛选条件失败
        ERROR_TYPE_GET_RETRIEVE_DATA_FAIL, ////获取筛选数据失败
        ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL, ////获取横版推荐位数据失败
        ERROR_TYPE_GET_TEMPLATE_FAIL, ////获取竖版推荐位数据失败
        ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL,////获取专题分类导航数据失败
        ERROR_TYPE_GET_TOPIC_ITEMS_FAIL,////获取专题下子栏目数据失败
        ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,////获取专题视频的节目详情失败
        ERROR_TYPE_TOPIC_NO_LIVE,
        ERROR_TYPE_TOPIC_LIVE_END,
        ERROR_TYPE_SEARCH_DATA_FAIL,
        ERROR_TYPE_SEARCH_RESULT_FAIL,
        ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY,
        ERROR_TYPE_AUTH_FAIL,
        ERROR_TYPE_JS_AUTH_PARAM_ERROR,
        ERROR_TYPE_JS_USER_PARAM_ERROR,
        ERROR_TYPE_JS_PRODUCT_PARAM_ERROR,
        ERROR_TYPE_AUTH_TIME_OUT,
        ERROR_TYPE_GET_AUTH_ADDRESS_FAIL,
        ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL,
        ERROR_TYPE_INVALID_WEB_URL,
        ERROR_TYPE_ORDER_FAIL,
        ERROR_TYPE_GET_ORDER_URL_TIMEOUT,

        ERROR_TYPE_PLAY_DL_M3U_FAIL,
        ERROR_TYPE_PLAY_DL_M3U_TIMEOUT,
        ERROR_TYPE_PLAY_PARSE_M3U_FAIL,

        ERROR_TYPE_PLAY_DL_VOD_FAIL,
        ERROR_TYPE_PLAY_DL_VOD_TIMEOUT,
        ERROR_TYPE_PLAY_UNKNOW_FAIL,

        //总入口
        ERROR_ALL_CATEGORY_LOAD_FAIL,
        ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL,
        ERROR_ALL_CATEGORY_GET_DATA_FAIL,

        //历史收藏播放错误
        ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT,//查询收藏和历史超时
        ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_DETAIL_TIMEOUT,//查询收藏和历史节目详情超时
        ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR,//历史记录查询失败
        ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR,//收藏查询失败
        ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR,//节目详情查询失败
        ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR,//删除历史记录失败
        ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR,//删除收藏失败
        ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR,//专题服务未开通

        //投屏
        ERROR_TYPE_MULTISCREEN_NETWORK_ERROR, //投屏，网络连接失败
        ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT,//投屏，网络连接超时

        //启动页面
        ERROR_LAUNCHER_GET_UI_DATA_FAIL,
        ERROR_LAUNCHER_GET_PAGE_DATA_FAIL,
        //数字加密直播
        ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR,//数字直播频道service参数不对
        ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL,//获取数字直播频道包详情失败
        ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL,//获取数字直播频道详情失败
        ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL,//获取数字直播频道节目单详情失败
        ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL,//进入频道包直播获取数据失败
        ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL,//进入频道直播获取数据失败

        ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL,
        ERROR_PERSONALITY_PARAM_ERROR, //个性化参数获取失败
        ERROR_MARKET_GET_OSS_DATA_FAIL,
        ERROR_MARKET_INIT_OSS_DATA_FAIL,
        ERROR_MARKET_GET_RULE_DATA_FAIL,
        ERROR_MARKET_DATA_INVALID,
        ERROR_TYPE_DNS_ERROR,//DNS解析异常

        ERROR_WEB_GET_URL_ERROR;
    }

    /**
     * 根据播放器返回的错误码，映射成本地错误类型
     */
    public static ErrorType mapErrorType(int playErrCode) {
        ErrorType errorType = ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL;

        // Five player codes get their own type; for example 50201 maps to
        // ERROR_TYPE_PLAY_DL_M3U_TIMEOUT, while 50299 and any other value, zero and negatives
        // included, end up as ERROR_TYPE_PLAY_UNKNOW_FAIL.
        switch (playErrCode) {
            case 50100://下载点播流失败
                errorType = ErrorType.ERROR_TYPE_PLAY_DL_VOD_FAIL;
                break;
            case 50101://下载点播流超时
                errorType = ErrorType.ERROR_TYPE_PLAY_DL_VOD_TIMEOUT;
                break;
            case 50200:  //打开直播下载失败
                errorType = ErrorType.ERROR_TYPE_PLAY_DL_M3U_FAIL;
                break;
            case 50201:  //打开直播下载超时
                errorType = ErrorType.ERROR_TYPE_PLAY_DL_M3U_TIMEOUT;
                break;
            case 50202://直播流数据解析失败
                errorType = ErrorType.ERROR_TYPE_PLAY_PARSE_M3U_FAIL;
                break;
            // Listed on its own but handled exactly like the default branch.
            case 50299:
                errorType = ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL;
                break;
            default:
                errorType = ErrorType.ERROR_TYPE_PLAY_UNKNOW_FAIL;
                break;
        }

        return errorType;
    }

    /**
     * 取错误提示语
     *
     * @param context 上下文
     * @param type    错误类型
     * @return 对应的错误提示，没有则返回空串
     */
    public static String getErrorMsg(Context context, ErrorType type) {
        // Callers that build ErrMappingInfo expect the chosen string to hold a message and a code
        // separated by '|', so each resource read below must keep that shape for them.
        String errorMsg = "";

        // Switching on a null type throws NullPointerException before any lookup, and a null
        // context fails at the first getString call.
        switch (type) {
            // 1. 鉴权失败错误提示语
            case ERROR_TYPE_GET_AUTH_RESULT_FAIL:
                errorMsg = context.getString(R.string.player_err_auth_fail);
                break;

            // 2. 运营平台鉴权失败错误提示语
            case ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL:
                errorMsg = context.getString(R.string.player_err_auth_result_fail);
                break;

            // 3. PS鉴权失败错误提示语
            case ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR:
                errorMsg = context.getString(R.string.player_err_auth_fail_ps_error);
                break;

            // 4. 取播放链接失败错误提示语
            case ERROR_TYPE_GET_PLAY_URLS_FAIL:
                errorMsg = context.getString(R.string.player_err_get_playurl_fail);
                break;

            // 5. m3u8播放链接无效，错误提示语
            case ERROR_TYPE_PLAY_URL_INVALID:
                errorMsg = context.getString(R.string.player_err_m3u8_invalid);
                break;

            // 6. 获取不到m3u8，错误提示语
            case ERROR_TYPE_PLAY_URL_EMPTY:
                errorMsg = context.getString(R.string.player_err_m3u8_empty);
                break;

            // 7. 取节目详情失败,错误提示语
            case ERROR_TYPE_GET_ITEMDETAIL_FAIL:
                errorMsg = context.getString(R.string.player_err_itemList_invalid);
                break;

            // 8. 取播放链接超时，错误提示语
            case ERROR_TYPE_GET_PLAY_URL_TIME_OUT:
                errorMsg = context.getString(R.string.player_err_get_playurl_time_out);
                break;

            // 9. 播放链接协议无效，错误提示语
            case ERROR_TYPE_GET_INVALID_PROTOCOL:
                errorMsg = context.getString(R.string.player_err_get_playurl_invalid_protocol);
                break;

            // 10. 获取节目关联的播放地址为空, 错误提示语
            case ERROR_TYPE_VIDEOCLIP_EMPTY:
                errorMsg = context.getString(R.string.player_err_videoClip_empty);
                break;

            // 11. 非播放URI
            case ERROR_TYPE_INVALID_URI:
                errorMsg = context.getString(R.string.player_error_invalid_uri_or_url);
                break;

            // 12. 获取节目失败
            case ERROR_TYPE_GET_PROGRAMME_FAIL:
                errorMsg = context.getString(R.string.player_err_get_programme_fail);
                break;

            // 13. 查询栏目信息失败
            case ERROR_TYPE_QUERY_CATEGORY_INFO_FAIL:
                errorMsg = context.getString(R.string.player_err_query_category_info_fail);
                break;

            // 14. 当前节目已下线
            case ERROR_TYPE_PROGRAMME_OFFLINE:
                errorMsg = context.getString(R.string.player_err_programme_offline);
                break;

            // 15. URI长度不足
            case ERROR_TYPE_URI_LENGTH_NOT_ENOUGH:
                errorMsg = context.getString(R.string.player_err_uri_length_not_enough);
                break;

            // 16. 模板未定义
            case ERROR_TYPE_TEMPLATE_NOT_DEFINED:
                errorMsg = context.getString(R.string.player_err_template_not_defined);
                break;

            // 17. 获取栏目菜单数据失败
            case ERROR_TYPE_GET_CATEGORY_LIST_FAIL:
                errorMsg = context.getString(R.string.player_err_get_category_list);
                break;

            case ERROR_TYPE_GET_RETRIEVE_CONDITION_FAIL:
                errorMsg = context.getString(R.string.retrieve_get_filtrate_data_null);
                break;

            case ERROR_TYPE_GET_RETRIEVE_DATA_FAIL:
                errorMsg = context.getString(R.string.retrieve_get_video_data_null);
                break;

            // Both recommend-position failures share one string, so they show the same text and
            // end with the same mapping code.
            case ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL:
            case ERROR_TYPE_GET_TEMPLATE_FAIL:
                errorMsg = context.getString(R.string.category_get_data_fail);
                break;

            case ERROR_TYPE_GET_TOPIC_CATEGORY_FAIL:
                errorMsg = context.getString(R.string.player_err_get_topic_category_fail);
                break;

            case ERROR_TYPE_GET_TOPIC_ITEMS_FAIL:
                errorMsg = context.getString(R.string.player_err_get_item_list_fail);
                break;

            case ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL:
                errorMsg = context.getString(R.string.player_err_get_item_detail_fail);
                break;

            case ERROR_TYPE_TOPIC_NO_LIVE:
                errorMsg = context.getString(R.string.player_err_live_topic_no_live);
                break;

            case ERROR_TYPE_TOPIC_LIVE_END:
                errorMsg = context.getString(R.string.player_err_topic_live_end);
                break;

            case ERROR_TYPE_SEARCH_DATA_FAIL:
                errorMsg = context.getString(R.string.search_get_data_fail);
                break;

            case ERROR_TYPE_SEARCH_RESULT_FAIL:
                errorMsg = context.getString(R.string.search_get_result_fail);
                break;

            case ERROR_TYPE_SEARCH_RESULT_CATEGORY_LIST_EMPTY:
                errorMsg = context.getString(R.string.serch_result_category_list_is_empty);
                break;

            case ERROR_TYPE_JS_AUTH_PARAM_ERROR:
                errorMsg = context.getString(2131427867);
                break;
            case ERROR_TYPE_JS_USER_PARAM_ERROR:
                errorMsg = context.getString(2131427873);
                break;
            case ERROR_TYPE_JS_PRODUCT_PARAM_ERROR:
            // Both parameter failures share the order_invalid_parameter text and therefore its
            // code.
            case ERROR_TYPE_MAKE_PROD_FROM_PARAM_FAIL:
                errorMsg = context.getString(R.string.order_invalid_parameter);
                break;
            case ERROR_TYPE_AUTH_TIME_OUT:
                errorMsg = context.getString(R.string.order_get_param_time_out);
                break;
            case ERROR_TYPE_GET_AUTH_ADDRESS_FAIL:
                errorMsg = context.getString(R.string.order_get_order_url_fail);
                break;
            // Auth and order failures cannot be told apart by the user: same string, same mapping
            // code.
            case ERROR_TYPE_AUTH_FAIL:
            case ERROR_TYPE_ORDER_FAIL:
                errorMsg = context.getString(R.string.order_auth_fai);
                break;

            case ERROR_TYPE_INVALID_WEB_URL:
                errorMsg = context.getString(R.string.order_invalid_web_url);
                break;

            case ERROR_TYPE_GET_ORDER_URL_TIMEOUT:
                errorMsg = context.getString(R.string.order_get_order_url_time_out);
                break;

            case ERROR_TYPE_PLAY_DL_M3U_FAIL:
                errorMsg = context.getString(R.string.player_err_open_download_fail);
                break;
            case ERROR_TYPE_PLAY_DL_M3U_TIMEOUT:
                errorMsg = context.getString(R.string.player_err_open_download_time_out);
                break;

            case ERROR_TYPE_PLAY_DL_VOD_FAIL:
                errorMsg = context.getString(2131427877);
                break;
            case ERROR_TYPE_PLAY_DL_VOD_TIMEOUT:
                errorMsg = context.getString(2131427878);
                break;
            case ERROR_TYPE_PLAY_PARSE_M3U_FAIL:
                errorMsg = context.getString(R.string.player_err_parse_data_fail);
                break;
            // This is the fallback type from mapErrorType, so every unrecognised player code ends
            // up with this text.
            case ERROR_TYPE_PLAY_UNKNOW_FAIL:
                errorMsg = context.getString(R.string.player_err_other);
                break;
            case ERROR_ALL_CATEGORY_LOAD_FAIL:
                errorMsg = context.getString(R.string.category_data_err);
                break;

            case ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_TIMEOUT:
                errorMsg = context.getString(R.string.history_favorite_time_out);
                break;

            case ERROR_TYPE_QUERY_HISTORY_AND_FAVORITE_DETAIL_TIMEOUT:
                errorMsg = context.getString(2131427855);
                break;

            case ERROR_TYPE_QUERY_HISTORY_SERVER_ERROR:
                errorMsg = context.getString(R.string.history_query_server_error);
                break;

            case ERROR_TYPE_QUERY_FAVORITE_SERVER_ERROR:
                errorMsg = context.getString(R.string.favorite_query_server_error);
                break;

            case ERROR_TYPE_QUERY_DETAIL_SERVER_ERROR:
                errorMsg = context.getString(R.string.detail_query_server_error);
                break;

            case ERROR_TYPE_DELETE_FAVORITE_SERVER_ERROR:
                errorMsg = context.getString(R.string.favorite_delete_server_error);
                break;

            case ERROR_TYPE_DELETE_HISTORY_SERVER_ERROR:
                errorMsg = context.getString(R.string.history_delete_server_error);
                break;

            case ERROR_TYPE_INIT_ADDRESS_SERVER_ERROR:
                errorMsg = context.getString(2131427854);
                break;

            // Layout-info failure in the all-category entry and UI-data failure on launch share
            // category_data_err1; editing that resource changes both.
            case ERROR_ALL_CATEGORY_GET_LAYOUT_INFO_FAIL:
            case ERROR_LAUNCHER_GET_UI_DATA_FAIL:
                errorMsg = context.getString(R.string.category_data_err1);
                break;

            // Data failure in the all-category entry and page-data failure on launch share
            // category_data_err2.
            case ERROR_ALL_CATEGORY_GET_DATA_FAIL:
            case ERROR_LAUNCHER_GET_PAGE_DATA_FAIL:
                errorMsg = context.getString(R.string.category_data_err2);
                break;
            case ERROR_VIDEOSTREAM_CHANNEL_PARAMS_ERROR://数字直播频道service参数不对
                errorMsg = context.getString(R.string.videostream_params_error);
                break;

            case ERROR_VIDEOSTREAM_CHANNEL_DATA_FAIL://获取数字直播频道详情失败
                errorMsg = context.getString(R.string.videostream_get_channel_data_fail);
                break;

            case ERROR_VIDEOSTREAM_CHANNELPACKAGE_DATA_FAIL://获取数字直播频道包详情失败
                errorMsg = context.getString(R.string.videostream_get_channelpkg_data_fail);
                break;

            case ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL://进入频道包直播获取数据失败
                errorMsg = context.getString(R.string.videostream_channelpkg_play_data_fail);
                break;

            case ERROR_VIDEOSTREAM_PROGRAM_DATA_FAIL://获取数字直播频道节目单详情失败
                errorMsg = context.getString(R.string.videostream_get_program_data_fail);
                break;

            case ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL://进入频道直播获取数据失败
                errorMsg = context.getString(R.string.videostream_channel_play_data_fail);
                break;
            case ERROR_MARKET_GET_OSS_DATA_FAIL:
                errorMsg = context.getString(2131427861);
                break;
            case ERROR_MARKET_INIT_OSS_DATA_FAIL:
                errorMsg = context.getString(2131427863);
                break;
            case ERROR_MARKET_GET_RULE_DATA_FAIL:
                errorMsg = context.getString(2131427862);
                break;
            case ERROR_MARKET_DATA_INVALID:
                errorMsg = context.getString(2131427860);
                break;

            case ERROR_TYPE_MULTISCREEN_CONNECT_TIMEOUT:
                errorMsg = context.getString(2131427864);
                break;
            case ERROR_TYPE_MULTISCREEN_NETWORK_ERROR:
                errorMsg = context.getString(2131427865);
                break;
            //LauncherActivity Color recommend category data
            case ERROR_LAUNCHER_GET_RECOMMEND_POOL_FAIL:
                errorMsg = context.getString(R.string.recommend_category_err);
                break;

            case ERROR_PERSONALITY_PARAM_ERROR:
                errorMsg = context.getString(R.string.personalized_data_err);
                break;
            case ERROR_TYPE_DNS_ERROR:
                errorMsg = context.getString(R.string.personalized_data_err1);
                break;
            case ERROR_WEB_GET_URL_ERROR:
                errorMsg = context.getString(R.string.webinfo_url_err);
                break;
            // Every constant currently has a case above, so only a constant added without one
            // reaches this branch and keeps the empty result.
            default:
                break;
        }

        return errorMsg;
    }

    /**
     * Builds an ErrMappingInfo like getErrorInfo, but for the channel and channel-package play
     * failures it also substitutes errMsg into the message. For any other type errMsg is dropped
     * and the work goes to getErrorInfo. Both paths create the object before anything can fail, so
     * a normal return is never null.
     */
    public static ErrMappingInfo getSpecialErrorInfo(Context context, ErrorType errorType, int errCode,String errMsg) {
        ErrMappingInfo errMappingInfo=null;

        if(errorType==ErrorType.ERROR_VIDEOSTREAM_CHANNELPKG_PLAY_DATA_FAIL||errorType==ErrorType.ERROR_VIDEOSTREAM_CHANNEL_PLAY_DATA_FAIL) {
            errMappingInfo = new ErrMappingInfo();
            // Called outside the try, so an exception from getErrorMsg, such as a null context,
            // reaches the caller.
            String errorMsg = getErrorMsg(context, errorType);
            // The pipe is escaped because split takes a regex, where a bare '|' matches the empty
            // string and would split between every character.
            String[] msgs = errorMsg.split("\\|");
            try {
                errMappingInfo.Message=msgs[0];
                // A string with no '|' makes this index throw; the catch then returns the object
                // with only Message set, not converted and without the prefix.
                errMappingInfo.MappingCode=msgs[1];

                if (errCode != 0) {
                    // Example: code part "04" and errCode -12 give "0412". Integer.MIN_VALUE stays
                    // negative under Math.abs, so it would append "-2147483648".
                    errMappingInfo.MappingCode += Math.abs(errCode);
                }

                // The message part is used as a format pattern with errMsg as its one argument; a
                // null or empty errMsg keeps the pattern as read. A format error lands in the
                // catch and leaves the code unconverted.
                if(!TextUtils.isEmpty(errMsg))
                    errMappingInfo.Message= String.format(errMappingInfo.Message,errMsg);


                LogUtils.showLog(TAG, "getErrorInfo,errorType=" + errorType + ",errCode = " + errMappingInfo.MappingCode);
                // Conversion runs last so the lookup key already includes the appended errCode;
                // the log above shows the code before any mapping or prefix.
                errMappingInfo = convertErrInfoToOperErrInfo(errMappingInfo);
            } catch (Exception e) {
                // Failures are printed and swallowed; the object is returned in whatever state it
                // reached.
                e.printStackTrace();
            }
        }
        else
            errMappingInfo =getErrorInfo(context,errorType,errCode);

        return errMappingInfo;
    }

    /**
     * Splits the getErrorMsg text into Message and MappingCode, appends the absolute errCode to
     * the code unless errCode is 0, and hands the result to convertErrInfoToOperErrInfo. Parts
     * after the second '|' are ignored.
     */
    public static ErrMappingInfo getErrorInfo(Context context, ErrorType type, int errCode) {

        ErrMappingInfo errMappingInfo = new ErrMappingInfo();
        String errorMsg = getErrorMsg(context, type);//Get Play Address Fail|04

        String[] msgs = errorMsg.split("\\|");
        try {
            errMappingInfo.Message=msgs[0];
            // A string without '|' throws here, so the caller gets Message only, with MappingCode
            // left unset by this method and no prefix applied.
            errMappingInfo.MappingCode=msgs[1];

            if (errCode != 0) {
                // Zero means no extra code, so the code part stands alone; for example "04" with
                // errCode 7 becomes "047".
                errMappingInfo.MappingCode += Math.abs(errCode);
            }


            LogUtils.showLog(TAG, "getErrorInfo,errorType=" + type + ",errCode = " + errMappingInfo.MappingCode);
            errMappingInfo = convertErrInfoToOperErrInfo(errMappingInfo);
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the object is returned as far as it was
            // filled.
            e.printStackTrace();
        }

        return errMappingInfo;
    }

    /**
     * Reads the prefix from the local config on each call, so every conversion sees the current
     * config value.
     */
    private static String getErrorCodePrefix(){
        String errcodePrefix="";
        try {
            // An exception anywhere in this call chain leaves the prefix empty.
            errcodePrefix=ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null becomes empty so the concatenation in convertErrInfoToOperErrInfo never inserts the
        // text "null".
        errcodePrefix=(errcodePrefix==null?"":errcodePrefix);
        LogUtils.showLog(TAG,"getErrorCodePrefix,errcodePrefix="+errcodePrefix);

        return errcodePrefix;
    }

    /**
     * Replaces a built error with the ErrCodeProxy entry for its MappingCode when one with a
     * usable MappingCode exists; otherwise it keeps the input and prefixes its code. Lookup
     * exceptions are swallowed and fall through to the prefix path, which changes the input object
     * in place.
     */
    protected static ErrMappingInfo convertErrInfoToOperErrInfo(ErrMappingInfo errMappingInfo) {

        try {
            // Only a code that StringUtils.isNotNull accepts is looked up.
            if(StringUtils.isNotNull(errMappingInfo.MappingCode)) {
                ErrMappingInfo mappedInfo = getErrMappingMsg(errMappingInfo.MappingCode);

                // A mapped entry is returned as stored: it replaces both fields and gets no
                // prefix.
                if(mappedInfo!=null)
                    return mappedInfo;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Example: prefix "TV" and code "047" give "TV047"; with no prefix configured, the code is
        // unchanged.
        errMappingInfo.MappingCode = getErrorCodePrefix()+errMappingInfo.MappingCode;

        LogUtils.showLog(TAG, "after convertErrInfoToOperErrInfo,errCode = " + errMappingInfo.MappingCode);
        return errMappingInfo;
    }

    /**
     * Looks fmtErrCode up in the ErrCodeProxy table and treats an entry without a usable
     * MappingCode as no match, so the caller falls back to its own prefixed code instead of
     * adopting an entry with no code.
     */
    private static ErrMappingInfo getErrMappingMsg(String fmtErrCode)
    {
        ErrMappingInfo errInfo= ErrCodeProxy.getInstance().getErrMappingInfo(fmtErrCode);

        if(errInfo!=null && !StringUtils.isNotNull(errInfo.MappingCode))
            errInfo=null;

        return errInfo;
    }
}
