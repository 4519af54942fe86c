/*
 * Carries the error type, code, message and failed result through an Rx chain. As an unchecked
 * exception, it can be thrown from operators without a throws clause.
 */
package com.lanvezo.ott.data.exception;

/**
 * Thrown inside an Rx chain to stop it with a data error that subscribers can tell apart from
 * other failures: type is an ErrorCodeUtils.ErrorType ordinal, code and msg come from the failed
 * result, data is that result.
 */
public class RxChainDataException extends RuntimeException {
    private final int type;
    private final int code;
    private final String msg;
    private final Object data;

    public RxChainDataException(int type, int code, String msg, Object data) {
        // The message holds type, code and msg but not data, and no cause is set.
        super("type=" + type + ", code=" + code + ", msg=" + msg);
        this.type = type;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
