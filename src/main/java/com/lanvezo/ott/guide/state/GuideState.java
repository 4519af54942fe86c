/*
 * Base for guide states. It holds the state constant, the link to the previous state, the busy and
 * force-cancel flags, and a result object. doWork marks the state busy and passes control to the
 * subclass's doRealWork, which must end through onWorkSuccess or onWorkFailed to clear the busy
 * flag and notify the callback. Subclasses can change the success notice by overriding
 * onWorkSuccessCallback.
 */
package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

public abstract class GuideState<T, R> implements IGuideState<T, R> {
    private IGuideState lastGuideState;
    private boolean isDoingWork = false;
    private boolean forceCancel = false;
    private final GuideStateConstant guideStateConstant;
    protected Object besTVResult;

    protected GuideState(GuideStateConstant guideStateConstant){
        this.guideStateConstant = guideStateConstant;
    }

    @Override
    public final IGuideState getLastState() {
        return lastGuideState;
    }

    @Override
    public final void setLastGuideState(IGuideState lastGuideState) {
        this.lastGuideState = lastGuideState;
    }

    @Override
    public boolean needInternetConnected() {
        return false;
    }

    @Override
    public GuideStateConstant getGuideStateConstant() {
        return guideStateConstant;
    }

    @Override
    public R getResult() {
        // Unchecked cast of whatever a subclass stored in besTVResult. It is null if nothing was
        // stored.
        return (R)besTVResult;
    }

    @Override
    public synchronized void doWork(GuideStateCallback guideStateCallback, T... params) {
        isDoingWork = true;
        doRealWork(guideStateCallback, params);
    }

    protected abstract void doRealWork(GuideStateCallback guideStateCallback, T... params);

    @Override
    public boolean isForceCanceled() {
        return forceCancel;
    }

    @Override
    public void setForceCancelFlag(boolean forceCancel) {
        this.forceCancel = forceCancel;
    }

    @Override
    public boolean isDoingWork() {
        return isDoingWork;
    }

    protected final void onWorkSuccess(GuideStateCallback guideStateCallback){
        isDoingWork = false;
        onWorkSuccessCallback(guideStateCallback);
    }

    protected void onWorkSuccessCallback(GuideStateCallback guideStateCallback){
        if (guideStateCallback != null){
            guideStateCallback.onSuccess();
        }
    }

    /**
     * Failure has no override hook, so a non-null callback gets onFailed for every state.
     */
    protected final void onWorkFailed(GuideStateCallback guideStateCallback){
        isDoingWork = false;
        if (guideStateCallback != null){
            guideStateCallback.onFailed();
        }
    }

}
