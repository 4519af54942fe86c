/*
 * Builds what the video player needs: the web app's home URL, a play URL, and a CDN token sent as
 * a request header. The play URL is either resolved through the order service or decorated with
 * device parameters. The class also wraps the order service's authorization check and the module
 * service lookup. All methods are static and read the user's ID, group, token and server addresses
 * from the PlayContext held by FrameworkContext; when that context is null, most paths fall back
 * or return empty. The CDN token and its fetch time are cached in static fields shared by every
 * caller in the process.
 */
package com.lanvezo.rn.utility.vod;

import android.content.Intent;

import com.lanvezo.ott.framework.beans.BesTVResult;
import com.lanvezo.ott.framework.proxy.authen.AuthParam;
import com.lanvezo.ott.framework.proxy.authen.AuthResult;
import com.lanvezo.ott.framework.proxy.authen.ModuleServiceInfo;
import com.lanvezo.ott.framework.services.ModuleService;
import com.lanvezo.ott.framework.services.OrderService;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.rn.utility.bean.AppContext;
import com.lanvezo.rn.utility.bean.FrameworkContext;
import com.lanvezo.rn.utility.bean.PlayContext;
import com.lanvezo.rn.utility.common.HttpUtil;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.MessageUtil;
import com.lanvezo.rn.utility.common.OTTUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PlayController {
    private static final String TAG = "BesTVWebOnline";
    static SimpleDateFormat sdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Token cached from getCDNToken; when it is empty, setHeaders sends no CDNToken header.
     */
    private static String cdnToken = "";
    /**
     * Holds the time the token was last fetched, and isTokenExpired adds one hour to it. It starts
     * at 0, so the first check always finds the token expired.
     */
    private static long cdnTokenExpireTime;
    /**
     * getHomeUrl fills {0} with the user ID and {1} with the current time string.
     */
    private static String urlFormat = "user_id/{0}@OTT/r/{1}";
    private static boolean isWAG = false;

    /**
     * A null or empty url extra returns "". Otherwise, with isWAG set, the app code is appended as
     * a parameter. Without isWAG, the user path is appended, and a missing PlayContext makes the
     * result "" even when the url is valid.
     */
    public static String getHomeUrl(Intent intent) {
        String mUrl = intent.getStringExtra("url");
        if (mUrl == null || mUrl.equals("")) {
            mUrl = "";
        } else {
            if (isWAG) {
                mUrl = OTTUtil.appendParams(mUrl, "AppCode=" + AppContext.APP_CODE);
            } else {
                if (getPlayContext() == null) {
                    return "";
                }
                String path = MessageUtil.format(urlFormat, getPlayContext().getUserID(), OTTUtil.getTimeString(new Date()));
                // A base already ending in a slash or backslash gets the path directly; any other
                // base gets a slash first, so the two parts never run together.
                if (mUrl.endsWith("/") || mUrl.endsWith("\\")) {
                    mUrl = mUrl + path;
                } else {
                    mUrl = mUrl + "/" + path;
                }
            }
        }
        return mUrl;
    }

    public static PlayContext getPlayContext() {
        return FrameworkContext.getInstance().getPlayContext();
    }

    /**
     * Returns the long produced by OTTUtil.Time2long as decimal text.
     */
    public static String getTime(String time) {
        return "" + OTTUtil.Time2long(time);
    }

    public static String checkAuth(String url) {
        Logger.d(TAG, "get play url:" + url);
        String rNew = "";
        // Non-http input is treated as a "item|clip" code pair and resolved through the order
        // service; http(s) URLs, or any input when there is no PlayContext, only get decorated.
        if (!url.startsWith("http://") && !url.startsWith("https://") && getPlayContext() != null) {
            rNew = getPlayURL(url, getPlayContext().getUserID(), getPlayContext().getUserGroup(), getPlayContext().getUserToken(), getPlayContext().getPlayServer());
        } else {
            rNew = decorateUrl(url);
        }
        Logger.d(TAG, "get url done");
        return rNew;
    }

    public static void setHeaders(BesTVMediaPlayer player) {
        // Refetches only when more than an hour has passed since the last fetch and a PlayContext
        // exists; with no context, an earlier token, if there is one, is reused.
        if (isTokenExpired() && getPlayContext() != null) {
            cdnToken = getCDNToken(getPlayContext().getUserID(), getPlayContext().getUserGroup(), getPlayContext().getUserToken(), getPlayContext().getCdnTokenServer());
            // Stamped whether or not a token came back, so an empty result is kept until the next
            // hour passes and no header is set in the meantime.
            cdnTokenExpireTime = System.currentTimeMillis();
        }
        if (cdnToken != null && !"".equals(cdnToken)) {
            Map<String, String> cmd = new HashMap<String, String>();
            cmd.put("CDNToken", cdnToken);
            player.setHeaders(cmd);
            Logger.d(TAG, "add play headers");
        }
    }

    /**
     * Returns true only when the order service reports return code 1. Code 0 stores the orderable
     * products in playContext, or an auth message when there are none. Other codes and failed
     * calls store the code and message text. Empty service codes return false without calling the
     * service.
     */
    public static boolean hasAuth(OrderService orderService, AuthParam aParam, PlayContext playContext) {
        try {
            Logger.d(TAG, "check hasAuth:" + aParam.getServiceCodes());
            if (aParam.getServiceCodes() == null || aParam.getServiceCodes().equals(""))
                return false;
            // Clears products from any earlier check, so this check never leaves stale products in
            // the context.
            playContext.setSps(null);
            // 30000 is passed as the auth timeout.
            BesTVResult result = orderService.auth(aParam, 30000);
            if (result != null && result.getRetCode() >= 0) {
                AuthResult aResult = null;
                Logger.d(TAG, "get auth result:" + result.getRetCode());
                aResult = orderService.getAuthResult(result);
                if (aResult != null) {
                    if (aResult.getReturnCode() == 1) {
                        Logger.d(TAG, "auth success!");
                        return true;
                    } else if (aResult.getReturnCode() == 0) {
                        if (aResult.getOrderProduct() == null) {
                            playContext.setAuth_msg(aResult.getReturnCode() + " 可订购产品为空");
                        } else {
                            playContext.setSps(aResult.getOrderProduct());
                        }
                    } else {
                        Logger.d(TAG, "auth error!" + aResult.getReturnDec());
                        playContext.setAuth_msg(aResult.getReturnCode() + " " + aResult.getReturnDec());
                    }
                }
            } else {
                playContext.setAuth_msg(result.getRetCode() + result.getResultMsg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(TAG, "unauthorize!");
        return false;
    }

    /**
     * Returns null when the service is null or the lookup throws.
     */
    public static ModuleServiceInfo getModuleInfo(ModuleService moduleServiceApi, String epgVersion) {
        ModuleServiceInfo moduleServiceInfo = null;
        try {
            if (moduleServiceApi != null) {
                moduleServiceInfo = moduleServiceApi.getModuleService(epgVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return moduleServiceInfo;
    }

    /**
     * True once the current time is more than one hour (3,600,000 ms) past cdnTokenExpireTime. For
     * example, after a fetch at time T, the check stays false up to T + 3,600,000 and turns true
     * after that.
     */
    static boolean isTokenExpired() {
        return System.currentTimeMillis()
                - (cdnTokenExpireTime + 60 * 60 * 1000) > 0;
    }

    /**
     * Sends a GET with controller=Live and action=QueryCDNToken plus the user's ID, group and
     * token. It expects JSON carrying Response.Header.RC, Response.Header.RM and
     * Response.Body.CDNToken. An empty reply, a missing object, a negative RC or any parse error
     * ends in the catch, so the caller gets an empty string rather than an exception.
     */
    public static String getCDNToken(String UserID, String UserGroup, String UserToken,
                                     String cdnTokenServerUrl) {
        Logger.d(TAG, "getCDNToken.");
        Map<String, String> params = new HashMap<>();
        params.put("controller", "Live");
        params.put("action", "QueryCDNToken");
        params.put("UserID", UserID);
        params.put("UserGroup", UserGroup);
        params.put("UserToken", UserToken);

        String CDNToken = "";
        try {
            String httpResult = HttpUtil.doGet(cdnTokenServerUrl, params);
            if (httpResult == null || "".equals(httpResult)) {
                throw new Exception();
            }
            JSONObject responseJObject = new JSONObject(httpResult)
                    .getJSONObject("Response");
            if (responseJObject == null || "".equals(responseJObject.toString())) {
                throw new Exception();
            }
            JSONObject headerJObject = responseJObject.getJSONObject("Header");
            if (headerJObject == null || "".equals(headerJObject.toString())) {
                throw new Exception();
            }

            int RC = headerJObject.getInt("RC");
            String RM = headerJObject.getString("RM");
            if (RC < 0) {
                System.out.println(RM);
                throw new Exception();
            }

            JSONObject bodyJObject = responseJObject.getJSONObject("Body");
            if (bodyJObject == null || "".equals(bodyJObject.toString())) {
                throw new Exception();
            }

            CDNToken = bodyJObject.getString("CDNToken");

        } catch (Exception e) {
            CDNToken = "";
            e.printStackTrace();
        }

        return CDNToken;
    }

    /**
     * Changes the URL only on devices where OemUtils.isYDJD() is true, appending stbId, userToken,
     * usergroup and STBID parameters. Parameters are joined with '&' only, never '?', so the input
     * is expected to carry a query part already. Every lookup happens before url is reassigned, so
     * if any of them throws, the URL is returned exactly as given.
     */
    protected static String decorateUrl(String url) {
        Logger.d(TAG, "decorateUrl(" + url + ")");

        try {
            if (OemUtils.isYDJD()) {
                String bmsUserToken = AppContext.UserService.getUserProfile().getOperToken();
                String stbID = AppContext.ConfigService.getSysConfig().getStbID();
                String bmsUserGroup = StringUtils.safeString(SysProp.get("epg.usergroup"));
                StringBuilder totalParameters = new StringBuilder();
                totalParameters.append("stbId=").append(StringUtils.safeString(stbID)).append("&");
                totalParameters.append("userToken=").append(StringUtils.safeString(bmsUserToken)).append("&");
                totalParameters.append("usergroup=").append(StringUtils.safeString(bmsUserGroup)).append("&");
                totalParameters.append("STBID=").append(StringUtils.safeString(stbID));
                // Avoids a doubled '&' when the input already ends with one.
                if (url.endsWith("&")) {
                    url += totalParameters.toString();
                } else {
                    url += "&" + totalParameters.toString();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 返回的地址可能带有用户令牌，不写入日志
        Logger.d(TAG, "decorateUrl done");
        return url;
    }

    /**
     * 获取鉴权之后的视频地址
     *
     * @return 视频URL
     */
    public static String getPlayURL(String playInfo, String UserID, String UserGroup, String UserToken,
                                    String playServerUrl) {
        // Expects playInfo in the form "itemCode|clipCode"; the pipe is escaped because split
        // takes a regex.
        String params[] = null;
        if (playInfo != null && !"".equals(playInfo)) {
            params = playInfo.split("\\|");
        }
        String PlayURLInfo = "";
        // Any other shape returns "": "A|B|C" splits into three parts, and "A|" into one, because
        // split drops trailing empty strings.
        if (params != null && params.length == 2) {
            AuthParam authParam = new AuthParam();
            authParam.setItemCode(params[0]);
            authParam.setClipCode(params[1]);
            authParam.setCategoryCode("");
            // An empty category code is sent, and 30 * 1000 is passed as the timeout, the same
            // 30000 that hasAuth uses.
            PlayURLInfo = AppContext.OrderService.playEx(authParam, 30 * 1000);
        }
        return PlayURLInfo;
    }
}
