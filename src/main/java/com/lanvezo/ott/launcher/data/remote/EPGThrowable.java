/*
 * Error carrying a phase tag as its message, plus a separate server-supplied error text.
 */
package com.lanvezo.ott.launcher.data.remote;

public class EPGThrowable extends Throwable {

    String serverMsg;

    public EPGThrowable(String phase, String serverMsg) {
        super(phase);
        this.serverMsg = serverMsg;
    }

    public String getServerMsg() {
        return serverMsg;
    }
}
