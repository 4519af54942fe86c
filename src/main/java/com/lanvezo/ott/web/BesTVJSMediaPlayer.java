/*
 * Wraps one media player instance for script-driven web playback, turning its calls into player
 * operations and its events back into script callbacks. initMediaPlayer must run first; it builds
 * the player, attaches the event listener and a QoS play log, and records the view and page sizes
 * used to rescale window rectangles. setPlayUrl, setPlayParams or setMultiPlayUrl then load media,
 * and play, stop and destroy manage the wake lock and the current-play broadcasts. Every player
 * call is guarded by a null check, so before init or after destroy the calls do nothing and the
 * getters return defaults.
 */
package com.lanvezo.ott.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.proxy.qos.QosLogManager;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.proxy.qos.VideoPlayLog;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BesTVJSMediaPlayer {
    private static final String TAG = "BesTVJSMediaPlayer";
    private IOTVMediaPlayer mPlayer;
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL = null;
    private Context mContext = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Receives the third, fourth and fifth parameters of each player event; when null, events are
     * still logged and errors still reported, but nothing reaches the page.
     */
    private JsMediaPlayerCallback mJsMediaPlayerCallback;
    /**
     * QoS play log bound to mPlayer at init; uninitMediaPlayer notifies it before the player is
     * torn down.
     */
    private VideoPlayLog mPlayLog;
    private SurfaceView mSurfaceView;
    /**
     * Item info from the last setPlayParams that carried it; it stays in effect for later calls
     * whose parameters lack item info, and it feeds play(), the error log and the play-info
     * broadcast.
     */
    private IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo = null;

    BesTVJSMediaPlayer() {
        LogUtils.debug(TAG, "enter BesTVJSMediaPlayer.");
        LogUtils.debug(TAG, "leave BesTVJSInterface.");
    }

    /**
     * Its three ints are the event's param3, param4 and param5, in that order.
     */
    public interface JsMediaPlayerCallback {
        void onJsMediaPlayerEvent(int param1, int param2, int param3);
    }

    public void setJsMediaPlayerCallback(JsMediaPlayerCallback callback) {
        mJsMediaPlayerCallback = callback;
    }

    /**
     * Builds a new player on each call and replaces any earlier player and listener without
     * releasing them, so it is reached only through initMediaPlayer. The listener forwards events
     * to the page callback and reports errors, and the QoS builder is given this player as owner
     * so the log tracks it.
     */
    private void setIOTVMediaPlayer(Context context, String eventName) {
        LogUtils.debug(TAG, "start setIOTVMediaPlayer.");

        mContext = context;
        mPlayer = new IOTVMediaPlayer();

        mPlayer.setContext(context);

        mIOTVMediaPlayerEventL = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {

            @Override
            public void onBesTVMediaPlayerEvent(
                    IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
                LogUtils.debug(TAG, "enter onBesTVMediaPlayerEvent : param1 = "
                        + event.getParam1() + ", param2 = " + event.getParam2()
                        + ", param3 = " + event.getParam3() + ", param4 = "
                        + event.getParam4());

                // param1 and param2 are logged but not passed on; the page sees only these three
                // values.
                int param3 = event.getParam3();
                int param4 = event.getParam4();
                int param5 = event.getParam5();

                LogUtils.debug(TAG, ">> @onBesTVMediaPlayerEvent, param3 = "
                        + param3 + ", param4 = " + param4 + ", param5 = "
                        + param5);

                // The callback is read at event time, so one set after init still receives later
                // events.
                if (mJsMediaPlayerCallback != null) {
                    mJsMediaPlayerCallback.onJsMediaPlayerEvent(param3, param4,
                            param5);
                }

                // 视频播放出错，上报错误日志
                if (param3 == 9) {
                    // For error events param4 carries the error code, which goes into the QoS log
                    // as a string.
                    int errorCode = param4;
                    sendPlayErrorQosLog(errorCode);
                }

                LogUtils.debug(TAG, "leave setIOTVMediaPlayer.");
            }
        };
        // The event name must be set before the listener is registered with the player.
        mIOTVMediaPlayerEventL.setEventName(eventName);
        mPlayer.setEventListener(mIOTVMediaPlayerEventL);

        // The callbacks below ignore play errors and received intents, use the wall clock for log
        // time, and report logging as always enabled.
        QosLogManager.Builder qosBuilder = new QosLogManager.Builder(context);
        qosBuilder
                .setVideoPlayLogCallbacks(new VideoPlayLog.VideoPlayLogCallbacks() {

                    @Override
                    public void playError(String reason) {

                    }

                    @Override
                    public Date getCurrentSystemTime() {
                        return new Date();
                    }

                    @Override
                    public void onIntentReceive(Context context, Intent intent) {

                    }

                    @Override
                    public boolean getLogOpenState(Context context) {
                        return true;
                    }

                });

        qosBuilder.setOwnerMediaPlayer(mPlayer);
        // The flag value is passed to the builder as it stands; create() must come after owner and
        // flags are set.
        qosBuilder.enableLog(4369);
        mPlayLog = qosBuilder.create();
    }

    /**
     * 视频播放出错，上报错误日志
     */
    private void sendPlayErrorQosLog(int errorCode) {
        // Error type 1 and a fixed message are used for every playback error reported here.
        ErrorQosLog qosLog = new ErrorQosLog();
        qosLog.setErrorCode(String.valueOf(errorCode));
        qosLog.setErrorMsg("点播播放出错");
        qosLog.setErrorType(1);

        // URL and item code are added only when setPlayParams supplied item info; otherwise the
        // log has just the code and message.
        if(videoPlayLogItemInfo != null ) {
            qosLog.setUrl(videoPlayLogItemInfo.playUrl);
            qosLog.setItemCode(videoPlayLogItemInfo.itemCode);
        }

        // send the error qos log to qos service
        QosManagerProxy qosManager = QosManagerProxy.getInstance();
        // init() runs before every send, so each report works on its own without separate proxy
        // setup.
        qosManager.init();
        qosManager.send(qosLog);
    }

    /**
     * Entry point that must precede all playback calls; sfViewSize and pageSize are later used by
     * setMediaPlayerWin to map page coordinates onto the surface.
     */
    public void initMediaPlayer(Context context, SurfaceView view,Point sfViewSize,Point pageSize) {
        LogUtils.debug(TAG, "enter initMediaPlayer(" + context + ", " + view
                + ").");

        setIOTVMediaPlayer(context, "JSMediaPlayer");

        // Called after setIOTVMediaPlayer so that mPlayer exists and the surface is actually
        // handed to it.
        setSurfaceView(view);
        mSurfaceView = view;
        mViewSize = sfViewSize;
        mPageSize = pageSize;

        LogUtils.debug(TAG, "leave initMediaPlayer.");
    }

    /**
     * Notifies the play log first, then detaches the listener and stops, closes and releases the
     * player, and finally nulls it so all later calls become no-ops.
     */
    private void uninitMediaPlayer() {
        LogUtils.debug(TAG,
                "enter uninitMediaPlayer : mPlayer = " + mPlayer);

        if (mPlayLog != null) {
            mPlayLog.notifyAppDestroy();
        }

        if (mPlayer != null) {
            if (mIOTVMediaPlayerEventL != null) {
                mPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            }
            mPlayer.stop();
            mPlayer.close();
            mPlayer.release();
            mPlayer = null;
        }

        LogUtils.debug(TAG, "leave uninitMediaPlayer.");
    }

    void setSurfaceView(SurfaceView view) {
        LogUtils.debug(TAG, "enter setSurfaceView(view=" + view + ")");

        if (mPlayer != null) {

            LogUtils.debug(TAG, "    call mPlayer.setSurfaceView.");

            mPlayer.setSurfaceView(view);
        }

        LogUtils.debug(TAG, "leave setSurfaceView");
    }

    /**
     * Tears down the player and drops the screen wake lock; the instance cannot play again unless
     * initMediaPlayer runs again.
     */
    void destroy() {
        LogUtils.debug(TAG, "enter destroy : mPlayer = " + mPlayer);

        uninitMediaPlayer();
        releaseWakeLock();
        LogUtils.debug(TAG,
                "leave destroy : mPlayer = " + mPlayer);
    }

    /**
     * Returns -1 for a null or empty URL without touching the player; otherwise sends an empty
     * header string, which skips header parsing.
     */
    public int setPlayUrl(String url) {
        int ret = -1;

        if (StringUtils.isNotNull(url)) {
            ret = setPlayUrl(url, "", false);
        }

        return ret;
    }

    public int setPlayUrl(String url, String headerJson) {
        int ret = -1;

        if (StringUtils.isNotNull(url)) {
            ret = setPlayUrl(url, headerJson, false);
        }

        return ret;
    }

    /**
     * Returns 0 when no player exists, otherwise the player's own result. Headers are a JSON
     * object of string pairs; malformed JSON is logged and the URL is still set, just without
     * headers.
     */
    public int setPlayUrl(String url, String headerJson, boolean isLive) {
        LogUtils.debug(TAG, "enter setPlayUrl : url = " + url + ", mPlayer = "
                + mPlayer + ", headerJson = " + headerJson + ", isLive = "
                + isLive);
        int ret = 0;
        Map<String, String> header = null;

        if (mPlayer != null) {
            try {
                if (StringUtils.isNotNull(headerJson)) {
                    header = (Map<String, String>) JsonUtils.ObjFromJson(headerJson,
                            new TypeToken<HashMap<String, String>>() {
                            }.getType());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // An empty parsed map is skipped, so headers set by an earlier call are not replaced.
            if (header != null && !header.isEmpty()) {
                mPlayer.setHeaders(header);
            }

            ret = mPlayer.setPlayUrl(StringUtils.safeString(url), isLive);
        }
        LogUtils.debug(TAG, "leave setPlayUrl.");
        return ret;
    }

    /**
     * Parses a JSON parameter object and picks the single- or multi-URL path by URL count. Returns
     * -1 for empty input, no URLs or any thrown error, since the catch keeps ret at its last
     * value.
     */
    public int setPlayParams(String jsonString) {
        LogUtils.debug(TAG, "enter setPlayParams");
        int ret = -1;

        try {
            if (StringUtils.isNotNull(jsonString)) {
                PlayParams playParams = JsonUtils.ObjFromJson(
                        jsonString, PlayParams.class);

                if (playParams.getUrls().size() < 1) {
                    ret = -1;
                } else if (playParams.getUrls().size() == 1) {
                    // With one URL, the URL goes through time-shift conversion, and the header
                    // string is a single space.
                    ret = setPlayUrl(getTimeShiftUrl(
                            playParams.getUrls().get(0),
                            playParams.getTimeShift()), " ", false);
                } else {
                    // With two or more URLs, each is time-shifted on its own and passed with the
                    // parsed HTTP header map to the multi-CDN call.
                    ret = setMultiPlayUrl(getTimeShiftUrl(playParams.getUrls(), playParams.getTimeShift()),
                            playParams.getHttpHeader(), false);
                }

                // keep the item info for the qos log and play broadcasts
                if (playParams.getItemInfo() != null && !playParams.getItemInfo().isEmpty()){
                    // Round-trips the map through Gson so that its matching keys fill the fields
                    // of the item-info object; keys with no matching field are dropped.
                    Gson gson = new Gson();
                    String jsonItemInfo = gson.toJson(playParams.getItemInfo());
                    LogUtils.debug(TAG, "found the item json string: " + jsonItemInfo);
                    videoPlayLogItemInfo = gson.fromJson(jsonItemInfo, IOTVMediaPlayer.VideoPlayLogItemInfo.class);

                }
                // bookmark is given in seconds, the player takes milliseconds
                if (playParams.getBookmark() > 0 && mPlayer != null) {
                    LogUtils.debug(TAG, "play from bookmark: " + playParams.getBookmark());
                    // For example, a bookmark of 90 becomes 90000 and is set after the URL has
                    // been loaded.
                    mPlayer.setBookMark(playParams.getBookmark() * 1000);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Returns -1 when no player exists; headers are applied only when the map is non-empty, before
     * the URL list is handed over.
     */
    public int setMultiPlayUrl(ArrayList<String> multiUrl,Map<String,String> header,boolean isLive){
    	LogUtils.debug(TAG, "enter setMultiPlayUrl. mPlayer = "
                + mPlayer + ", headerJson = " + header + ", isLive = "
                + isLive);
        int ret = -1;
        
        if (mPlayer != null) {            
            
            if (header != null && !header.isEmpty()) {
                mPlayer.setHeaders(header);
            }
           
            ret= mPlayer.setMultiCDNPlayUrls(multiUrl, isLive);
        }
        
        LogUtils.debug(TAG, "leave setMultiPlayUrl.");
    	return ret;
    	
    }
    /**
     * Starts playback without taking the wake lock, sending broadcasts or passing item info;
     * autoPlay is only logged.
     */
    public void play(int autoPlay) {
        LogUtils.debug(TAG, "enter play : autoPlay = " + autoPlay);

        if (mPlayer != null) {
            mPlayer.play();
        }

        LogUtils.debug(TAG, "leave play.");
    }

    /**
     * Takes the screen wake lock even when no player exists, and release happens only in stop or
     * destroy.
     */
    public void play() {
        LogUtils.debug(TAG, "enter play mPlayer = " + mPlayer);

        acquireWakeLock(mContext);

        if (mPlayer != null) {


            if (videoPlayLogItemInfo != null) {
                // A non-empty channel code sends the play call without item info, so the player
                // gets no item data for it, while other items pass their info along.
                if (StringUtils.isNotNull(videoPlayLogItemInfo.channelCode)) {
                    // live play data is not reported by the IOTV player here
                    LogUtils.debug(TAG, "H5,not send live qos data by IOTV player");
                    mPlayer.play();
                } else {
                    mPlayer.play(videoPlayLogItemInfo);
                }

                // Sent whenever item info exists, for both the channel and non-channel paths,
                // after the play call.
                sendCurrentPlayInfoBroadcast(videoPlayLogItemInfo);
            } else {
                mPlayer.play();
            }
        }

        LogUtils.debug(TAG, "leave play.");
    }

    public void pause() {
        LogUtils.debug(TAG, "enter pause : mPlayer = " + mPlayer);

        if (mPlayer != null) {
            mPlayer.pause();
        }

        LogUtils.debug(TAG, "leave pause.");
    }

    public void unpause() {
        LogUtils.debug(TAG, "enter unpause : mPlayer = " + mPlayer);

        if (mPlayer != null) {
            mPlayer.unpause();
        }

        LogUtils.debug(TAG, "leave unpause.");
    }

    /**
     * Releases the wake lock before stopping, and sends the play-end broadcast even when no player
     * exists.
     */
    public void stop() {
        LogUtils.debug(TAG, "enter stop : mPlayer = " + mPlayer);

        releaseWakeLock();

        if (mPlayer != null) {
            mPlayer.stop();
        }
        sendCurrentPlayEndBroadcast();
        LogUtils.debug(TAG, "leave stop.");
    }

    /**
     * Unlike destroy, close and release keep the mPlayer reference, so later calls still reach the
     * same player object.
     */
    public void close() {
        LogUtils.debug(TAG, "enter close : mPlayer = " + mPlayer);

        if (mPlayer != null) {
            mPlayer.close();
        }

        LogUtils.debug(TAG, "leave close.");
    }

    public void release() {
        LogUtils.debug(TAG, "enter release : mPlayer = " + mPlayer);

        if (mPlayer != null) {
            mPlayer.release();
        }

        LogUtils.debug(TAG, "leave release.");
    }
    /**
     * Surface size and page size from initMediaPlayer; both must be non-null for window
     * coordinates to be scaled.
     */
    private Point mViewSize,mPageSize;

    /**
     * Scales page coordinates to surface pixels, then applies them as the surface's FrameLayout
     * margins and size on the UI thread. Nothing happens when no player exists, and without both
     * sizes the values are used unscaled.
     */
    public void setMediaPlayerWin(int x, int y, int w, int h) {
        LogUtils.debug(TAG, "enter setMediaPlayerWin : x = " + x + ", y = "
                + y + ", w = " + w + ", h = " + h);

        if (mPlayer != null) {
            // scale page coordinates to the surface view size
            if(mViewSize!=null&&mPageSize!=null){
                try {
                    // Example: view 1920x1080 and page 1280x720 turn x=640, w=640 into x=960,
                    // w=960; multiplying first keeps integer precision. A zero page dimension
                    // throws, and the catch leaves the values reached up to that point.
                    x = (mViewSize.x*x)/mPageSize.x;
                    y = (mViewSize.y*y)/mPageSize.y;
                    w = (mViewSize.x*w)/mPageSize.x;
                    h = (mViewSize.y*h)/mPageSize.y;
                    LogUtils.debug(TAG, "new win : x = " + x + ", y = "
                        + y + ", w = " + w + ", h = " + h);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // right and bottom are derived from x+w and y+h, so rect.width() and rect.height()
            // later give back w and h.
            final Rect rect = new Rect();
            rect.left = x;
            rect.top = y;
            rect.right = x + w;
            rect.bottom = y + h;
            
            // Layout changes must run on the view's thread, so they are posted; the rect is final
            // so the Runnable can capture it.
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    // The cast requires the surface to sit in a FrameLayout, since margins are
                    // what position it.
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView
                            .getLayoutParams();
                    lp.leftMargin = rect.left;
                    lp.topMargin = rect.top;
                    lp.width = rect.width();
                    lp.height = rect.height();
    
                    LogUtils.debug(TAG, "    call setLayoutParams : " + lp
                            + ", rect=" + String.valueOf(rect));
                    mSurfaceView.setLayoutParams(lp);
                }
            });
        }

        LogUtils.debug(TAG, "leave setMediaPlayerWin.");
    }

    /**
     * A null rect is ignored without logging; otherwise its left, top, width and height go to the
     * scaling overload.
     */
    public void setMediaPlayerWin(Rect rect) {
        if (rect != null) {
            LogUtils.debug(TAG, "enter setMediaPlayerWin : Rect.left = "
                    + rect.left + ", Rect.top = " + rect.top
                    + ", Rect.width = " + rect.width() + ",Rect.height = "
                    + rect.height());
            setMediaPlayerWin(rect.left, rect.top, rect.width(), rect.height());
        }
    }

    public void setSeekTime(String time) {
        LogUtils.debug(TAG, "enter setSeekTime : time = " + time
                + ", mPlayer = " + mPlayer);

        if (mPlayer != null) {
            mPlayer.setSeekTime(time);
        }

        LogUtils.debug(TAG, "leave setSeekTime.");
    }

    public void setSeekTimeEx(int ms) {
        LogUtils.debug(TAG, "enter setSeekTime(" + ms + ") : mPlayer = "
                + mPlayer);

        if (mPlayer != null) {
            mPlayer.setSeekTimeEx(ms);
        }

        LogUtils.debug(TAG, "leave setSeekTime.");
    }

    /**
     * Only logs; no seek is performed.
     */
    public void setSeekPosition(int position) {
        LogUtils.debug(TAG, "call setSeekPosition(" + position
                + ") - not support");
    }

    public int getTotalTime() {
        LogUtils.debug(TAG,
                "enter getTotalTime : mPlayer = " + mPlayer);

        int total_time = 0;

        if (mPlayer != null) {
            total_time = mPlayer.getTotalTime();
        }

        LogUtils.debug(TAG,
                "leave getTotalTime : total_time = " + total_time);

        return total_time;
    }

    public int getCurrentTime() {
        LogUtils.debug(TAG, "enter getCurrentTime : mPlayer = "
                + mPlayer);

        int cur_time = 0;
        if (mPlayer != null) {
            cur_time = mPlayer.getCurrentTime();
        }
        LogUtils.debug(TAG, "leave getCurrentTime : cur_time = "
                + cur_time);

        return cur_time;
    }

    public int getBufferPercent() {
        LogUtils.debug(TAG, "enter getBufferPercent : mPlayer = "
                + mPlayer);

        int percent = 0;
        if (mPlayer != null) {
            percent = mPlayer.getBufferPercent();
        }

        LogUtils.debug(TAG, "leave getBufferPercent.");

        return percent;
    }

    public int getPlayState() {
        LogUtils.debug(TAG, "enter getPlayState : mPlayer = "
                + mPlayer);

        int ret = 0;

        if (mPlayer != null) {
            ret = mPlayer.getPlayState();
        }

        LogUtils.debug(TAG, "leave getPlayState : ret = " + ret);

        return ret;
    }

    /**
     * A missing player or null player URL both yield an empty string, so callers never receive
     * null.
     */
    public String getUrl() {
        LogUtils.debug(TAG, "enter getUrl.");

        String url = null;
        if (mPlayer != null) {
            url = mPlayer.getUrl();
        }

        if (url == null) {
            url = "";
        }

        LogUtils.debug(TAG, "leave getUrl : return " + url);
        return url;
    }

    public boolean isPlaying() {
        boolean ret = false;

        if (mPlayer != null) {
            ret = mPlayer.isPlaying();
        }

        return ret;
    }

    public boolean ifAD() {
        boolean ret = false;

        if (mPlayer != null) {
            ret = mPlayer.ifAD();
        }

        return ret;
    }

    public int getBookMark() {
        int bookMark = 0;
        if (mPlayer != null) {
            bookMark = mPlayer.getBookMark();
        }
        return bookMark;
    }

    public void set3DMode(int type) {
        LogUtils.debug(TAG, "enter set3DMode : type = " + type);

        // Negative types are ignored, as is any call made without a player.
        if ((mPlayer != null) && (type >= 0)) {
            mPlayer.set3DMode(type);
        }

        LogUtils.debug(TAG, "leave set3DMode.");
    }

    /**
     * Requests a window covering the whole page; after scaling it covers the full surface view
     * size. Without a page size it does nothing.
     */
    public void setFullScreen() {
        if(mPageSize!=null)
            setMediaPlayerWin(0, 0, mPageSize.x, mPageSize.y);
    }

    /**
     * Creates the lock once, on the first call with a non-null context, and reacquires it on later
     * calls if it was released; with no context, no lock is taken.
     */
    private void acquireWakeLock(Context mContext) {
        if (mWakeLock == null) {
            if (mContext != null) {
                PowerManager pm = (PowerManager) mContext
                        .getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);
                mWakeLock.acquire();
            }
        }  else if (mWakeLock != null && !mWakeLock.isHeld()) {
            // Taken only when not held, so repeated play() calls don't stack acquisitions that a
            // single release would leave behind.
            mWakeLock.acquire();
        }
    }

    /**
     * Safe to call when no lock was ever created or when it is already released.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    // get the time shifted url from the authen module
    protected String getTimeShiftUrl(String playUrl,
                                     HashMap<String, String> timeShift) {
        // Asks the authentication proxy to rewrite a URL with the time-shift map serialized to
        // JSON, passing a 30000 timeout argument. A null map or empty URL returns the input
        // unchanged, and a null result, empty URL or thrown error also falls back to the input
        // URL.
        String retUrl = null;

        // if the time shifted data is null
        // directly return the play url which without change
        if (timeShift == null || StringUtils.isNull(playUrl)) {
            LogUtils.debug(TAG, "no time shift offset return");
            retUrl = playUrl;
        } else {
            try {
                AuthParam authParam = new AuthParam();
                authParam.setInputPlayUrl(playUrl);
                authParam.setExtParamStr(JsonUtils.ObjToJson(timeShift));

                // request the authen module for get the time shift url
                AuthResult authResult = AuthenProxy.getInstance()
                        .getTimeShiftUrl(authParam, 30000L);

                if (null != authResult) {
                    retUrl = authResult.getPlayURL();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The finally block makes the fallback hold even when the proxy call throws.
                if (StringUtils.isNull(retUrl)) {
                    retUrl = playUrl;
                }
            }

            LogUtils.debug(TAG, "getTimeShiftUrl(" + playUrl + ", "
                    + timeShift + ") return " + retUrl);
        }

        return retUrl;
    }

    // get the time shifted urls from the multiple urls
    protected ArrayList<String> getTimeShiftUrl(ArrayList<String> playUrls,
                                                HashMap<String, String> timeShift) {
        // A null time-shift map returns the same list object; otherwise a new list of the same
        // length and order is built.
        ArrayList<String> retUrls = playUrls;

        // for time shift data is null,directly return the original urls array
        if (timeShift == null) {
            LogUtils.debug(TAG, "no time shift offset return");
        } else {
            // Each URL is converted on its own, so one failed conversion keeps only that URL
            // unchanged while the others are still shifted.
            ArrayList<String> tempUrls = new ArrayList<String>();

            for (int i = 0; i < retUrls.size(); i++) {
                String strPlayUrl = retUrls.get(i);
                String strRetUrl = getTimeShiftUrl(strPlayUrl, timeShift);
                tempUrls.add(strRetUrl);
            }

            retUrls = tempUrls;
        }

        return retUrls;
    }

    // send the current play info
    private void sendCurrentPlayInfoBroadcast(IOTVMediaPlayer.VideoPlayLogItemInfo itemInfo) {
        // Puts itemCode and playType as itemType in the extras; itemInfo must be non-null, which
        // play() ensures.
        LogUtils.debug("BesTVJSMediaPlayer", "sendCurrentPlayInfoBroadcast : " + itemInfo.itemCode);
        Intent mIntent = new Intent("bestv.ott.action.sendCurrentPlayInfo");
        Bundle mBundler = new Bundle();
        mBundler.putString("itemCode", itemInfo.itemCode);
        mBundler.putInt("itemType", itemInfo.playType);
        mIntent.putExtras(mBundler);
        uiutils.sendInternalBroadcast(mContext, mIntent);
    }

    // send the current play end
    private void sendCurrentPlayEndBroadcast() {
        // Carries no extras; stop sends it whether or not a play-info broadcast was sent before.
        Intent mIntent = new Intent("bestv.ott.action.sendCurrentPlayEnd");
        uiutils.sendInternalBroadcast(mContext, mIntent);
    }

}
