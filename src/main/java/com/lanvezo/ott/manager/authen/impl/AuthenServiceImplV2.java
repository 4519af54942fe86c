/*
 * Runs the client's authentication calls: logon, operator logon, password change, operator token
 * refresh, error-code mapping download, and account bind and unbind. Each is a before, do and
 * after sequence that subclasses can override piece by piece. The do step builds a request
 * parameter from OttContext, AuthConfig and DataCache values and sends it through the
 * IAuthenRequest that initAuthenReq creates. For logon-style calls it makes up to three or five
 * attempts and records failed URLs in the shared fail list. A successful logon fills the DataCache
 * Terminal with the server addresses and tokens from which later password change, error-mapping
 * and bind requests take their base URL, and success flags let repeat logons return success
 * without a request.
 */
package com.lanvezo.ott.manager.authen.impl;

import android.content.Context;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.authen.env.OttContext;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.err.ErrCodeProxy;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class AuthenServiceImplV2 implements IAuthenService {
    private  final String TAG = "AuthenServiceImpl";

    /**
     * Service paths appended to a server base address: the logon path to an OSS server from
     * AuthConfig, the others to the Terminal's AAA address stored by afterLogon.
     */
    protected final String LOGON_SERVICE = "/OttService/Logon";
    protected final String CHANGE_USER_PWD_SERVICE = "/OttService/ModUserPwd";
    protected final String UPDATE_ERR_CODE_MAPPING_SERVICE = "/OttService/GetErrorCodeMapping";
    protected final String BIND_ACCOUNT_SERVICE = "/OttService/BindAccount";
    protected final String UNBIND_ACCOUNT_SERVICE = "/OttService/UnbindAccount";


    /**
     * Sender for every request in this class; it is assigned by initAuthenReq during construction,
     * so an override of that method decides which implementation is used.
     */
    protected IAuthenRequest mAuthenReq = null;
    protected AuthConfig mAuthConfig = null;
    protected OttContext mOC = null;
    protected DataCache mDC = null;
    /**
     * Shared by doLogon, doChangeUserPwd and doOperLogon; each clears it on entry and on exit, so
     * it only holds URLs that failed within the current call.
     */
    protected FailListV2 mFailList = null;

    /**
     * Set after the first successful logon and never reset in this class; while it is true, logon
     * returns success without a request unless it is passed Boolean true.
     */
    protected boolean mLogonFlag = false;
    /**
     * Same role for operLogon, which has no force option, so once this is set every later operator
     * open or login succeeds without contacting the server.
     */
    protected boolean mOperLogonFlag = false;


    //mFailList为鉴权失败的url列表对象，同一轮请求中失败过的url不再重试
    public AuthenServiceImplV2() {
        // initAuthenReq runs after these singletons are read, so an override can already use
        // mAuthConfig, mOC and mDC; fields declared in a subclass are still unset at that point
        // because the subclass constructor body has not run yet.
        mAuthConfig = ConfigProxy.getInstance().getAuthConfig();
        mOC = OttContext.getInstance();
        mDC = DataCache.getInstance();
        mFailList = new FailListV2();

        initAuthenReq();
    }

    /**
     * The default sender is AuthenRequest; an override can substitute another IAuthenRequest.
     */
    protected void initAuthenReq() {
        mAuthenReq = new AuthenRequest();
    }

    /**
     * Gate for updateOperToken: returning false here makes that call report success without
     * building or sending any request.
     */
    public boolean isDoUpdateOperToken() {
        return false;
    }

    /**
     * When this is true, updateTerminalInfo rewrites and saves the token data and notifies
     * observers even if nothing changed.
     */
    protected boolean isNotifyUpdateOperTokenForce() {
        return false;
    }

    //默认情况下返回本地保存的账号；
    //如果需要使用外部合作伙伴的账号体系鉴权，需要重载该方法
    protected String getUserAccount() {
        return mAuthConfig.getUserAccount();
    }

    //默认情况下返回本地保存的密码；
    //如果需要使用外部合作伙伴的账号体系鉴权，需要重载该方法
    protected String getUserAccountPassword() {
        return mAuthConfig.getUserPwd();
    }

    //默认情况下使用系统配置中的sn，若有其他特殊逻辑可以重载该方法来实现
    protected String getSN() {
        return ConfigProxy.getInstance().getSysConfig().getSn();
    }

    /**
     * The isForce flag is not read here; each call returns the token currently stored in the
     * DataCache operator terminal, and buildBaseParam and buildLogonParam both pass false.
     */
    protected String getOperToken(boolean isForce) {
        return mDC.getOperTerminal().getUserToken();
    }

    //扩展字段，默认为空，可重载该方法传递额外参数
    protected String getExtendParam() {
        return "";
    }

    /**
     * Fills the common device, user and partner fields, reusing inParam when it is given and
     * overwriting its fields. The url is left for the caller, as buildUpdateErrMappingParam,
     * buildBindParam and buildUnbindParam set it right after.
     */
    protected AuthenReqBaseParam buildBaseParam(AuthenReqBaseParam inParam) {
        AuthenReqBaseParam outParam = null;
        if (inParam == null) {
            outParam = new AuthenReqBaseParam();
        } else {
            outParam = inParam;
        }

        outParam.tvID = mOC.getTVID();
        outParam.tvProfile = mOC.getTVProfile();
        outParam.osProfile = mOC.getOSProfile();
        outParam.stbID = StringUtils.safeString(mOC.getStbID());
        outParam.userID = StringUtils.safeString(mAuthConfig.getUserID());
        outParam.mac = mOC.getMacByEncry();
        outParam.deviceModel = mOC.getProductModel();
        outParam.sn = StringUtils.safeString(getSN());
        outParam.partnerUserToken = StringUtils.safeString(getOperToken(false));
        outParam.partnerUserAccount = StringUtils.safeString(getUserAccount());
        outParam.partnerUserPassword = StringUtils.safeString(getUserAccountPassword());

        return outParam;
    }

    /**
     * Picks the OSS server for attempt index from AuthConfig slot index - 1 and falls back to slot
     * 0 when that slot is empty. Example: with only slot 0 configured, attempts 1, 2 and 3 all
     * target the slot 0 address.
     */
    protected Object buildLogonParam(int index, Object inParam) {
        AuthenLogonParam outParam = null;
        outParam = new AuthenLogonParam();
        String oss = StringUtils.safeString(mAuthConfig.getOssSvr(index - 1));
        if (StringUtils.isNull(oss)) {
            oss = StringUtils.safeString(mAuthConfig.getOssSvr(0));
        }

        outParam.url = oss + LOGON_SERVICE;
        outParam.tvID = mOC.getTVID();
        outParam.tvProfile = mOC.getTVProfile();
        outParam.osProfile = mOC.getOSProfile();
        outParam.stbID = StringUtils.safeString(mOC.getStbID());
        outParam.userID = StringUtils.safeString(mAuthConfig.getUserID());
        outParam.mac = mOC.getMacByEncry();
        outParam.deviceModel = mOC.getProductModel();
        // loginMode and identityType are filled only when the local config says the BesTV account
        // is not used; otherwise they keep whatever AuthenLogonParam starts with.
        if (!ConfigProxy.getInstance().getLocalConfig().isUseBestvAccount()) {
            outParam.loginMode = "0";
            outParam.identityType = "1";
        }

        // Account and password from an OpenParam take priority; any other parameter type,
        // including the Boolean force flag passed on by logon, falls through to the configured
        // account.
        if (inParam != null && inParam instanceof OpenParam) {
            OpenParam basisParam = (OpenParam) inParam;
            outParam.partnerUserAccount = StringUtils.safeString(basisParam.getUserAccount());
            outParam.partnerUserPassword = StringUtils.safeString(basisParam.getUserPassword());
        }
        // Only the account is checked: an OpenParam with an account but an empty password is sent
        // as it is, while one without an account has both values replaced.
        if (StringUtils.isNull(outParam.partnerUserAccount)) {
            // 使用config内保存的account和password
            outParam.partnerUserAccount = StringUtils.safeString(getUserAccount());
            outParam.partnerUserPassword = StringUtils.safeString(getUserAccountPassword());
        }
        outParam.partnerUserToken = StringUtils.safeString(getOperToken(false));
        outParam.permentKey = mDC.getPermentKey();
        outParam.extendParam = StringUtils.safeString(getExtendParam());

        return outParam;
    }

    /**
     * The cast requires a ChangePwdParam, which beforeChangeUserPwd has already completed. index
     * is not used, so every attempt in doChangeUserPwd gets the same URL built from the Terminal's
     * AAA address.
     */
    protected Object buildChangeUserPwdParam(int index, Object inParam) {
        ChangePwdParam basisParam= (ChangePwdParam) inParam;
        AuthenReqChagePwdParam outParam = new AuthenReqChagePwdParam();
        outParam.userID = mDC.getTerminal().getUserID();
        outParam.tvID = mOC.getTVID();
        outParam.tvProfile = mOC.getTVProfile();
        outParam.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() + CHANGE_USER_PWD_SERVICE);
        outParam.partnerUserAccount = basisParam.getUserAccount();
        outParam.partnerUserPassword = basisParam.getUserPassword();
        outParam.oldPartnerPassword = basisParam.getOldUserPassword();

        LogUtils.debug(TAG, "change user pwd url is " + outParam.url);

        return outParam;
    }

    /**
     * Returns the caller's object unchanged; doOperLogon casts it to AuthenReqBaseParam and reads
     * its url, so callers or overrides must supply that type with url set.
     */
    protected Object buildOperLogonParam(int index, Object inParam) {
        return inParam;
    }

    /**
     * By default the caller's object is handed to mAuthenReq.updateOperToken unchanged.
     */
    protected Object buildUpdateOperTokenParam(Object inParam) {
        return inParam;
    }

    /**
     * Base fields plus the error-mapping path on the Terminal's AAA address; the caller's
     * parameter is not used.
     */
    protected Object buildUpdateErrMappingParam(Object inParam) {
        AuthenReqBaseParam outParam = buildBaseParam(null);

        outParam.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() +
                UPDATE_ERR_CODE_MAPPING_SERVICE);

        return outParam;
    }

    /**
     * Same shape as buildUpdateErrMappingParam but with the bind path; the caller's parameter is
     * ignored.
     */
    protected Object buildBindParam(Object inParam) {
        AuthenReqBaseParam outParam = buildBaseParam(null);
        outParam.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() +
                BIND_ACCOUNT_SERVICE);

        return outParam;
    }

    /**
     * Unbind counterpart of buildBindParam, again ignoring the caller's parameter.
     */
    protected Object buildUnbindParam(Object inParam) {
        AuthenReqBaseParam outParam = buildBaseParam(null);
        outParam.url = StringUtils.safeString(mDC.getTerminal().getAAASrvAddress() +
                UNBIND_ACCOUNT_SERVICE);

        return outParam;
    }

    @Override
    public BesTVResult open(Object basisParam, int timeout) {
        // open and login share logon, and so its cached flag; they differ only in which DataCache
        // flag they set on success.
        BesTVResult result = logon(basisParam, timeout);
        if (result.isSuccessed()) {
            mDC.setOpened(true);
        }
        return result;
    }

    @Override
    public BesTVResult login(Object basisParam, int timeout) {
        BesTVResult result = logon(basisParam, timeout);
        // Only login notifies observers of the user-profile URI; open does not.
        if (result.isSuccessed()) {
            mDC.setLogined(true);
            notifyUserProfileChanged();
        }
        return result;
    }

    /**
     * Runs the beforeLogon, doLogon and afterLogon sequence, or returns a fresh success result
     * when an earlier logon succeeded. Passing Boolean.TRUE as basisParam forces the sequence; any
     * other value, including null, respects the flag.
     */
    public BesTVResult logon(Object basisParam, int timeout) {
        LogUtils.debug(TAG, "enter logon, logon flag is " + mLogonFlag);

        Boolean forceRefresh = false;
        BesTVResult result = null;
        if(basisParam!=null &&  basisParam instanceof Boolean) {
            forceRefresh = (Boolean)basisParam;
        }
        if(mLogonFlag && (!forceRefresh)) {
            result = new BesTVResult();
            result.setSuccessReturn();
        } else {
            Object inParam = beforeLogon(basisParam);
            result = doLogon(inParam, timeout);
            // afterLogon runs on failures too, because it reports the return code before it checks
            // for success.
            afterLogon(result, inParam);
            if (result.isSuccessed()) {
                mLogonFlag = true;
            }
        }
        LogUtils.debug(TAG, "leave logon : return " + result);

        return result;
    }

    public Object beforeLogon(Object basisParam) {
        return basisParam;
    }

    public BesTVResult doLogon(Object basisParam, int timeout) {
        LogUtils.debug(TAG, "call doLogon");

        // This preset result is returned if no attempt sends a request, for example when every URL
        // is empty.
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        int i = 0;
        mFailList.clear();
        // Up to three attempts with index 1 to 3. A continue inside a do-while still jumps to the
        // i < 3 test, so a skipped URL uses up an attempt. Example: slot 0 fails on attempt 1 and
        // is added to the list; attempts 2 and 3 fall back to slot 0, find it listed and are
        // skipped, so attempt 1's result is returned.
        do {
            i++;
            Object inParam = buildLogonParam(i, basisParam);
            String url = ((AuthenLogonParam)inParam).url;       //get url for each service
            if(url.length() > 0) {
                if(mFailList.in(url)) {
                    continue;
                }
                result = mAuthenReq.logon(inParam, timeout);
                // Only a return code of 0 stops the loop; any other result is kept as the value to
                // return if no later attempt succeeds.
                if(result.getRetCode() == 0) {
                    break;
                }
                LogUtils.debug(TAG, "logon failed, try again");
                mFailList.add(url);
            } else {
                // An empty URL sends nothing; a -1 code left by an earlier attempt is reset to the
                // preset result.
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(i < 3);

        // Cleared again so the next call that uses this shared list starts empty.
        mFailList.clear();
        LogUtils.debug(TAG, "leave doLogon");

        return result;
    }

    public void afterLogon(BesTVResult result, Object basisParam) {
        LogUtils.debug(TAG, "call afterLogon");

        int code = result.getRetCode();
        // Reports with error type 1 for every logon outcome, success included; uploadErrLog sends
        // nothing for codes it has no case for.
        uploadErrLog(1, code);
        Terminal t = mDC.getTerminal();
        if(code == 0) {
            // On success the result object must be an AuthenLogonRet; the addresses, tokens and
            // launcher settings it carries replace the Terminal's values.
            AuthenLogonRet ret = (AuthenLogonRet)result.getResultObj();
            t.setUserID(ret.getUserID());
            t.setUserGroup(ret.getUserGroup());
            t.setUserToken(ret.getUserToken());
            t.setAAASrvAddress(ret.getAAASrvAddress());
            t.setAAASrvAddress2(ret.getAAASrvAddress2());
            t.setAAASrvAddress3(ret.getAAASrvAddress3());
            t.setEpgSrvAddress(ret.getEpgSrvAddress());
            t.setEpgSrvAddress2(ret.getEpgSrvAddress2());
            t.setPlaySrvAddress(ret.getPlaySrvAddress());
            t.setPlaySrvAddress2(ret.getPlaySrvAddress2());
            t.setUpgradeSrvAddress(ret.getUpgradeSrvAddress());
            t.setUpgradeSrvAddress2(ret.getUpgradeSrvAddress2());
            t.setIMGSrvAddress(ret.getIMGSrvAddress());
            t.setIMGSrvAddress2(ret.getIMGSrvAddress2());
            t.setServiceAddress(ret.getServiceAddress());
            t.setDRMSrvAddress(ret.getDRMSrvAddress());
            t.setDRMSrvAddress2(ret.getDRMSrvAddress2());
            t.setDTAlogAdress(ret.getDTAlogAdress());
            t.setDTAlogAdress2(ret.getDTAlogAdress2());
            t.setForcedUpgrade(ret.getForcedUpgrade());
            t.setUserGroup2(ret.getUserGroup2());
            t.setLogAddress(ret.getLOGAddress());
            t.setLogAddress2(ret.getLOGAddress2());
            t.setSmallThirdAddress(ret.getSmallThirdAddress());
            t.setSmallThirdAddress2(ret.getSmallThirdAddress2());
            t.setOperAAASrvAddress(ret.getOperatorAddress());
            t.setOperAAASrvAddress2(ret.getOperatorAddress2());
            t.setOperAAASrvAddress3(ret.getOperatorAddress3());
            t.setModuleAddress(ret.getModuleAddress());
            t.setModuleAddress2(ret.getModuleAddress2());
            t.setMsgSrvAddress(ret.getMsgSrvAddress());
            t.setMsgSrvAddress2(ret.getMsgSrvAddress2());
            t.setPayAgentAddress(ret.getPayAgentAddress());
            t.setPayAgentAddress2(ret.getPayAgentAddress2());
            t.setMarketAddress(ret.getMarketAddress());
            t.setMarketAddress2(ret.getMarketAddress2());
            t.setDefaultLauncherAction(ret.getDefaultLauncherAction());
            t.setDefaultLauncherParam(ret.getDefaultLauncherParam());
            t.setExtendInfo(ret.getExtendInfo());
            t.setCellphone(ret.getCellphone());
            String json = JsonUtils.ObjToJson(ret.getMember());
            t.setMemberContent(json);

            // Passes the new AAA addresses to AuthConfig through setOssSvrAddress; buildLogonParam
            // reads its OSS servers from that same config.
            mAuthConfig.setOssSvrAddress(t.getAAASrvAddress(),t.getAAASrvAddress2());

            // The user ID check has its own catch, so a failure there does not stop the account
            // save and time update below.
            try {
                String oldUserID = StringUtils.safeString(mAuthConfig.getUserID());
                String newUserID = StringUtils.safeString(ret.getUserID());
                if(!newUserID.equals(oldUserID)) {
                    mAuthConfig.setUserID(newUserID);
                    LogUtils.debug(TAG, "update user id after logon : old is " + oldUserID +
                            ", new is " + newUserID);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Only an OpenParam with a non-empty account is saved; logons that used the configured
            // account leave the config as it is.
            if(basisParam != null && basisParam instanceof OpenParam) {
                OpenParam openParam = (OpenParam) basisParam;
                if (StringUtils.isNotNull(openParam.getUserAccount())) {
                    saveUserAccount(StringUtils.safeString(openParam.getUserAccount()),
                            StringUtils.safeString(openParam.getUserPassword()));
                }
            }

            // Server time values are stored last, so they are skipped if a setter above throws;
            // only the user ID block has its own catch.
            t.setCurrentTime(ret.getCurrentTime());
            t.setElapsedTime(ret.getElapsedTime());
        }
    }

    @Override
    public BesTVResult changeUserPwd(Object basisParam, int timeout) {
        // inParam must be a ChangePwdParam: it is cast here and again in the build step.
        Object inParam = beforeChangeUserPwd(basisParam);
        BesTVResult result = doChangeUserPwd(inParam, timeout);
        afterChangeUserPwd(result, (ChangePwdParam) inParam);
        return result;
    }

    /**
     * Fills a missing account or old password from AuthConfig directly on the caller's object, so
     * the caller sees the filled values afterward.
     */
    public Object beforeChangeUserPwd(Object basisParam) {
        ChangePwdParam param = (ChangePwdParam) basisParam;
        if (StringUtils.isNull(param.getUserAccount())) {
            param.setUserAccount(mAuthConfig.getUserAccount());
        }
        if (StringUtils.isNull(param.getOldUserPassword())) {
            param.setOldUserPassword(mAuthConfig.getUserPwd());
        }

        return param;
    }

    public BesTVResult doChangeUserPwd(Object basisParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();
        int i = 0;
        mFailList.clear();
        do {
            i++;
            Object inParam = buildChangeUserPwdParam(i, basisParam);
            String url = ((AuthenReqChagePwdParam)inParam).url;       //get url for each service
            // The URL is the Terminal's AAA address plus a fixed path and is the same on each of
            // the up to three attempts, so after one failure the later attempts find it in the
            // fail list and are skipped.
            if(url.length() > 0) {
                if(mFailList.in(url)) {
                    continue;
                }
                result = mAuthenReq.changeAccountPwd(inParam, timeout);
                if(result.getRetCode() == 0) {
                    break;
                }
                LogUtils.debug(TAG, "change user password failed, try again");
                mFailList.add(url);
            } else {
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(i < 3);

        mFailList.clear();

        return result;
    }

    /**
     * Stores the new password in AuthConfig only on return code 0, so a failed change keeps the
     * old one for later logons.
     */
    public void afterChangeUserPwd(BesTVResult result, ChangePwdParam basisParam) {
        int code = result.getRetCode();
        if(code == 0) {
            mAuthConfig.changeUserPwd(StringUtils.safeString(basisParam.getUserPassword()));
        }
    }

    @Override
    public BesTVResult operOpen(Object basisParam, int timeout) {
        return operLogon(basisParam, timeout);
    }

    @Override
    public BesTVResult operLogin(Object basisParam, int timeout) {
        return operLogon(basisParam, timeout);
    }

    /**
     * Unlike logon there is no force option: after the first success every call returns a new
     * success result, and this class never clears mOperLogonFlag.
     */
    public BesTVResult operLogon(Object basisParam, int timeout) {
        LogUtils.debug(TAG, "enter operLogon, operLogon flag is " + mOperLogonFlag);

        BesTVResult result = null;
        if(mOperLogonFlag) {
            result = new BesTVResult();
            result.setSuccessReturn();
        } else {
            Object inParam = beforeOperLogon(basisParam);
            result = doOperLogon(inParam, timeout);
            afterOperLogon(result, inParam);
            if (result.isSuccessed()) {
                mOperLogonFlag = true;
            }
        }
        LogUtils.debug(TAG, "leave operLogon : return " + result);

        return result;
    }

    public Object beforeOperLogon(Object basisParam) {
        return basisParam;
    }

    public BesTVResult doOperLogon(Object basisParam, int timeout) {
        LogUtils.debug(TAG, "call doOperLogon");

        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();
        int i = 0;
        mFailList.clear();
        do {
            i++;
            Object inParam = buildOperLogonParam(i, basisParam);
            String url = ((AuthenReqBaseParam)inParam).url;       //get url for each service
            // With the default buildOperLogonParam the same object and URL come back on each of
            // the up to five attempts, so after the first failure the rest are skipped. The
            // request goes through mAuthenReq.logon, the same call that doLogon uses.
            if(url.length() > 0) {
                if(mFailList.in(url)) {
                    continue;
                }
                result = mAuthenReq.logon(inParam, timeout);
                if(result.getRetCode() == 0) {
                    break;
                }
                LogUtils.debug(TAG, "oper logon failed, try again");
                mFailList.add(url);
            } else {
                if(-1 == result.getRetCode()) {
                    result.setHttpCanNotConnectReturn();
                }
            }
        } while(i < 5);

        mFailList.clear();

        LogUtils.debug(TAG, "call doOperLogon");

        return result;
    }

    /**
     * Sets both the operator opened and operator logined flags on success, whether the call came
     * from operOpen or operLogin.
     */
    public void afterOperLogon(BesTVResult result, Object basisParam) {
        int code = result.getRetCode();
        if(code == 0) {
            mDC.setOperOpened(true);
            mDC.setOperLogined(true);
        } else {
            LogUtils.debug(TAG, "operator login fail, result code is " + code);
        }
    }

    @Override
    public BesTVResult changeDevice(Object basisParam, int timeout) {
        Object inParam = beforeChangeDevice(basisParam);
        BesTVResult result = doChangeDevice(inParam, timeout);
        afterChangeDevice(result, inParam);
        return result;
    }

    public Object beforeChangeDevice(Object bBasisParam) {
        return bBasisParam;
    }

    /**
     * The default sends no request and always reports success; its before and after steps pass
     * values through unchanged.
     */
    public BesTVResult doChangeDevice(Object basisParam, int timeout) {
        BesTVResult r = new BesTVResult();
        r.setSuccessReturn();
        return r;
    }

    public void afterChangeDevice(BesTVResult result, Object basisParam) {
    }

    @Override
    public BesTVResult updateOperToken(Object basisParam, int timeout) {
        LogUtils.debug(TAG, "enter updateOperToken");

        BesTVResult result = null;
        if(isDoUpdateOperToken()) {
            Object inParam = beforeUpdateOperToken(basisParam);
            result = doUpdateOperToken(inParam, timeout);
            afterUpdateOperToken(result, inParam);
        } else {
            result = new BesTVResult();
            result.setSuccessReturn();
        }

        LogUtils.debug(TAG, "leave updateOperToken");

        return result;
    }

    protected Object beforeUpdateOperToken(Object basisParam) {
        return basisParam;
    }

    /**
     * If building or sending throws, the preset result is returned instead of the exception.
     */
    protected BesTVResult doUpdateOperToken(Object basisParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            Object inParam = buildUpdateOperTokenParam(basisParam);
            result = mAuthenReq.updateOperToken(inParam, timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Only a successful result is converted; the conversion yields null for any result object that
     * is not a NewTerminalInfo.
     */
    protected void afterUpdateOperToken(BesTVResult result, Object basisParam) {
        if (result.isSuccessed()) {
            try {
                NewTerminalInfo terminalInfo = covertToTerminlInfo(result.getResultObj());
                updateTerminalInfo(terminalInfo);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares both values after passing them through StringUtils.safeString, and returns false
     * rather than throwing if anything inside fails.
     */
    protected boolean stringEqual(String newStr, String oldStr) {
        boolean flag = false;

        try {
            String newStr1 = StringUtils.safeString(newStr);
            String oldStr1 = StringUtils.safeString(oldStr);
            if(newStr1.equals(oldStr1)) {
                flag = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return flag;
    }

    protected NewTerminalInfo covertToTerminlInfo(Object obj) {
        NewTerminalInfo ti = null;
        if (obj != null && obj instanceof NewTerminalInfo) {
            ti = (NewTerminalInfo) obj;
        }
        return ti;
    }

    /**
     * Does nothing unless the new token is non-empty. When the token, expiry or auth info differs
     * from the cached value, or the force hook returns true, it writes them to the operator
     * terminal, writes the user ID and user token to the terminal, notifies observers and saves
     * the cache. Example: an unchanged token and info with an expiry moving from 100 to 200
     * triggers the full update.
     */
    protected void updateTerminalInfo(NewTerminalInfo terminalInfo) {
        try {
            LogUtils.debug(TAG, "call updateTerminalInfo");

            String newToken = terminalInfo.getToken();
            long tokenExpireTime = terminalInfo.getTokenExpiredTime();
            String operAuthInfo = terminalInfo.getInfo();
            if(StringUtils.isNotNull(newToken)) {
                Terminal terminal = mDC.getTerminal();
                OperTerminal operTerminal = mDC.getOperTerminal();
                LogUtils.debug(TAG, "new token received, checking for changes");

                if (!stringEqual(newToken, operTerminal.getUserToken())
                        || tokenExpireTime != operTerminal.getUserTokenExpireTime()
                        || !stringEqual(operAuthInfo, operTerminal.getOperAuthInfo())
                        || isNotifyUpdateOperTokenForce()) {
                    terminal.setUserID(terminalInfo.getUserID());
                    terminal.setUserToken(terminalInfo.getUserToken());
                    operTerminal.setUserToken(newToken);
                    operTerminal.setUserTokenExpireTime(tokenExpireTime);
                    operTerminal.setOperAuthInfo(operAuthInfo);
                    notifyUserProfileChanged();
                    mDC.saveToLocal();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls ContentResolver.notifyChange on a fixed user-profile content URI, so observers
     * registered for it are called; mOC must hold a Context.
     */
    public void notifyUserProfileChanged() {
        LogUtils.debug(TAG, "notify user-profile changed");

        Uri uri = Uri.parse("content://com.lanvezo.ott.provider.user/userprofile");
        Context context = mOC.getContext();
        context.getContentResolver().notifyChange(uri, null);
    }

    /**
     * errType 0 and 1 select two families of report codes. Within a family, codes -1, -93 and -95
     * send the same report and -94 sends a different one; any other code or error type sends
     * nothing. This class calls it only with type 1, from afterLogon.
     */
    protected void uploadErrLog(int errType, int retCode) {
        switch (retCode) {
            case -1:
                if (errType == 0) {
                    QosProxy.getInstance().reportErrLog("000100", null);
                } else if (1 == errType) {
                    QosProxy.getInstance().reportErrLog("010100", null);
                }
                break;
            case -93:
                if (errType == 0) {
                    QosProxy.getInstance().reportErrLog("000100", null);
                } else if (1 == errType) {
                    QosProxy.getInstance().reportErrLog("010100", null);
                }
                break;
            case -94:
                if (errType == 0) {
                    QosProxy.getInstance().reportErrLog("000101", null);
                } else if (1 == errType) {
                    QosProxy.getInstance().reportErrLog("010101", null);
                }
                break;
            case -95:
                if (errType == 0) {
                    QosProxy.getInstance().reportErrLog("000100", null);
                } else if (1 == errType) {
                    QosProxy.getInstance().reportErrLog("010100", null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Empty accounts are skipped, so a blank value never overwrites the stored account and
     * password.
     */
    protected void saveUserAccount(String account, String pwd) {
        if (StringUtils.isNotNull(account)) {
            mAuthConfig.setUserAccount(StringUtils.safeString(account), StringUtils.safeString(pwd));
        }
    }

    @Override
    public BesTVResult updateErrCodeMapping(Object basisParam, int timeout) {
        // Returns null if the before step throws before a result is assigned. If the after step
        // throws, the exception is caught and the result already obtained is still returned.
        BesTVResult result = null;
        try {
            Object inParam = beforeUpdateErrCodeMapping(basisParam);
            result = doUpdateErrCodeMapping(inParam, timeout);
            afterUpdateErrCodeMapping(result, inParam);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    public Object beforeUpdateErrCodeMapping(Object bBasisParam) {
        return bBasisParam;
    }

    public BesTVResult doUpdateErrCodeMapping(Object basisParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            Object inParam = buildUpdateErrMappingParam(basisParam);
            result = mAuthenReq.updateErrCodeMapping(inParam, timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * On success the HTTP result's object is cast to String and written to the error mapping file
     * through ErrCodeProxy.
     */
    public void afterUpdateErrCodeMapping(BesTVResult result, Object basisParam) {
        if (result.isSuccessed()) {
            ErrCodeProxy.getInstance().writeToErrMappingFile((String)result.getHttpResult().getObj());
        }
    }

    @Override
    public BesTVResult bindAccount(Object basisParam, int timeout) {
        // Same null-on-exception behavior as updateErrCodeMapping.
        BesTVResult result = null;
        try {
            Object inParam = beforeBindAccount(basisParam);
            result = doBindAccount(inParam, timeout);
            afterBindAccount(result, inParam);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public BesTVResult unBindAccount(Object basisParam, int timeout) {
        // Unbinding calls only the do step; there are no before or after hooks, so the cached
        // terminal info is not updated.
        BesTVResult result = null;
        try {
            result = doUnBindAccount(basisParam, timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    protected Object beforeBindAccount(Object basisParam) {
        return basisParam;
    }

    protected BesTVResult doBindAccount(Object basisParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            Object inParam = buildBindParam(basisParam);
            result = mAuthenReq.bindAccount(inParam, timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * If building or sending throws, the preset result is returned instead of the exception.
     */
    protected BesTVResult doUnBindAccount(Object basisParam, int timeout) {
        BesTVResult result = new BesTVResult();
        result.setHttpCanNotConnectReturn();

        try {
            Object inParam = buildUnbindParam(basisParam);
            result = mAuthenReq.unbindAccount(inParam, timeout);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A successful bind whose result object is a NewTerminalInfo updates the cached tokens through
     * updateTerminalInfo; other result objects are ignored.
     */
    protected void afterBindAccount(BesTVResult result, Object basisParam) {
        if (result.isSuccessed()) {
            try {
                NewTerminalInfo terminalInfo = covertToTerminlInfo(result.getResultObj());
                if (terminalInfo != null) {
                    updateTerminalInfo(terminalInfo);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
