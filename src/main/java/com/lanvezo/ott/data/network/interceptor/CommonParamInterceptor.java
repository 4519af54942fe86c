/*
 * OkHttp interceptor that appends user identity and device fields to each outgoing request, unless
 * the request carries the header Add-Common-Param: doNothing. POST requests get them as form
 * fields appended to the existing body, with values from the current UserProfile and SysConfig.
 * Other methods get them as query parameters, with values from the static EpgDataParamConstants
 * fields. UserID is the one value both paths share, and it can be replaced by a guest id.
 */
package com.lanvezo.ott.data.network.interceptor;

import android.text.TextUtils;

import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.data.utils.EpgDataUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.StringUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamInterceptor implements Interceptor {
    /**
     * When true, an empty user id is replaced by GUEST_ followed by the TV id.
     */
    Boolean replaceEmptyUserId = false;

    public CommonParamInterceptor(Boolean replaceEmptyUserId) {
        this.replaceEmptyUserId = replaceEmptyUserId;
    }
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request authorizedRequest = null;
        Response authorizedResponse = null;

        Headers reqHeaders = originalRequest.headers();
        String addParamValue = "";
        // Header names are matched case-insensitively; the last matching value wins.
        for (int i = 0, size = reqHeaders.size(); i < size; i++) {
            String name = reqHeaders.name(i);
            if ("Add-Common-Param".equalsIgnoreCase(name)) {
                addParamValue = reqHeaders.value(i);
            }
        }
        if ("doNothing".equalsIgnoreCase(addParamValue)) {
            authorizedResponse = chain.proceed(originalRequest);
        } else {
            // Profile and config are fetched for every non-bypassed request; non-POST requests use
            // them only to build the user id.
            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            SysConfig sysConfig = ConfigProxy.getInstance().getSysConfig();
            String userId = StringUtils.safeString(userProfile.getUserID());
            if ((replaceEmptyUserId) && (TextUtils.isEmpty(userId))) {
                // Example: with an empty user id and TV id T1, UserID becomes GUEST_T1.
                userId = "GUEST_" + StringUtils.safeString(sysConfig.getTvID());
            }
            if (originalRequest.method().equals("POST")) {
                Request.Builder reqBuilder = originalRequest.newBuilder();
                // The common fields are built as a FormBody only to get their encoded text. TV id
                // and profile are each sent under two names: TV_ID and TVID, TV_PROFILE and
                // TVProfile.
                FormBody formBody = new FormBody.Builder()
                        // 鉴权系统（UserGroup、UserID、UserToken、BmsUserToken、STBID）
                        .add("UserGroup", StringUtils.safeString(userProfile.getUserGroup()))
                        .add("UserID", userId)
                        .add("UserToken", StringUtils.safeString(userProfile.getUserToken()))
                        .add("STBID", StringUtils.safeString(sysConfig.getStbID()))
                        .add("BmsUserToken", StringUtils.safeString(userProfile.getOperToken()))
                        // 设备信息（TV_ID、TV_PROFILE）
                        .add("TV_ID", StringUtils.safeString(sysConfig.getTvID()))
                        .add("TV_PROFILE", StringUtils.safeString(sysConfig.getTvProfile()))
                        .add("TVID", StringUtils.safeString(sysConfig.getTvID()))
                        .add("TVProfile", StringUtils.safeString(sysConfig.getTvProfile()))
                        .build();
                // Joins the original encoded body and the new fields with & only when the original
                // is non-empty; for example, a=1 becomes a=1&UserGroup=..., while an empty body
                // becomes just the common fields.
                String rawString = EpgDataUtils.INSTANCE.requestBodyToString(originalRequest.body());
                rawString += (rawString.length() > 0) ? "&" : "";
                String targetString = rawString + EpgDataUtils.INSTANCE.requestBodyToString(formBody);
                // The joined text is sent as form-urlencoded UTF-8, whatever the original body's
                // content type was.
                RequestBody authRequestBody = RequestBody.create(
                        MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"),
                        targetString);
                reqBuilder.post(authRequestBody);
                authorizedRequest = reqBuilder.build();
                authorizedResponse = chain.proceed(authorizedRequest);
            } else{
                // Scheme and host are copied from the URL itself. The common fields are appended
                // after any existing query parameters, so a name already present appears twice.
                HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder()
                        .scheme(originalRequest.url().scheme())
                        .host(originalRequest.url().host())
                        // 鉴权系统（UserGroup、UserID、UserToken、BmsUserToken、STBID）
                        .addQueryParameter("UserGroup", EpgDataParamConstants.USER_GROUP)
                        .addQueryParameter("UserID", userId)
                        .addQueryParameter("UserToken", EpgDataParamConstants.USER_TOKEN)
                        .addQueryParameter("STBID", EpgDataParamConstants.STBID)
                        .addQueryParameter("BmsUserToken", EpgDataParamConstants.BMS_USER_TOKEN)
                        // 设备信息（TV_ID、TV_PROFILE）
                        .addQueryParameter("TV_ID", EpgDataParamConstants.TV_ID)
                        .addQueryParameter("TV_PROFILE", EpgDataParamConstants.TV_PROFILE)
                        .addQueryParameter("TVID", EpgDataParamConstants.TV_ID)
                        .addQueryParameter("TVProfile", EpgDataParamConstants.TV_PROFILE);
                // Method and body are kept as they are; only the URL changes.
                authorizedRequest = originalRequest.newBuilder()
                        .method(originalRequest.method(), originalRequest.body())
                        .url(urlBuilder.build())
                        .build();
                authorizedResponse = chain.proceed(authorizedRequest);
            }
        }
        return authorizedResponse;
    }
}
