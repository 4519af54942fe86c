/*
 * Runs one-shot checks against endpoints on the EPG server address and, for two checks, the play
 * server address, and reports each outcome as a DevToolHttpResult. Most checks build a parameter
 * list from the cached user profile plus fixed sample values, send it through HttpUtils with a 10
 * * 1000 timeout, and turn any exception into result code -95. The remaining checks only test
 * whether the endpoint can be reached, through the private testService, which yields 0 with
 * connection times, -92 when the connection fails, or -1 when the URL is rejected. The single
 * instance comes from getInstance and reads the profile once, at construction.
 */
package com.lanvezo.ott.inside.devtool.server;

import com.lanvezo.ott.beans.ConnectTimes;
import com.lanvezo.ott.beans.DevToolHttpResult;
import com.lanvezo.ott.inside.devtool.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * EPG服务器接口测试
 */
public class EpgServer {

    /**
     * Holds the single instance, created on the first getInstance call and returned unchanged on
     * every later call.
     */
    private static EpgServer mInstance = null;
    /**
     * Captured once by the constructor; every check reads its server addresses and credentials
     * through this reference, so a profile object that AuthenProxy hands out later is not seen
     * here.
     */
    private UserProfile mProfile = null;

    /**
     * Private so that getInstance is the only way to obtain an instance, which keeps the profile
     * lookup to a single call.
     */
    private EpgServer() {
        this.mProfile = AuthenProxy.getInstance().getUserProfile();
    }

    /**
     * Creates the instance only when the field is still null, then returns the same object on
     * later calls.
     */
    public static EpgServer getInstance() {
        if (mInstance == null) {
            mInstance = new EpgServer();
        }
        return mInstance;
    }

    /**
     * Queries ContaineRes with the profile's group and credentials and a fixed DT value; this is
     * the only check in this class that uses a GET rather than a POST.
     */
    public DevToolHttpResult testGetContaineRes() {
        // Created before the try so the catch block always has an object to mark with -95; on
        // success it is replaced by the object that HttpUtils returns.
        DevToolHttpResult result = new DevToolHttpResult();
        // The path is appended directly to the profile's EPG address, so that address must not end
        // with a slash if a single-slash URL is wanted.
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/ContaineRes";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("DT", "19700101000000"));
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            // The timeout argument is 10 * 1000 = 10000, the same value every check in these
            // classes passes.
            result = HttpUtils.getForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            // Any exception from building the parameters or from the request ends up here, so the
            // caller sees -95 and a localized message instead of an exception.
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        return result;
    }

    /**
     * Posts QueryCategory for the caller's category code, together with the profile's group and
     * credentials.
     */
    public DevToolHttpResult testGetCategory(String categoryCode) {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryCategory";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("CategoryCode", categoryCode));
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
     * Posts CateProRes for the caller's category code with the same fixed DT value used by
     * testGetContaineRes.
     */
    public DevToolHttpResult testGetCateProRes(String categoryCode) {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "//OttService/CateProRes";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("CategoryCode", categoryCode));
            params.add(new BasicNameValuePair("DT", "19700101000000"));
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
     * Asks QueryProgramee for the first page of a category, with PageIndex "1" and PageSize "8",
     * so at most one page of eight entries is requested.
     */
    public DevToolHttpResult testGetProgramee(String categoryCode) {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryProgramee";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("CategoryCode", categoryCode));
            params.add(new BasicNameValuePair("PageIndex", "1"));
            params.add(new BasicNameValuePair("PageSize", "8"));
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
     * Posts QueryDetail for one item in a category with ItemType fixed at "1", and prints the URL
     * before the request and the result afterwards to standard output.
     */
    public DevToolHttpResult testGetDetail(String categoryCode, String itemCode) {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryDetail";
        System.out.println("testGetDetail   : url----->" + url);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("CategoryCode", categoryCode));
            params.add(new BasicNameValuePair("ItemType", "1"));
            params.add(new BasicNameValuePair("ItemCode", itemCode));
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            result = HttpUtils.postForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        // Runs after the try/catch, so the printed result is either the HttpUtils result or the
        // -95 object from the catch block.
        System.out.println("testGetDetail    result------------------------->" + result);
        return result;
    }

    /**
     * Posts BatchGetPlayList to the play server address rather than the EPG address; the caller
     * supplies the item type as well as the category and item codes.
     */
    public DevToolHttpResult testBatchGetPlayList(String categoryCode, String itemCode, String itemType) {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getPlaySrvAddress() + "/OttService/BatchGetPlayList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("CategoryCode", categoryCode));
            params.add(new BasicNameValuePair("UserID", mProfile.getUserID()));
            params.add(new BasicNameValuePair("UserToken", mProfile.getUserToken()));
            params.add(new BasicNameValuePair("ItemCode", itemCode));
            params.add(new BasicNameValuePair("ItemType", itemType));
            params.add(new BasicNameValuePair("BmsUserToken", mProfile.getOperToken()));
            result = HttpUtils.postForDevTool(url, params, 10 * 1000);
        } catch (Exception e) {
            result.setResultCode(-95);
            result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_FAILURE_HTTP_EXCEPTION));
        }
        return result;
    }

    /**
     * Posts QueryRetrieveCondition with only the profile's group and credentials, with no filter
     * of its own.
     */
    public DevToolHttpResult testGetRetrieveCondition() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryRetrieveCondition";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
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
     * Posts SearchPrograms with a fixed keyword and fixed SearchMethod and SearchType strings, so
     * what comes back depends only on the server's catalogue.
     */
    public DevToolHttpResult testGetSearchParams() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/SearchPrograms";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("Keywords", "霍比特"));
            params.add(new BasicNameValuePair("SearchMethod", "000000000010"));
            params.add(new BasicNameValuePair("SearchType", "0000000000000001"));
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
     * Posts RetrievePrograms with a fixed combination of tag, area, issue year and actor, and
     * SearchType "0".
     */
    public DevToolHttpResult testGetRetrievePrograms() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/RetrievePrograms";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("Tag", "科幻"));
            params.add(new BasicNameValuePair("Area", "美国"));
            params.add(new BasicNameValuePair("IssueYear", "2012"));
            params.add(new BasicNameValuePair("ActorDisplay", "Emma"));
            params.add(new BasicNameValuePair("SearchType", "0"));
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
     * Only tests that ItemScore can be reached; testService receives nothing but the URL, so no
     * item or credentials are sent and the result reports connectivity and timing.
     */
    public DevToolHttpResult testGetItemScore(String itemCode) {
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/ItemScore";
        return testService(url);
    }

    /**
     * Connectivity check for QueryCommentList only; the URL is the sole input to testService.
     */
    public DevToolHttpResult testGetCommentList(String itemCode) {
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryCommentList";
        return testService(url);
    }

    /**
     * Connectivity check for AddComment only; no comment is posted because testService sends no
     * parameters.
     */
    public DevToolHttpResult testAddComment(String itemCode) {
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/AddComment";
        return testService(url);
    }

    /**
     * Connectivity check for RecRes on the EPG address.
     */
    public DevToolHttpResult testRecRes() {
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/RecRes";
        return testService(url);
    }

    /**
     * Posts QueryGuideVideo with a fixed Code, the profile's group and credentials, and the TV ID
     * and TV profile read from ConfigProxy on each call.
     */
    public DevToolHttpResult testGetGuideVideo() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryGuideVideo";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("Code", "BESTV_LAUNCHER_GUIDE"));
            params.add(new BasicNameValuePair("UserGroup", mProfile.getUserGroup()));
            params.add(new BasicNameValuePair("TVID", ConfigProxy.getInstance().getTVID()));
            params.add(new BasicNameValuePair("TVProfile", ConfigProxy.getInstance().getTVProfile()));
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
     * Connectivity check for BatchGetM3UPlayList on the play server address; only the URL reaches
     * testService.
     */
    public DevToolHttpResult testGetM3UPlayList(String categoryCode, String itemCode) {
        String url = this.mProfile.getPlaySrvAddress() + "/OttService/BatchGetM3UPlayList";
        return testService(url);
    }

    /**
     * Connectivity check for IntelligenceRecommend on the EPG address; only the URL reaches
     * testService.
     */
    public DevToolHttpResult testGetIntelligenceRecommend(String categoryCode, String itemCode) {
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/IntelligenceRecommend";
        return testService(url);
    }

    /**
     * Posts QueryPosition with the same fixed Code as testGetGuideVideo, plus the three credential
     * fields but no user group.
     */
    public DevToolHttpResult testGetPosition() {
        DevToolHttpResult result = new DevToolHttpResult();
        String url = this.mProfile.getEpgSrvAddress() + "/OttService/QueryPosition";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            params.add(new BasicNameValuePair("Code", "BESTV_LAUNCHER_GUIDE"));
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
     * Shared connectivity check: a URL rejected by StringUtils.isNotNull gives -1, a failed
     * connectUrl gives -92, and a successful one gives 0 with the measured times attached.
     */
    private DevToolHttpResult testService(String url) {
        DevToolHttpResult result = new DevToolHttpResult();
        // Empty holder passed to connectUrl to be filled in; it is copied into the result only on
        // the success branch, so results with -92 or -1 carry no timing.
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
