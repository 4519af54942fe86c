/*
 * Runs the set-top box authentication flows: open, login, password change, operator open and
 * login, device change, operator token update, error-code mapping update and account binding. Each
 * public flow calls a before step, a do step and an after step, in that order, and subclasses can
 * override any of them. The retrying do steps ask a build method for the parameters of attempt N,
 * skip empty or already-failed URLs, and stop at the first return code 0. The after steps write
 * results into the shared DataCache and AuthConfig singletons, set the opened or logined flags,
 * report some error codes to QoS and notify content observers. One mFailList field serves every
 * retry loop and is cleared at the start and end of each loop.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.manager.authen.IBesTVAuthen;
import com.lanvezo.ott.manager.authen.IOperAuthen;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base implementation whose boolean hooks all return false and whose operator open, device change,
 * unbind and parameter getters are no-ops or empty, so subclasses switch on extra behaviour by
 * overriding them.
 */
public class AuthenServiceImpl implements IAuthenService {
    private static final String TAG = "AuthenServiceImpl";

    /**
     * Passed to uploadErrLog to choose which of two QoS code sets to send; afterOperLogin reports
     * with the login type as well.
     */
    protected static final int ERR_TYPE_OPEN = 0;
    protected static final int ERR_TYPE_LOGIN = 1;

    /**
     * These service paths are appended to the AAA server address that afterLogin stores in the
     * Terminal cache, so the URLs built from them depend on a login having run first.
     */
    protected final String CHANGE_USER_PWD_SERVICE = "/OttService/ModUserPwd";                  //修改用户密码服务
    protected final String UPDATE_BMS_TOKEN_SERVICE = "/OttService/UpdateBmsUserToken";         //更新令牌服务
    protected final String UPDATE_ERR_CODE_MAPPING_SERVICE = "/OttService/GetErrorCodeMapping"; //更新错误码映射表
    protected final String OPERATOR_LOGIN_SERVICE = "";                                         //运营商认证服务
    protected final String BIND_ACCOUNT_SERVICE = "/OttService/BindUserAccount";                //绑定运营商账号服务

    /**
     * Both are set to singletons in the constructor; every do step sends its request through one
     * of them, with mOperAuthen used only for the operator login.
     */
    public IBesTVAuthen mBesTVAuthen = null;
    public IOperAuthen  mOperAuthen = null;
    /**
     * Captured once at construction; it holds the persisted account, password, user ID and the
     * indexed open, login and operator URL lists that the build methods read.
     */
    protected AuthConfig mAuthConfig = ConfigProxy.getInstance().getAuthConfig();
    protected OttContext mOC = OttContext.getInstance();
    protected DataCache  mDC = DataCache.getInstance();
    /**
     * Holds the URLs that already failed in the retry loop now running, so an address repeated at
     * several indexes is sent at most once per flow.
     */
    protected FailList   mFailList = new FailList();                                //已失败的url

    /**
     * Binds the two request singletons that the do steps use.
     */
    public AuthenServiceImpl() {
        mBesTVAuthen = BesTVAuthen.getInstance();
        mOperAuthen = OperAuthen.getInstance();
    }

    /**
     * When overridden to true, afterOpen also persists the three operator addresses from the open
     * response.
     */
    public boolean isSaveOperLoginAddressWhenOpen() {
        return false;
    }

    /**
     * When overridden to true, afterLogin persists the three operator addresses it just stored in
     * the Terminal cache.
     */
    public boolean isSaveOperLoginAddressWhenLogin() {
        return false;
    }

    /**
     * Gate for updateOperToken: while this is false, no request is sent and the caller gets an
     * immediate success result.
     */
    public boolean isDoUpgradeOperToken() {
        return false;
    }

    /**
     * When true, updateTerminalOperInfo saves the token and notifies observers even if the token,
     * expiry and auth info are all unchanged.
     */
    protected boolean isNotifyUpdateOperTokenForce() {
        return false;
    }

    //获取用户账号
    protected String getUserAccount() {
        return mAuthConfig.getUserAccount();
    }

    //获取机顶盒序列号
    protected String getSN() {
        return ConfigProxy.getInstance().getSysConfig().getSn();
    }

    //获取用户密码
    protected String getUserAccountPassword() {
        return mAuthConfig.getUserPwd();
    }

    //获取运营商令牌
    protected String getBmsUserToken(boolean isUpgrade) {
        // The isUpgrade flag is not read here, and every call in this class passes false; the
        // token comes from the operator terminal cache.
        return mDC.getOperTerminal().getUserToken();
    }

    //获取运营商用户分组
    protected String getBmsUserGroup() {
        // Like the province, city, cpcode and identity getters below, this returns an empty
        // default that the build methods pass through safeString into the request.
        return "";
    }

    //获取省份
    protected String getProvince() {
        return "";
    }

    //获取城市
    protected String getCity() {
        return "";
    }

    //获取cpcode
    protected String getCpCode() {
        return "";
    }

    //获取账号身份
    protected String getAccountIdentity() {
        return "";
    }

    //获取扩展字段
    protected String getExtendParam() {
        // The operator auth info cached in OperTerminal, which updateTerminalOperInfo replaces
        // when a new token arrives.
        return mDC.getOperTerminal().getOperAuthInfo();
    }

    //构建参数Open
    public Object buildOpenParam(int urlIndex, Object inParam) {
        // inParam must be an OpenParam or null. urlIndex is the 1-based attempt number from
        // doOpen, so attempt 1 reads configured open URL 0, and attempt 3 reads URL 2.
        OpenParam paramIn = (OpenParam) inParam;
        AuthenOpenParam paramOut = new AuthenOpenParam();

        paramOut.tvID = mOC.getTVID();
        paramOut.tvProfile = mOC.getTVProfile();
        paramOut.openURL = StringUtils.safeString(mAuthConfig.getOssOpenUrl(urlIndex - 1));
        paramOut.mac = mOC.getMacByEncry();
        paramOut.productModel = mOC.getProductModel();
        paramOut.ipAddress = mOC.getBPlaneIPAddress();
        paramOut.bizField = null;

        // Values supplied by the caller come first; the config and hook values below fill in only
        // the gaps.
        if(paramIn != null) {
            paramOut.userName = paramIn.getName();
            paramOut.userMobileNum = paramIn.getMobileNumber();
            paramOut.userCountry = paramIn.getCountry();
            paramOut.userProvince = paramIn.getProvince();
            paramOut.userCity = paramIn.getCity();
            paramOut.userAddress = paramIn.getAddress();
            paramOut.userAccount = paramIn.getUserAccount();
            paramOut.userPassword = paramIn.getUserPassword();
        }

        /*
        * 用户账号和密码先通过传入参数获取，不存在时再从认证配置文件里获取
         */

        if(StringUtils.isNull(paramOut.userAccount)) {
            paramOut.userAccount = StringUtils.safeString(getUserAccount());
            paramOut.userPassword = StringUtils.safeString(getUserAccountPassword());
        }

        paramOut.bmsUserToken = StringUtils.safeString(getBmsUserToken(false));
        paramOut.extendParam = StringUtils.safeString(getExtendParam());
        paramOut.bmsUserGroup = StringUtils.safeString(getBmsUserGroup());
        paramOut.cpCode = StringUtils.safeString(getCpCode());

        // Province and city fall back to the hook values only when the caller left them empty.
        if(StringUtils.isNull(paramOut.userProvince)) {
            paramOut.userProvince = StringUtils.safeString(getProvince());
        }

        if(StringUtils.isNull(paramOut.userCity)) {
            paramOut.userCity = StringUtils.safeString(getCity());
        }

        paramOut.stbID = StringUtils.safeString(mOC.getStbID());
        paramOut.accountIdentity = StringUtils.safeString(getAccountIdentity());

        return paramOut;
    }

    //构建参数Login
    public Object buildLoginParam(int urlIndex, Object inParam) {
        // Every field comes from config, context or cache; urlIndex picks login URL urlIndex-1, so
        // doLogin's five attempts read indexes 0 through 4.
        AuthenLoginParam paramOut = new AuthenLoginParam();

        paramOut.userID = StringUtils.safeString(mAuthConfig.getUserID());
        paramOut.tvID = mOC.getTVID();
        paramOut.tvProfile = mOC.getTVProfile();
        paramOut.loginURL = StringUtils.safeString(mAuthConfig.getOssLoginUrl(urlIndex - 1));
        paramOut.mac =  mOC.getMacByEncry();
        paramOut.productModel = mOC.getProductModel();
        paramOut.ipAddress = null;    //在oss登录，不上报ip地址
        paramOut.bizField = null;

        paramOut.userAccount = StringUtils.safeString(getUserAccount());
        paramOut.userPassword = StringUtils.safeString(getUserAccountPassword());
        // The key kept in DataCache goes into the request as it is, without safeString.
        paramOut.permentKey = mDC.getPermentKey();

        paramOut.bmsUserToken = StringUtils.safeString(getBmsUserToken(false));
        paramOut.osProfile = mOC.getOSProfile();
        paramOut.extendParam = StringUtils.safeString(getExtendParam());
        paramOut.bmsAuthAddr = StringUtils.safeString(getBmsAuthAddress());
        paramOut.bmsUserGroup = StringUtils.safeString(getBmsUserGroup());
        paramOut.cpCode = StringUtils.safeString(getCpCode());
        paramOut.province = StringUtils.safeString(getProvince());
        paramOut.city = StringUtils.safeString(getCity());
        paramOut.accountIdentity = StringUtils.safeString(getAccountIdentity());
        paramOut.stbID = StringUtils.safeString(mOC.getStbID());

        return paramOut;
    }

    //构建参数ChangeUserPwd
    public Object buildChangeUserPwdParam(int urlIndex, Object inParam) {
        // inParam must be a non-null ChangePwdParam, already filled in by beforeChangeUserPwd.
        ChangePwdParam paramIn = (ChangePwdParam) inParam;
        AuthenChangePwdParam paramOut = new AuthenChangePwdParam();

        paramOut.userID = mDC.getTerminal().getUserID();
        paramOut.tvID = mOC.getTVID();
        paramOut.tvProfile = mOC.getTVProfile();
        // The URL does not depend on urlIndex. If the first attempt fails, that URL enters
        // mFailList, attempts 2 and 3 find it there and send nothing, and doChangeUserPwd returns
        // the first failure.
        paramOut.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + CHANGE_USER_PWD_SERVICE);

        paramOut.userAccount = paramIn.getUserAccount();
        paramOut.userPassword = paramIn.getUserPassword();
        paramOut.oldUserPassword = paramIn.getOldUserPassword();

        LogUtils.debug(TAG, "change user pwd url is " + paramOut.url);

        return paramOut;
    }

    //构建参数OperOpen
    public Object buildOperOpenParam(int urlIndex, Object inParam) {
        //默认不构建，由子类重写
        return null;
    }

    //构建参数OperLogin
    public Object buildOperLoginParam(int urlIndex, Object inParam) {
        // Account and password come from config and the SN comes from the context; inParam is not
        // read.
        OperAuthenLoginParam paramOut = new OperAuthenLoginParam();

        paramOut.userAccount = StringUtils.safeString(getUserAccount());
        paramOut.userPassword = StringUtils.safeString(getUserAccountPassword());
        paramOut.sn = StringUtils.safeString(mOC.getSN());

        //运营商登录地址
        paramOut.url = StringUtils.safeString(mAuthConfig.getOperLoginUrl(urlIndex - 1));

        return paramOut;
    }

    //构建参数ChangeDevice
    public Object buildChangeDeviceParam(int urlIndex, Object inParam) {
        //默认不构建，由子类重写
        return null;
    }

    //构建参数UpdateOperToken
    public Object buildUpdateOperTokenParam(int urlIndex, Object inParam) {
        // As with the password change, the URL is the same for every attempt, so after one failure
        // the remaining attempts are skipped by mFailList.
        AuthenUpdateOperTokenParam paramOut = new AuthenUpdateOperTokenParam();

        paramOut.operUserID = StringUtils.safeString(mAuthConfig.getUserAccount());
        paramOut.oldOperToken = StringUtils.safeString(mDC.getOperTerminal().getUserToken());
        paramOut.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + UPDATE_BMS_TOKEN_SERVICE);

        return paramOut;
    }

    //构建基础参数
    protected AuthenBaseParam buildBaseParam() {
        // Common fields shared by the error-mapping and bind requests; each caller adds only its
        // own service URL.
        AuthenBaseParam paramOut = new AuthenBaseParam();

        paramOut.userID = mDC.getTerminal().getUserID();
        paramOut.tvID = mOC.getTVID();
        paramOut.tvProfile = mOC.getTVProfile();
        paramOut.mac =  mOC.getMacByEncry();
        paramOut.userAccount = StringUtils.safeString(getUserAccount());
        paramOut.bmsUserToken = StringUtils.safeString(getBmsUserToken(false));
        paramOut.sn = StringUtils.safeString(getSN());

        return paramOut;
    }

    //构建更新错误码映射表参数
    protected Object buildUpdateErrMappingParam(Object inParam) {
        AuthenBaseParam paramOut = buildBaseParam();

        paramOut.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + UPDATE_ERR_CODE_MAPPING_SERVICE);

        return paramOut;
    }

    //构建绑定运营商账号参数
    protected Object buildBindParam(Object inParam) {
        AuthenBaseParam paramOut = buildBaseParam();

        paramOut.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + BIND_ACCOUNT_SERVICE);

        return paramOut;
    }

    //开机认证
    @Override
    public BesTVResult open(Object inParam, int nTimeOut) {
        // afterOpen casts the argument to OpenParam, so an overriding beforeOpen must return an
        // OpenParam or null.
        BesTVResult result = null;
        inParam = beforeOpen(inParam);
        result = doOpen(inParam, nTimeOut);
        afterOpen(result, (OpenParam) inParam);
        return result;
    }

    //开机认证前处理
    public Object beforeOpen(Object inParam) {
        return inParam;
    }

    //开机认证
    public BesTVResult doOpen(Object inParam, int nTimeOut) {
        // Starts in the can't-connect state so that, if every configured URL is empty, the caller
        // still gets a failure rather than an unset result.
        BesTVResult result = new BesTVResult();

        result.setHttpCanNotConnectReturn();

        // Three attempts, one per configured open URL index. Example: URL 0 empty, URL 1 fails,
        // URL 2 succeeds; the loop skips 0, records 1 in mFailList, then breaks with the success
        // from 2.
        int maxCount = 3;
        int count = 0;

        mFailList.clear();

        do {
            count++;

            //构建认证服务的入参
            AuthenOpenParam param = (AuthenOpenParam) buildOpenParam(count, inParam);

            //尝试发起认证请求
            String url = param.openURL;

            if(url.length() > 0) {
                // URLs are compared case-insensitively, so a repeat of a failed address counts as
                // already tried and keeps the previous result.
                if(!mFailList.in(url)) {
                    result = mBesTVAuthen.open(param, nTimeOut);
                    if(result.getRetCode() == 0) {
                        break;
                    } else {
                        LogUtils.debug(TAG, "open failed, try again");
                        mFailList.add(url);
                    }
                }
            } else {
                // An empty URL sends nothing; the earlier result is kept, and it is set again to
                // the can't-connect return only when its code is -1.
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(count < maxCount);

        // Cleared again on the way out, so the next flow starts with an empty list.
        mFailList.clear();

        return result;
    }

    //开机认证后处理
    public void afterOpen(BesTVResult result, OpenParam inParam) {
        // The error log is sent before the success check, so failed opens are also reported.
        int errCode = result.getRetCode();

        uploadErrLog(ERR_TYPE_OPEN, errCode);

        if(errCode == 0) {
            // On success the result object is expected to be an AuthenOpenRet.
            AuthenOpenRet data = (AuthenOpenRet) result.getResultObj();
            LogUtils.debug(TAG, "after open : " + data.getUserID() + ", " + data.getAAASrvAddress());
            String userID = StringUtils.safeString(data.getUserID());
            // The user ID goes both to the runtime Terminal cache and, a few lines below, to the
            // persisted config.
            mDC.getTerminal().setUserID(userID);

            //更新开机认证地址
            mAuthConfig.setOssLoginAddress(
                    StringUtils.safeString(data.getAAASrvAddress()),
                    StringUtils.safeString(data.getAAASrvAddress2()),
                    StringUtils.safeString(data.getAAASrvAddress3()),
                    true);

            //部分模块需要保存运营商登录地址
            if(isSaveOperLoginAddressWhenOpen()) {
                mAuthConfig.setOperLoginAddress(
                        "" + StringUtils.safeString(data.getOperatorAddress()),
                        "" + StringUtils.safeString(data.getOperatorAddress2()),
                        "" + StringUtils.safeString(data.getOperatorAddress3()),
                        true);
            }

            //用户ID
            mAuthConfig.setUserID(userID);

            //保存新账号和密码
            if(inParam != null) {
                // Only an account the caller supplied is persisted; when buildOpenParam fell back
                // to the stored account, nothing is rewritten.
                if(StringUtils.isNotNull(inParam.getUserAccount())) {
                    mAuthConfig.setUserAccount(
                            StringUtils.safeString(inParam.getUserAccount()),
                            StringUtils.safeString(inParam.getUserPassword()));
                 }
            }

            // The opened flag is set last, after all config writes for the open have been made.
            mDC.setOpened(true);
        }
    }

    //登录认证
    @Override
    public BesTVResult login(Object inParam, int nTimeOut) {
        BesTVResult result = null;

        LogUtils.debug(TAG, "enter login");

        // Whatever beforeLogin returns is passed on to doLogin and afterLogin.
        inParam = beforeLogin(inParam);
        result = doLogin(inParam, nTimeOut);
        afterLogin(result, inParam);

        LogUtils.debug(TAG, "leave login");

        return result;
    }

    //登录认证前处理
    public Object beforeLogin(Object inParam) {
        return inParam;
    }

    //登录认证
    public BesTVResult doLogin(Object inParam, int nTimeOut) {
        LogUtils.debug(TAG, "call doLogin");

        // Same retry scheme as doOpen, but over five login URL indexes (0 to 4) and through the
        // BesTV login call.
        BesTVResult result = new BesTVResult();

        result.setHttpCanNotConnectReturn();

        int maxCount = 5;
        int count = 0;

        mFailList.clear();

        do {
            count++;

            //构建认证参数
            AuthenLoginParam param = (AuthenLoginParam) buildLoginParam(count, inParam);

            //登录URL
            String url = param.loginURL;

            if(url.length() > 0) {
                if(!mFailList.in(url)) {
                    result = mBesTVAuthen.login(param, nTimeOut);
                    if(result.getRetCode() == 0) {
                        break;
                    } else {
                        LogUtils.debug(TAG, "login failed, try again");
                        mFailList.add(url);
                    }
                }
            } else {
                // An empty login URL leaves the last result in place; a -1 code is set again to
                // the can't-connect return.
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(count < maxCount);

        mFailList.clear();

        return result;
    }

    //登录认证后处理
    public void afterLogin(BesTVResult result, Object inParam) {
        LogUtils.debug(TAG, "call afterLogin");

        // Login failures with the listed codes are reported to QoS before any state changes.
        int errCode = result.getRetCode();

        uploadErrLog(ERR_TYPE_LOGIN, errCode);

        // On success every server address, group, token and flag in the login response is copied
        // into the runtime Terminal cache; on failure the cache is left as it was.
        Terminal terminalData = mDC.getTerminal();
        if(errCode == 0) {
            AuthenLoginRet data = (AuthenLoginRet) result.getResultObj();

            //保存登录返回的终端信息
            terminalData.setUserID(data.getUserID());
            terminalData.setUserGroup(data.getUserGroup());
            terminalData.setUserToken(data.getUserToken());
            terminalData.setAAASrvAddress(data.getAAASrvAddress());
            terminalData.setAAASrvAddress2(data.getAAASrvAddress2());
            terminalData.setEpgSrvAddress(data.getEpgSrvAddress());
            terminalData.setEpgSrvAddress2(data.getEpgSrvAddress2());
            terminalData.setPlaySrvAddress(data.getPlaySrvAddress());
            terminalData.setPlaySrvAddress2(data.getPlaySrvAddress2());
            terminalData.setUpgradeSrvAddress(data.getUpgradeSrvAddress());
            terminalData.setUpgradeSrvAddress2(data.getUpgradeSrvAddress2());
            terminalData.setIMGSrvAddress(data.getIMGSrvAddress());
            terminalData.setServiceAddress(data.getServiceAddress());
            terminalData.setDRMSrvAddress(data.getDRMSrvAddress());
            terminalData.setDRMSrvAddress2(data.getDRMSrvAddress2());
            terminalData.setDTAlogAdress(data.getDTAlogAdress());
            terminalData.setDTAlogAdress2(data.getDTAlogAdress2());
            terminalData.setForcedUpgrade(data.getForcedUpgrade());
            terminalData.setUserGroup2(data.getUserGroup2());
            terminalData.setLogAddress(data.getLOGAddress());
            terminalData.setLogAddress2(data.getLOGAddress2());
            terminalData.setSmallThirdAddress(data.getSmallThirdAddress());
            terminalData.setSmallThirdAddress2(data.getSmallThirdAddress2());
            terminalData.setAAASrvAddress3(data.getAAASrvAddress3());
            terminalData.setIMGSrvAddress2(data.getIMGSrvAddress2());

            terminalData.setOperAAASrvAddress(data.getOperatorAddress());
            terminalData.setOperAAASrvAddress2(data.getOperatorAddress2());
            terminalData.setOperAAASrvAddress3(data.getOperatorAddress3());

            terminalData.setModuleAddress(data.getModuleAddress());
            terminalData.setModuleAddress2(data.getModuleAddress2());

            terminalData.setMsgSrvAddress(data.getMsgSrvAddress());
            terminalData.setMsgSrvAddress2(data.getMsgSrvAddress2());

            terminalData.setBindStatus(data.getBindStatus());
            terminalData.setBindTimeout(data.getBindTimeout());

            terminalData.setPayAgentAddress(data.getPayAgentAddress());
            terminalData.setPayAgentAddress2(data.getPayAgentAddress2());

            terminalData.setMarketAddress(data.getMarketAddress());
            terminalData.setMarketAddress2(data.getMarketAddress2());

            terminalData.setDefaultLauncherAction(data.getDefaultLauncherAction());
            terminalData.setDefaultLauncherParam(data.getDefaultLauncherParam());

            //保存OSS登录地址
           mAuthConfig.setOssLoginAddress(
                    terminalData.getAAASrvAddress(),
                    terminalData.getAAASrvAddress2(),
                    terminalData.getAAASrvAddress3(),
                    false);

            //部分模块需要保存运营商登录地址
            if(isSaveOperLoginAddressWhenLogin()) {
                mAuthConfig.setOperLoginAddress(
                        "" + StringUtils.safeString(terminalData.getOperAAASrvAddress()),
                        "" + StringUtils.safeString(terminalData.getOperAAASrvAddress2()),
                        "" + StringUtils.safeString(terminalData.getOperAAASrvAddress3()),
                        false);
            }

            //保存用户ID
            try {
                // The persisted user ID is rewritten only when it differs. The try block keeps a
                // failure here from skipping the time fields, the logined flag and the
                // notification that follow.
                String oldUserID = StringUtils.safeString(mAuthConfig.getUserID());
                String newUserID = StringUtils.safeString(data.getUserID());
                if(!newUserID.equals(oldUserID)) {
                    mAuthConfig.setUserID(newUserID);
                    LogUtils.debug(TAG, "update user id after login : old is " + oldUserID + ", new is " + newUserID);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }

            //保存时间信息
            terminalData.setCurrentTime(data.getCurrentTime());
            // Server time values from the response are kept in the Terminal cache.
            terminalData.setElapsedTime(data.getElapsedTime());

            //标识登录成功
            mDC.setLogined(true);

            //通知用户属性变化
            notifyUserProfileChanged();
        }
    }

    //修改用户密码
    @Override
    public BesTVResult changeUserPwd(Object inParam, int nTimeOut) {
        BesTVResult result = null;

        inParam = beforeChangeUserPwd(inParam);
        result = doChangeUserPwd(inParam, nTimeOut);
        // afterChangeUserPwd casts to ChangePwdParam, so an override of beforeChangeUserPwd must
        // keep returning one.
        afterChangeUserPwd(result, (ChangePwdParam) inParam);

        return result;
    }

    //修改用户密码前处理
    public Object beforeChangeUserPwd(Object inParam) {
        // Fills in the account and old password from config when the caller left them empty; the
        // caller's object itself is changed and returned.
        ChangePwdParam param = (ChangePwdParam) inParam;
        if(StringUtils.isNull(param.getUserAccount())) {
            param.setUserAccount(mAuthConfig.getUserAccount());
        }
        if(StringUtils.isNull(param.getOldUserPassword())) {
            param.setOldUserPassword(mAuthConfig.getUserPwd());
        }

        return param;
    }

    //修改用户密码
    public BesTVResult doChangeUserPwd(Object inParam, int nTimeOut) {
        BesTVResult result = new BesTVResult();

        result.setHttpCanNotConnectReturn();

        // Three attempts, but buildChangeUserPwdParam gives the same URL each time, so at most one
        // request is sent.
        int maxCount = 3;
        int count = 0;

        mFailList.clear();

        do
        {
            count++;

            //修改密码参数
            AuthenChangePwdParam param = (AuthenChangePwdParam) buildChangeUserPwdParam(count, inParam);

            //修改密码URL
            String url = param.url;

            if(url.length() > 0) {
                if(!mFailList.in(url)) {
                    result = mBesTVAuthen.changeUserPwd(param, nTimeOut);
                    if(result.getRetCode() == 0) {
                        break;
                    } else {
                        LogUtils.debug(TAG, "change user password failed, try again");
                        mFailList.add(url);
                    }

                }
            } else {
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(count < maxCount);

        mFailList.clear();

        return result;
    }

    //修改用户密码后处理
    public void afterChangeUserPwd(BesTVResult result, ChangePwdParam inParam) {
        int errCode = result.getRetCode();

        // The new password is persisted only when the server returned 0; on failure the stored
        // password stays the old one.
        if(errCode == 0) {
            mAuthConfig.changeUserPwd(
                    StringUtils.safeString(inParam.getUserPassword()));
        }
    }

    //运营商开机
    @Override
    public BesTVResult operOpen(Object inParam, int nTimeOut) {
        BesTVResult result = null;

        //开机前处理
        inParam = beforeOperOpen(inParam);

        //运营商开机
        result = doOperOpen(inParam, nTimeOut);

        //开机后处理
        afterOperOpen(result, inParam);

        // Logs the result code after the after step has run.
        LogUtils.debug(TAG, "operOpen return " + result.getResultCode());

        return result;

    }

    //运营商开机前处理
    public Object beforeOperOpen(Object inParam) {
        return inParam;
    }

    //运营商开机
    public BesTVResult doOperOpen(Object inParam, int nTimeOut) {
        BesTVResult result = new BesTVResult();

        //do nothing
        result.setSuccessReturn();

        return result;
    }

    //运营商开机后处理
    public void afterOperOpen(BesTVResult result, Object inParam) {
        // A successful operator open is recorded, as afterOperLogin records the login.
        if (result.getRetCode() == 0) {
            mDC.setOperOpened(true);
        }
    }

    //运营商登录
    @Override
    public BesTVResult operLogin(Object inParam, int nTimeOut) {
        BesTVResult result = null;
        inParam = beforeOperLogin(inParam);
        result = doOperLogin(inParam, nTimeOut);
        afterOperLogin(result, inParam);
        return result;
    }

    //运营商登录前处理
    public Object beforeOperLogin(Object inParam) {
        return inParam;
    }

    //运营商登录
    public BesTVResult doOperLogin(Object inParam, int nTimeOut) {
        BesTVResult result = new BesTVResult();

        result.setHttpCanNotConnectReturn();

        // Up to five operator login URL indexes, sent through mOperAuthen rather than the BesTV
        // authenticator.
        int maxCount = 5;
        int count = 0;

        mFailList.clear();

        do
        {
            count++;

            //运营商登录参数
            OperAuthenLoginParam param = (OperAuthenLoginParam) buildOperLoginParam(count, inParam);

            //登录URL
            String url = param.url;

            if(url.length() > 0) {
                if(!mFailList.in(url)) {
                    result = mOperAuthen.login(param, nTimeOut);
                    if(result.getRetCode() == 0) {
                        break;
                    } else {
                        LogUtils.debug(TAG, "operator login failed, try again");
                        mFailList.add(url);
                    }
                }
            } else {
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(count < maxCount);

        mFailList.clear();

        return result;
    }

    //运营商登录后处理
    public void afterOperLogin(BesTVResult result, Object inParam) {
        int errCode = result.getRetCode();

        // Operator login failures are reported with the same login error type as the BesTV login.
        uploadErrLog(ERR_TYPE_LOGIN, errCode);

        if(errCode == 0) {
            mDC.setOperLogined(true);
        } else {
            LogUtils.debug(TAG, "operator login fail, result code is " + errCode);
        }
    }

    //切换设备
    @Override
    public BesTVResult changeDevice(Object inParam, int nTimeOut) {
        BesTVResult result = null;

        //切换前处理
        inParam = beforeChangeDevice(inParam);

        //切换设备
        result = doChangeDevice(inParam, nTimeOut);

        //切换后处理
        afterChangeDevice(result, inParam);

        return result;
    }

    //切换设备前处理
    public Object beforeChangeDevice(Object inParam) {
        return inParam;
    }

    //切换设备
    public BesTVResult doChangeDevice(Object inParam, int nTimeOut) {
        // Default device change does nothing and reports success; afterChangeDevice changes no
        // state either.
        BesTVResult result = new BesTVResult();

        //do nothing
        result.setSuccessReturn();

        return result;
    }

    //切换设备后处理
    public void afterChangeDevice(BesTVResult result, Object inParam) {
        //do nothing
    }

     //更新运营商令牌
    @Override
    public BesTVResult updateOperToken(Object inParam, int nTimeOut) {
        //更新UserToken
        LogUtils.debug(TAG, "enter updateOperToken");

        BesTVResult result = null;

        // Only when the hook allows it do the before, do and after steps run; otherwise a plain
        // success result is returned.
        if(isDoUpgradeOperToken()) {
            inParam = beforeUpdateOperToken(inParam);

            result = doUpdateOperToken(inParam, nTimeOut);

            afterUpdateOperToken(result, inParam);

        } else {
            result = new BesTVResult();
            result.setSuccessReturn();
        }

        return result;
    }

    //更新UserToken前处理
    public Object beforeUpdateOperToken(Object inParam) {
        return inParam;
    }

    //更新UserToken
    public BesTVResult doUpdateOperToken(Object inParam, int nTimeOut) {
        BesTVResult result = new BesTVResult();

        // Same retry scheme as doOpen over three attempts, all with the same URL.
        result.setHttpCanNotConnectReturn();

        int maxCount = 3;
        int count = 0;

        mFailList.clear();

        do
        {
            count++;

            //构建更新令牌参数
            AuthenUpdateOperTokenParam param = (AuthenUpdateOperTokenParam) buildUpdateOperTokenParam(count, inParam);

            //尝试发起认证请求
            String url = param.url;

            if(url.length() > 0) {
                if(!mFailList.in(url)) {
                    result = mBesTVAuthen.updateOperToken(param, nTimeOut);
                    if(result.getRetCode() == 0) {
                        break;
                    } else {
                        LogUtils.debug(TAG, "update  failed, try again");
                        mFailList.add(url);
                    }
                }
            }else {
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(count < maxCount);

        mFailList.clear();

        return result;
    }

    //更新UserToken后处理
    public void afterUpdateOperToken(BesTVResult result, Object inParam) {
        // Success here is checked with isSuccessed rather than a return code of 0; the result
        // object must then be an AuthenUpdateOperTokenRet.
        if(result.isSuccessed()) {
            AuthenUpdateOperTokenRet data = (AuthenUpdateOperTokenRet) result.getResultObj();

            //更新保存本地的令牌
            updateTerminalOperInfo(data);
        }
    }


    /**
     * Both sides go through safeString before equals, and any throwable yields false, which
     * updateTerminalOperInfo treats as a change.
     */
    private boolean stringEqual(String str1, String str2) {
        boolean isEqual = false;

        try {
            isEqual = StringUtils.safeString(str1).equals(StringUtils.safeString(str2));
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return isEqual;
    }

    //当运营商获取到新的token时
    public void updateTerminalOperInfo(AuthenUpdateOperTokenRet data) {
        // Does nothing when the new token is empty. Example: the token and auth info are the same
        // but the expiry goes from 1000 to 2000, so the expiry difference alone triggers the
        // store, the notification and the save.
        try {
            LogUtils.debug(TAG, "call updateTerminalOperInfo");

            //只有当获取到的令牌有效时，才重新存储并且通知
            String newToken = data.getNewUserToken();
            long newExpireTime = data.getTokenExpiredTime();
            String newOperAuthInf = data.getAuthInfo();

            if(StringUtils.isNotNull(newToken)) {
                //更新本地缓存内的令牌信息
                OperTerminal terminalData = mDC.getOperTerminal();

                LogUtils.debug(TAG, "got new oper token, check whether it changed");

                if(!stringEqual(newToken, terminalData.getUserToken())
                        || newExpireTime != terminalData.getUserTokenExpireTime()
                        || !stringEqual(newOperAuthInf, terminalData.getOperAuthInfo())
                        || isNotifyUpdateOperTokenForce()) {

                    //保存新的信息到数据缓存
                    terminalData.setUserToken(newToken);
                    // The expiry and auth info are read again from the response; these are the
                    // same values compared above.
                    terminalData.setUserTokenExpireTime(data.getTokenExpiredTime());
                    terminalData.setOperAuthInfo(data.getAuthInfo());

                    //通知用户属性变化
                    notifyUserProfileChanged();

                    //保存到本地
                    mDC.saveToLocal();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //通过ContentResolver通知用户属性发生变化
    public void notifyUserProfileChanged() {
        // Notifies through the content resolver with a null observer, so every observer registered
        // for the user-profile URI gets onChange.
        LogUtils.debug(TAG, "notify user-profile changed");
        Uri uri = Uri.parse("content://com.lanvezo.ott.provider.user/userprofile");
        mOC.getContext().getContentResolver().notifyChange(uri, null);
    }

    //部分错误码统计上报
    public void uploadErrLog(int errType, int errCode) {
        // Only codes -1, -89, -93 and -95 (one shared QoS code per type) and -94 (another code)
        // are reported; success and all other codes send nothing, as does an errType other than
        // open or login.
        switch (errCode) {

            case -1:
            case -89:
            case -93:
            case -95:
                if (errType == ERR_TYPE_OPEN) {
                    sendErrorQosLog("000100", 4);
                } else if (ERR_TYPE_LOGIN == errType) {
                    sendErrorQosLog("010100", 4);
                }
                break;
            case -94:
                if (errType == ERR_TYPE_OPEN) {
                    sendErrorQosLog("000101", 4);
                } else if (ERR_TYPE_LOGIN == errType) {
                    sendErrorQosLog("010101", 4);
                }
                break;
        }
    }

    /**
     * Each report carries an empty message; the type comes from the caller, which passes 4 in
     * every case here.
     */
    private void sendErrorQosLog(String logCode, int logType) {
        ErrorQosLog mQosLog = new ErrorQosLog();
        mQosLog.setErrorCode(logCode);
        mQosLog.setErrorMsg("");
        mQosLog.setErrorType(logType);

        IQosManagerProxy qosManager = AdapterManager.getInstance().getQosManagerProxy();
        qosManager.send(mQosLog);
    }

    //更新用户账号和密码
    public void updateUserAccount(String userName, String userPwd) {
        // An empty user name skips the update; otherwise the password is stored together with the
        // account, as safeString turns it.
        if(StringUtils.isNotNull(userName)) {
            mAuthConfig.setUserAccount(
                    StringUtils.safeString(userName),
                    StringUtils.safeString(userPwd));
        }
    }

    //更新错误码映射表
    @Override
    public BesTVResult updateErrCodeMapping(Object inParam, int nTimeOut) {
        // Any throwable from the three steps is caught. If the before step throws, the caller gets
        // null; if only the after step throws, the request's result is still returned.
        BesTVResult result = null;
        try {
            //更新前处理
            inParam = beforeUpdateErrCodeMapping(inParam);

            //更新错误码映射表
            result = doUpdateErrCodeMapping(inParam, nTimeOut);

            //更新后处理
            afterUpdateErrCodeMapping(result, inParam);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    //更新错误码映射表前处理
    public Object beforeUpdateErrCodeMapping(Object inParam) {
        return inParam;
    }

    //更新错误码映射表
    public BesTVResult doUpdateErrCodeMapping(Object inParam, int nTimeOut) {
        // A single attempt with no URL retry; if building or sending throws, the can't-connect
        // result is returned.
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            AuthenBaseParam param = (AuthenBaseParam) buildUpdateErrMappingParam(inParam);
            result = mBesTVAuthen.updateErrCodeMapping(param, nTimeOut);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    //更新错误码映射表后处理
    public void afterUpdateErrCodeMapping(BesTVResult result, Object inParam) {
        // On success the raw HTTP body, cast to String, is written as the new error-code mapping
        // file.
        if(result.isSuccessed()) {
            ErrCodeProxy.getInstance().writeToErrMappingFile((String) result.getHttpResult().getObj());
        }
    }

    //获取bms认证地址
    protected String getBmsAuthAddress() {
        // Empty by default; buildLoginParam passes it through safeString as the BMS auth address.
        return "";
    }

    //绑定运营商账号
    @Override
    public BesTVResult bindAccount(Object inParam, int nTimeOut) {
        // Unlike updateErrCodeMapping there is no outer try; doBindAccount catches its own
        // exceptions, but the before and after steps can throw to the caller.
        BesTVResult result = null;

        //绑定前处理
        inParam = beforeBindAccount(inParam);

        //绑定账号
        result = doBindAccount(inParam, nTimeOut);

        //绑定后处理
        afterBindAccount(result, inParam);

        return result;
    }

    //解绑运营商账号,需要重写
    @Override
    public BesTVResult unBindAccount(Object inParam, int nTimeOut) {
        // Returns null unless a subclass overrides it, so callers of the base class get no result
        // object.
        return null;
    }

    //绑定运营商账号前处理
    protected Object beforeBindAccount(Object inParam) {
        return inParam;
    }

    //绑定账号
    protected BesTVResult doBindAccount(Object inParam, int nTimeOut) {
        // One attempt against the bind service path on the stored AAA address; a throw leaves the
        // can't-connect result.
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            //构建绑定参数
            AuthenBaseParam param = (AuthenBaseParam) buildBindParam(inParam);
            //绑定运营商账号
            result = mBesTVAuthen.bindAccount(param, nTimeOut);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    //绑定账号后处理
    protected void afterBindAccount(BesTVResult result, Object inParam) {
        //do nothing
    }

    /**
     * Non-static inner list of URL strings; entries are only added by the retry loops and removed
     * only by clear.
     */
    public class FailList extends ArrayList<String> {
         protected FailList() {

        }

        /**
         * Linear scan with a case-insensitive match that skips null entries; a null url is never
         * found, because equalsIgnoreCase returns false for null.
         */
        public boolean in(String url) {
            boolean in = false;

            Iterator<String> iterator = this.iterator();

            while(iterator.hasNext()) {
                String u = iterator.next();
                if(u != null && u.equalsIgnoreCase(url)) {
                    in = true;

                    LogUtils.debug("find the same url in failed list, url = " + url);

                    break;
                }
            }

            return in;
        }
    }
}
