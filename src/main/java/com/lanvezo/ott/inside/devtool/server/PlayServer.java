/*
 * Checks two play server endpoints for the developer tool. CardOrder is only tested for
 * reachability through testService, which gives 0 with connection times, -92 or -1.
 * QueryCardOrderList is posted with the profile's three credential fields and becomes -95 when the
 * request throws. The single instance comes from getInstance and reads the user profile once, at
 * construction.
 */
package com.lanvezo.ott.inside.devtool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 播控服务器接口测试
 *
 */
public class PlayServer {

    private static PlayServer mInstance = null;
    /**
     * Captured once by the constructor and used by both checks to find the play server address and
     * credentials.
     */
    private UserProfile mProfile = null;

    private PlayServer() {
        this.mProfile = AuthenProxy.getInstance().getUserProfile();
    }

    /**
     * Creates the instance on the first call only and returns that same object afterwards.
     */
    public static PlayServer getInstance() {
        if (mInstance == null) {
            mInstance = new PlayServer();
        }
        return mInstance;
    }

    /**
     * Reachability check only; no parameters reach testService.
     */
    public DevToolHttpResult testGetCardOrder() {
        String url = this.mProfile.getPlaySrvAddress() + "/OttService/CardOrder";
        return testService(url);

    }

    /**
     * Posts only the user ID, user token and operator token; the result object exists before the
     * try so the catch block can mark it with -95.
     */
    public DevToolHttpResult testGetCardOrderList() {
        String url = this.mProfile.getPlaySrvAddress() + "/OttService/QueryCardOrderList";
        DevToolHttpResult result = new DevToolHttpResult();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            result = HttpUtils.postForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        return result;

    }

    /**
     * Gives -1 for a URL rejected by isNotNull, -92 when connectUrl fails, and 0 with the filled
     * ConnectTimes when it succeeds.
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
