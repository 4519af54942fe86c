/*
 * Checks endpoints on the upgrade server address for the developer tool. Three checks post device
 * and credential fields, with TVID and TVProfile read from ConfigProxy on each call.
 * testGetUpgradeAPKSPath first asks UpgradeProxy for the latest version and sends it as part of
 * PathVersion. Two checks only test reachability through testService. Exceptions during a POST
 * become -95 with a printed stack trace, and the single instance reads the user profile once, at
 * construction.
 */
package com.lanvezo.ott.inside.devtool.server;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeProxy;
import com.lanvezo.ott.proxy.upgrade.UpgradeResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 升级服务器测试
 */
public class UpgradeServer {

    private static UpgradeServer mInstance = null;
    /**
     * Profile captured by the constructor; every check reads the upgrade server address and
     * credentials through this one reference.
     */
    private UserProfile mProfile = null;

    private UpgradeServer() {
        this.mProfile = AuthenProxy.getInstance().getUserProfile();
    }

    /**
     * Creates the instance on the first call and hands back the same object afterwards.
     */
    public static UpgradeServer getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeServer();
        }
        return mInstance;
    }

    /**
     * Posts UpgradeOS with the user ID and token, operator token, device fields and Mode "0";
     * unlike the other POST checks in this file, it prints no stack trace on failure.
     */
    public DevToolHttpResult testGetUpgradeOS() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeOS";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
            params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            params.add(new BasicNameValuePair("Mode", "0"));
            result = HttpUtils.postForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        return result;
    }

    /**
     * Looks up the latest version first and then posts UpgradeAPKSPath with it; the request fields
     * are the same as for UpgradeOS plus PathVersion.
     */
    public DevToolHttpResult testGetUpgradeAPKSPath() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeAPKSPath";
        // Runs before the try, so an exception from the detection, or from the cast and getter
        // below, reaches the caller directly instead of becoming -95.
        BesTVResult upResult = UpgradeProxy.getInstance().detectBeansVersion(
                GlobalContext.getInstance().getContext());
        // The cast requires the detection result to hold an UpgradeResult; anything else throws
        // ClassCastException at this point.
        UpgradeResult upgradeResult = (UpgradeResult) upResult.getResultObj();
        String pathVersion = upgradeResult.getBeansLastedVersion();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
            params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("Mode", "0"));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            // The value is the version appended to a fixed prefix, so a version string v becomes
            // "FirmwareVersion/v", and a null version becomes "FirmwareVersion/null" under Java
            // string concatenation.
            params.add(new BasicNameValuePair("PathVersion", "FirmwareVersion/" + pathVersion));
            result = HttpUtils.postForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            // Prints the stack trace before marking -95, so the cause is visible in the log even
            // though the caller gets only the localized message.
            e.printStackTrace();
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        return result;
    }

    /**
     * Posts UpgradeRes with the user ID and token and the device fields only, without the operator
     * token or Mode field that the two checks above send.
     */
    public DevToolHttpResult testGetUpgradeRes() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getUpgradeSrvAddress() + "/OttService/UpgradeRes";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
            params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            result = HttpUtils.postForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        return result;
    }

    //GetCustomizedUI
    public DevToolHttpResult testGetCustomizedUI() {
        // Reachability check for GetCustomizedUI; testService receives only this URL.
        String url = this.mProfile.getUpgradeSrvAddress() + "/OttService/GetCustomizedUI";
        return testService(url);
    }

    public DevToolHttpResult testGetMsg() {
        // Reachability check for GetMessage on the upgrade server address; no parameters are sent.
        String url = this.mProfile.getUpgradeSrvAddress() + "/OttService/GetMessage";
        return testService(url);
    }

    /**
     * Same connectivity check as in the other server classes: -1 when isNotNull rejects the URL,
     * -92 when connectUrl fails, and 0 with the filled ConnectTimes when it succeeds.
     */
    private DevToolHttpResult testService(String url) {
        DevToolHttpResult result = new DevToolHttpResult();
        ConnectTimes resultTime = new ConnectTimes();
        if (StringUtils.isNotNull(url)) {
            if (HttpUtils.connectUrl(url, 10 * 1000, resultTime)) {
                result.setResultCode(0);
                result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS));
                result.setUsedTime(resultTime);
            } else {
                result.setResultCode(-92);
                result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_CAN_NOT_CONNECT));
            }
        } else {
            result.setResultCode(-1);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_URL_IS_NULL));
        }
        return result;
    }
}
