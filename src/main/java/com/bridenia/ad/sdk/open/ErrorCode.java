/*
 * Integer codes for ad-loading outcomes: 0 for success, single digits for SDK-side states such as
 * not yet initialized, and values from 10000 upward for business-layer rejections such as a bad
 * request, missing parameters or no matching creative.
 */
package com.bridenia.ad.sdk.open;

public class ErrorCode {

    // 全部成功
    public static int ALL_SUCESS = 0;

    // 1.SDK 内部错误码
    // SDK尚未初始化完成
    public static int SDK_NOT_INIT = 1;
    // 未知错误
    public static int SDK_UNKNOWN_ERR = 2;


    // 2.业务层错误码
    public static int BUSI_BAD_REQUEST = 10000;  //请求格式错误
    // 无广告或不符合当前广告位的所有创意信息
    public static int BUSI_NO_CREATIVE = 10001;
    // 请求信息中参数缺失
    public static int BUSI_PARAM_MISSING = 10002;
    // 广告活动禁止投遣
    public static int BUSI_PROGRAMME_FORBIDDEN_AD = 10003;
	// 广告组禁止投遣
    public static int BUSI_GROUP_FORBIDDEN_AD = 10004;
    // 渠道禁止投遣
    public static int BUSI_CHANNEL_FORBIDDEN_AD = 10005;
    // 用户禁止投遣
    public static int BUSI_USER_FORBIDDEN_AD = 10006;

}
