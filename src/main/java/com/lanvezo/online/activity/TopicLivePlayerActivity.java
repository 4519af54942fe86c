/*
 * Plays a topic broadcast either live or, once its end time has passed on the server clock, as a
 * lookback over a start–end window. Intent extras supply the URL, CDN token and times. When no URL
 * arrives, AuthTask fetches the URL and token in the background and posts a message to MSGHandler,
 * which runs playWithLog or shows an error dialog on the main thread. In live mode seek keys and
 * playback voice commands are refused. A timer stops the player two hours past the scheduled end,
 * then shows an end dialog through the same handler.
 */
package com.lanvezo.online.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.JsonResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicLivePlayerActivity extends BestvBasePlayer {

    private static final String TAG = "TopicLivePlayerActivity";
    private String mPlayUrl;
    private String mCDNToken;
    /**
     * Times arrive as yyyyMMddHHmmss text; Time2long and isLookbackAble parse them with that
     * pattern.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Polls for the live end; it is created by startendListenterTimer and cancelled and nulled by
     * cancelendListenterTimer.
     */
    private Timer mLiveFinishTimer;
    /**
     * Static so AuthTask and the timer can reach it; each onCreate and onNewIntent replaces it
     * with one bound to the current activity.
     */
    private static MSGHandler mHandler;
    /**
     * Routes message codes to the activity on the thread that created the handler: 10 starts
     * playback, 12 shows the live-ended dialog and 13 shows the fetch-failure dialog; other codes
     * are ignored.
     */
    static class MSGHandler extends Handler {
        WeakReference<Activity> mActivityReference;

        public MSGHandler(final Activity mActivity) {
            // Held weakly so queued messages don't keep a finished activity alive; once it has
            // been collected, handleMessage drops the message.
            mActivityReference = new WeakReference<Activity>(mActivity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            final TopicLivePlayerActivity activity = (TopicLivePlayerActivity) mActivityReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case 10:
                        activity.playWithLog();
                        break;
                    case 12:
                        activity.showExitDialog();
                        break;
                    case 13:
                        activity.showErrorDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * True while the broadcast has not yet ended; set only by initIntentFromDetail and read by the
     * key, voice and playback paths.
     */
    private boolean isLive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mHandler = new MSGHandler(this);
        // Extras are read before the base onCreate, so the play fields are already set during any
        // base-class setup done there.
        initIntentFromDetail();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A reused instance gets a fresh handler and rereads the new intent's extras, which may
        // switch it between live and lookback.
        mHandler = new MSGHandler(this);
        setIntent(intent);
        initIntentFromDetail();
    }

    @Override
    protected void onStop() {
        // Stops the end-of-live polling so no further timer runs can trigger stopLivePlayer after
        // the activity stops.
        cancelendListenterTimer();
        super.onStop();
    }

    @Override
    public boolean onInitData() {
        setMediaPlayerEvent(new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            
            @Override
            public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                // Only the end event is handled; it tears the player down and exits without the
                // end dialog.
                switch (event.getParam3()) {
                    case 6:
                        LogUtils.debug(TAG, "BESTV_PLAYER_END");
                        stopLivePlayer(false);
                        break;
                    default:
                        break;
                }
            }
        });

        // With a URL from the intent playback starts at once; otherwise the token request supplies
        // it asynchronously.
        if (mPlayUrl != null && !mPlayUrl.equals("")) {
            playWithLog();
        } else {
            fetchCDNToken();
        }
        return true;
    }

    @Override
    protected IViewBase getBottomContainer(ViewGroup parent) {
        return null;
    }

    @Override
    protected IViewBase getTopContainer(ViewGroup parent) {
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // In live mode left and right are consumed here so they never reach the base
                // class; onKeyUp also swallows center.
                if (isLive) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isLive) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isLive) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isLive) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (isLive) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onKeyUp(keyCode, event);
    }

    private void initIntentFromDetail() {
        final Intent intentFromDetail = getIntent();
        mPlayUrl = intentFromDetail.getStringExtra("playUrl");
        mCDNToken = intentFromDetail.getStringExtra("cdnToken");
        mStartTime = intentFromDetail.getStringExtra("startTime");
        mEndTime = intentFromDetail.getStringExtra("endTime");

        // An end time at or before server time means lookback; a null, empty or unparsable end
        // time gives live.
        if (isLookbackAble(mEndTime)) {
            isLive = false;
        } else {
            isLive = true;
        }

        LogUtils.debug(TAG, "mPlayUrl: " + mPlayUrl + ", mCDNToken: " + (mCDNToken == null ? "null" : "***")
                + ", mStartTime: " + mStartTime + ", mEndTime: " + mEndTime);
    }

    private class AuthTask extends AsyncTask<AuthParam, Integer, BesTVResult> {
        @Override
        protected BesTVResult doInBackground(final AuthParam... authParams) {
            // Runs off the main thread; onPostExecute then routes the outcome through mHandler.
            final AuthenProxy authen = AuthenProxy.getInstance();
            final BesTVResult result = authen
                    .authRe(authParams[0], 10000L);
            return result;
        }

        @Override
        protected void onPostExecute(final BesTVResult result) {
            // Runs on the main thread once the request returns.
            parseToken(result.getHttpResult());
            // mPlayUrl can still be empty here when parsing changed nothing, which leads to the
            // error dialog.
            if (StringUtils.isNotNull(mPlayUrl)) {
                mHandler.sendEmptyMessage(10);
            } else {
                mHandler.sendEmptyMessage(13);
            }
        }

        /**
         * 解析token
         * 
         * @param httpResult
         */
        private void parseToken(final BesTVHttpResult httpResult) {
            // Parsing needs a non-null result whose text is non-empty.
            if (null != httpResult && null != httpResult.getObj()
                    && StringUtils.isNotNull(httpResult.getObj().toString())) {
                final JsonResult jResult = JsonUtils.checkJsonValid(httpResult
                        .getObj().toString());
                LogUtils.debug(TAG, "JsonResult jResult length:"
                        + jResult.getObj().toString().length());
                // Fields change only for a valid, successful reply. If PlayURL parses but AuthInfo
                // is absent, the JSONException leaves the new URL paired with the old token.
                if (jResult.isRetOK()) {
                    LogUtils.debug(TAG, "CDNToken result:" + jResult.getRetMsg());
                    try {
                        final JSONObject obj = new JSONObject(jResult.getObj().toString());
                        mPlayUrl = (obj == null ? "" : obj.getString("PlayURL"));
                        final JSONArray authInfo = (obj == null) ? null : obj.getJSONArray("AuthInfo");
                        // only the first auth entry carries the token used
                        if (authInfo.length() > 0) {
                            mCDNToken = authInfo.getJSONObject(0).getString("CDNToken");
                        }
                        LogUtils.debug(TAG, "getCDNToken:" + (mCDNToken == null ? "" : "***"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void fetchCDNToken() {
        final Intent intent = getIntent();
        final String itemCode = intent.getStringExtra("itemCode");
        final int itemType = intent.getIntExtra("itemType", 4);
        final AuthParam param = new AuthParam();
        param.setItemCode(itemCode);
        param.setItemType(itemType);
        new AuthTask().execute(param);
    }

    private void playWithLog() {
        LogUtils.debug(TAG, "into playWithLog, mPlayUrl: " + mPlayUrl);
        IOTVMediaPlayer.VideoPlayLogItemInfo mItemInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();

        // Lookback adds starttime and endtime query parameters in whole seconds; integer division
        // truncates, so a parsed 90,500 ms becomes "90".
        if (!isLive) {
            Uri.Builder uri = Uri.parse(mPlayUrl).buildUpon();
            // Without a start time the start is 0, as for one that does not parse.
            String startTime = ""+ (StringUtils.isNotNull(mStartTime) ? Time2long(mStartTime) / 1000 : 0);
            String endTime = ""+ (Time2long(mEndTime) / 1000);
            uri.appendQueryParameter("starttime", startTime);
            uri.appendQueryParameter("endtime", endTime);
            mItemInfo.playUrl = uri.build().toString();
            LogUtils.debug(TAG, "lookback, mPlayUrl: " + mItemInfo.playUrl);
        } else {
            mItemInfo.playUrl = mPlayUrl;
            // Only live playback polls for the end time.
            startendListenterTimer();
        }

        mItemInfo.playType = 1;
        Map<String, String> header = null;
        // Without a token no header is set and null is passed on to startPlayWithLog.
        if (mCDNToken != null) {
            header = new HashMap<String, String>();
            header.put("CDNToken", mCDNToken);
            if (null != this.getMediaPlayer()) {
                this.getMediaPlayer().setHeaders(header);
            }
        }

        startPlayWithLog(mItemInfo, header, isLive);
    }

    private void showErrorDialog(){
        DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
    }

    private void showExitDialog() {
        DialogUtils.getInstance().showErrorDlg(this, ErrorCodeUtils.ErrorType.ERROR_TYPE_TOPIC_LIVE_END); 
    }

    /**
     * Parses in the device's default time zone and returns epoch milliseconds, or 0 when the text
     * does not match the pattern.
     */
    private long Time2long(String d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        long result = 0;

        try {
            Date date = null;
            date = format.parse(d);
            result = date.getTime();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Equality counts as ended: an end time equal to server time yields true.
     */
    public static  boolean isLookbackAble(String endTime) {
        boolean lookbackAble = false;

        if ((endTime != null) && (!endTime.equals(""))) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

            try {
                long endtime_TM = format.parse(endTime).getTime();
                long currentTime_TM = ServerSystemTimeUtil.getInstance().getServerSystemTime();
                if (endtime_TM <= currentTime_TM) {
                    lookbackAble = true;
                } else {
                    lookbackAble = false;
                }
                LogUtils.debug(TAG, "isLookbackAble : endTime = " + endtime_TM
                        + " , currentTime = " + currentTime_TM + ", " + lookbackAble);

            } catch (java.text.ParseException e) {
                e.printStackTrace();
                lookbackAble = false;
            }
        } else {
            lookbackAble = false;
        }
        return lookbackAble;
    }

    private void startendListenterTimer() {
        LogUtils.debug(TAG, "startIncreaseTimer()");

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (this) {
                    long currentTime = ServerSystemTimeUtil.getInstance().getServerSystemTime();
                    // Both sides are epoch milliseconds, so the threshold is the end time plus
                    // 7,200,000.
                    long endTime = StringUtils.isNotNull(mEndTime) ? Time2long(mEndTime) : 0;
                    // stop the live stream two hours after its scheduled end; without an end time,
                    // or with one that does not parse (0), there is none to stop at
                    if (endTime > 0 && currentTime > endTime + 2 * 60 * 60 * 1000) {
                        // This runs on the Timer's own thread; passing true makes stopLivePlayer
                        // post message 12 so the dialog is shown on the handler's thread.
                        stopLivePlayer(true);
                    }
                }
            }
        };
        this.mLiveFinishTimer = new Timer();
        // First check after 500 ms, then every 500 ms until cancelled.
        this.mLiveFinishTimer.schedule(task, 500L, 500L);
    }

    private void cancelendListenterTimer() {
        LogUtils.debug(TAG, "cancelIncreaseTimer() ");
        // Nulling the field makes repeat calls from onStop and stopLivePlayer no-ops.
        if (this.mLiveFinishTimer != null) {
            this.mLiveFinishTimer.cancel();
            this.mLiveFinishTimer = null;
        }
    }

    /**
     * True comes from the end timer and leads to the live-ended dialog; false comes from the
     * player end event and exits immediately. The timer is cancelled first so it cannot trigger a
     * second stop.
     */
    private void stopLivePlayer(boolean param) {
        LogUtils.debug(TAG, "stopLivePlayer() ");
        cancelendListenterTimer();
        onDestroyPlayer();
        if (param) {
            mHandler.sendEmptyMessage(12);
        } else {
            exit();
        }
    }

    @Override
    public VoiceExecuteResult onVoicePlay() {
        // While live, playback voice commands are answered with a result built from true and a
        // live-specific message instead of being passed to the base class.
        return isLive ? VoiceExecuteResult.create(true,
                R.string.voice_command_play_feedback_in_live) : super.onVoicePlay();
    }

    @Override
    public VoiceExecuteResult onVoicePause() {
        return isLive ? VoiceExecuteResult.create(true,
                R.string.voice_command_pause_feedback_in_live) : super.onVoicePause();
    }

    @Override
    public VoiceExecuteResult onVoiceRestart() {
        return isLive ? VoiceExecuteResult.create(true,
                R.string.voice_command_replay_feedback_in_live) : super.onVoiceRestart();
    }

    @Override
    public VoiceExecuteResult onVoiceForward(int second) {
        return isLive ? VoiceExecuteResult.create(true,
                R.string.voice_command_seek_feedback_in_live) : super.onVoiceForward(second);
    }

    @Override
    public VoiceExecuteResult onVoiceBackward(int second) {
        return isLive ? VoiceExecuteResult.create(true,
                R.string.voice_command_seek_feedback_in_live) : super.onVoiceBackward(second);
    }

    @Override
    public VoiceExecuteResult onVoiceSeek(int second) {
        return isLive ? VoiceExecuteResult.create(true,
                R.string.voice_command_seek_feedback_in_live) : super.onVoiceSeek(second);
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:" + TAG, "sendPageVisitedQosLog");
        // Enter and leave times are the base class's page timestamps; content code and category
        // are sent empty.
        PageVisitedQosLog log = new PageVisitedQosLog();

        // explicitly update metadata here
        log.setPageName("TopicLivePage");
        log.setPageType(4);
        log.setContentType(2);
        log.setContentCode("");
        log.setContentCategory("");
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosProxy.send(log);
    }
}
