package com.alvolio.ott.tv;

/**
 * Operations of the multi-screen module: user info, statistics, pulling and authenticating a
 * stream, and bind-list state. Results for the async calls come back through the MultiScreenModule
 * callback types. getGroupType and isBindListEmpty answer from stored state.
 */
public interface IMultiScreenModule {
    /**
     * 获取、更新用户信息
     *
     * @param callBack
     */
    public void doGetUserInfo(
            MultiScreenModule.DoGetUserInfoInnerCallBack callBack
    );

    /**
     * 获取统计数据
     *
     * @param callBack
     */
    public void doGetStatisticsInfo(
            MultiScreenModule.DoGetStatisticsInfoInnerCallBack callBack
    );


    /**
     * ＠用途　切流  ---> 手机主动拉流，鉴权认证
     * ＠param　callBack　拉流回调
     */
    public void doPull(MultiScreenModule.DoPullInnerCallBack callBack);


    /**
     * ＠用途　鉴权
     *
     * @param content 传入播放的节目信息
     */
    public void doAuth(AuthContent content,
                       MultiScreenModule.DoAuthInnerCallBack callBack
    );

    /**
     * 绑定设备通知
     */
    public void doGotDevicesBindedNotify();

    /**
     * 结束当前节目播放
     */
    public void doEndVideoPlayNotify();

    /**
     * 更新用户状态，退出、登录
     *
     * @param uid
     * @param callBack
     */
    public void updateUserId(String uid,
                             MultiScreenModule.UpdateUserIdCallBack callBack
    );

    /**
     * 返回绑定列表中的第一个设备的类型
     *
     * @return
     */
    public String getGroupType();

    /**
     * 设置，手机绑定的电视列表是否为空
     */
    public void setBindListEmptyFlag(String flag, String groupType);

    /**
     * 当前的绑定列表中是否有绑定的电视
     *
     * @return 绑定列表中没有绑定的电视，返回true
     * 绑定列表中有绑定的电视，返回false
     */
    public boolean isBindListEmpty();

}
