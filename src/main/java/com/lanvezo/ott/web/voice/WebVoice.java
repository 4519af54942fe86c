/*
 * Connects the native voice framework to a web page. initView creates one proxy per command
 * family, registers a single merged command bag on the view listener, and installs a click
 * listener that routes each recognised command to the proxy whose bag holds it. WebVoice
 * implements the proxies' listener interfaces. Each implemented method clears the shared feedback
 * in BesTVJSVoice, sends an event code and arguments to the page through the JS callback, waits
 * 100 ms, and returns whatever the page reported. getPersonalTags builds extra commands from JSON
 * the page posted, and their executor makes the same round trip.
 */
package com.lanvezo.ott.web.voice;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.ott.voice.listener.IVoiceClickListener;
import com.lanvezo.ott.voice.listener.IVoiceViewListener;
import com.lanvezo.ott.voice.proxy.IVoiceEpisodeListener;
import com.lanvezo.ott.voice.proxy.IVoicePageListener;
import com.lanvezo.ott.voice.proxy.IVoicePlayListener;
import com.lanvezo.ott.voice.proxy.IVoicePrepared;
import com.lanvezo.ott.voice.proxy.IVoiceSelectListener;
import com.lanvezo.ott.voice.proxy.VoiceEpisodeProxy;
import com.lanvezo.ott.voice.proxy.VoicePageProxy;
import com.lanvezo.ott.voice.proxy.VoicePlayProxy;
import com.lanvezo.ott.voice.proxy.VoiceSelectProxy;
import com.lanvezo.ott.web.BesTVJSCallBack;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class WebVoice implements IVoiceEpisodeListener, IVoicePageListener, IVoicePlayListener, IVoicePrepared, IVoiceSelectListener {
    private static final String TAG = WebVoice.class.getSimpleName();
    /**
     * Set only by initView. Every listener method and the executor built in getPersonalTags
     * dereference it, so initView has to run before any voice command is dispatched.
     */
    private BesTVJSCallBack mJsCallback;

    /**
     * Created once by initView and kept across later calls; the click listener picks among these
     * four by command family.
     */
    private VoicePlayProxy mVoicePlayProxy = null;
    private VoiceEpisodeProxy mVoiceEpisodeProxy = null;
    private VoicePageProxy mVoicePageProxy = null;
    private VoiceSelectProxy mVoiceSelectProxy = null;

    /**
     * Repeated calls reuse the existing proxies but replace the JS callback and register the
     * merged bag and click listener again. Clearing the command at the end means getPersonalTags
     * returns null until the page posts a new command with setCmd.
     */
    public void initView(final Context ct, final IVoiceViewListener iVoiceViewListener, BesTVJSCallBack jsCallback){
        final IVoiceViewListener voiceViewListener = iVoiceViewListener;
        LogUtils.showLog(TAG  , "initVoiceView: initVoiceView");
        if(mVoicePlayProxy == null){
            mVoicePlayProxy = new VoicePlayProxy(WebVoice.this, this);
        }

        if (mVoiceEpisodeProxy == null) {
            mVoiceEpisodeProxy = new VoiceEpisodeProxy(this, this);
        }

        if (mVoicePageProxy == null) {
            mVoicePageProxy = new VoicePageProxy(this, this);
        }

        if (mVoiceSelectProxy == null) {
            mVoiceSelectProxy = new VoiceSelectProxy(this, this);
        }
        this.mJsCallback = jsCallback;
        initSurfaceviewVoiceTag(ct,voiceViewListener);
        //清空语音命令
        clearVoiceCmd();
    }

    /**
     * Forwards the flag to the view listener; a null listener makes this a no-op.
     */
    public void enableVodVoiceCtrl(IVoiceViewListener voiceViewListener, boolean enable) {
        if(voiceViewListener != null)
            voiceViewListener.setVoiceEnable(enable);
    }

    public void clearVoiceCmd() {
        BesTVJSVoice.clearVoiceCmd();
    }
    /**
     * Appends the episode, page and select commands to the player bag with addOriginCommands, so
     * the view listener gets one bag covering all four families. The click listener below still
     * tells the families apart by querying each bag separately.
     */
    private void initSurfaceviewVoiceTag(Context ct,IVoiceViewListener mVoiceViewListener){

        VoiceTagRepository.getInstance();

        VoiceRegBag plauCommandBag = VoiceTagRepository.getInstance().getPlayerRegBag(ct.getApplicationContext(), true);

        VoiceRegBag episodeCommandBag = VoiceTagRepository.getInstance().getEpisodeRegBag(ct.getApplicationContext());
        plauCommandBag.addOriginCommands(episodeCommandBag.getCommands());

        VoiceRegBag pageCommandBag = VoiceTagRepository.getInstance().getPageNextPrevRegBag(ct.getApplicationContext());
        plauCommandBag.addOriginCommands(pageCommandBag.getCommands());

        VoiceRegBag selectCommandBag= VoiceTagRepository.getInstance().getSelectRegBag(ct.getApplicationContext());
        plauCommandBag.addOriginCommands(selectCommandBag.getCommands());
        LogUtils.showLog(TAG  , "initVoiceView: initSurfaceviewVoiceTag");
        final IVoiceViewListener viewVoiceViewListener = mVoiceViewListener;
        viewVoiceViewListener.setVoiceRegBag(plauCommandBag);
        final Context appContext = ct;
        // Checks the repository bags in a fixed order: player, episode, page, select. The first
        // bag whose command map has the key wins. For example, a command found only in the select
        // bag fails the first three checks and goes to mVoiceSelectProxy. A command in none of
        // them yields a result with executed false and the command as its text.
        viewVoiceViewListener.setVoiceClickListener(new IVoiceClickListener() {
            @Override
            public VoiceExecuteResult onClick(View view, String command, Intent voiceIntent) {
                LogUtils.showLog(TAG, "setVoiceClickListener command:" + command);
                VoiceTagRepository dvalVoiceManager = VoiceTagRepository.getInstance();
                VoiceExecuteResult result = null;
                if(dvalVoiceManager.getPlayerRegBag(appContext, true).getCommands().containsKey(command)){
                    result = mVoicePlayProxy.onVoice(command, voiceIntent);
                }else if(dvalVoiceManager.getEpisodeRegBag(appContext).getCommands().containsKey(command)){
                    result = mVoiceEpisodeProxy.onVoice(command, voiceIntent);
                }else if(dvalVoiceManager.getPageNextPrevRegBag(appContext).getCommands().containsKey(command)){
                    result = mVoicePageProxy.onVoice(command, voiceIntent);
                }else if(dvalVoiceManager.getSelectRegBag(appContext).getCommands().containsKey(command)){
                    result = mVoiceSelectProxy.onVoice(command, voiceIntent);
                }else{
                    result = VoiceExecuteResult.create(false, command);
                }
                return result;
            }

        });
    }

    /**
     * Turns the command JSON posted by the page into a VoiceTag, or returns null when nothing is
     * posted or parsing throws (the error is only logged). The JSON maps each command key to a
     * list of phrases; for example {"OPEN":["a","b"]} becomes command OPEN with those two phrases.
     * Every command is added with the flag false.
     */
    public VoiceTag getPersonalTags() {
        if (StringUtils.isNotNull(BesTVJSVoice.getVoiceCmd())) {
            LogUtils.debug(TAG, "getPersonalTags:" + BesTVJSVoice.getVoiceCmd());
            try {
                // The anonymous TypeToken subclass keeps the full generic type at runtime, so
                // parsing can produce lists of strings despite erasure.
                Type myType = new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType();
                HashMap<String, ArrayList<String>> regObject = (HashMap<String, ArrayList<String>>) JsonUtils.ObjFromJson(BesTVJSVoice.getVoiceCmd(), myType);
                VoiceRegBag tagBag = new VoiceRegBag();
                for (String key : regObject.keySet()) {
                    // EXIT gets the phrases of a string-array resource first, with the page's own
                    // phrases appended after them.
                    if (key.equals("EXIT")) {
                        // The copy into a new ArrayList is needed because Arrays.asList returns a
                        // fixed-size list, on which addAll would throw
                        // UnsupportedOperationException.
                        List<String> exitKeyList = new ArrayList<String>(Arrays.asList(GlobalContext.getInstance().getContext().getResources().getStringArray(2131492879)));
                        exitKeyList.addAll(regObject.get(key));
                        tagBag.addCommands(key, exitKeyList, false);
                    } else {
                        tagBag.addCommands(key, regObject.get(key),false);
                    }
                }
                VoiceTag tag = new VoiceTag(tagBag, null, null);
                // A page-defined command is sent back to the page as event ES_VOICE_CMD with the
                // command key as first argument. It uses the same reset, notify, wait and read
                // steps as the listener methods.
                tag.setVoiceExecuter(new OnVoiceExecute() {
                    @Override
                    public VoiceExecuteResult onVoice(String command, Intent voiceIntent) {
                        BesTVJSVoice.resetFeedback();
                        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CMD, command, "");
                        awaitLoadJs();
                        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());

                    }
                });
                return tag;
            } catch(Exception exception) {
                LogUtils.debug(TAG, "onRegisterPersonalTags error " + exception.getMessage());
            }
        }
        return null;
    }

    /**
     * All listener methods share this order. resetFeedback must come before notifyVoiceEvent,
     * otherwise a result left by the previous command could be returned. After the 100 ms wait the
     * result is whatever the page set through setFeedback; if the page has not answered yet, it is
     * executed true with null feedback.
     */
    @Override
    public VoiceExecuteResult onVoicePlay() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_PLAY, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoicePause() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_PAUSE, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceExit() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_EXIT, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceRestart() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_RESTART, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceShowEpisodeUi() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_EPI, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceFullScreenPlay() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_FULLSCREEN, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceSmallScreenPlay() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_CTRL, WebVoiceConstant.ES_VOICE_CTRL_SMALLSCREEN, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    /**
     * Page turns share event ES_VOICE_TURN_PAGE (31) and differ only in the first argument: "0"
     * for next, "1" for previous.
     */
    @Override
    public VoiceExecuteResult onVoicePageNext() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_TURN_PAGE, WebVoiceConstant.ES_VOICE_PAGE_NEXT, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoicePagePrev() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_TURN_PAGE, WebVoiceConstant.ES_VOICE_PAGE_PREV, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeNext() {
        BesTVJSVoice.resetFeedback();
        // Item codes run the other way from the page codes: next is "1" and previous "0" under
        // ES_VOICE_TURN_ITEM (32).
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_TURN_ITEM, WebVoiceConstant.ES_VOICE_TURN_ITEM_NEXT, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodePrev() {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_TURN_ITEM, WebVoiceConstant.ES_VOICE_TURN_ITEM_PREV, "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceSelect(int row, int item) {
        BesTVJSVoice.resetFeedback();
        // Both indexes travel as strings in the two argument slots, so row 2, item 5 is sent as
        // (33, "2", "5").
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_SELECT_INDEX, String.valueOf(row), String.valueOf(item));
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceEpisodeIndex(int episodeIndex) {
        BesTVJSVoice.resetFeedback();
        // The episode index is passed through as a decimal string; for example 3 becomes (41, "3",
        // "").
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_PLAY_EPISODE_INDEX, String.valueOf(episodeIndex), "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceForward(int seconds) {
        BesTVJSVoice.resetFeedback();
        // Seconds go in the first argument, so a 30 second skip becomes (42, "30", ""). Backward
        // uses 43 the same way.
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_PLAY_FORWARD, String.valueOf(seconds), "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceBackward(int seconds) {
        BesTVJSVoice.resetFeedback();
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_PLAY_BACKWARD, String.valueOf(seconds), "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    @Override
    public VoiceExecuteResult onVoiceSeek(int minute) {
        BesTVJSVoice.resetFeedback();
        // The value sent under ES_VOICE_PLAY_SEEK (44) is the minute count as received, with no
        // conversion to seconds.
        mJsCallback.notifyVoiceEvent(WebVoiceConstant.ES_VOICE_PLAY_SEEK, String.valueOf(minute), "");
        awaitLoadJs();
        return VoiceExecuteResult.create(BesTVJSVoice.isVoiceExecuted(), BesTVJSVoice.getFeedback());
    }

    /**
     * Always reports ready with empty feedback; nothing here checks the page's state.
     */
    @Override
    public VoiceExecuteResult isVoicePrepared() {
        return VoiceExecuteResult.create(true,"");
    }

    /**
     * Fixed 100 ms sleep on the calling thread that gives the page time to call setFeedback. It
     * does not check whether the page answered, and an interrupt only ends the wait early and
     * prints the stack trace.
     */
    private void awaitLoadJs()
    {
        try {
            Thread.sleep(100);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
