package com.lanvezo.ott.guide.constant;

/**
 * Steps of the startup guide. The int values are ordinal-like codes, and the controller switches
 * on the constant, not on these numbers.
 */
public enum GuideStateConstant {
    INIT(0),//应用全局初始化
    GET_OPER_USERACCOUNT(1),//获得运营商的账号信息(用户获取CA Token)
    CHECK_USER_STATE(2),//用户账号合法性检查
    OPER_OPEN(3),//运营商开通流程
    CHANGE_DEVICES(4),//绑定设备流程
    OPEN(5),//开通流程
    OPER_LOGIN(6),//运营商登录
    LOGIN(7),//登录
    UPGRADE(8),//检查是否有升级
    GUIDE_DONE(9);//导航结束，进入主界面

    private final int state;

    GuideStateConstant(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
