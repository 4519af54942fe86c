/*
 * Three list layers, package, channel and program, each carrying a fixed numeric mode.
 */
package com.lanvezo.ott.launcher.videostream;

public enum  VideoStreamUiLayer {
    PACKAGE_LAYER(10001),
    CHANNEL_LAYER(10002),
    PROGRAM_LAYER(10003);

    private final int mode;

    VideoStreamUiLayer(int type) {
        this.mode = type;
    }

    public int getMode() {
        return this.mode;
    }
}
