/*
 * Serializable user record of name, bind time and nickname, built through a chain of constructors
 * that fills missing parts with defaults.
 */
package com.lanvezo.smacksdk.xmpp.data;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable{

    public static final String DEFAULT_PSWD = "YOUR_DEFAULT_PASSWORD";

    public String userName;

    public long bindTime;

    public String nickName;

    /**
     * UserInfo("a") chains through the two-argument constructor with nickname "" and then to the
     * full one with bindTime 0.
     */
    public UserInfo(String userName) {
        this(userName, "");
    }

    public UserInfo(String userName, String nickName) {
        this(userName, 0, nickName);
    }

    public UserInfo(String userName, long bindTime, String nickName) {
        this.userName = userName;
        this.bindTime = bindTime;
        this.nickName = nickName;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getUserName() {
        return this.userName;
    }

    public long getBindTime() {
        return this.bindTime;
    }

    @Override
    public String toString() {
        // The output starts with a comma, e.g. ,name:a,bindtime:0,nickname: for UserInfo("a").
        StringBuilder builder = new StringBuilder();
        builder.append(",name:").append(userName);
        builder.append(",bindtime:").append(bindTime);
        builder.append(",nickname:").append(nickName);

        return builder.toString();
    }
}
