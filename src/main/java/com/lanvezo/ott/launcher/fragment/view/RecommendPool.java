/*
 * Recommendation consumer that can also clear its cached guide data.
 */
package com.lanvezo.ott.launcher.fragment.view;

// 推荐页能力，附带引导缓存的清理
public interface RecommendPool extends RecommendConsumer {


    void clearGuideCache();
}
