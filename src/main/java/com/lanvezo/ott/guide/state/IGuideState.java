/*
 * Contract for one step of the guide. It gives the step's constant, the link to the previous
 * state, whether it needs the network, its typed result and the work it runs with a callback. It
 * also carries the force-cancel and busy flags.
 */
package com.lanvezo.ott.guide.state;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.constant.GuideStateConstant;

public interface IGuideState<T, R> {
    //获取上一状态
    IGuideState getLastState();
    //设置上一状态
    void setLastGuideState(IGuideState lastGuideState);
    //判断当前状态是否需要网络链接
    boolean needInternetConnected();
    //获取当前状态
    GuideStateConstant getGuideStateConstant();
    //获取结果信息
    R getResult();

    /**
     * 进行当前状态的工作
     */
    void doWork(GuideStateCallback guideStateCallback, T...params);
    //判断当前状态是否取消过,修改当前状态是否取消过
    boolean isForceCanceled();
    /**
     * GuideStateController reads this flag when picking the next state, and a set flag sends the
     * guide back to InitState.
     */
    void setForceCancelFlag(boolean forceCancel);

    boolean isDoingWork();
}
