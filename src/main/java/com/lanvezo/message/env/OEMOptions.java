/*
 * Lazily created singleton for OEM flags: the network-dialog flag starts true and is turned off
 * once, at construction, when OemUtils.isShyd() returns true.
 */
package com.lanvezo.message.env;

import com.lanvezo.ott.utils.OemUtils;

/**
 * OEM相关配置
 */
public class OEMOptions {
    private static OEMOptions mInstance = null;

    private boolean showNetDlg;

    private OEMOptions() {
        this.showNetDlg = true;

        loadOptions();
    }

    public static OEMOptions getInstance() {
        if (mInstance == null) {
            mInstance = new OEMOptions();
        }

        return mInstance;
    }

    private void loadOptions() {
        if (OemUtils.isShyd()) {
            this.showNetDlg = false;
        }
    }

    public boolean isShowNetDlg() {
        return showNetDlg;
    }

}
