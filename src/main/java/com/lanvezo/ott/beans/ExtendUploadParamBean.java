/*
 * Serializable holder for three error codes that go with an uploaded diagnosis log. It travels
 * inside an Intent extra. The getters, setters and toString do nothing beyond storing and printing
 * the values.
 */
package com.lanvezo.ott.beans;

import java.io.Serializable;

/**
 * Extra values sent with an uploaded diagnosis log: the mapped error code shown to the user, and
 * the player or service error code behind it. Passed to the upload service as an intent extra.
 */
public class ExtendUploadParamBean implements Serializable {
    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the class shape, so
     * adding a field does not break reading a copy written before.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every code defaults to "", so a getter returns null only after a setter has been given null.
     */
    private String errcode = "";
    private String playerErrcode = "";
    private String serviceErrCode = "";

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getPlayerErrcode() {
        return playerErrcode;
    }

    public void setPlayerErrcode(String playerErrcode) {
        this.playerErrcode = playerErrcode;
    }

    public String getServiceErrCode() {
        return serviceErrCode;
    }

    public void setServiceErrCode(String serviceErrCode) {
        this.serviceErrCode = serviceErrCode;
    }

    @Override
    public String toString() {
        return "ExtendUploadParamBean{errcode=" + errcode + ", playerErrcode=" + playerErrcode
                + ", serviceErrCode=" + serviceErrCode + "}";
    }
}
