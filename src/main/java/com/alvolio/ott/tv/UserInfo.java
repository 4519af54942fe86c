/*
 * Mutable result object holding a status code, an optional message and a user id. When no message
 * was set, getMessage derives one from the code. A freshly built instance has code 0 and a null
 * userId.
 */
package com.alvolio.ott.tv;

/**
 * User state handed to the phone client: code 0 means a logged-in user whose id is set, any other
 * code means no user (see MultiScreenModule.doGetUserInfo).
 */
public class UserInfo {
    /**
     * Defaults to 0, so a new UserInfo() reports the success text "成功" from getMessage even though
     * userId is still null.
     */
    private int code;
    private String message;
    private String userId;

    public UserInfo() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Without an explicit message the text follows the code, matching the "失败" the service sends
     * when there is no user info at all.
     */
    public String getMessage() {
        if (message != null) {
            return message;
        }
        // An explicitly set message, even one that contradicts the code, always wins; only null
        // falls back to the code-based text.
        return code == 0 ? "成功" : "失败";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Uses getMessage rather than the field, so for code 1 with no message the output shows
        // message=失败.
        return "UserInfo{code=" + code + ", message=" + getMessage() + ", userId=" + userId + "}";
    }
}
