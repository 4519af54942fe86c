/*
 * Checks whether each user-service endpoint on the AAA server can be reached, for a developer
 * tool. Every public method builds a URL by adding a fixed "/OttService/..." path to the AAA
 * server address from the user profile, then hands it to testService. testService connects to the
 * URL and returns a DevToolHttpResult holding a result code, a localized message and, on success,
 * the timings of the connection. A single instance is created lazily, and it keeps the profile
 * object it fetched from AuthenProxy when it was built.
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

public class UserServer {

    /**
     * Lazily created on the first getInstance call and reused afterwards.
     */
    private static UserServer mInstance = null;
    /**
     * Fetched once in the constructor; every URL built later reads its server address from this
     * same object.
     */
    private UserProfile mProfile = null;

    private UserServer() {
        mProfile = AuthenProxy.getInstance().getUserProfile();
    }

    /**
     * The constructor runs only when no instance exists yet, so the profile is looked up on the
     * first call alone.
     */
    public static UserServer getInstance() {
        if (mInstance == null) {
            mInstance = new UserServer();
        }
        return mInstance;
    }

    /**
     * 测试设置用户信息
     *
     * @return
     *     返回用户信息的处理结果
     */
    public DevToolHttpResult testSaveUserInfo() {
        // Every public test method follows this same pattern: the AAA address plus a fixed service
        // path, probed by testService and returned without further handling.
        String url = this.mProfile.getAAASrvAddress() + "/OttService/SaveUserInfo";
        return testService(url);
    }

    /**
     * 测试获取用户信息
     *
     * @return
     *     返回用户信息的处理结果
     */
    public DevToolHttpResult testGetUserInfo() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/GetUserInfo";
        return testService(url);
    }

    /**
     * 测试获取短信验证码
     * @return
     *    返回短信验证码的处理结果
     */
    public DevToolHttpResult testGetSecurityCode() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/GetSecurityCode";
        return testService(url);
    }

    /**
     * 测试绑定手机号
     * @return
     *    绑定手机号的处理结果
     */
    public DevToolHttpResult testBindMobileNo() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/BindMobileNo";
        return testService(url);
    }

    /**
     * 测试修改绑定手机号
     * @return
     *    修改绑定手机号的处理结果
     */
    public DevToolHttpResult testModifyMobileNo() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/ModifyMobileNo";
        return testService(url);
    }

    /**
     * 测试解绑定手机号
     * @return
     *    解绑定手机号的处理结果
     */
    public DevToolHttpResult testUnbindMobileNo() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/UnbindMobileNo";
        return testService(url);
    }

    /**
     * 测试查询网盘状态
     * @return
     *     查询网盘状态的处理结果
     */
    public DevToolHttpResult testQueryUcsStatus() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/QueryUcsStatus";
        return testService(url);
    }

    /**
     * 测试查询书签
     * @return
     *    用户查询书签的处理结果
     */
    public DevToolHttpResult testQueryBookmarks() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/QueryBookmarks";
        return testService(url);
    }

    /**
     * 测试新增书签
     * @return
     *    新增书签的处理结果
     */
    public DevToolHttpResult testAddBookmarks() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/AddBookmarks";
        return testService(url);
    }

    /**
     * 测试删除书签
     * @return
     *    删除书签的处理结果
     */
    public DevToolHttpResult testDeleteBookmarks() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/DeleteBookmarks";
        return testService(url);
    }

    /**
     * 测试查询收藏
     * @return
     *    查询收藏的处理结果
     */
    public DevToolHttpResult testQueryFavorites() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/QueryFavorites";
        return testService(url);
    }

    /**
     * 测试加入收藏
     * @return
     *    加入收藏的处理结果
     */
    public DevToolHttpResult testAddFavorites() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/AddFavorites";
        return testService(url);
    }

    /**
     * 测试删除收藏
     * @return
     *    删除收藏的处理结果
     */
    public DevToolHttpResult testDeleteFavorites() {
        String url = this.mProfile.getAAASrvAddress() + "/OttService/DeleteFavorites";
        return testService(url);
    }

    /**
     *
     * @param url
     *     要测试连接的URL地址
     * @return
     *     返回该地址连接的处理结果
     */
    private DevToolHttpResult testService(String url){
        // A new result and timing holder are built for each call, so separate calls never share
        // state.
        DevToolHttpResult result = new DevToolHttpResult();
        ConnectTimes resultTime = new ConnectTimes();

        // The URL is checked with StringUtils before any network work; when the check fails, the
        // result carries code -1 and the null-URL message.
        if (StringUtils.isNotNull(url)) {
            // connectUrl is given 10000 and the timing holder, which it fills in; its boolean
            // return alone decides success or failure.
            if (HttpUtils.connectUrl(url, 10000, resultTime)) {
                result.setResultCode(0);
                result.setResultMsg(GlobalContext.getInstance().getString(R.string.RESULT_MSG_SUCCESS));
                // The timings are attached only on success; a failed connection leaves the used
                // time unset.
                result.setUsedTime(resultTime);
            } else {
                // A connection failure is reported as -92 with the cannot-connect message, which
                // keeps it apart from the -1 empty-URL case.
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
