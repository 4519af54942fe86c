package com.lanvezo.ott.launcher.videostream.iml;

/**
 * Holds a cancel flag that callers can read and set, plus a cancel action; whether cancel() also
 * sets the flag is up to the implementer.
 */
public interface LoadingDialogListener {
    /**
     * give the target is cancel of not.
     * @return  target is cancel of not.
     */
    boolean isCancel();

    /**
     * set the cancel info;
     * @param isCancel is cancel or not.
     */
    void setIsCancel(boolean isCancel);

    /**
     * cancel the action.
     */
    void cancel();
}
