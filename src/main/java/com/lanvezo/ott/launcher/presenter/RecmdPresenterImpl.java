/*
 * Serves as the launcher's recommend-screen presenter. It keeps the recommend pool view and the
 * loading view, and passes playback and navigation calls on to a base presenter set through
 * setBasePresenter. Some calls cast that presenter to the bridge, smart-bridge or launcher
 * presenter types, so the object passed in must implement each type it is cast to. Views come in
 * through setView, which sorts them by type, and onDestroy releases them.
 */
package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.media.AudioManager;

import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.LowEndDeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RecmdPresenterImpl implements StreamContract.LauncherPresenterBridge, StreamContract.RecmdPresenter {
    /**
     * Set by setView. It is null before a recommend pool view is attached and after onDestroy,
     * which is why most readers check it first.
     */
    private StreamContract.RecommendPoolView  mRecommendPoolView;
    private StreamContract.LoadingView        mLoadingView;
    /**
     * Receives every view passed to setView and the delegated playback calls. Until
     * setBasePresenter runs it is null, and most delegating methods then do nothing or return
     * false or null.
     */
    private StreamContract.BasePresenter      mPresenter;

    @Override
    public void setBasePresenter(StreamContract.BasePresenter presenter){
        mPresenter = presenter;
    }

    @Override
    public void setView(StreamContract.View view) {
        // The recommend pool type is tested first, so a view that implements both interfaces is
        // stored only as the recommend pool view. A view of neither type is stored in no field but
        // is still forwarded below.
        if(view instanceof StreamContract.RecommendPoolView){
            this.mRecommendPoolView = (StreamContract.RecommendPoolView)view;
        }else if(view instanceof StreamContract.LoadingView){
            this.mLoadingView = (StreamContract.LoadingView)view;
        }

        // Forwarding happens only when a base presenter is already set, so setBasePresenter must
        // come before setView for the base presenter to see the view.
        if(mPresenter != null){
            mPresenter.setView(view);
        }

        LogUtils.debug("RecmdPresenterImpl", "setView view="+view+",mrec="+this.mRecommendPoolView, new Object[0]);
        LogUtils.debug("RecmdPresenterImpl", "setView view="+view+",mLoadingView="+this.mLoadingView, new Object[0]);
    }

    @Override
    public void updateLowEndDeviceConfig() {
        // Reloads the stored configuration on an IO thread, emits one flag saying whether the
        // device counts as low-end, and delivers it on the main thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // 更新配置文件中的内容到内存中
                LowEndDeviceUtils.updateModuleServiceValue();
                emitter.onNext(DeviceUtils.isLowEndDevice());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isLowEndDevice) throws Exception {
                        // The view may have been detached while the IO work ran, so it is checked
                        // when the value arrives rather than when the work starts.
                        if (mRecommendPoolView != null) {
                            // 通知上层更新
                            mRecommendPoolView.onLowEndDeviceConfigUpdated(isLowEndDevice);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Each view's presenter reference is cleared before the view is dropped. Both views must
        // have been set by the time this runs.
        this.mRecommendPoolView.setPresenter(null);
        this.mRecommendPoolView = null;
        this.mLoadingView.setPresenter(null);
        this.mLoadingView = null;
    }

    public void correctSystemVolume(Context context) {
        // This runs only when DeviceUtils.isR1229 passes. ADJUST_SAME keeps the music stream level
        // unchanged, the flag value 64 is passed as given, and any failure from the audio service
        // is printed and swallowed.
        if (DeviceUtils.isR1229()) {
            try {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, 64);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isGuidePlaying(){
        return mRecommendPoolView != null && mRecommendPoolView.isGuideVideoPlaying();
    }

    @Override
    public boolean isPlayingUI(){
        int type = ((StreamContract.BasePresenterBridge) mPresenter).getCurViewTag();//-1:unkown 0:loading 1:recmd 2:detail 3:full
        // Tag 2 or 3 gives true on its own. Otherwise a recommend pool view with a smart container
        // is needed, and it must be either not all shown or not playing the guide video. Example:
        // tag 1, container present, all shown and guide playing gives false; the same with the
        // guide stopped gives true.
        return type == 2 || type == 3 ||
                (mRecommendPoolView != null &&
                !mRecommendPoolView.isAllShow() && mRecommendPoolView.hasSmartContainer())
                || (mRecommendPoolView != null && !mRecommendPoolView.isGuideVideoPlaying() &&
                mRecommendPoolView.hasSmartContainer());
    }

    @Override
    public void onPlayContentChange(SmartPlayItemBean oldPlayItem, SmartPlayItemBean newPlayItem) {
        if (mRecommendPoolView != null) {
            mRecommendPoolView.onPlayContentChange(oldPlayItem, newPlayItem);
        }
    }

    @Override
    public boolean isLoadingUI(){
        int type = ((StreamContract.BasePresenterBridge)mPresenter).getCurViewTag();
        LogUtils.info("RecmdPresenterImpl", "isLoadingUI type="+type, new Object[0]);
        return type == 0;
    }

    @Override
    public StreamContract.View getView(int tag) {
        StreamContract.View view = null;
        // Only tags 0 and 1 map to views held here, so tags 2 and 3 also return null.
        switch (tag){
            case 0 : view = mLoadingView;break;
            case 1 : view = mRecommendPoolView;break;
            default:return null;
        }
        return view;
    }

    @Override
    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0, int startPlayAction) {
        // The fourth argument is fixed at 1; the caller's other arguments pass through unchanged.
        if(mPresenter != null)((StreamContract.SmartPresenterBridge)mPresenter).play(toSmartPlayItemBean,skipSpot,playFrom0,1,startPlayAction);
    }

    @Override
    public SmartPlayItemBean getCrtPlayItemBean() {
        return mPresenter!=null?((StreamContract.SmartPresenterBridge) mPresenter).getCrtPlayItemBean():null;
    }

    @Override
    public void switchFragmts(int nCurView, int nNextView){
        if(mPresenter != null)mPresenter.switchFragmts(nCurView,nNextView);
    }

    @Override
    public void showErrorToast(Context context, int nErrCode) {
        if(mPresenter != null)mPresenter.showErrorToast(context,nErrCode);
    }

    @Override
    public void stopPlayer() {
        if(mPresenter != null)((StreamContract.BaseLauncherPresenter)mPresenter).stopPlayer();
    }

    @Override
    public boolean isPlaying() {
        return mPresenter != null ? ((StreamContract.BaseLauncherPresenter)mPresenter).isPlaying() : false;
    }

    private boolean checkShouldNotResumePlay() {
        // Playback stays paused if the view is paused, or if it has a whole background and the
        // smart container is either absent or fully shown, or if there is no recommend pool view.
        if (mRecommendPoolView == null) return true;
        return (mRecommendPoolView.hasWholeBg() &&
                (!mRecommendPoolView.hasSmartContainer() || mRecommendPoolView.isAllShow())) ||
                mRecommendPoolView.isPaused();
    }

    @Override
    public void resumePlay() {
        // The null check covers mPresenter only; checkShouldNotResumePlay handles a null
        // mRecommendPoolView.
        if(mPresenter != null && !checkShouldNotResumePlay())((StreamContract.BaseLauncherPresenter)mPresenter).resumePlay();
    }

    @Override
    public boolean isPlayerStartPlay() {
        return mPresenter != null ? ((StreamContract.BaseLauncherPresenter)mPresenter).isPlayerStartPlay() : false;
    }
}
