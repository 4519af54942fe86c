/*
 * Exposes public methods that page script calls, relaying them to three places: payment callbacks
 * go to the IPaymentJSProxy given at construction, order and authentication work goes to the
 * shared AsynPsManager singleton, and configuration and profile reads go to ConfigProxy,
 * AuthenProxy and OttContext. The auth, sendsms and subscribe methods hand their work to a new
 * thread and return at once, so callers get no result from them. The config getters swallow
 * failures and return defaults instead, so script never sees an exception from them.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.env.OttContext;
import com.lanvezo.ott.manager.ps.AsynPsManager;
import com.lanvezo.ott.manager.ps.AsynPsManagerBuilder;
import com.lanvezo.ott.manager.ps.PsConvert;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.AuthConfig;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.config.LocalConfig;
import com.lanvezo.ott.proxy.config.SysConfig;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class JavaScriptInterface {

    private static final String TAG = "JavaScriptInterface";

    /**
     * Held for the lifetime of the bridge; userCancelOrder, listenJsStatus and orderFinished
     * dereference it without a check, so a null executer makes those calls throw
     * NullPointerException.
     */
    private IPaymentJSProxy mExecuter = null;
    /**
     * Taken from the builder singleton when the object is created, so every bridge instance shares
     * one manager and whatever state it keeps.
     */
    private AsynPsManager mPsManager = AsynPsManagerBuilder.INSTANCE.getAsynPsManager();

    public JavaScriptInterface(IPaymentJSProxy executer) {
        LogUtils.showLog(TAG, "JavaScriptInterface, executer=" + executer);
        mExecuter = executer;
    }

    public String getErrorCodePrefix() {
        LogUtils.showLog(TAG, "getErrorCodePrefix");
        String errcodePrefix = "";

        // Any failure reading the local config, including a null config, is printed and leaves the
        // empty default, and a null prefix is also mapped to empty, so script always gets a
        // non-null string.
        try {
            errcodePrefix = ConfigProxy.getInstance().getLocalConfig().getErrCodePrefix();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (errcodePrefix == null) {
            errcodePrefix = "";
        }
        LogUtils.showLog(TAG, "getErrorCodePrefix,errcodePrefix=" + errcodePrefix);
        return errcodePrefix;
    }

    public void setResponseJson(String json) {
        LogUtils.showLog(TAG, "setResponseJson,json=" + json);
        mPsManager.setResponseJson(json);
    }

    public void userCancelOrder() {
        LogUtils.showLog(TAG, "userCancelOrder");
        mExecuter.cancelOrder();
    }

    public void listenJsStatus(int Code) {
        LogUtils.showLog(TAG, "listenJsStatus,Code=" + Code);
        mExecuter.onJsParamError(Code);
    }

    public void jsLog(String msg) {
        LogUtils.showLog(TAG, "jsLog," + msg);
    }

    public void orderFinished(String ChannelCode, int resultCode) {
        LogUtils.showLog(TAG, "orderFinished,resultCode=" + resultCode);
        mExecuter.orderFinished(ChannelCode, resultCode);
    }

    public String getOrderProduct() {
        LogUtils.showLog(TAG, "getOrderProduct");
        return mPsManager.getProdList();
    }

    public void setPageIndex(int index) {
        LogUtils.showLog(TAG, "setPageIndex, index=" + index);
    }

    public UserProfile getUserProfile() {
        LogUtils.showLog(TAG, "getUserProfile");
        return AuthenProxy.getInstance().getUserProfile();
    }

    public AuthParam getAuthParam() {
        LogUtils.showLog(TAG, "getAuthParam");
        return mPsManager.getAuthParam();
    }

    public boolean showProductList() {
        return true;
    }

    public String getLicenseId() {
        LogUtils.showLog(TAG, "getLicenseId");
        return PsConvert.getLicenseID();
    }

    public void auth(String categoryCode, String itemType, String itemCode, String clipCode, String serviceCodes,
                     String productCode) {
        LogUtils.showLog(TAG, "call auth("+categoryCode+", "+itemType+", "+itemCode+", "+clipCode+", "+serviceCodes+", "+productCode+")");
        // Built on the calling thread and captured as final so the worker thread reads a fully
        // populated object; itemType arrives as text and is converted to int here.
        final AuthParam param = new AuthParam();
        param.setCategoryCode(categoryCode);
        param.setItemType(StringUtils.stringToInt(itemType));
        param.setItemCode(itemCode);
        param.setClipCode(clipCode);
        param.setServiceCodes(serviceCodes);
        param.setProductCode(productCode);

        // Runs the auth on a new unnamed thread so the script call returns immediately; nothing is
        // returned to the caller and any exception thrown in doAuth is not caught here.
        new Thread(new Runnable() {
            public void run() {
                mPsManager.doAuth(param);
            }
        }).start();
    }

    public int getIFVersion() {
        LogUtils.showLog(TAG, "getIFVersion");
        return 4;
    }

    /**
     * Returns 1 when the target OEM is AHDX, otherwise 0.
     */
    public int getInterfaceMode() {
        LogUtils.showLog(TAG, "getInterfaceMode");
        int ret = 0;
        try {
            // A null target OEM makes equalsIgnoreCase throw, which the catch turns into the
            // default 0, as does any failure fetching the config.
            if (ConfigProxy.getInstance().getLocalConfig().getTargetOEM().equalsIgnoreCase("AHDX")) {
                ret = 1;
            }
        } catch (Exception e) {
            LogUtils.showLog(TAG, "getTargetOEM,exception....");
            e.printStackTrace();
        }
        return ret;
    }

    public int getKeyMode() {

        return OttContext.getInstance().getKeyMode();
    }

    public void setKeyMode(int mode) {
        // The log labels mode 0 as linux and every other value as android; the value itself is
        // stored unchanged.
        LogUtils.showLog(TAG, new StringBuilder().append("setKeyMode:")
                .append(mode == 0 ? "linux" : "android").toString());
        OttContext.getInstance().setKeyMode(mode);
    }

    public void sendsms(final String paramStr) {
        LogUtils.showLog(TAG, "call sendsms("+paramStr+")");

        final AuthParam param = new AuthParam();
        param.setParamStr(paramStr);

        // Same fire-and-forget pattern as auth: the SMS request runs on its own thread and the
        // method returns before it completes.
        new Thread(new Runnable() {
            public void run() {
                mPsManager.sendSms(param);
            }
        }).start();
    }

    public void subscribe(final String paramStr) {
        LogUtils.showLog(TAG, "call subscribe("+paramStr+")");
        final AuthParam param = new AuthParam();
        param.setParamStr(paramStr);
        // Each call starts its own thread, so two quick calls can reach the manager concurrently
        // and in either order.
        new Thread(new Runnable() {
            public void run() {
                mPsManager.subscribe(param);
            }
        }).start();
    }

    public SysConfig getSysConfig() {
        SysConfig sysConfig = null;
        try {
            sysConfig = ConfigProxy.getInstance().getSysConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (sysConfig == null) {
                sysConfig = new SysConfig();
            }
        }
        LogUtils.debug(TAG, "getSysConfig ...");
        return sysConfig;
    }

    public AuthConfig getAuthConfig() {
        AuthConfig authConfig = null;
        try {
            authConfig = ConfigProxy.getInstance().getAuthConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (authConfig == null) {
                authConfig = new AuthConfig();
            }
        }
        LogUtils.debug(TAG, "getAuthConfig ...");
        return authConfig;
    }

    public LocalConfig getLocalConfig() {
        LocalConfig localConfig = null;
        try {
            localConfig = ConfigProxy.getInstance().getLocalConfig();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (localConfig == null) {
                localConfig = new LocalConfig();
            }
        }
        LogUtils.debug(TAG, "getLocalConfig ...");
        return localConfig;
    }

    public String getCpCode() {
        LogUtils.showLog(TAG, "call getCpcode()");
        return getSysConfig().getCpCode();
    }
}
