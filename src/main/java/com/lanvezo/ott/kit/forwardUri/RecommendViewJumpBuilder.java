/*
 * An enum singleton that supplies one shared RecommendViewJumpUtil. It instantiates the class
 * registered through setClsRecommendViewJumpUtil on first use, or falls back to the base
 * RecommendViewJumpUtil when none is set or creation throws. The instance is cached, so a class
 * must be registered before the first getRecommendViewJumpInstance call to be used.
 */
package com.lanvezo.ott.kit.forwardUri;

import com.lanvezo.ott.utils.LogUtils;

public enum RecommendViewJumpBuilder {
    INSTANCE;

    private Class mClsRecommendViewJumpUtil = null;
    private RecommendViewJumpUtil mRecommendViewJumpUtil = null;

    public void setClsRecommendViewJumpUtil(Class clsService) {
        // The first non-null class wins and later registrations are silently dropped.
        if (clsService != null && mClsRecommendViewJumpUtil == null) {
            this.mClsRecommendViewJumpUtil = clsService;
        }

    }

    private RecommendViewJumpUtil buildServiceFromCls() {
        RecommendViewJumpUtil service = null;
        if (this.mClsRecommendViewJumpUtil != null) {
            try {
                // Requires an accessible no-arg constructor; any throwable, such as an
                // incompatible type, leaves null for the fallback.
                service = (RecommendViewJumpUtil) this.mClsRecommendViewJumpUtil.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return service;
    }

    private RecommendViewJumpUtil buildRecommendViewJumpUtil() {
        if (mRecommendViewJumpUtil == null) {
            mRecommendViewJumpUtil = buildServiceFromCls();
        }

        if (mRecommendViewJumpUtil == null) {
            mRecommendViewJumpUtil = new RecommendViewJumpUtil();
        }

        if (mRecommendViewJumpUtil != null) {
            LogUtils.showLog("RecommendViewJumpUtil use " + this.mRecommendViewJumpUtil.getClass().getSimpleName());
        }

        return mRecommendViewJumpUtil;

    }

    /**
     * Logs the class in use on every call and always returns the same instance.
     */
    public RecommendViewJumpUtil getRecommendViewJumpInstance() {
        return buildRecommendViewJumpUtil();
    }
}
