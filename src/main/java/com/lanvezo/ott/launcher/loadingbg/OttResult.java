/*
 * Mutable bean pairing an integer server code with its message; toFailString renders both for
 * logs, so code 500 with msg "busy" gives "failed, code=500, msg=busy".
 */
package com.lanvezo.ott.launcher.loadingbg;

/**
 * Outcome of one request of the resource upgrade: the server's return code and message.
 */
public class OttResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String toFailString() {
        return "failed, code=" + code + ", msg=" + msg;
    }
}
