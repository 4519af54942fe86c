/*
 * Last guide state. Its work succeeds at once, and its success hook calls onGuideFinished on the
 * callback instead of onSuccess.
 */
package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

public class GuideDoneState extends GuideState {

    public GuideDoneState() {
        super(GuideStateConstant.GUIDE_DONE);
    }
    @Override
    protected void doRealWork(GuideStateCallback callback, Object... params) {
        onWorkSuccess(callback);
    }

    @Override
    protected void onWorkSuccessCallback(GuideStateCallback callback) {
        if (callback != null){
            callback.onGuideFinished();
        }
    }
}
