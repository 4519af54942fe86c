/*
 * Declares hooks that return a QR bitmap per error code and display strings, give a key switch,
 * and report error codes outward.
 */
package com.lanvezo.ott.ui.utils;

import android.graphics.Bitmap;

/**
 * 定制入口，用于控制Launcher的显示效果
 */
public interface IUIManager {

    Bitmap getQrCodeImage(String errorCode);

    String getQrTitle();

    String getStatusBarModeText();

    String getUpgradeTitle();

    String getFunMenuModeText();

    boolean showFunMenuForUpKey();

    void sendErrorCodeFor3rd(String code);
}
