/*
 * Client side of the authentication service: opening an account, logging in, changing a password,
 * refreshing an operator token, fetching error-code mappings and binding an account. Every
 * operation follows one path: a null parameter gives a parameter-error result; otherwise fields of
 * a typed parameter object are copied into name/value pairs, an AuthenUtils authenticator is added
 * where the request needs one, and the pairs are posted through OttDataManager to the URL carried
 * in the parameter. Open, login and token update convert the HTTP result into a typed return
 * object, while the others return the data layer's result unchanged. Any Throwable inside the try
 * becomes an exception result. Subclasses can add request fields through appendOpenParam and
 * appendLoginParam.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.os.SystemClock;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.manager.authen.IBesTVAuthen;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ott认证入口
 */
public class BesTVAuthen implements IBesTVAuthen {
    private  static final String TAG = "BesTVAuthen";

    /**
     * 启动请求开户URL的方式
     */
    public static final int AUTHEN_OPENMODE_USERCARD  = 1;

    /**
     * 盒子认证方式
     */
    public static final int AUTHEN_OPENMODE_STBCODE = 2;


    /**
     * Sent as the BCTIVersion field by both open and login.
     */
    private static final String BCTI_VERSION = "1201";
    /**
     * Single shared instance; the protected constructor still lets subclasses be created, for
     * example to override the append hooks.
     */
    private static BesTVAuthen mInstance = null;
    protected BesTVAuthen() {
    }

    /**
     * 构造实例
     */
    public static BesTVAuthen getInstance() {
        // The first call creates the instance and every later call returns that same object.
        if (mInstance == null) {
            mInstance = new BesTVAuthen();
        }
        return mInstance;
    }

    /**
     * @brief 配置用户开户参数
     * @param params : 网络参数
     * @return 构造结果
     */
    protected List<NameValuePair> appendOpenParam(List<NameValuePair>params) {
        // Hook run by open after all base fields are in the list; open ignores the return value,
        // so an override must add to the given list itself rather than return a new one.
        return params;
    }

    /**
     * 用户开户
     * @param paramObj  : 用户开户参数
     * @param timeout   :超时设置
     * @return 返回开户结果
     */
    @Override
    public BesTVResult open(Object paramObj, int timeout) {
        LogUtils.debug(TAG, "enter open(" + paramObj + ", " + timeout + ")");
        BesTVResult ret            = new BesTVResult();
        // paramObj must be null or an AuthenOpenParam; the cast sits before the try, so any other
        // type throws ClassCastException to the caller instead of becoming an exception result.
        AuthenOpenParam p          = (AuthenOpenParam)paramObj;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        BesTVHttpResult httpRet    = null;
        // 开户方式： 默认为使用盒子方式
        int openMode               = AUTHEN_OPENMODE_STBCODE;

        if ( p == null ) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave open : return " + ret + ", invalid param");
            return ret;
        }

        try {
            String ipAddr        = StringUtils.safeString(p.ipAddress);
            // An empty IP in the parameter falls back to the device address from NetworkUtils.
            if ( ipAddr.length() <= 0 ) {
                ipAddr   = NetworkUtils.getIPAddress(null);
            }

            String tvid        = StringUtils.safeString(p.tvID);
            String profile     = StringUtils.safeString(p.tvProfile);
            String bizField    = StringUtils.safeString(p.bizField);
            String openUrl     = StringUtils.safeString(p.openURL);
            String mac         = StringUtils.safeString(p.mac);
            String productModel = StringUtils.safeString(p.productModel);
            // 生成认证字段
            String permentKey = SecretKeyUtil.SHA1("000000"); // 开户时密钥源约定为6个0
            // No user exists yet, so the authenticator's user-ID slot receives null and the key is
            // the SHA-1 of a fixed constant instead of a user ID.
            String author = AuthenUtils.createAuthenticator(permentKey,
                    null,
                    ipAddr,
                    tvid,
                    bizField);

            // openMode is a local set to AUTHEN_OPENMODE_STBCODE and never changed, so the branch
            // below always adds OpenParam carrying the TV ID.
            params.add(new BasicNameValuePair("OpenMode",openMode+""));

            if (AUTHEN_OPENMODE_STBCODE == openMode) {
                // 开户方式为： 盒子方式时必填
                params.add(new BasicNameValuePair("OpenParam", tvid));
            }

            params.add(new BasicNameValuePair("TVID",tvid));
            params.add(new BasicNameValuePair("TVProfile",profile));
            params.add(new BasicNameValuePair("MAC",mac));
            params.add(new BasicNameValuePair("productModel",productModel));
            params.add(new BasicNameValuePair("BCTIVersion",BCTI_VERSION));
            params.add(new BasicNameValuePair("Reserve","")); // 目前为空
            params.add(new BasicNameValuePair("Authenticator",author));

            // 下面为可选字段
            params.add(new BasicNameValuePair("Name",StringUtils.safeString(p.userName)));
            params.add(new BasicNameValuePair("MobileNumber",StringUtils.safeString(p.userMobileNum)));
            params.add(new BasicNameValuePair("Country",StringUtils.safeString(p.userCountry)));
            params.add(new BasicNameValuePair("Province",StringUtils.safeString(p.userProvince)));
            params.add(new BasicNameValuePair("City",StringUtils.safeString(p.userCity)));
            params.add(new BasicNameValuePair("Address",StringUtils.safeString(p.userAddress)));

            params.add(new BasicNameValuePair("UserAccount",StringUtils.safeString(p.userAccount)));
            params.add(new BasicNameValuePair("UserPassword",StringUtils.safeString(p.userPassword)));
            params.add(new BasicNameValuePair("BmsUserToken",StringUtils.safeString(p.bmsUserToken)));
            params.add(new BasicNameValuePair("ExtendParam",StringUtils.safeString(p.extendParam)));

            params.add(new BasicNameValuePair("BmsUserGroup",StringUtils.safeString(p.bmsUserGroup)));
            params.add(new BasicNameValuePair("EPGAddress",StringUtils.safeString(p.bmsEpgAddress)));
            params.add(new BasicNameValuePair("CpCode",StringUtils.safeString(p.cpCode)));
            params.add(new BasicNameValuePair("STBID",StringUtils.safeString(p.stbID)));
            params.add(new BasicNameValuePair("AccountIdentity",StringUtils.safeString(p.accountIdentity)));

            // Runs after every base field so an override can see them and append more before the
            // list is converted and posted.
            appendOpenParam(params);

            // The list becomes a map through ParamConverter and is posted to the open URL from the
            // parameter object.
            BesTVResult dataResult = OttDataManager.INSTANCE.syncPostWithParamMap(
                    StringUtils.safeString(openUrl),
                    ParamConverter.INSTANCE.paramList2Map(params));

            // The data result carries the raw HTTP result in getObj; if it is of another type the
            // cast throws and the catch turns that into an exception result.
            httpRet = (BesTVHttpResult) dataResult.getObj();

            AuthenOpenRet openRet = new AuthenOpenRet();
            // convert is given the HTTP result and an empty AuthenOpenRet as the type the response
            // is read into.
            ret.convert(httpRet, openRet);

        } catch(Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.debug(TAG, "leave open : return " + ret);
        return ret;
    }

    /**
     * @brief 配置登录参数
     * @param params : Http交互参数
     * @return 构造结果
     */
    protected List<NameValuePair> appendLoginParam(List<NameValuePair> params){
        // Hook run by login after all base fields are added; as with appendOpenParam the return
        // value is ignored, so overrides must change the list in place.
        return params;
    }

    /**
     * 登录
     * @param paramObj : 登录参数
     * @param timeout : 超时设置
     * @return 登录返回参数
     */
    @Override
    public BesTVResult login(Object paramObj, int timeout) {
        BesTVResult ret = new BesTVResult();
        LogUtils.debug(TAG, "enter login(" + paramObj + ", " + timeout + ")");

        // As in open, the cast is outside the try, so a parameter of another type throws to the
        // caller.
        AuthenLoginParam p          = (AuthenLoginParam)paramObj;
        List<NameValuePair>params   = new ArrayList<NameValuePair>();

        // Tests paramObj, which is null exactly when p is.
        if ( paramObj == null ) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave login : return " + ret + ", invalid param.");
            return ret;
        }

        String userID = StringUtils.safeString(p.userID);
        // An empty user ID is rejected before any key or network work, since the ID is both sent
        // and may seed the key.
        if ( userID.length()  <=  0 ) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave login : userID is invalid, return " + ret);
            return ret;
        }

        String ipAddr     = StringUtils.safeString(p.ipAddress);
        if ( ipAddr.length() <= 0 ){
            // 未填ip地址，从系统获取
            ipAddr   = NetworkUtils.getIPAddress(null);
        }

        String tvid        = StringUtils.safeString(p.tvID);
        String profile     = StringUtils.safeString(p.tvProfile);
        String bizField    = StringUtils.safeString(p.bizField);
        String loginUrl    = StringUtils.safeString(p.loginURL);
        String mac         = StringUtils.safeString(p.mac);
        String productModel = StringUtils.safeString(p.productModel);


        try {
            // A caller-supplied key is used as given; only when it is absent is the key the SHA-1
            // of the user ID.
            String permentKey = p.permentKey;
            if ( StringUtils.isNull(permentKey) ){
                // 若未传入permentKey，则由userID生成
                permentKey = SecretKeyUtil.SHA1(userID);
            }
            // 生成认证字段
            String author = AuthenUtils.createAuthenticator(permentKey,
                    userID,
                    ipAddr,
                    tvid,
                    bizField);

            params.add(new BasicNameValuePair("UserID",userID));
            params.add(new BasicNameValuePair("TVID",tvid));
            params.add(new BasicNameValuePair("BCTIVersion",BCTI_VERSION));
            params.add(new BasicNameValuePair("TVProfile",profile));
            params.add(new BasicNameValuePair("MAC",mac));
            params.add(new BasicNameValuePair("productModel",productModel));
            params.add(new BasicNameValuePair("Authenticator",author));

            // 添加可选字段
            params.add(new BasicNameValuePair("UserAccount",StringUtils.safeString(p.userAccount)));
            params.add(new BasicNameValuePair("UserPassword",StringUtils.safeString(p.userPassword)));
            params.add(new BasicNameValuePair("BmsUserToken",StringUtils.safeString(p.bmsUserToken)));
            params.add(new BasicNameValuePair("OSProfile",StringUtils.safeString(p.osProfile)));
            params.add(new BasicNameValuePair("ExtendParam",StringUtils.safeString(p.extendParam)));
            params.add(new BasicNameValuePair("BmsAuthAddress",StringUtils.safeString(p.bmsAuthAddr)));
            params.add(new BasicNameValuePair("BmsUserGroup",StringUtils.safeString(p.bmsUserGroup)));
            params.add(new BasicNameValuePair("EPGAddress",StringUtils.safeString(p.bmsEpgAddress)));
            params.add(new BasicNameValuePair("CpCode",StringUtils.safeString(p.cpCode)));
            params.add(new BasicNameValuePair("Province",StringUtils.safeString(p.province)));
            params.add(new BasicNameValuePair("City",StringUtils.safeString(p.city)));
            params.add(new BasicNameValuePair("AccountIdentity",StringUtils.safeString(p.accountIdentity)));

            params.add(new BasicNameValuePair("STBID", StringUtils.safeString(p.stbID)));

            appendLoginParam(params);

            BesTVResult dataResult=  OttDataManager.INSTANCE.syncPostWithParamMap(
                    StringUtils.safeString(loginUrl),
                    ParamConverter.INSTANCE.paramList2Map(params));

            BesTVHttpResult httpRet = null;
            httpRet = (BesTVHttpResult) dataResult.getObj();

            AuthenLoginRet loginRet = new AuthenLoginRet();
            // Device uptime in milliseconds from SystemClock.elapsedRealtime is stored as text
            // before conversion; this clock counts from boot and does not jump when the wall clock
            // is changed.
            loginRet.setElapsedTime(SystemClock.elapsedRealtime() + "");

            // Login results are read into an AuthenLoginRet that already carries the elapsed time
            // set above.
            ret.convert(httpRet, loginRet);

        } catch(Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.debug(TAG, "leave login : return " + ret);
        return ret;
    }


    /**
     * @brief BMS修改用户密码
     * @param paramObj : 用户参数
     * @param timeout  : 超时设置
     * @return 返回结果
     */
    @Override
    public BesTVResult changeUserPwd(Object paramObj, int timeout) {
        LogUtils.debug(TAG, "enter changeUserPwd(" + paramObj + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        // A parameter of another type than AuthenChangePwdParam throws here, outside the try.
        AuthenChangePwdParam p = (AuthenChangePwdParam)paramObj;
        List<NameValuePair>params = new ArrayList<NameValuePair>();

        if ( p == null ) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave changeUserPwd : return " + ret + ", invalid param");
            return ret;
        }
        try {
            String url   = StringUtils.safeString(p.url);
            String userID = StringUtils.safeString(p.userID);
            String tvid  = StringUtils.safeString(p.tvID);
            String profile = StringUtils.safeString(p.tvProfile);
            String userAccount = StringUtils.safeString(p.userAccount);
            String newPwd = StringUtils.safeString(p.userPassword);
            String oldPwd = StringUtils.safeString(p.oldUserPassword);

            // 由旧密码加密 生成密钥
            String key =  SecretKeyUtil.SHA1(oldPwd);

            // 生成认证字段
            String author = AuthenUtils.createChangePwdAuthenticator(key, userID, tvid, userAccount, newPwd);

            // Account and new password are never sent as their own fields; they travel only inside
            // the encrypted authenticator.
            params.add(new BasicNameValuePair("UserID", userID));
            params.add(new BasicNameValuePair("TVID", tvid));
            params.add(new BasicNameValuePair("TVProfile", profile));
            params.add(new BasicNameValuePair("Authenticator", author));

            BesTVResult data=  OttDataManager.INSTANCE.syncPostWithParamMap(
                    StringUtils.safeString(url),
                    ParamConverter.INSTANCE.paramList2Map(params));
            // The data layer's result is returned as is, with no typed conversion; if the post
            // throws, ret is still the fresh result made at entry and receives the exception.
            ret = data;
        } catch(Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.debug(TAG, "leave changeUserPwd : return " + ret);
        return ret;
    }

    /**
     * 定制操作员信息中TOken改变结果返回
     */
    @Override
    public BesTVResult updateOperToken(Object paramObj, int timeout) {
        LogUtils.debug(TAG, "enter updateOperToken(" + paramObj + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        // A parameter of another type than AuthenUpdateOperTokenParam throws here, before the try.
        AuthenUpdateOperTokenParam p = (AuthenUpdateOperTokenParam)paramObj;
        List<NameValuePair>params = new ArrayList<NameValuePair>();
        BesTVHttpResult httpRet       = null;

        if ( p == null ) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave updateOperToken : return " + ret + ", invalid param");
            return ret;
        }
        try {
            String url   = StringUtils.safeString(p.url);
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(p.operUserID)));
            params.add(new BasicNameValuePair("OldUserToken", StringUtils.safeString(p.oldOperToken)));
            // ReturnURL is sent empty and Action is the fixed value UserTokenExpired; unlike open
            // and login, this request carries no authenticator.
            params.add(new BasicNameValuePair("ReturnURL", ""));
            params.add(new BasicNameValuePair("Action", "UserTokenExpired"));

            BesTVResult dataResult = OttDataManager.INSTANCE.syncPostWithParamMap(
                    StringUtils.safeString(url),
                    ParamConverter.INSTANCE.paramList2Map(params));

            httpRet = (BesTVHttpResult) dataResult.getObj();

            // The response is read into an empty AuthenUpdateOperTokenRet, which holds the new
            // token and its expiry.
            AuthenUpdateOperTokenRet updateRet = new AuthenUpdateOperTokenRet();
            ret.convert(httpRet, updateRet);

        } catch(Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.debug(TAG, "leave updateOperToken : return " + ret);
        return ret;
    }

    /**
     * 更新错误码
     */
    @Override
    public BesTVResult updateErrCodeMapping(Object paramObj, int timeout)  {
        LogUtils.debug(TAG, "enter updateErrCodeMapping(" + paramObj + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        // Uses the shared AuthenBaseParam type, so only its user, device, MAC, account and token
        // fields are sent.
        AuthenBaseParam p = (AuthenBaseParam)paramObj;
        List<NameValuePair>params = new ArrayList<NameValuePair>();

        if ( p == null ) {
            ret.setParamErrReturn();
            LogUtils.debug(TAG, "leave updateErrCodeMapping : return " + ret + ", invalid param");
            return ret;
        }
        try {
            String url   = StringUtils.safeString(p.url);
            params.add(new BasicNameValuePair("UserID", StringUtils.safeString(p.userID)));
            params.add(new BasicNameValuePair("TVID", StringUtils.safeString(p.tvID)));
            params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(p.tvProfile)));
            params.add(new BasicNameValuePair("MAC", StringUtils.safeString(p.mac)));
            params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(p.userAccount)));
            params.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(p.bmsUserToken)));

            BesTVResult data =  OttDataManager.INSTANCE.syncPostWithParamMap(
                    StringUtils.safeString(url),
                    ParamConverter.INSTANCE.paramList2Map(params) );
            // The data layer's result is returned without conversion; on an exception ret stays
            // the result created at entry.
            ret = data;

        }  catch(Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.debug(TAG, "leave updateErrCodeMapping : return " + ret);
        return ret;
    }

    /**
     * 用户绑定
     */
    @Override
    public BesTVResult bindAccount(Object paramObj, int timeout)  {
        // This operation logs through LogUtils.showLog, where the others use LogUtils.debug.
        LogUtils.showLog(TAG, "enter bindAccount(" + paramObj + ", " + timeout + ")");
        BesTVResult ret = new BesTVResult();
        AuthenBaseParam p = (AuthenBaseParam)paramObj;
        List<NameValuePair>params = new ArrayList<NameValuePair>();

        if ( p == null ) {
            ret.setParamErrReturn();
            LogUtils.showLog(TAG, "leave changeUserPwd : return " + ret + ", invalid param");
            return ret;
        }
        try {
            String url   = StringUtils.safeString(p.url);
            // Only SN and UserAccount are posted; no authenticator is built for binding.
            params.add(new BasicNameValuePair("SN", StringUtils.safeString(p.sn)));
            params.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(p.userAccount)));

            BesTVResult data = OttDataManager.INSTANCE.syncPostWithParamMap(
                    StringUtils.safeString(url),
                    ParamConverter.INSTANCE.paramList2Map(params));
            // As with changeUserPwd, the data layer's result is handed back unchanged.
            ret = data;
        } catch(Throwable e) {
            e.printStackTrace();
            ret.setExceptionReturn(e);
        }

        LogUtils.showLog(TAG, "leave bindAccount : return " + ret);
        return ret;
    }
}
