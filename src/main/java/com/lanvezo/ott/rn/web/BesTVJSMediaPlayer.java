/*
 * Wraps a shared media player for a JavaScript page. initMediaPlayer obtains the player, attaches
 * a listener that forwards each player event to BesTVJSCallBack.notifyPlayerEvent, and builds a
 * QoS play log bound to that player. The public methods (URL setup, play, pause, seek, window
 * placement and state queries) forward to mPlayer, and do nothing or return a default while it is
 * null, which holds before initMediaPlayer and after uninitMediaPlayer or destroy. Item info
 * parsed by setPlayParams is kept for the next no-argument play. Window rectangles arrive in page
 * coordinates and are scaled to the view size before being applied on the SurfaceView's thread.
 */
package com.lanvezo.ott.rn.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.proxy.qos.QosLogManager;
import com.lanvezo.ott.proxy.qos.VideoPlayLog;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.rn.utility.qos.PlayParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BesTVJSMediaPlayer {
    private static final String TAG= "BesTVJSMediaPlayer";
    private IOTVMediaPlayer mPlayer=null;
    private IOTVMediaPlayer.IOTVMediaPlayerEventL mIOTVMediaPlayerEventL;
    private SurfaceView mSurfaceView=null;
    /**
     * Page and view dimensions are kept together so setMediaPlayerWin can map page coordinates to
     * view pixels; scaling is skipped unless both are non-null.
     */
    protected Point mPageSize =null;
    protected Point mViewSize = null;

    private VideoPlayLog mPlayLog;
    /**
     * Set only by setPlayParams and never cleared here, so it applies to every later no-argument
     * play until a later setPlayParams call replaces it.
     */
    private IOTVMediaPlayer.VideoPlayLogItemInfo videoPlayLogItemInfo = null;

    BesTVJSMediaPlayer(){
        LogUtils.debug(TAG,"enter BesTVJSMediaPlayer.");
        LogUtils.debug(TAG,"leave BesTVJSInterface.");
    }

    /**
     * Must run before any other player call, because it is the only place mPlayer is assigned.
     */
    private void setIOTVMediaPlayer(Context ct,String playerEventName){
        LogUtils.debug(TAG,"start setIOTVMediaPlayer.");

        mPlayer = IOTVMediaPlayer.getInstance();
        mPlayer.setContext(ct);

        // The listener converts each native player event into a JSCallBackParam and hands it to
        // the JavaScript callback bridge.
        mIOTVMediaPlayerEventL = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            @Override
            public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent besTVMediaPlayerEvent) {
                LogUtils.debug(TAG, "enter onBesTVMediaPlayerEvent : param1 = " + besTVMediaPlayerEvent.getParam1() + ", param2 = " + besTVMediaPlayerEvent.getParam2() + ", param3 = " + besTVMediaPlayerEvent.getParam3() + ", param4 = " + besTVMediaPlayerEvent.getParam4());
                JSCallBackParam jsParam = new JSCallBackParam();
                // Only the event's third, fourth and fifth values are forwarded, shifted into
                // param1 to param3; string concatenation turns each into its text form.
                jsParam.param1 = ""+besTVMediaPlayerEvent.getParam3();
                jsParam.param2 = ""+besTVMediaPlayerEvent.getParam4();
                jsParam.param3 = ""+besTVMediaPlayerEvent.getParam5();
                BesTVJSCallBack.notifyPlayerEvent(jsParam);
                LogUtils.debug(TAG, "leave setIOTVMediaPlayer.");
            }
        };

        mIOTVMediaPlayerEventL.setEventName(playerEventName);
        mPlayer.setEventListener(mIOTVMediaPlayerEventL);

        // The play log is built after the event listener is set, and is bound to mPlayer by
        // setOwnerMediaPlayer.
        QosLogManager.Builder builder = new QosLogManager.Builder(ct);
        builder.setVideoPlayLogCallbacks(new VideoPlayLog.VideoPlayLogCallbacks() {

            @Override
            public boolean getLogOpenState(Context context) {
                return true;
            }

            @Override
            public Date getCurrentSystemTime() {
                return new Date();
            }

            @Override
            public void playError(String s) {

            }

            @Override
            public void onIntentReceive(Context context, Intent intent) {
            }
        });
        builder.setOwnerMediaPlayer(mPlayer);
        builder.enableLog(4369);
        mPlayLog = builder.create();
    }

    /**
     * Package-private entry point; the player is created first so the setSurfaceView call below
     * finds mPlayer non-null and attaches the view.
     */
    void initMediaPlayer(Context ct,SurfaceView view,Point viewSize,Point pageSize){
        LogUtils.debug(TAG, "enter initMediaPlayer(" + ct + ", " + view + ").");

        setIOTVMediaPlayer(ct,"JSMediaPlayer");
        setSurfaceView(view);
        mSurfaceView=view;
        mViewSize = viewSize;
        mPageSize = pageSize;

        LogUtils.debug(TAG, "leave initMediaPlayer.");
    }

    /**
     * Also reached through destroy. Afterwards mPlayer is null, so every later call through this
     * wrapper becomes a no-op or returns its default.
     */
    void uninitMediaPlayer(){
        LogUtils.debug(TAG, "enter uninitMediaPlayer : mPlayer = " + mPlayer);
        if(mPlayLog != null){
            mPlayLog.notifyAppDestroy();
        }
        if (mPlayer != null) {
            // The listener is detached before stop, close and release, so this wrapper stops
            // forwarding events before teardown begins.
            if (mIOTVMediaPlayerEventL != null) {
                mPlayer.removeEventListener(mIOTVMediaPlayerEventL);
            }
            mPlayer.stop();
            mPlayer.close();
            mPlayer.release();
            // Clearing the reference makes a second uninit call skip this block.
            mPlayer = null;
        }

        LogUtils.debug(TAG, "leave uninitMediaPlayer.");
    }

    void setSurfaceView(SurfaceView view){
        LogUtils.debug(TAG, "enter setSurfaceView(view=" + view + ")");
        if(mPlayer !=null) {
            LogUtils.debug(TAG, "    call mPlayer.setSurfaceView.");
            mPlayer.setSurfaceView(view);
        }
        LogUtils.debug(TAG, "leave setSurfaceView");
    }

    void destroy(){
        LogUtils.debug(TAG, "enter destroy : mPlayer = "+mPlayer);
        uninitMediaPlayer();
        LogUtils.debug(TAG, "leave destroy : mPlayer = "+mPlayer);
    }

    /**
     * Returns -1 without touching the player when the URL fails StringUtils.isNotNull; otherwise
     * it delegates with an empty header string and isLive false.
     */
    public int setPlayUrl(String url){
        int ret = -1;
        if(StringUtils.isNotNull(url)){
            ret = setPlayUrl(url,"",false);
        }
        return ret;
    }

    public int setPlayUrl(String url,String headerJson){
        int ret = -1;
        if(StringUtils.isNotNull(url)){
            ret = setPlayUrl(url,headerJson,false);
        }
        return ret;
    }

    /**
     * Returns 0 when there is no player, unlike the shorter overloads, which return -1 for a
     * rejected URL.
     */
    public int setPlayUrl(String url,String headerJson,boolean isLive){
        LogUtils.debug(TAG, "enter setPlayUrl : url = "+url+", mPlayer = "+mPlayer+", headerJson = "+headerJson+", isLive = "+isLive);

        int ret = 0;
        HashMap<String,String> header = null;

       if(mPlayer!=null){
            try {
                // A header string that fails to parse is only printed; header stays null and the
                // URL is still set, just without headers.
                if(StringUtils.isNotNull(headerJson)){
                    header = (HashMap<String,String>) JsonUtils.ObjFromJson(headerJson, new TypeToken<HashMap<String,String>>(){}.getType());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // The URL is set before the headers, which are applied only when parsing produced a
            // map.
            ret = mPlayer.setPlayUrl(StringUtils.safeString(url), isLive);

            if(header!=null){
                mPlayer.setHeaders(header);
            }
        }

        LogUtils.debug(TAG, "leave setPlayUrl.");

        return ret;
    }

    /**
     * Returns -1 for a rejected string, an empty URL list, or any exception, such as a missing URL
     * list; otherwise it returns the result of the single or multi-URL setter.
     */
    public int setPlayParams(String jsonString) {
        int ret = -1;
        try {
            if (StringUtils.isNotNull(jsonString)) {
                PlayParams playParams = JsonUtils.ObjFromJson(jsonString, PlayParams.class);
                if (playParams.getUrls().size() < 1) {
                    ret = -1;
                } else if (playParams.getUrls().size() == 1) {
                    // A single URL goes through setPlayUrl with a one-space header string; the
                    // parsed httpHeader is only used on the multi-URL path.
                    ret = setPlayUrl(playParams.getUrls().get(0), " ", false);
                } else {
                    ret = setMultiPlayUrl(playParams.getUrls(), playParams.getHttpHeader(), false);
                }
                if (playParams.getItemInfo() != null && !playParams.getItemInfo().isEmpty()) {
                    // The item info is serialized back to JSON and read again with Gson to convert
                    // it into the player's VideoPlayLogItemInfo type.
                    Gson gson = new Gson();
                    String jsonItemInfo = gson.toJson(playParams.getItemInfo());
                    LogUtils.debug(TAG, "found the item json string: " + jsonItemInfo);
                    videoPlayLogItemInfo = gson.fromJson(jsonItemInfo, IOTVMediaPlayer.VideoPlayLogItemInfo.class);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Headers are applied only when non-empty and only after the URL list is handed to the player;
     * returns -1 when there is no player.
     */
    public int setMultiPlayUrl(ArrayList<String> urls, Map<String, String> headers, boolean isLive) {
        LogUtils.debug(TAG, "enter setMultiPlayUrl. mPlayer = " + mPlayer + ", headerJson = " + headers + ", isLive = " + isLive);
        int ret = -1;
        if (mPlayer != null) {
            ret = mPlayer.setMultiCDNPlayUrls(urls, isLive);
            if (headers != null && !headers.isEmpty()) {
                mPlayer.setHeaders(headers);
            }
        }
        LogUtils.debug(TAG, "leave setMultiPlayUrl.");
        return ret;
    }

    /**
     * Starts playback without the stored item info; autoPlay is only logged.
     */
    public void play(int autoPlay) {
        LogUtils.debug(TAG, "enter play : autoPlay = " + autoPlay);
        if(mPlayer!=null)
            mPlayer.play();

        LogUtils.debug(TAG, "leave play.");
    }

    public void play() {
        LogUtils.debug(TAG, "enter play mPlayer = " + mPlayer);
        if (mPlayer != null) {
            // Uses the item info captured by the last setPlayParams call when one was parsed.
            if(videoPlayLogItemInfo != null){
                mPlayer.play(videoPlayLogItemInfo);
            } else {
                mPlayer.play();
            }
        }
        LogUtils.debug(TAG, "leave play.");
    }

    public void pause(){
        LogUtils.debug(TAG, "enter pause : mPlayer = "+mPlayer);
        if(mPlayer!=null)
            mPlayer.pause();

        LogUtils.debug(TAG, "leave pause.");

    }

    public void unpause(){
        LogUtils.debug(TAG, "enter unpause : mPlayer = "+mPlayer);
        if(mPlayer!=null)
            mPlayer.unpause();

        LogUtils.debug(TAG, "leave unpause.");
    }

    public void stop(){
        LogUtils.debug(TAG, "enter stop : mPlayer = "+mPlayer);
        if(mPlayer!=null)
            mPlayer.stop();

        LogUtils.debug(TAG, "leave stop.");
    }

    public void close(){
        LogUtils.debug(TAG, "enter close : mPlayer = " + mPlayer);
        if (mPlayer != null) {
            mPlayer.close();
        }
        LogUtils.debug(TAG, "leave close.");
    }

    /**
     * Multiplication happens before integer division to keep precision. Example with view
     * 1920x1080 and page 1280x720: x=640 gives 1920*640/1280=960, y=360 gives 540, w=640 gives
     * 960, h=360 gives 540, so the rect is 960,540 to 1920,1080.
     */
    public void setMediaPlayerWin(int x, int y, int w, int h) {
        LogUtils.debug(TAG, "enter setMediaPlayerWin : x = " + x + ", y = " + y + ", w = " + w + ", h = " + h);
        if (mPlayer != null) {
            // scale page coordinates to view coordinates
            if(mViewSize!=null && mPageSize!=null){
                try {
                    // A zero page dimension makes a division throw ArithmeticException; it is
                    // caught, leaving the values from the failing step onward in page coordinates.
                    x = mViewSize.x * x / mPageSize.x;
                    y = mViewSize.y * y / mPageSize.y;

                    w = mViewSize.x * w / mPageSize.x;
                    h = mViewSize.y * h / mPageSize.y;
                    LogUtils.debug(TAG, "new win : x = " + x + ", y = " + y + ", w = " + w + ", h = " + h);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            final Rect rect = new Rect();
            rect.left = x;
            rect.top = y;
            rect.right = x + w;
            rect.bottom = y + h;

            // Layout changes are posted to the SurfaceView's own queue so they run on its UI
            // thread; the cast below needs the view's parent to supply FrameLayout.LayoutParams.
            mSurfaceView.post(new Runnable() {
                @Override
                public void run() {

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
                    // Margins position the view and width and height come from the rect, so right
                    // and bottom are used only to derive the size.
                    lp.leftMargin = rect.left;
                    lp.topMargin = rect.top;
                    lp.width = rect.width();
                    lp.height = rect.height();

                    LogUtils.debug(TAG, "    call setLayoutParams : "+lp+", rect="+rect);
                    mSurfaceView.setLayoutParams(lp);
                }
            });

        }
        LogUtils.debug(TAG, "leave setMediaPlayerWin.");
    }

    /**
     * A null rect is ignored; otherwise its origin and size are passed to the scaling overload.
     */
    public void setMediaPlayerWin(Rect rt){
        if(rt!=null){
            LogUtils.debug(TAG, "enter setMediaPlayerWin : Rect.left = " + rt.left + ", Rect.top = " + rt.top + ", Rect.width = " + rt.width() + ",Rect.height = " + rt.height());
            setMediaPlayerWin(rt.left,rt.top,rt.width(),rt.height());
        }
    }

    public void setSeekTime(String time){
        LogUtils.debug(TAG, "enter setSeekTime : time = " + time+", mPlayer = "+mPlayer);
        if(mPlayer!=null)
            mPlayer.setSeekTime(time);
        LogUtils.debug(TAG, "leave setSeekTime.");
    }

    /**
     * Takes the seek target as an int, whereas setSeekTime passes a string through to the player
     * unchanged.
     */
    public void setSeekTimeEx(int ms){
        LogUtils.debug(TAG, "enter setSeekTime("+ms+") : mPlayer = " + mPlayer);
        if(mPlayer!=null){
            mPlayer.setSeekTimeEx(ms);
        }
        LogUtils.debug(TAG, "leave setSeekTime.");
    }

    /**
     * Accepted for the JavaScript interface but only logs; no seek happens.
     */
    public void setSeekPosition(int pos){
        LogUtils.debug(TAG, "call setSeekPosition("+pos+") - not support");
    }

    /**
     * Each query below returns 0, false or an empty string while there is no player.
     */
    public int getTotalTime(){
        LogUtils.debug(TAG, "enter getTotalTime : mPlayer = "+mPlayer);
        int  total_time = 0;
        if(mPlayer!=null){
            total_time = mPlayer.getTotalTime();
        }
        LogUtils.debug(TAG, "leave getTotalTime : total_time = "+total_time);
        return total_time;
    }

    public int getCurrentTime(){
        LogUtils.debug(TAG, "enter getCurrentTime : mPlayer = " + mPlayer);
        int cur_time = 0;
        if(mPlayer!=null){
            cur_time = mPlayer.getCurrentTime();
        }
        LogUtils.debug(TAG, "leave getCurrentTime : cur_time = "+cur_time);
        return cur_time;
    }

    public int getBufferPercent(){
        LogUtils.debug(TAG, "enter getBufferPercent : mPlayer = " + mPlayer);
        int percent = 0;
        if(mPlayer!=null){
            percent = mPlayer.getBufferPercent();
        }
        LogUtils.debug(TAG, "leave getBufferPercent.");
        return percent;
    }

    public int getPlayState(){
        LogUtils.debug(TAG, "enter getPlayState : mPlayer = " + mPlayer);
        int state = 0;
        if(mPlayer!=null){
            state = mPlayer.getPlayState();
        }

        LogUtils.debug(TAG, "leave getPlayState : ret = "+state);
        return state;
    }

    public String getUrl(){
        LogUtils.debug(TAG, "enter getUrl.");
        String url = null;

        if(mPlayer!=null){
            url = mPlayer.getUrl();
        }
        // A null URL from the player is turned into an empty string, so callers never receive
        // null.
        if(url==null){
            url = "";
        }

        LogUtils.debug(TAG, "leave getUrl : return "+url);
        return url;
    }

    public boolean isPlaying(){

        boolean ret = false;
        if( mPlayer !=null)
        	ret = mPlayer.isPlaying();
        
        return ret;
    }

    public boolean ifAD(){
        boolean ret = false;
        if(mPlayer != null){
            ret = mPlayer.ifAD();
        }
        return ret;
    }

    public int getBookMark(){
        int ret = 0;
        if(mPlayer != null){
            ret = mPlayer.getBookMark();
        }
        return ret;
    }

    public void set3DMode(int type){
        LogUtils.debug(TAG, "enter set3DMode : type = "+type);
        // Negative mode values are ignored and never reach the player.
        if(mPlayer!=null && type>=0)
            mPlayer.set3DMode(type);
        LogUtils.debug(TAG, "leave set3DMode.");
    }

    public void setFullScreen(){
        // Covers the whole page, which the scaling in setMediaPlayerWin maps to the full view
        // size, e.g. page 1280x720 becomes 1920x1080.
        if(mPageSize !=null){
            setMediaPlayerWin(0, 0,mPageSize.x,mPageSize.y);
        }
    }
}
