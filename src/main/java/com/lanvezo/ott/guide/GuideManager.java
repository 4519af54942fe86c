/*
 * Runs the guide flow as a state machine. It starts in InitState, runs the current state's doWork
 * with the previous state's result, and on each success asks the controller for the next state and
 * runs that. Registered UI listeners, held weakly, hear about each state change, failures in the
 * open and login states, network changes and the end of the flow. Work that needs the network is
 * retried on the handler while the connection is down. At the end, listeners are cleared and the
 * connectivity receiver is unregistered.
 */
package com.lanvezo.ott.guide;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lanvezo.ott.guide.callback.GuideStateCallback;
import com.lanvezo.ott.guide.callback.GuideUiListener;
import com.lanvezo.ott.guide.constant.GuideStateConstant;
import com.lanvezo.ott.guide.controller.IGuideController;
import com.lanvezo.ott.guide.internet.InternetState;
import com.lanvezo.ott.guide.state.IGuideState;
import com.lanvezo.ott.guide.state.InitState;
import com.lanvezo.ott.guide.utils.InternetUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuideManager implements GuideStateCallback, InternetState.InternetStatusChangedListener{

    /**
     * Created on the first getInstance call.
     */
    private static GuideManager INSTANCE;

    private IGuideState mCurrentGuideState;
    private Activity mUIContext = null;
    /**
     * Weak references let a registered Activity or view be garbage-collected; each notification
     * loop skips cleared entries.
     */
    private final List<WeakReference<GuideUiListener>> mListener;
    private IGuideController guideStateController;
    /**
     * Counts delayed retries made while the network is missing; doWork reports an error instead of
     * retrying once this reaches 3.
     */
    private int internetDisconnectRetryTime = 0;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * getInstance must first run on a thread with a Looper.
     */
    private final Handler handler = new Handler();

    private GuideManager() {
        setCurrentState(new InitState());

        mListener = new ArrayList<>();
        InternetState.INSTANCE.addListener(this);
    }

    public static GuideManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GuideManager();
        }
        return INSTANCE;
    }

    public void attachUIContext(Activity ac) {
        mUIContext = ac;
    }

    public Activity getUIContext() {
        return mUIContext;
    }

    /**
     * 设置当前的导航状态
     */
    private final void setCurrentState(IGuideState nextGuideState) {
        // The first state is taken as given. After that, a switch happens only when the current
        // state is not force-canceled, and the new state keeps a link to the old one so doWork can
        // pass its result on. A force-canceled current state stays in place.
        if (mCurrentGuideState == null) {
            mCurrentGuideState = nextGuideState;
        } else if (!mCurrentGuideState.isForceCanceled()) {
            nextGuideState.setLastGuideState(mCurrentGuideState);
            mCurrentGuideState = nextGuideState;
        }
    }

    /**
     * 根据mCurrentGuideState的状态类型， 来开始导航
     */
    private void doWork() {
        //先通知初始化UI
        notifyUiByCurrentGuideState();
        Log.d("GuideManager", "doWork: isWorking = " + mCurrentGuideState.isDoingWork() +
            " state = " + mCurrentGuideState);
        //检测当前执行的状态是否需要网络, 如果需要，检测网络
        if(mCurrentGuideState.needInternetConnected() && !isInternetAvailable()){
            if(internetDisconnectRetryTime == 3){
                notifyInternetError(false);
            }else{
                //重新执行doWork()
                delayDoWork();
            }
        }else{
            // Gets the previous state's result, or null when there is no previous state; this
            // becomes the current state's input.
            Object lastResult = null;
            IGuideState lastGuideState = mCurrentGuideState.getLastState();
            if (lastGuideState != null) {
                lastResult = lastGuideState.getResult();
            }
            // A state that is already running is not started again, even when a retry or another
            // doGuide reaches here.
            if (!mCurrentGuideState.isDoingWork()) {
                mCurrentGuideState.doWork(this, lastResult);
            }
        }
    }

    private void delayDoWork(){
        Log.d("GuideManager", "delayDoWork: retry time = " + internetDisconnectRetryTime);
        internetDisconnectRetryTime++;
        // The retry runs on the handler's thread after 3000 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        }, 3000);
    }

    /**
     * Synchronized so that choosing and applying the next state cannot interleave with another
     * transition.
     */
    private synchronized void onNextState() {
        initGuideStateController();
        IGuideState nextGuideState = guideStateController.getNextState(mCurrentGuideState);
        setCurrentState(nextGuideState);
        doWork();
    }

    /**
     * 注意一下，一直以guideStateController来驱动导航状态机的切换， 每轮导航状态也仅有一个controller
     */
    private void initGuideStateController() {
        // Fetched once and kept, so the controller chosen at the first transition drives the rest
        // of the flow.
        if (guideStateController == null) {
            guideStateController = GuideControllerFactory.INSTANCE.getGuideController();
        }
    }

    /**
     * 目前就一个入口, 只让每轮做一次导航
     */
    public void doGuide(GuideUiListener listener) {
        LogUtils.debug("GuideManager", "doGuide listener = " + listener);
        // A null listener starts nothing. An already registered listener is not added twice, but
        // doWork still runs.
        if (listener != null) {
            addGuideListener(listener);
            doWork();
        }
    }

    //空实现，也不一定每个状态开始结束都需要做点什么
    @Override
    public void startWork() {
        
    }

    @Override
    public void endWork() {
    }

    private void notifyUiByCurrentGuideState() {
        for (WeakReference<GuideUiListener> uiListener : mListener) {
            GuideUiListener guideUiListener = uiListener.get();
            if (guideUiListener != null) {
                guideUiListener.onGuideUiChanged(mCurrentGuideState);
            }
        }
    }

    private void notifyInternetError(boolean isInternetConnected) {
        Log.d("GuideManager", "notifyInternetError: isInternetConnected = " +  isInternetConnected);
        //如果导航状态已经结束了，断网时不弹出置灰弹框
        if(isInternetConnected || mCurrentGuideState.getGuideStateConstant() != GuideStateConstant.GUIDE_DONE){
            for (WeakReference<GuideUiListener> uiListener : mListener) {
                GuideUiListener guideUiListener = uiListener.get();
                if (guideUiListener != null) {
                    guideUiListener.onGuideInternetStatusChanged(mCurrentGuideState, isInternetConnected);
                }
            }
        }
    }

    @Override
    public void onSuccess() {
        onNextState();
    }

    @Override
    public void onFailed() {
        // A force-canceled state goes through onNextState as a success would. Failures in the four
        // open and login states are reported to listeners and stop there. For any other state,
        // doWork is called again on the same state.
        if (mCurrentGuideState.isForceCanceled()) {
            onNextState();
        } else {
            LogUtils.error("GuideManager", "fail state = " + mCurrentGuideState.getGuideStateConstant());

            if (mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPER_OPEN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPER_LOGIN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.OPEN
                || mCurrentGuideState.getGuideStateConstant() == GuideStateConstant.LOGIN) {
                for (WeakReference<GuideUiListener> uiListener : mListener) {
                    GuideUiListener guideUiListener = uiListener.get();
                    if (guideUiListener != null) {
                        guideUiListener.onGuideError(mCurrentGuideState);
                    } else {
                        LogUtils.error("GuideManager", "onFailed guideUiListener is null.");
                    }
                }
            } else {
                doWork();
            }
        }
    }

    @Override
    public void onGuideFinished() {
        LogUtils.debug("GuideManager", "onGuideFinished");
        
        // Listeners are notified before the list is cleared, so later notifications reach no one
        // until doGuide adds a listener again.
        for (WeakReference<GuideUiListener> uiListener : mListener) {
            GuideUiListener guideUiListener = uiListener.get();
            LogUtils.debug("GuideManager","onGuideFinished listener = " + guideUiListener);
            if (guideUiListener != null) {
                guideUiListener.onGuideFinished();
            }
        }
        mListener.clear();
        // Stops connectivity broadcasts once the guide has finished.
        GuideApplicationProxy.INSTANCE.unregisterNetReceiver();
    }

    @Override
    public void onInternetStatusChanged(boolean internetConnected) {
        Log.d("GuideManager", "onInternetStatusChanged: internetConnected = " + internetConnected);
        notifyInternetError(internetConnected);
    }

    private boolean isInternetAvailable(){
        // Relies on GuideApplicationProxy.bindGuideProxy having stored a context first.
        return InternetUtils.isInternetAvailable(GuideApplicationProxy.INSTANCE.getContext());
    }

    /**
     * Each live referent is compared with equals. A cleared reference passes null and so does not
     * match under the equals contract. A true return means the listener was already present and
     * was not added.
     */
    public boolean addGuideListener(GuideUiListener guideListener){
        boolean containAlready = false;
        if(mListener != null){
            for(WeakReference<GuideUiListener> guideListenerRefer : mListener){
                if(guideListener.equals(guideListenerRefer.get())){
                    containAlready = true;
                    break;
                }
            }
            if(!containAlready){
                mListener.add(new WeakReference<GuideUiListener>(guideListener));
            }
        }
        LogUtils.debug("GuideManager", "addGuideListener = " + guideListener + " containAlready = " + containAlready);

        return containAlready;
    }
}
