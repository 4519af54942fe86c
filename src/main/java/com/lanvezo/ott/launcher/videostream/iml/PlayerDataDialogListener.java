package com.lanvezo.ott.launcher.videostream.iml;

/**
 * Callbacks for the two buttons of a confirm/cancel dialog.
 */
public interface PlayerDataDialogListener {

    /**
     * do some for confirm.
     */
    void confirmDialog();

    /**
     * do some for cancel.
     */
    void cancelDialog();
}
