/*
 * An enum singleton that hands out one shared DownloadJumpAppUtil. It builds it lazily from a
 * class registered through setClsDownloadJumpAppUtil, or falls back to the base class when none is
 * registered or instantiation fails. The result is cached, so registration affects nothing once
 * the first get call has run.
 */
package com.lanvezo.ott.kit.forwardUri;

import com.lanvezo.ott.utils.LogUtils;

public enum DownloadJumpAppUtilBuilder {
    INSTANCE();

    private Class mClsDownloadJumpAppUtil = null;
    private DownloadJumpAppUtil mDownloadJumpAppUtil = null;

    public void setClsDownloadJumpAppUtil(Class clsService) {
        // Only the first non-null class is kept; later calls are ignored.
        if (clsService != null && mClsDownloadJumpAppUtil == null) {
            this.mClsDownloadJumpAppUtil = clsService;
        }

    }

    private DownloadJumpAppUtil buildServiceFromCls() {
        DownloadJumpAppUtil service = null;
        if (this.mClsDownloadJumpAppUtil != null) {
            try {
                // Needs an accessible no-arg constructor; any throwable, including a failed cast,
                // yields null and so the base-class fallback.
                service = (DownloadJumpAppUtil)this.mClsDownloadJumpAppUtil.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return service;
    }

    private DownloadJumpAppUtil buildDownloadJumpAppUtil() {
        if (mDownloadJumpAppUtil == null) {
            mDownloadJumpAppUtil = buildServiceFromCls();
        }

        if (mDownloadJumpAppUtil == null) {
            mDownloadJumpAppUtil = new DownloadJumpAppUtil();
        }

        if (mDownloadJumpAppUtil != null) {
            LogUtils.showLog("DownloadJumpAppUtil use " + this.mDownloadJumpAppUtil.getClass().getSimpleName());
        }

        return mDownloadJumpAppUtil;

    }

    /**
     * Every call logs the chosen class name and returns the same cached object.
     */
    public DownloadJumpAppUtil getDownloadJumpAppUtilInstancs() {
        return buildDownloadJumpAppUtil();
    }
}
