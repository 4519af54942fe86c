/*
 * Runs playback for a smart channel as a small state machine. A play or resume request replaces
 * the single current play bean held by PlayDataManager and stops the player. It then either
 * authorizes a live channel directly or loads program detail before authorizing the film.
 * Authorization replies arrive through AuthEpgCallback and are routed to film-level or task-level
 * handlers; a film with spotlights becomes a to-do list of spotlight tasks followed by the film
 * task, played one at a time through popAndDoNextInTodoList. Every asynchronous reply first passes
 * checkPlayBeanNotChangeAndThrot, so replies for content that has since been replaced or stopped,
 * or that arrive while throttling, are dropped. Ordering goes through OrderEpgCallback and ends by
 * resuming the current bean.
 */
package com.lanvezo.ott.launcher.presenter;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.throttle.ThrottleProxy;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.ChPlayRecord;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.PlayDataManager;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Both interfaces are implemented here: one takes calls from the stream and player views, the
 * other takes the player's state callbacks such as auth success, play end and first frame.
 */
public class SmartPresenter implements StreamContract.SmartChannelPresenter, StreamContract.SmartPresenterBridge {
    private static final String TAG = SmartPresenter.class.getSimpleName();

    /**
     * Set only by setView and cleared by onDestroy; the player view both receives doPlay and
     * reports back through the callback methods below.
     */
    private StreamContract.MediaPlayerView mMediaPlayerView;
    private StreamContract.VideoStreamView mVideoStreamView;
    /**
     * Elsewhere this is cast to StreamContract.BasePresenterBridge and
     * StreamContract.LauncherPresenterBridge, so the object given to setBasePresenter must
     * implement both or those calls throw ClassCastException.
     */
    private StreamContract.BasePresenter mPresenter;

    /**
     * Holds the one current play bean that every callback compares against, plus the per-channel
     * and per-program play records.
     */
    private PlayDataManager mPlayDataManager = new PlayDataManager();

    @Override
    public void setBasePresenter(StreamContract.BasePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * A view that is neither a MediaPlayerView nor a VideoStreamView is not stored here and is
     * only forwarded to the base presenter; a view implementing both interfaces fills only the
     * player slot.
     */
    @Override
    public void setView(StreamContract.View view) {
        if (view instanceof StreamContract.MediaPlayerView) {
            mMediaPlayerView = (StreamContract.MediaPlayerView) view;
        } else if (view instanceof StreamContract.VideoStreamView) {
            mVideoStreamView = (StreamContract.VideoStreamView) view;
        }
        if (mPresenter != null) {
            mPresenter.setView(view);
        }
        LogUtils.debug(TAG, "setView view=" + view + ",mMediaPlayerView=" + mMediaPlayerView, new Object[0]);
        LogUtils.debug(TAG, "setView view=" + view + ",mVideoStreamView=" + mVideoStreamView, new Object[0]);
    }

    //********************* begin call back function to mpreseter when play state changed **************************************************
    public void onPlayTaskAuthSuccess(PlayTask playTask, AuthResult authResult, List<PlayTask> todoPlayTaskList, String authOrigenalResultJson) {
        // Reached from AuthEpgCallback when the authorized object was a PlayTask, that is, a
        // spotlight or the next episode.
        LogUtils.debug(TAG, "[onPlayTaskAuthSuccess] mainThrad " + isMainThread() + " " + playTask.getProgramTitle());
        // Uses the bean overload, so the task is dropped if the skip-spot or play-from-0 flags
        // changed as well as if the channel or program changed.
        if (!checkPlayBeanNotChangeAndThrot(playTask.mPlayItemBean)) {
            return;
        }
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        // Remembering the spotlight being played lets a later resume restart from it, because
        // generateAndExePlayTask matches mPlaySpotLight against the program's spotlights.
        if (playTask.mPlayItemBean.isStageSpot()) {
            tCrtPlayItemBean.mPlaySpotLight = playTask.mSpotLight;
        } else if (playTask.mPlayItemBean.isStageFilmOrTrySee()) {
            // Kept on the current bean so the film task can later start from this result without a
            // new authorization, and so onOrderSuccess can replace it.
            tCrtPlayItemBean.authResult = authResult;
            tCrtPlayItemBean.authOrigenalResultJson = authOrigenalResultJson;
        }
        // The third argument tells the player whether the full player view is the one the base
        // presenter currently shows.
        if (mMediaPlayerView != null && mPresenter != null) {
            mMediaPlayerView.doPlay(authResult, playTask, (((StreamContract.BasePresenterBridge) mPresenter).getCurView() instanceof StreamContract.MediaPlayerView), todoPlayTaskList);
        }
    }

    public void onPlayEnd(PlayTask playTask, List<PlayTask> todoPlayTaskList) {
        LogUtils.debug(TAG, "[onPlayEnd] " + isMainThread());
        // The PlayTask overload compares only channel, program code and stop stage, not the
        // skip-spot or play-from-0 flags.
        if (!checkPlayBeanNotChangeAndThrot(playTask)) {
            return;
        }
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        // A finished film or try-see only continues for multi-episode content; a single film just
        // reports the end to the current view.
        if (playTask.isPlayFilmOrTrysee()) {
            if (tCrtPlayItemBean.isMultiVodType()) {
                // For the last episode the end is reported and the to-do list is left untouched.
                if (tCrtPlayItemBean.isPlayingLastEp()) {//电视剧播放最后一集
                    if (mPresenter != null) {
                        ((StreamContract.BasePresenterBridge) mPresenter).getCurView().onFilmOrTryseePlayEnd();
                    }
                } else {
                    // The film task is usually the only entry left, so removing it empties the
                    // list and popAndDoNextInTodoList then switches to the next episode.
                    popAndDoNextInTodoList(todoPlayTaskList);
                }
            } else {
                if (mPresenter != null) {
                    ((StreamContract.BasePresenterBridge) mPresenter).getCurView().onFilmOrTryseePlayEnd();
                }
            }
        } else {
            // A spotlight finished: the player view is told first, then the next spotlight or the
            // film is started.
            if (mMediaPlayerView != null) {
                mMediaPlayerView.onSpotPlayEnd(tCrtPlayItemBean);
            }
            popAndDoNextInTodoList(todoPlayTaskList);
        }

    }

    /**
     * Only try-see tasks react; what happens depends on which view the base presenter shows at
     * that moment.
     */
    public void onReachTrySeeTime(PlayTask playTask, List<PlayTask> todoPlayTaskList) {
        LogUtils.debug(TAG, "[onReachTrySeeTime] " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playTask)) {
            LogUtils.debug(TAG, "[onReachTrySeeTime] change");
            return;
        }
        LogUtils.debug(TAG, "[onReachTrySeeTime] not change");
        if (playTask.isTrySee()) {
            if (mPresenter != null) {
                // In the recommend pool the try-see simply ends; in the two other views a
                // not-ordered cover is shown, with false for the stream view and true for the
                // player view.
                if (((StreamContract.BasePresenterBridge) mPresenter).getCurView() instanceof StreamContract.RecommendPoolView) {
                    SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
                    ((StreamContract.BasePresenterBridge) mPresenter).getCurView().onFilmOrTryseePlayEnd();
                } else if (((StreamContract.BasePresenterBridge) mPresenter).getCurView() instanceof StreamContract.VideoStreamView) {
                    if (mMediaPlayerView != null) {
                        mMediaPlayerView.showNotOrderCoverView(false);
                    }
                } else if (((StreamContract.BasePresenterBridge) mPresenter).getCurView() instanceof StreamContract.MediaPlayerView) {
                    if (mMediaPlayerView != null) {
                        mMediaPlayerView.showNotOrderCoverView(true);
                    }
                }
            }
        }
    }

    /**
     * Error types are passed through unchanged to notifyPlayError for film errors.
     */
    public void onPlayError(PlayTask playTask, List<PlayTask> todoList, int errorType, String errorMsg) {
        LogUtils.debug(TAG, "[onPlayError] mainThrad " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playTask)) {
            return;
        }
        // A failing spotlight is skipped so the film can still play, while a failing film or
        // try-see is reported.
        if (playTask.isPlayFilmOrTrysee()) {
            SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
            notifyPlayError(tCrtPlayItemBean, errorType, errorMsg);
        } else {
            popAndDoNextInTodoList(todoList);
        }
    }

    /**
     * Playback is stopped before ordering; the reply comes back through OrderEpgCallback, which
     * holds only a weak reference to this presenter.
     */
    public void order(String programCode, OrderParam orderParams) {
        LogUtils.debug(TAG, "[order]");
        stopPlayer();
        OttDataManager.INSTANCE.order(orderParams, new OrderEpgCallback(this, programCode));
    }

    /**
     * Called only from OrderEpgCallback when the order reply carried return code 2.
     */
    public void onOrderSuccess(String program, AuthResult authResult) {
        LogUtils.debug(TAG, "==> onOrderSuccess() called with:" + "programCode = [" + program + "], authResult = [" + authResult + "]");
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        // The program code from the order must match the current bean; a reply for content that is
        // no longer current changes nothing in playback.
        if (tCrtPlayItemBean != null && TextUtils.equals(program, tCrtPlayItemBean.program.getCode())) {
            if (mMediaPlayerView != null) {
                mMediaPlayerView.hideNotOrderCoverView(true);
            }
            tCrtPlayItemBean.authResult = authResult;
            // A bean in the try-see stage is moved to stage 27 before resuming, so that the state
            // listener sees the change.
            if (tCrtPlayItemBean.isStageTrySee()) {
                changePlaySate(27);
            }
            // Passing true restarts the content from its beginning rather than from the try-see
            // position.
            resumePlay(true);
        }
        // The stream view is informed whether or not the program matched.
        if (mVideoStreamView != null) {
            mVideoStreamView.onFilmAuthSuccess(tCrtPlayItemBean, authResult, "");
        }
    }

    /**
     * The error code and message are not used; the current content is simply resumed with default
     * settings.
     */
    public void onOrderFail(int errorCode, String errorMsg) {
        Log.d(TAG, "==> onOrderFail: ");
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        if (tCrtPlayItemBean != null) {
            resumePlay();
        }
    }
    /**
     * Only forwarded to the stream view; nothing is stored here.
     */
    public void onFavStateChange(SmartPlayItemBean playItemBean, boolean changeToFaved) {
        if (mVideoStreamView != null) {
            mVideoStreamView.onFavStateChange(playItemBean, changeToFaved);
        }
    }
    //********************* end call back function to mpreseter when play state changed **************************************************

//********************* begin call function from view (Stream) **********************************************************************
    /**
     * 播放,会停掉当前播放
     */
    @Override
    public void play(SmartPlayItemBean toSmartPlayItemBean, boolean skipSpot, boolean playFrom0, int opFromFragment, int startPlayAction) {
        // Returns without stopping anything when no base presenter is set.
        LogUtils.debug(TAG, "[play] mainThrad " + isMainThread() + " skipSpot " + skipSpot + "  " + opFromFragment + " startPlayAction " + startPlayAction);
        if (mPresenter == null) {
            LogUtils.error(TAG, "[play] mPresenter == null");
            return;
        }
        // An opFromFragment outside -1..3 is replaced by the current view tag: 5 becomes
        // getCurViewTag(), while 3 or -1 are kept. The new content is never marked as a resume.
        startPlayProcess(toSmartPlayItemBean, false, skipSpot, playFrom0, opFromFragment < -1 || opFromFragment > 3 ? ((StreamContract.BasePresenterBridge) mPresenter).getCurViewTag() : opFromFragment, startPlayAction);
    }

    /**
     * All resume overloads end in resumePlay(int, boolean); this one uses the current view tag and
     * does not restart from 0.
     */
    @Override
    public void resumePlay() {
        if (mPresenter != null) {
            resumePlay(((StreamContract.BasePresenterBridge) mPresenter).getCurViewTag(), false);
        }
    }

    /**
     * Same as resumePlay() but lets the caller restart from the beginning, as onOrderSuccess does.
     */
    public void resumePlay(boolean startFrom0) {
        if (mPresenter != null) {
            resumePlay(((StreamContract.BasePresenterBridge) mPresenter).getCurViewTag(), startFrom0);
        }
    }

    /**
     * Resumes for an explicitly given fragment tag, never from 0.
     */
    public void resumePlay(int opFromFragment) {
        if (mPresenter != null) {
            resumePlay(opFromFragment, false);
        }
    }

    /**
     * Returns false without asking the player when there is no player view, no current bean, or
     * the bean is at stage 24 or 28.
     */
    @Override
    public boolean isPlayerStartPlay() {
        SmartPlayItemBean playItemBean = mPlayDataManager.getPlayBean();
        // The && is evaluated before ?:, so the whole null and stage test chooses between the
        // player's answer and false.
        return mMediaPlayerView != null && (playItemBean != null && playItemBean.mPlayStage != 24 && playItemBean.mPlayStage != 28) ? mMediaPlayerView.isPlayerStartPlay() : false;
    }

    /**
     * Used after an interruption such as a failed order: unless the player already runs, the
     * current content is rebuilt and started again.
     */
    public void resumePlay(int opFromFragment, boolean startFrom0) {
        LogUtils.debug(TAG, "[resumePlay] mainThrad " + isMainThread());

        // Avoids restarting content that is already running.
        if (isPlayerStartPlay()) {
            LogUtils.debug(TAG, "[resumePlay] already play not resume");
            return;
        }
        // The bean is set idle before it is read back and copied for the restart.
        mPlayDataManager.setPlayBeanStatuIdle();
        SmartPlayItemBean playItemBean = mPlayDataManager.getPlayBean();
        if (playItemBean != null) {
            // isResumeFlag is true and skipSpot false, so generateAndExePlayTask can continue from
            // the last spotlight; startPlayAction is always 3 for a resume.
            startPlayProcess(SmartPlayItemBean.getStateSmartPlayItemBean(playItemBean), true, false, startFrom0, opFromFragment, 3);
        }

    }
    //********************* end call function from view (Stream) **********************************************************************

    //********************* begin status transform section **********************************************************************

    private void startPlayProcess(SmartPlayItemBean toSmartPlayItemBean, boolean isResumeFlag, boolean isSkipSpotFlag, boolean playFrom0, int opFromFragment, int startPlayAction) {
        // Common path for play and resume: replace the current bean, stop, notify, validate, then
        // start the authorization chain.
        LogUtils.debug(TAG, "[startPlayProcess] mainThrad " + isMainThread() + " | " + opFromFragment + "|" + startPlayAction);

        // While throttling the request is ignored completely; the old content is neither stopped
        // nor replaced.
        if (ThrottleProxy.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling");
            return;
        }

        //init
        SmartPlayItemBean oldPlayBean = mPlayDataManager.getPlayBean();
        // newPlayBean becomes the current bean, while toSmartPlayItemBean is used below only for
        // the parameter check.
        SmartPlayItemBean newPlayBean = SmartPlayItemBean.getCopySmartPlayItemBean(toSmartPlayItemBean);
        if (oldPlayBean != null) {
            LogUtils.debug(TAG, "oldPlayBean " + oldPlayBean.myInfoStr());
        }
        // The request flags are stored on the bean itself because the asynchronous callbacks read
        // them back from there.
        if (newPlayBean != null) {
            newPlayBean.isSkipSpotFlag = isSkipSpotFlag;
            newPlayBean.isResumeFlag = isResumeFlag;
            newPlayBean.isPlayFrom0 = playFrom0;
            newPlayBean.startPlayAction = startPlayAction;
            // Stage 24 makes isPlayerStartPlay report false until later stages are reached.
            newPlayBean.mPlayStage = 24;
            // The title starts as the program name; updateClipAndTitleBeforeAuth later may extend
            // it with the episode title.
            newPlayBean.programTitle = (newPlayBean.program == null) ? "" : newPlayBean.program.getName();
            LogUtils.debug(TAG, "newPlayBean " + newPlayBean.myInfoStr());
        }

        //stop play
        stopPlayer();

        //更换播放内容
        if (mMediaPlayerView != null) {
            // Views receive both old and new beans before the swap, so they can compare them.
            mMediaPlayerView.onPlayContentChange(oldPlayBean, newPlayBean);
        }
        if (mPresenter != null) {
            ((StreamContract.LauncherPresenterBridge) mPresenter).onPlayContentChange(oldPlayBean, newPlayBean);
        }
        // From here on any reply carrying the old bean fails checkPlayBeanNotChangeAndThrot.
        mPlayDataManager.setPlayBean(newPlayBean);
        // Only a request coming from fragment 3 computes the channel-switch flag; the
        // content-changed flag is true exactly when opFromFragment is 3.
        if (mPresenter != null) {
            ((StreamContract.BasePresenterBridge) mPresenter).setChannelSwitchedInPlayView(opFromFragment == 3 ? checkChannelSwitchedInPlayView(oldPlayBean, newPlayBean) : false);
            ((StreamContract.BasePresenterBridge) mPresenter).setContentChangedInPlayView(opFromFragment == 3);
        }

        //check params
        int paramCheckResult = checkPlayItemBeanParams(toSmartPlayItemBean);
        // The check runs after the swap, so an invalid request still stops the old content and
        // becomes current before error 11 is reported; a null request yields -1010.
        if (paramCheckResult != 0) {
            LogUtils.error(TAG, "[play] wrong params,error type is:" + paramCheckResult);
            notifyPlayError(newPlayBean, 11, "wrong params");
            return;
        }

        LogUtils.debug(TAG, "[startPlayProcess] newPlayBean " + newPlayBean.myInfoStr());
        // Live channels are authorized right away by channel code; other content needs program
        // detail first.
        if (newPlayBean.isLiveChannel()) {
            LogUtils.debug(TAG, "start auth isLiveChannel");
            // The bean form of AuthEpgCallback is used, so the reply goes to onFilmAuthSuccess or
            // onFilmAuthFail.
            OttDataManager.INSTANCE.auth("", newPlayBean.channelCode, "", "", getAuthPlayType(newPlayBean), "", new AuthEpgCallback(this, newPlayBean));
        } else {
            // Goes through detail loading even when the detail is not needed, which ends in the
            // same authorization call.
            getDetailInfo(newPlayBean);
        }

    }

    /**
     * Also reached from the view side; marking the bean stopped is what makes later callbacks for
     * it fail the isStageStop test.
     */
    @Override
    public void stopPlayer() {
        LogUtils.debug(TAG, "[stopPlayer]");
        // The bean state is changed before the player view is stopped.
        mPlayDataManager.setPlayBeanStatuStop();
        if (mMediaPlayerView != null) {
            mMediaPlayerView.stopPlayer();
        }
    }

    /**
     * Reports false when no player view is attached.
     */
    @Override
    public boolean isPlaying() {
        return mMediaPlayerView != null ? mMediaPlayerView.isPlaying() : false;
    }

    /**
     * The first frame is the point where preview images for the new content are requested and the
     * current view is told that playback started.
     */
    public void onPlayFristFrame(PlayTask playTask) {
        SmartPlayItemBean tPlayItemBean = mPlayDataManager.getPlayBean();
        // A bean already marked stopped means this frame belongs to content that was replaced, so
        // the player is stopped again instead.
        if (tPlayItemBean != null && !tPlayItemBean.isStageStop()) {
            LogUtils.debug(TAG, "[onPlayFristFrame] not change");
            resetPreviewImages();
            loadProgramPreviewImages();
            if (mPresenter != null) {
                ((StreamContract.BasePresenterBridge) mPresenter).getCurView().onFirstFramePlay();
            }
        } else {
            LogUtils.debug(TAG, "[onPlayFristFrame] change");
            stopPlayer();
        }
    }

    /**
     * Clears previews by passing null before new ones are loaded; called only from
     * onPlayFristFrame, after the stop-stage check.
     */
    private void resetPreviewImages() {
        mMediaPlayerView.onProgramPreviewLoaded(null);
    }

    //----------------------begin data ------------------
    @Override
    public SmartPlayItemBean getCrtPlayItemBean() {
        // Returns the shared current bean itself, so changes made by a caller are seen by every
        // later check here.
        return mPlayDataManager.getPlayBean();
    }

    /**
     * Two records are written: the channel record with page, position and remaining time, and a
     * program-to-clip record that getRecordClipOfPgm reads back when picking an episode.
     */
    public void addPlayRecord(String chCode, int programPageIndex, int programIndexInPage, String programCode, String clipCode, int leftPlayTimeMsec, boolean isMultiVod, String nextMultiClipCode) {
        mPlayDataManager.addChPlayRecord(chCode, programPageIndex, programIndexInPage, programCode, leftPlayTimeMsec, isMultiVod, nextMultiClipCode);
        mPlayDataManager.addClipPlayRecord(programCode, clipCode);
    }

    /**
     * Read-only access to the channel record stored by addPlayRecord.
     */
    public ChPlayRecord getChPlayRecord(String chCode) {
        return mPlayDataManager.getChPlayRecord(chCode);
    }

    /**
     * Same value as getCrtPlayItemBean.
     */
    public SmartPlayItemBean getPlayBean() {
        return mPlayDataManager.getPlayBean();
    }
    /**
     * Returns the last clip code recorded for a program, used by getVideoClipFromRecord to choose
     * the episode to continue.
     */
    public String getRecordClipOfPgm(String programCode) {
        return mPlayDataManager.getRecordClipOfPgm(programCode);
    }

    //------------shared function ---------------
    private boolean checkPlayBeanNotChangeAndThrot(SmartPlayItemBean playItem) {

        // Throttling rejects every reply, so nothing continues until it ends.
        if (ThrottleProxy.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling");
            return false;
        }
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();

        boolean result = true;
        // Two nulls count as unchanged; exactly one null counts as changed.
        if (playItem == null && tCrtPlayItemBean == null) {
            result = true;
        } else if (playItem == null || tCrtPlayItemBean == null) {
            result = false;
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + playItem + " | " + tCrtPlayItemBean);
        } else {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + tCrtPlayItemBean.myInfoStr() + "  ||  " + playItem.myInfoStr());
            // Example: play(A) with skipSpot false, then play(A) with skipSpot true before A's
            // detail returns; the first reply's bean has the old flag and is dropped. isResumeFlag
            // is not compared.
            result = TextUtils.equals(tCrtPlayItemBean.channelCode, playItem.channelCode) &&
                    TextUtils.equals(tCrtPlayItemBean.program.getCode(), playItem.program.getCode()) &&
                    tCrtPlayItemBean.isSkipSpotFlag == playItem.isSkipSpotFlag &&
                    tCrtPlayItemBean.isPlayFrom0 == playItem.isPlayFrom0 &&
                    !tCrtPlayItemBean.isStageStop();
        }
        return result;
    }

    /**
     * Task replies carry the bean captured when the task was created, so only channel, program and
     * stop stage are compared here.
     */
    private boolean checkPlayBeanNotChangeAndThrot(PlayTask playTask) {
        if (ThrottleProxy.getInstance().isThrottling()) {
            LogUtils.debug(TAG, "[startPlayProcess] isThrottling");
            return false;
        }
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();

        boolean result = true;
        // A null task is always treated as changed.
        if (playTask == null) {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] playTask == null");
            result = false;
            return result;
        }
        if (playTask.mPlayItemBean == null && tCrtPlayItemBean == null) {
            result = true;
        } else if (playTask.mPlayItemBean == null || tCrtPlayItemBean == null) {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] tCrtPlayItemBean == null");
            result = false;
        } else {
            LogUtils.debug(TAG, "[checkPlayBeanNotChangeAndThrot] " + tCrtPlayItemBean.myInfoStr() + " | " + playTask.mPlayItemBean.myInfoStr());
            // Unlike the bean overload, the skip-spot and play-from-0 flags are not compared.
            result = TextUtils.equals(tCrtPlayItemBean.channelCode, playTask.mPlayItemBean.channelCode) &&
                    TextUtils.equals(tCrtPlayItemBean.program.getCode(), playTask.mPlayItemBean.program.getCode()) &&
                    !tCrtPlayItemBean.isStageStop();
        }
        return result;
    }

    /**
     * The head of the list is the task that just finished; what follows decides between next
     * episode, the film, or the next spotlight.
     */
    private void popAndDoNextInTodoList(List<PlayTask> todoList) {
        // Removing the finished head before branching is required; the branches count what
        // remains.
        if (todoList != null && todoList.size() > 0) {
            todoList.remove(0);
        }
        // Trace: spotlights s1 and s2 give the list [s1, s2, film]; after s1, [s2, film]
        // authorizes s2; after s2, [film] starts the film; after the film of a series, [] switches
        // episode.
        if (todoList == null ||
                (todoList.size() == 0)) {
            SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
            // switchToNextEp decides whether another episode exists; on false the empty list ends
            // in error 15.
            if (tCrtPlayItemBean != null && tCrtPlayItemBean.switchToNextEp()) { //电视点跳到下一集
                // Recomputes clip code, next clip and title for the new episode and yields the
                // episode code sent with the authorization.
                String tEpisodeCode = updateClipAndTitleBeforeAuth();
                // A task with a null spotlight is the film task; the same list object is passed on
                // so the chain keeps sharing it.
                PlayTask tPlayTask = new PlayTask(tCrtPlayItemBean, null);
                LogUtils.debug(TAG, "start auth switchToNextEp");
                OttDataManager.INSTANCE.auth(tPlayTask.getChannelCode(),
                        tPlayTask.getProgramCode(),
                        tPlayTask.getVideoClipCode(),
                        "",
                        tPlayTask.getProgramType(),
                        tEpisodeCode,
                        new AuthEpgCallback(this, tPlayTask, todoList));
            } else {
                LogUtils.error(TAG, "[popAndDoNextInTodoList] impossible path, lack of film");
                notifyPlayError(tCrtPlayItemBean, 15, "illegal path or switchEp failed");
                return;
            }
        } else if (todoList.size() == 1) {
            // Only the film task is left, and it plays with the auth result already stored on its
            // bean instead of being authorized again.
            PlayTask tPlayTask = todoList.get(0);
            // These asserts only run when Java assertions are enabled; otherwise nothing is
            // checked here.
            assert (tPlayTask.isPlayFilmOrTrysee());
            assert (tPlayTask.mPlayItemBean.authResult != null);
            startPlayFilmOrTrySee(tPlayTask.mPlayItemBean.authResult, tPlayTask, todoList);
        } else {
            // Several tasks remain, so the next spotlight is authorized and its reply continues
            // through onPlayTaskAuthSuccess.
            PlayTask tPlayTask = todoList.get(0);
            LogUtils.debug(TAG, "start auth tPlayTask");
            OttDataManager.INSTANCE.auth(tPlayTask.getChannelCode(),
                    tPlayTask.getProgramCode(),
                    tPlayTask.getVideoClipCode(),
                    "",
                    tPlayTask.getProgramType(),
                    "",
                    new AuthEpgCallback(this, tPlayTask, todoList));
        }
    }

    /**
     * The error goes to whichever view the base presenter currently shows; with no base presenter
     * it is only logged.
     */
    private void notifyPlayError(SmartPlayItemBean crtPlayItem, int errorType, String errorMsg) {
        LogUtils.error(TAG, "[notifyPlayError] " + errorMsg);
        if (mPresenter != null) {
            ((StreamContract.BasePresenterBridge) mPresenter).getCurView().onPlayError(errorType, errorMsg);
        }
    }

    /**
     * Starts the film or try-see from an existing auth result, either directly or as the last task
     * of the spotlight chain.
     */
    private void startPlayFilmOrTrySee(AuthResult authResult, PlayTask playTask, List<PlayTask> todoList) {
        LogUtils.debug(TAG, "[startPlayFilmOrTrySee]");
        // Return code 0 leads to stage 27 and any other return code to stage 26.
        changePlaySate(authResult.getReturnCode() == 0 ? 26 : 27);
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        // The error is reported for a missing current bean, but only after the stage change was
        // attempted.
        if (tCrtPlayItemBean == null) {
            notifyPlayError(tCrtPlayItemBean, 15, "tCrtPlayItemBean is null in startPlayFilmOrTrySee");
            return;
        }
        // Clearing the spotlight means a later resume skips straight to the film, since
        // generateAndExePlayTask resumes spotlights only when this field is set.
        tCrtPlayItemBean.mPlaySpotLight = null;
        // Same player call as for spotlights; the to-do list is null when the film was started
        // without spotlights.
        if (mMediaPlayerView != null && mPresenter != null) {
            mMediaPlayerView.doPlay(authResult, playTask, (((StreamContract.BasePresenterBridge) mPresenter).getCurView() instanceof StreamContract.MediaPlayerView), todoList);
        }
    }

    /**
     * Chooses the clip and next clip to play, builds the display title, writes them onto the
     * current bean and returns the episode code for the authorization.
     */
    public String updateClipAndTitleBeforeAuth() {
        String tClipCode = "";
        String tNextClipCode = "";
        // The episode code stays "1" for single films, for missing detail, and when there is no
        // current bean.
        String tEpisodeCode = "1";
        String tProgramTitle = "";

        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        if (tCrtPlayItemBean != null && tCrtPlayItemBean.program != null) {
            if (tCrtPlayItemBean.isMultiVodType()) {
                LogUtils.debug(TAG, "[updateClipAndTitleBeforeAuth] isMultiVodType " + tCrtPlayItemBean.myInfoStr());
                // A series without clips in its detail keeps whatever clip codes the bean already
                // has.
                if (tCrtPlayItemBean.programDetail == null ||
                        tCrtPlayItemBean.programDetail.getVideoClips() == null ||
                        tCrtPlayItemBean.programDetail.getVideoClips().size() <= 0) {
                    tClipCode = tCrtPlayItemBean.playVideoClipCode;
                    tNextClipCode = tCrtPlayItemBean.playNextVideoClipCode;
                    tEpisodeCode = "1";
                    tProgramTitle = tCrtPlayItemBean.program.getName();
                    LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] isMultiVodType but detail is null");
                } else {
                    List<VideoClip> tVideoClipList;
                    // With no clip chosen yet the play record decides; otherwise the chosen clip
                    // is looked up in the detail.
                    if (TextUtils.isEmpty(tCrtPlayItemBean.playVideoClipCode)) {
                        tVideoClipList = getVideoClipFromRecord(tCrtPlayItemBean);
                    } else {
                        tVideoClipList = getVideoClipFromDetail(tCrtPlayItemBean.playVideoClipCode, tCrtPlayItemBean.programDetail);
                    }

                    // The list holds the clip to play and, if present, the one after it.
                    if (tVideoClipList != null) {
                        tClipCode = tVideoClipList.get(0).getVideoCode();
                        // Example: clips [e1, e2, e3] and clip code e2 give play e2, next e3; a
                        // match on e3 leaves the next clip empty.
                        if (tVideoClipList.size() > 1) {
                            tNextClipCode = tVideoClipList.get(1).getVideoCode();
                        } else {
                            tNextClipCode = "";
                        }
                        // The episode code is the first clip's episode index as text.
                        tEpisodeCode = "" + tVideoClipList.get(0).getEpisodeIndex();
                        // Without a clip title the numbered title from the string resource is
                        // formatted with the episode code.
                        if (TextUtils.isEmpty(tVideoClipList.get(0).getVideoTitle())) {
                            tProgramTitle = tCrtPlayItemBean.program.getName() + " " + String.format(getEpVideoTitleString(), tEpisodeCode);
                        } else {
                            tProgramTitle = tCrtPlayItemBean.program.getName() + " " + tVideoClipList.get(0).getVideoTitle();
                        }
                        LogUtils.debug(TAG, "[updateClipAndTitleBeforeAuth] title" + tProgramTitle);
                    } else {
                        LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] tVideoClipList == null");
                    }
                }
            } else {
                tClipCode = tCrtPlayItemBean.playVideoClipCode;
                tNextClipCode = tCrtPlayItemBean.playNextVideoClipCode;
                tEpisodeCode = "1";
                tProgramTitle = tCrtPlayItemBean.program.getName();
            }
            // When the clip list is null the empty defaults are written, clearing the clip codes
            // on the bean.
            tCrtPlayItemBean.playVideoClipCode = tClipCode;
            tCrtPlayItemBean.playNextVideoClipCode = tNextClipCode;
            tCrtPlayItemBean.programTitle = tProgramTitle;
        } else {
            LogUtils.error(TAG, "[updateClipAndTitleBeforeAuth] tCrtPlayItemBean program null");
        }
        // Also parsed as an integer by loadProgramPreviewImages.
        return tEpisodeCode;
    }

    /**
     * Stage changes are applied to the current bean only; without one nothing happens.
     */
    private void changePlaySate(int newState) {
        LogUtils.debug(TAG, "[changePlaySate] " + newState);
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        if (tCrtPlayItemBean != null) {
            int oldState = tCrtPlayItemBean.mPlayStage;
            tCrtPlayItemBean.mPlayStage = newState;
            // The stream view hears only real changes and never about live channels.
            if (oldState != newState && !tCrtPlayItemBean.isLiveChannel() && mVideoStreamView != null) {
                mVideoStreamView.onPlayStateChange(tCrtPlayItemBean, newState);
            }
        }
    }

    /**
     * Picks the episode to play when the bean names no clip: the recorded clip if there is one,
     * otherwise a random one.
     */
    private List<VideoClip> getVideoClipFromRecord(SmartPlayItemBean tCrtPlayItemBean) {
        assert (tCrtPlayItemBean != null && tCrtPlayItemBean.program != null);
        // Reads the clip stored by addPlayRecord for this program.
        String clipCode = getRecordClipOfPgm(tCrtPlayItemBean.program.getCode());
        LogUtils.debug(TAG, "[getVideoClipFromRecord] " + clipCode);
        List<VideoClip> result = new ArrayList<>();
        // This branch reads the detail's clip list without a null test; callers reach it only
        // after updateClipAndTitleBeforeAuth has seen a non-empty list.
        if (TextUtils.isEmpty(clipCode)) {
            List<VideoClip> tClipList = tCrtPlayItemBean.programDetail.getVideoClips();
            int i = 0;
            // With one clip the index stays 0 and only that clip is returned.
            if (tClipList.size() > 1) {
                Random rand = new Random();
                // nextInt(size - 1) never picks the last clip, so there is always a following one;
                // with 4 clips i is 0, 1 or 2 and two clips are returned.
                i = rand.nextInt(tClipList.size() - 1);
            }
            result.add(tClipList.get(i));
            if (tClipList.size() - 1 > i) {
                result.add(tClipList.get(i + 1));
            }
        } else {
            // A recorded clip is located in the detail, with fallback to the first clips if it has
            // vanished.
            result = getVideoClipFromDetail(clipCode, tCrtPlayItemBean.programDetail);
        }
        return result;
    }

    /**
     * Format string used with the episode code when a clip has no title of its own.
     */
    private String getEpVideoTitleString() {
        return GlobalContext.getInstance().getContext().getResources().getString(2131428511);
    }

    /**
     * Returns the clip with the given code and the clip after it, or the first two clips when no
     * code matches.
     */
    private List<VideoClip> getVideoClipFromDetail(String clipCode, ProgramDetail detail) {
        assert (!TextUtils.isEmpty(clipCode) && detail != null);
        List<VideoClip> result = new ArrayList<>();
        // Linear search stops at the first match.
        for (int i = 0; i < detail.getVideoClips().size(); i++) {
            VideoClip iVideoClip = detail.getVideoClips().get(i);
            if (TextUtils.equals(iVideoClip.getVideoCode(), clipCode)) {
                result.add(iVideoClip);
                if (i + 1 < detail.getVideoClips().size()) {
                    result.add(detail.getVideoClips().get(i + 1));
                }
                return result;
            }
        }
        // Example: clips [a, b, c] with an unknown code return [a, b].
        LogUtils.error(TAG, "[getVideoClipFromDetail] do not find matched programCode");
        result.add(detail.getVideoClips().get(0));
        if (detail.getVideoClips().size() > 1) {
            result.add(detail.getVideoClips().get(1));
        }
        return result;

    }

    /**
     * Failure of a film-level authorization, that is, one started with the bean form of
     * AuthEpgCallback.
     */
    private void onFilmAuthFail(SmartPlayItemBean playItemBean, String errorMsg) {
        LogUtils.debug(TAG, "[onFilmAuthFail] mainThrad " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            return;
        }
        // Messages carrying the "DNS" prefix, set for result code -89 or an unknown host, give
        // type 16; all others give 12.
        notifyPlayError(playItemBean, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("DNS") ?
                16 : 12, errorMsg);
    }

    /**
     * Failure of a task-level authorization: a spotlight or the next episode.
     */
    private void onPlayTaskAuthFail(String errorMsg, PlayTask playTask, List<PlayTask> todoList) {
        LogUtils.debug(TAG, "[onPlayTaskAuthFail] mainThrad " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playTask)) {
            return;
        }
        // A film task failure is reported with the same DNS rule as onFilmAuthFail.
        if (playTask.isPlayFilmOrTrysee()) {
            LogUtils.error(TAG, "[onPlayTaskAuthFail] TOAST_PLAY_ERROR_TYPE_AUTH_ERROR");
            notifyPlayError(playTask.mPlayItemBean, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("DNS") ?
                    16 : 12, errorMsg);
        } else {
            // A failed spotlight is skipped and the chain continues with the rest of the list.
            popAndDoNextInTodoList(todoList);
        }
    }

    /**
     * Film-level success: stores the result on the current bean, tells the stream view, then
     * builds the spotlight chain.
     */
    private void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult authResult, String authOrigenalResultJson) {
        LogUtils.debug(TAG, "[onFilmAuthSuccess] mainThrad " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            LogUtils.error(TAG, "[onFilmAuthSuccess] checkPlayBeanNotChangeAndThrot wrong");
            return;
        }
        // The check matched by codes and flags, so the fields are set on the current bean, which
        // may be a different object from playItemBean.
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        tCrtPlayItemBean.authResult = authResult;
        tCrtPlayItemBean.authOrigenalResultJson = authOrigenalResultJson;
        // The stream view is not told about live channels.
        if (!tCrtPlayItemBean.isLiveChannel() && mVideoStreamView != null) {
            mVideoStreamView.onFilmAuthSuccess(playItemBean, authResult, authOrigenalResultJson);
        }
        // Passes the current bean, whose flags were set when startPlayProcess built it.
        generateAndExePlayTask(tCrtPlayItemBean, authResult);
    }

    /**
     * Decides what plays first: the film directly, or a to-do list of spotlights with the film
     * task last.
     */
    private void generateAndExePlayTask(SmartPlayItemBean playItemBean, AuthResult authResult) {
        boolean tSkipSpot = playItemBean.isSkipSpotFlag;
        boolean tIsResumePlay = playItemBean.isResumeFlag;
        LogUtils.debug(TAG, "[generateAndExePlayTask] tSkipSpot " + tSkipSpot + " isResumePlay " + tIsResumePlay + " " + playItemBean.mPlaySpotLight);
        // Skipping spots or having none plays the film directly with a null to-do list.
        if (tSkipSpot || playItemBean.program.getSpotlights() == null || playItemBean.program.getSpotlights().size() == 0) {
            startPlayFilmOrTrySee(authResult, new PlayTask(playItemBean, null), null);
        } else {
            List<PlayTask> tPlayTaskTodoList = new ArrayList<>();
            boolean tMatch = false;
            // On resume, spotlights before the last one played are not shown again.
            if (tIsResumePlay) {
                // No remembered spotlight means the film had already started, so it plays
                // directly.
                if (playItemBean.mPlaySpotLight == null) { //上次直接播放正片
                    startPlayFilmOrTrySee(authResult, new PlayTask(playItemBean, null), null);
                    return;
                }

                // resume from the last played spotlight onwards
                for (SpotLight ispotLight : playItemBean.program.getSpotlights()) {
                    // Once the remembered spotlight is found, it and all later ones are added;
                    // e.g. spots [s1, s2, s3] resumed at s2 give [s2, s3, film].
                    if (tMatch || (TextUtils.equals(ispotLight.getCategoryPath(), playItemBean.mPlaySpotLight.getCategoryPath()) && TextUtils.equals(ispotLight.getCode(), playItemBean.mPlaySpotLight.getCode()))) {
                        tMatch = true;
                        tPlayTaskTodoList.add(new PlayTask(playItemBean, ispotLight));
                    }
                }
                // A remembered spotlight that is no longer in the program falls back to the film.
                if (!tMatch) {
                    startPlayFilmOrTrySee(authResult, new PlayTask(playItemBean, null), null);
                    return;
                }
            } else {
                // A fresh start plays every spotlight in program order.
                for (SpotLight ispotLight : playItemBean.program.getSpotlights()) {
                    tPlayTaskTodoList.add(new PlayTask(playItemBean, ispotLight));
                }
            }
            // The film task is added last, so popAndDoNextInTodoList reaches it when one task
            // remains.
            tPlayTaskTodoList.add(new PlayTask(playItemBean, null));
            // Stage 25 is set before the first spotlight is authorized.
            changePlaySate(25);
            PlayTask tPlayTask = tPlayTaskTodoList.get(0);
            LogUtils.debug(TAG, "start auth generateAndExePlayTask");
            // The first spotlight is authorized with type 0 and no clip; its reply continues the
            // chain through onPlayTaskAuthSuccess with the shared list.
            OttDataManager.INSTANCE.auth(tPlayTask.getChannelCode(), tPlayTask.getProgramCode(), "", "", 0, "", new AuthEpgCallback(this, tPlayTask, tPlayTaskTodoList));
        }
    }
    /**
     * Detaches this presenter from both views and clears them; pending callbacks hold only weak
     * references and quit once this object is collected.
     */
    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "[onDestroy]");
        if (mMediaPlayerView != null) {
            mMediaPlayerView.setPresenter(null);
            mMediaPlayerView = null;
        }
        if (mVideoStreamView != null) {
            mVideoStreamView.setPresenter(null);
            mVideoStreamView = null;
        }
        // The base presenter reference is kept; only views and play data are released.
        mPlayDataManager.destroy();
    }

    /**
     * Only forwarded; nothing happens when no base presenter is set.
     */
    @Override
    public void switchFragmts(int from, int to) {
        if (mPresenter != null) {
            mPresenter.switchFragmts(from, to);
        }
    }

    /**
     * Only forwarded to the base presenter.
     */
    @Override
    public void showErrorToast(Context context, int toastType) {
        if (mPresenter != null) {
            mPresenter.showErrorToast(context, toastType);
        }
    }

    /**
     * Supplies program detail before authorization, either from the bean or from a request whose
     * result is handled on the main thread.
     */
    private void getDetailInfo(final SmartPlayItemBean playItemBean) {
        // Non-series content and beans that already have detail continue synchronously, possibly
        // with a null detail.
        if ((!playItemBean.isMultiVodType()) || playItemBean.programDetail != null) {
            onDetailDataGetten(playItemBean, playItemBean.programDetail);
            return;
        }
        // The request is observed on the Android main thread so the handlers below touch presenter
        // state there.
        OttDataManager.INSTANCE.getProgramDetail(playItemBean.program.getCategoryCode(), playItemBean.program.getCode()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // Anything other than a ProgramDetail result counts as failure.
                        if (besTVResult != null && besTVResult.getResultObj() != null && (besTVResult.getResultObj() instanceof ProgramDetail)) {
                            ProgramDetail detail = (ProgramDetail) besTVResult.getResultObj();
                            onDetailDataGetten(playItemBean, detail);
                        } else {
                            String errorMsg = "getDetail besTVResult return null";
                            // Result code -89 adds the "DNS" prefix, which makes
                            // onDetailDataFailed report type 16 instead of 14.
                            if (besTVResult != null && besTVResult.getResultCode() == -89) {
                                errorMsg = "DNS" + errorMsg;
                            }
                            onDetailDataFailed(playItemBean, errorMsg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String errorMsg = throwable.getMessage();
                        throwable.printStackTrace();
                        // An UnknownHostException gets the same "DNS" prefix as result code -89.
                        if (throwable instanceof UnknownHostException) {
                            errorMsg = "DNS" + errorMsg;
                        }
                        Log.e(TAG, "[getDetailInfo] " + errorMsg);
                        onDetailDataFailed(playItemBean, errorMsg);
                    }
                });
    }

    /**
     * Tells whether the request moved to another channel: a change of either package code or
     * channel code counts.
     */
    private boolean checkChannelSwitchedInPlayView(SmartPlayItemBean oldPlayBean, SmartPlayItemBean newPlayBean) {
        boolean result = false;
        // Two null beans count as no switch; exactly one null counts as a switch.
        if (oldPlayBean == null && newPlayBean == null) {
            result = false;
        } else if (oldPlayBean == null || newPlayBean == null) {
            result = true;
        } else {
            // Example: same channel code but a different package code still returns true.
            if (TextUtils.equals(oldPlayBean.channelPackageCode, newPlayBean.channelPackageCode) && TextUtils.equals(oldPlayBean.channelCode, newPlayBean.channelCode)) {
                result = false;
            } else {
                result = true;
            }
        }
        LogUtils.debug(TAG, "[checkChannelSwitchedInPlayView] " + result);
        return result;
    }
    /**
     * Detail failures are reported as type 16 for DNS-prefixed messages and 14 otherwise, unless
     * the bean is no longer current.
     */
    private void onDetailDataFailed(SmartPlayItemBean playItemBean, String errorMsg) {
        LogUtils.debug(TAG, "[onDetailDataFailed] mainThrad " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            return;
        }
        notifyPlayError(playItemBean, !TextUtils.isEmpty(errorMsg) && errorMsg.contains("DNS") ?
                16 : 14, errorMsg);
    }

    /**
     * Continuation of getDetailInfo: stores the detail and starts the film-level authorization.
     */
    private void onDetailDataGetten(SmartPlayItemBean playItemBean, ProgramDetail detail) {
        LogUtils.debug(TAG, "[onDetailDataGetten] mainThrad " + isMainThread());
        if (!checkPlayBeanNotChangeAndThrot(playItemBean)) {
            return;
        }
        LogUtils.debug(TAG, "[onDetailDataGetten] mainThrad not change");
        SmartPlayItemBean tCrtPlayItemBean = mPlayDataManager.getPlayBean();
        // The detail is stored even when it is null, replacing any detail the bean had.
        tCrtPlayItemBean.programDetail = detail;
        if (detail != null) {
            LogUtils.debug(TAG, "[onDetailDataGetten] " + detail + " | " + detail.getVideoClips().size());
        }
        // A series cannot choose an episode without detail, so it fails with type 15.
        if (tCrtPlayItemBean.isMultiVodType() && tCrtPlayItemBean.programDetail == null) {
            notifyPlayError(playItemBean, 15, "PROGRAM_PLAY_TYPE_VOD_MULTI detail is null");
            return;
        }
        // Clip, next clip and title must be set before authorizing, since the clip code is sent
        // with the request.
        String tEpisodeCode = updateClipAndTitleBeforeAuth();
        LogUtils.debug(TAG, "start auth onDetailDataGetten");
        // The bean form of AuthEpgCallback routes the reply to onFilmAuthSuccess or
        // onFilmAuthFail.
        OttDataManager.INSTANCE.auth(tCrtPlayItemBean.channelCode, tCrtPlayItemBean.program.getCode(), tCrtPlayItemBean.playVideoClipCode, "", tCrtPlayItemBean.program.getType(), tEpisodeCode, new AuthEpgCallback(this, tCrtPlayItemBean));

    }
    /**
     * Used only in log messages.
     */
    protected boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * 0 means valid; a null bean gives -1010 and any other value comes from the bean's own check.
     */
    private int checkPlayItemBeanParams(SmartPlayItemBean toSmartPlayItemBean) {
        return (toSmartPlayItemBean == null) ? -1010 : toSmartPlayItemBean.checkParamsValid();
    }

    /**
     * Maps the bean's play type to the type sent with a live-channel authorization.
     */
    private int getAuthPlayType(SmartPlayItemBean playBean) {
        int result = 0;
        if (playBean != null) {
            // Play type 1 sends the program's own type, 2 sends 3, 3 sends 2, and any other value
            // or a null bean sends 0.
            switch (playBean.playType) {
                case 1:
                    if (playBean.program != null) {
                        result = playBean.program.getType();
                    }
                    break;

                case 2:
                    result = 3;
                    break;

                case 3:
                    result = 2;
                    break;
            }
        }
        return result;
    }

//********************* end status transform section **********************************************************************

    @Override
    public StreamContract.View getView(int tag) {
        // Tag 2 is the stream view and tag 3 the player view; any other tag gives null.
        switch (tag) {
            case 2:
                return mVideoStreamView;
            case 3:
                return mMediaPlayerView;
        }
        return null;
    }

    /**
     * Requests preview images for the current non-live program after its first frame.
     */
    private void loadProgramPreviewImages() {
        SmartPlayItemBean curPlayItemBean = mPlayDataManager.getPlayBean();
        // Live channels and a missing bean get no previews.
        if (curPlayItemBean == null || curPlayItemBean.isLiveChannel()) {
            LogUtils.error(TAG, "[loadProgramPreviewImages], curPlayItemBean is null or play live program");
            return;
        }
        String programCode = curPlayItemBean.program.getCode();
        // Besides returning the episode code, this call writes the clip codes and title onto the
        // current bean again.
        String episode = updateClipAndTitleBeforeAuth();
        // The episode code is built from digits or defaults to "1", and the query needs it as an
        // int.
        int episodeNum = Integer.parseInt(episode);
        LogUtils.debug(TAG, "[loadProgramPreviewImages], programCode: " + programCode + ", episodeNum: " + episodeNum);
        // The result returns through ProgramPreviewEpgDataCallback, which holds only a weak
        // reference.
        OttDataManager.INSTANCE.queryProgramPreview(programCode, episodeNum, new ProgramPreviewEpgDataCallback(this));
    }

    /**
     * Only the player view shows previews; with no player view the result is dropped.
     */
    private void notifyProgramPreviewLoaded(ProgramPreview programPreview) {
        if (mMediaPlayerView != null) {
            mMediaPlayerView.onProgramPreviewLoaded(programPreview);
        }
    }

    /**
     * Delivers preview results back to the presenter without keeping it alive while the request is
     * pending.
     */
    private static class ProgramPreviewEpgDataCallback implements EpgDataCallBack {
        /**
         * Weak so a pending preview request does not keep a destroyed presenter in memory.
         */
        private WeakReference<SmartPresenter> mPresenterRef;

        public ProgramPreviewEpgDataCallback(SmartPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            LogUtils.debug(TAG, "[ProgramPreviewEpgDataCallback.onReceiveEpgData]");
            // A successful result of another type is ignored silently; failures are only logged.
            if (result.isSuccessed()) {
                final Object obj = result.getResultObj();
                if (obj instanceof ProgramPreview) {
                    ProgramPreview programPreview = (ProgramPreview) obj;
                    // A collected presenter means the result is simply dropped.
                    if (mPresenterRef != null) {
                        SmartPresenter targetPresenter = mPresenterRef.get();
                        if (targetPresenter != null) {
                            targetPresenter.notifyProgramPreviewLoaded(programPreview);
                        } else {
                            LogUtils.info(TAG, "[ProgramPreviewEpgDataCallback.onReceiveEpgData], targetActivity is null");
                        }
                    } else {
                        LogUtils.info(TAG, "[ProgramPreviewEpgDataCallback.onReceiveEpgData], mActivityRef is null");
                    }
                }
            } else { // result is not success
                int resultCode = result.getResultCode();
                int returnCode = result.getRetCode();
                String resultMsg = result.getResultMsg();
                LogUtils.error(TAG, "[ProgramPreviewEpgDataCallback.onReceiveEpgData], error, resultCode: " + resultCode + ", returnCode: " + returnCode + ", resultMsg: " + resultMsg);
            }
        }

    }

    /**
     * Carries one authorization request: a SmartPlayItemBean for the film-level path or a PlayTask
     * for spotlight and episode tasks.
     */
    public static class AuthEpgCallback implements EpgDataCallBackWithParam {
        /**
         * Its runtime type decides which success and failure handlers the reply reaches.
         */
        private Object mAuthObject;
        private WeakReference<SmartPresenter> mSmartPresenterRef;
        /**
         * The same list object that popAndDoNextInTodoList modifies, so removals carry across
         * tasks; null for the bean form.
         */
        private List<PlayTask> mTodoPlayTaskList;

        /**
         * Task form: used for spotlights and the next episode, together with the remaining to-do
         * list.
         */
        public AuthEpgCallback(SmartPresenter phonePresenter, PlayTask playTask, List<PlayTask> todoPlayTaskList) {
            mAuthObject = playTask;
            mSmartPresenterRef = new WeakReference<SmartPresenter>(phonePresenter);
            mTodoPlayTaskList = todoPlayTaskList;
        }

        /**
         * Bean form: used for live channels and the first film authorization; no to-do list.
         */
        public AuthEpgCallback(SmartPresenter phonePresenter, SmartPlayItemBean playItemBean) {
            mAuthObject = playItemBean;
            mSmartPresenterRef = new WeakReference<SmartPresenter>(phonePresenter);
        }

        /**
         * Routes a failure to the film-level or task-level handler according to the stored object.
         */
        private void dealFail(SmartPresenter launcherPresenter, String errorMsg) {
            LogUtils.error(TAG, errorMsg);
            if (mAuthObject instanceof SmartPlayItemBean) {
                launcherPresenter.onFilmAuthFail((SmartPlayItemBean) mAuthObject, errorMsg);
            } else {
                launcherPresenter.onPlayTaskAuthFail(errorMsg, (PlayTask) mAuthObject, mTodoPlayTaskList);
            }
        }

        /**
         * Replies for a collected presenter are ignored without any callback.
         */
        @Override
        public void onReceiveEpgData(BesTVResult bestvResult, Object... objects) {
            SmartPresenter tLauncherPresenter = mSmartPresenterRef.get();
            if (tLauncherPresenter != null) {
                // A null result is a failure for either path.
                if (bestvResult == null) {
                    dealFail(tLauncherPresenter, "auth fail, bestvResult = null");
                    return;
                }
                LogUtils.debug(TAG, "[onReceiveEpgData] bestvResult.getResultCode()  " + bestvResult.getResultCode());
                // The raw JSON text, when present, is taken from a nested HTTP result and passed
                // on with the auth result.
                AuthResult authResult = (AuthResult) bestvResult.getResultObj();
                String authOrigenalResultJson = "";
                if (bestvResult.getObj() != null && bestvResult.getObj() instanceof BesTVHttpResult) {
                    BesTVHttpResult httpResult = (BesTVHttpResult) bestvResult.getObj();
                    if (httpResult.getObj() != null && httpResult.getObj() instanceof String) {
                        authOrigenalResultJson = (String) httpResult.getObj();
                    }
                    LogUtils.debug(TAG, "authOrigenalResultJson = " + authOrigenalResultJson);
                }
                // A reply without an auth result fails the same way as a null reply.
                if (authResult == null) {
                    dealFail(tLauncherPresenter, "auth fail, authResult = null");
                } else {
                    // Return codes 0, 1 and 2 continue to the success handlers; 5, -1 and 4 fail;
                    // any other code ends here with no callback at all.
                    switch (authResult.getReturnCode()) {
                        case 1:
                        case 2:
                            break;

                        case 5: //auth system Error
                            dealFail(tLauncherPresenter, "auth fail, authResult = 6  后台系统异常");
                            return;

                        case -1: // auth failed
                            String errorMsg = "auth fail, authResult = -1 网络异常";
                            // Result code -89 adds the "DNS" prefix, so the failure handlers
                            // report type 16.
                            if (bestvResult.getResultCode() == -89) {
                                LogUtils.debug(TAG, "AUTH_RESULT_FAILED RESULT_FAILURE_DNS_EXCEPTION");
                                errorMsg = "DNS" + errorMsg;
                            }
                            dealFail(tLauncherPresenter, errorMsg);
                            return;

                        // Also treated as success; startPlayFilmOrTrySee later turns code 0 into
                        // stage 27.
                        case 0: // need order
                            LogUtils.debug(TAG, "[onReceiveEpgData] not order");
                            break;

                        case 4:
                            dealFail(tLauncherPresenter, "auth fail, authResult = 4  鉴权错误");
                            return;

                        default:
                            return;
                    }

                    // The stored object's type again picks the handler, matching the constructor
                    // that was used.
                    if (mAuthObject instanceof SmartPlayItemBean) {
                        tLauncherPresenter.onFilmAuthSuccess((SmartPlayItemBean) mAuthObject, authResult, authOrigenalResultJson);
                    } else {
                        tLauncherPresenter.onPlayTaskAuthSuccess((PlayTask) mAuthObject, authResult, mTodoPlayTaskList, authOrigenalResultJson);
                    }
                }
            }
        }
    }
    /**
     * Handles the order reply for one program code and calls back onOrderSuccess or onOrderFail.
     */
    public static class OrderEpgCallback implements EpgDataCallBack {
        private WeakReference<SmartPresenter> mSmartPresenterRef;
        /**
         * Compared by onOrderSuccess with the current bean's program code.
         */
        private String mProgramParam;

        public OrderEpgCallback(SmartPresenter phonePresenter, String programCode) {
            mSmartPresenterRef = new WeakReference<SmartPresenter>(phonePresenter);
            mProgramParam = programCode;
        }

        @Override
        public void onReceiveEpgData(BesTVResult bestvResult) {
            // Replies for a collected presenter are ignored.
            SmartPresenter tLauncherPresenter = mSmartPresenterRef.get();
            if (tLauncherPresenter != null) {
                Log.d(TAG, "==> order callback . onReceiveEpgData: " + bestvResult);
                // A null reply is only logged; neither success nor failure is reported.
                if (bestvResult != null) {
                    Log.d(TAG, "==> order callback . onReceiveEpgData: retCode =" + bestvResult.getRetCode());
                    // Only return code 2 inside a reply with retCode 0 counts as success; every
                    // other outcome, including a missing auth result, calls onOrderFail.
                    if (bestvResult.getRetCode() == 0) {
                        AuthResult authResult = (AuthResult) bestvResult.getResultObj();
                        if (authResult != null) {
                            Log.d(TAG, "==> order callback . onReceiveEpgData: authResultCode = " + authResult.getReturnCode());
                            switch (authResult.getReturnCode()) {
                                case 2:
                                    tLauncherPresenter.onOrderSuccess(mProgramParam, authResult);
                                    break;
                                default: // auth failed
                                    tLauncherPresenter.onOrderFail(bestvResult.getResultCode(), bestvResult.getResultMsg());
                            }

                        } else {
                            tLauncherPresenter.onOrderFail(bestvResult.getResultCode(), bestvResult.getResultMsg());
                        }
                    } else {
                        tLauncherPresenter.onOrderFail(bestvResult.getResultCode(), bestvResult.getResultMsg());
                    }

                }
            }
        }
    }
}
