/*
 * A facade over one BesTVMediaPlayerAdapter that the constructor creates; each instance method
 * hands its call on to that adapter. Every instance method first checks the adapter for null, so
 * once destroy() has run, calls do nothing and return a default: 0, false, null, -1 for the 3D
 * mode, or a new PlayInfo. Callers set a source through a setPlayUrl, setMultiCDNPlayUrls or
 * setPlayUrlRes variant (and a bookmark, if any) before play(). The proxy type is a static field
 * shared by every player in the process; it is set and read apart from any adapter.
 */
package com.lanvezo.ott.mediaplayer;

import static com.lanvezo.ott.mediaplayer.utils.LOGD;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvezo.ott.mediaplayer.listener.IBufferingListener;
import com.lanvezo.ott.mediaplayer.listener.ICompletionListener;
import com.lanvezo.ott.mediaplayer.listener.IPreparedListener;
import com.lanvezo.ott.mediaplayer.listener.ISeekCompleteListener;
import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.v3.BesTVMediaPlayerAdapter;
import com.lanvezo.ott.mediaproxy.PlayInfo;

import java.util.ArrayList;
import java.util.Map;

public class BesTVMediaPlayer {

    private static final String TAG = "BesTVMediaPlayer";
    /**
     * Static, so one value holds for every player instance; it starts at 0 and is changed only
     * through setProxyType.
     */
    private static int mProxyType = 0;

    /**
     * Assigned once in the constructor and set to null only by destroy(); nothing recreates it, so
     * a destroyed player stays inert for good.
     */
    private BesTVMediaPlayerAdapter mAdapter = null;

    /**
     * Constructor.
     *
     * @param co
     *            Context handed to the adapter, may be null.
     * @param listenner
     *            Listener notified of player events, may be null.
     */
    public BesTVMediaPlayer(Context co, IBesTVMPEventListener listenner) {
        LOGD(TAG, "enter BesTVMediaPlayer(). listenner=" + listenner + ". getVersion = " + getVersion());
        
        // The adapter must exist before the listener and context can be attached; a null listener
        // or context is skipped, leaving the adapter's own defaults in place.
        mAdapter = new BesTVMediaPlayerAdapter();

        if (listenner != null) {
            mAdapter.setEventListener(listenner);
        }
        
        if (co != null) {
            mAdapter.setContext(co);
        }
        
        LOGD(TAG, "leave BesTVMediaPlayer : mAdapter = " + mAdapter);
    }

    /**
     * Builds a player with no listener and no context; they can be attached later through
     * setEventListener and setContext.
     */
    public BesTVMediaPlayer() {
        this(null, null);
    }

    /**
     * Set event listenner.
     *
     * @param listener:
     *            Event listenner.
     */
    public void setEventListener(IBesTVMPEventListener listener) {
        // Unlike the constructor, this passes a null listener on to the adapter rather than
        // skipping it.
        if (mAdapter != null) {
            mAdapter.setEventListener(listener);
        }
    }

    /**
     * Set preparing listenner.
     *
     * @param listener:
     *            Perparing listenner.
     */
    public void setOnPreparedListener(IPreparedListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnPreparedListener(listener);
        }
    }

    /**
     * Set seeking listenner.
     *
     * @param listener:
     *            Seeking listenner.
     */
    public void setOnSeekCompleteListener(ISeekCompleteListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnSeekCompleteListener(listener);
        }
    }

    /**
     * Set buffering listenner.
     *
     * @param listener:
     *            Buffering listenner.
     */
    public void setOnBufferingListener(IBufferingListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnBufferingListener(listener);
        }
    }

    /**
     * Set playing completing listenner.
     *
     * @param listener:
     *            Playing completing listenner.
     */
    public void setOnCompeletionListener(ICompletionListener listener) {
        if (mAdapter != null) {
            mAdapter.setOnCompletionListener(listener);
        }
    }

    /**
     * Set proxy type used for playing
     * @param nType proxy type
     */
    public static void setProxyType(int nType) {
        // Being static, the new type applies to all player instances, including ones already
        // created.
        LOGD(TAG, "enter setProxyType : nType = " + nType);
        mProxyType = nType;
        LOGD(TAG, "leave setProxyType");
    }

    public static void initProxyService(Context co) {
        // Goes through the singleton stub, so this is a process-wide init that is independent of
        // any player instance.
        MediaProxyServiceStub.getInstance().init(co);
    }

    public static void uninitProxyService() {
        // Counterpart of initProxyService, acting on the same singleton stub.
        MediaProxyServiceStub.getInstance().uninit();
    }

    public static int getProxyType() {
        return mProxyType;
    }

    /**
     * Destroy the player object.
     */
    public void destroy() {

        LOGD(TAG, "enter destroy : mAdapter = " + mAdapter);

        if (mAdapter != null) {
            // The adapter is destroyed before the reference is cleared, so a second destroy() call
            // finds null and does nothing.
            mAdapter.destroy();
            mAdapter = null;
        }

        LOGD(TAG, "leave destroy : mAdapter = " + mAdapter);
    }

    /**
     * Set play url and ad or other information before playing media cintent.
     *
     * @param url
     *            The live program url.
     */
    public int setPlayUrl(String url) {
        LOGD(TAG, "enter setPlayUrl : url = " + url + ", mAdapter = " + mAdapter);
        // Stays 0 when there is no adapter; otherwise it carries the adapter's result code.
        int ret = 0;

        if (mAdapter != null) {
            ret = mAdapter.setPlayUrl(url);
        }

        LOGD(TAG, "leave setPlayUrl.");
        return ret;
    }
    
    public int setPlayUrl(String url, boolean isLive) {
        LOGD(TAG, "enter setPlayUrl : url = " + url + " isLive=" + isLive + ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Forwards the live flag so the adapter can treat the URL as live or on demand.
            ret = mAdapter.setPlayUrl(url, isLive);
        }

        LOGD(TAG, "leave setPlayUrl.");
        return ret;
    }
    
    public int setPlayUrl(String url, boolean isLive, int bitRate) {
        LOGD(TAG, "enter setPlayUrl : url = " + url + " isLive=" + isLive + ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Same as the two-argument form, plus a bit rate passed on to the adapter unchanged.
            ret = mAdapter.setPlayUrl(url, isLive, bitRate);
        }

        LOGD(TAG, "leave setPlayUrl.");
        return ret;
    }

    public int setPlayUrl(String url, Map<String, String> headers, boolean isLive) {
        LOGD(TAG, "enter setPlayUrl : url = " + url + ",headers = " + headers + ",isLive = " + isLive +
                ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Headers travel with this call only; setHeaders sets them apart from any URL.
            ret = mAdapter.setPlayUrl(url, headers, isLive);
        }

        LOGD(TAG, "leave setPlayUrl.");
        return ret;
    }

    public int setPlayUrl(ArrayList<M3UElement> m3uList, Map<String, String> headers) {
        LOGD(TAG, "enter setPlayUrl :  M3UElement list = " + m3uList + ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Passes a list of M3U elements with headers in place of a single URL string.
            mAdapter.setPlayUrl(m3uList, headers);
        }

        LOGD(TAG, "leave setPlayUrl.");
        return ret;
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls) {
        LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls + ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Hands the adapter several CDN URLs for the same content rather than one.
            ret = mAdapter.setMultiCDNPlayUrls(urls);
        }

        LOGD(TAG, "leave setMultiCDNPlayUrls.");
        return ret;
    }
    
    public int setMultiCDNPlayUrls(ArrayList<String> urls, boolean isLive) {
        LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls + ",isLive = " + isLive +
                ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            mAdapter.setMultiCDNPlayUrls(urls, isLive);
        }

        LOGD(TAG, "leave setMultiCDNPlayUrls.");
        return ret;
    }

    public int setMultiCDNPlayUrls(ArrayList<String> urls, Map<String, String> headers,
            boolean isLive) {
        LOGD(TAG, "enter setMultiCDNPlayUrls : urls = " + urls + ",headers = " + headers +
                ",isLive = " + isLive + ", mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Combines the CDN URL list with headers and the live flag in a single adapter call.
            ret = mAdapter.setMultiCDNPlayUrls(urls, headers, isLive);
        }

        LOGD(TAG, "leave setMultiCDNPlayUrls.");
        return ret;
    }

    public PlayInfo setPlayUrlRes(String url, Map<String, String> headers, boolean isLive, int bitRate) {
        // A new, default PlayInfo is returned when there is no adapter, so callers never receive
        // null from this method.
        PlayInfo ret = new PlayInfo();

        if(mAdapter != null) {
            // Headers are pushed to the adapter only when non-null; a null map leaves any headers
            // set earlier in place rather than clearing them.
            if(headers != null) {
                mAdapter.setHeaders(headers);
            }
            // The single-URL form passes null where the M3U list goes, and true as the last
            // argument.
            ret = mAdapter.setPlayUrlRes(url, isLive, null, bitRate, true);
        }

        return ret;
    }

    public PlayInfo setPlayUrlRes(ArrayList<M3UElement> m3uList, Map<String, String> headers, boolean isLive, int bitRate) {
        PlayInfo ret = new PlayInfo();

        if(mAdapter != null) {
            if(headers != null) {
                mAdapter.setHeaders(headers);
            }
            // The list form passes an empty URL string and the M3U list, mirroring the single-URL
            // form above.
            ret = mAdapter.setPlayUrlRes("", isLive, m3uList, bitRate, true);
        }

        return ret;
    }

    public PlayInfo getPlayInfo(String url, int bitRate) {
        LOGD(TAG,"[getPlayInfo] url;" + url + ",bitRate:" + bitRate);
        PlayInfo ret = new PlayInfo();
        if(mAdapter != null) {
            // Without an adapter the new default PlayInfo created above is returned.
            ret = mAdapter.getPlayInfo(url, bitRate);
        }

        return ret;
    }

    /**
     * Set the play url and start playing it.
     */
    public int play(String url) {
        // The result code of setPlayUrl is dropped; the caller gets only play()'s return value.
        setPlayUrl(url);

        return play();
    }

    /**
     * Start play media content.
     */
    public int play() {
        LOGD(TAG, "enter play: version = " + getVersion() + ", mPlayer = " + mAdapter);

        if (mAdapter != null) {
            mAdapter.play();
        }

        LOGD(TAG, "leave play.");
        // Returns 0 whatever the adapter does, so the return value says nothing about whether
        // playback started.
        return (0);
    }

    /**
     * Pause playing media contet.
     */
    public int pause() {
        LOGD(TAG, "enter pause : mPlayer = " + mAdapter);

        if (mAdapter != null) {
            // Returns 0 even when there is no adapter.
            mAdapter.pause();
        }

        LOGD(TAG, "leave pause.");
        return (0);
    }

    /**
     * Continue play media content if it had been paused.
     */
    public int unpause() {
        LOGD(TAG, "enter unpause : mAdapter = " + mAdapter);

        if (mAdapter != null) {
            // Resumes through the adapter after pause(); returns 0 whether or not an adapter
            // exists.
            mAdapter.unpause();
        }

        LOGD(TAG, "leave unpause.");
        return (0);
    }

    /**
     * Stop play media content.
     */
    public int stop() {
        LOGD(TAG, "enter stop : mAdapter = " + mAdapter);

        if (mAdapter != null) {
            // Returns 0 even when there is no adapter to stop.
            mAdapter.stop();
        }

        LOGD(TAG, "leave stop.");
        return (0);
    }

    /**
     * Release the adapter's resources.
     */
    public void release() {
        LOGD(TAG, "enter release : mAdapter = " + mAdapter);

        // Unlike destroy(), release keeps the adapter reference, so later calls still reach the
        // adapter.
        if (mAdapter != null) {
            mAdapter.release();
        }

        LOGD(TAG, "leave release.");
    }

    public int close() {
        LOGD(TAG, "enter close : mAdapter = " + mAdapter);

        // Like release(), close leaves mAdapter set; only destroy() clears it.
        if (mAdapter != null) {
            mAdapter.close();
        }

        LOGD(TAG, "leave close.");
        return (0);
    }

    /**
     * 设定媒体播放窗口坐标
     *
     * @params x：窗口左上角X坐标
     * @params y：窗口左上角Y坐标
     * @params w：窗口宽度
     * @params h：窗口高度
     * @return 始终返回0
     */
    public int setMediaPlayerWin(int x, int y, int w, int h) {
        LOGD(TAG, "enter setMediaPlayerWin : x = " + x
                + ", y = " + y + ", w = " + w + ", h = " + h + ")");

        if (mAdapter != null) {
            // The window rectangle goes to the adapter unchanged, with no range checks here.
            mAdapter.setMediaPlayerWin(x, y, w, h);
        }

        LOGD(TAG, "leave setMediaPlayerWin.");
        return (0);
    }

    public int setDisplay(SurfaceHolder holder) {
        LOGD(TAG, "enter setDisplay");

        if (mAdapter != null) {
            // Returns 0 whether or not an adapter exists.
            mAdapter.setDisplay(holder);
        }

        LOGD(TAG, "leave setMediaPlayerWin.");
        return (0);
    }

    /**
     * This function for seek operation, time unit is millisecond
     */
    public int setSeekMSTimeEx(int ms) {
        LOGD(TAG, "enter setSeekMSTimeEx : ms = " + ms + ", mAdapter = " + mAdapter);

        if (mAdapter != null) {
            // Hands the position in milliseconds to the adapter's async seek; returning 0 does not
            // mean the position has changed yet.
            mAdapter.setSeekTimeAsync(ms);
        }

        LOGD(TAG, "leave setSeekMSTimeEx.");
        return (0);
    }

    /**
     * This function for seek operation
     *
     * @param second：播放定位时间，当前点时间
     */
    public int setSeekTimeEx(int second) {
        // Multiplies seconds by 1000 in int arithmetic, so values above 2147483 seconds overflow
        // before reaching the adapter.
        return this.setSeekMSTimeEx(second * 1000);
    }

    public int setSeekTime(String time) {
        LOGD(TAG, "enter setSeekTime : time = " + time + ", mAdapter = " + mAdapter);
        // hour minute second, "hh:mm:ss"
        int hour = Integer.parseInt(time.substring(0, 2));
        // Fields are read at fixed positions 0-2, 3-5 and 6-8, so the string must be exactly
        // two-digit "hh:mm:ss"; the separators are never checked, a shorter string throws
        // StringIndexOutOfBoundsException, non-digits throw NumberFormatException and null throws
        // NullPointerException.
        int minu = Integer.parseInt(time.substring(3, 5));
        int seco = Integer.parseInt(time.substring(6, 8));

        // Example: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds, which becomes 3723000 ms.
        int ms = (hour * 3600 + minu * 60 + seco) * 1000;
        int ret = this.setSeekMSTimeEx(ms);

        LOGD(TAG, "leave setSeekTime.");
        return ret;
    }

    public String getUrl() {
        LOGD(TAG, "enter getUrl.");
        String url = null;

        if (mAdapter != null) {
            // Null is returned when there is no adapter.
            url = mAdapter.getUrl();
        }

        LOGD(TAG, "leave getUrl : return " + url);
        return url;
    }

    /**
     * The function call after call the play() function.\n With
     * getCurrentTime(), this function can calculate the current playing
     * position
     *
     * @return time unit is second
     */
    public int getTotalTime() {
        LOGD(TAG, "enter getTotalTime : mAdapter = " + mAdapter);
        int total_time = 0;

        if (mAdapter != null) {
            // The adapter reports milliseconds, and utils.TransMSToSec turns them into seconds for
            // callers.
            total_time = utils.TransMSToSec(mAdapter.getTotalTime());
        }

        LOGD(TAG, "leave getTotalTime : total_time = " + total_time);
        return total_time;
    }

    /**
     * The function call after call the play() function.\n With
     * getTotalTime(), this function can calculate the current playing
     * position
     *
     * @return time unit is second
     */
    public int getCurrentTime() {
        LOGD(TAG, "enter getCurrentTime : mAdapter = " + mAdapter);
        int cur_time = 0;

        if (mAdapter != null) {
            // Converted the same way as getTotalTime, so the two values share the same unit and
            // can be compared.
            cur_time = utils.TransMSToSec(mAdapter.getCurrentTime());
        }

        LOGD(TAG, "leave getCurrentTime : cur_time = " + cur_time);
        return cur_time;
    }

    /**
     * This function for USER to get the percent of data which had been download
     * in the buffer
     */
    public int getBufferPercent() {
        LOGD(TAG, "enter getBufferPercent : mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Reads the adapter's cache percentage; 0 when there is no adapter.
            ret = mAdapter.getCachePercent();
        }

        LOGD(TAG, "leave getBufferPercent.");
        return ret;
    }
    
    public int getPlayState() {
        LOGD(TAG, "enter getPlayState : mAdapter = " + mAdapter);
        int ret = 0;

        if (mAdapter != null) {
            // Passes on the adapter's state code as is; 0 when there is no adapter.
            ret = mAdapter.getPlayState();
        }

        LOGD(TAG, "leave getPlayState : ret = " + ret);
        return ret;
    }

    public boolean isPlaying() {
        LOGD(TAG, "enter isPlaying : mAdapter = " + mAdapter);
        boolean ret = false;

        if (mAdapter != null) {
            // False when there is no adapter.
            ret = mAdapter.isPlaying();
        }

        LOGD(TAG, "leave isPlaying : ret = " + ret);
        return ret;
    }

    public boolean ifAD(){
    	boolean ret = false;
    	
    	if(mAdapter!=null){
    		// False when there is no adapter; otherwise the adapter decides.
    		ret = mAdapter.ifAD();
    	}
    	return ret;
    }
    /**
     * The function should be called before call play() function
     */
    public void setBookMark(int nBookMark_s) {
        LOGD(TAG, "enter setBookMark (" + nBookMark_s + "): mAdapter = " + mAdapter);

        if (mAdapter != null) {
            // The value is in seconds and is passed on unchanged.
            mAdapter.setBookMark(nBookMark_s);
        }

        LOGD(TAG, "leave setBookMark()");
    }

    /**
     * get the bookmark time
     *
     * @return the time unit is second
     */
    public int getBookMark() {
        LOGD(TAG, "enter getBookMark : mAdapter = " + mAdapter);
        int nBookMark_s = 0;

        if (mAdapter != null) {
            // 0 when there is no adapter; otherwise the adapter's stored bookmark in seconds.
            nBookMark_s = mAdapter.getBookMark();
        }

        LOGD(TAG, "leave getBookMark : ret = " + nBookMark_s);
        return nBookMark_s;
    }

    /**
     * set 3D mode
     *
     * @return 0 means ok
     */
    public int set3DMode(int eMode) {
        LOGD(TAG, "enter set3DMode : type = " + eMode);

        if (mAdapter != null) {
            // The mode value is passed to the adapter unchecked, and 0 is returned either way.
            mAdapter.set3DMode(eMode);
        }

        LOGD(TAG, "leave set3DMode.");
        return 0;
    }

    public int get3DMode() {
        LOGD(TAG, "enter get3DMode.");
        // -1 is what callers get when no adapter exists.
        int type = -1;

        if (mAdapter != null) {
            type = mAdapter.get3DMode();
        }

        LOGD(TAG, "leave get3DMode : return " + type);
        return type;
    }

    public void setLooping(boolean looping) {
        LOGD(TAG, "enter setLooping:" + looping);
        if (mAdapter != null) {
            // The looping flag is stored by the adapter, not by this class.
            mAdapter.setLooping(looping);
        }

        LOGD(TAG, "leave setLooping.");
    }

    public void setHeaders(Map<String,String> headers){
        LOGD(TAG, "enter setHeaders:" + headers);
        if (mAdapter != null) {
            // Unlike setPlayUrlRes, this passes the map on even when it is null.
            mAdapter.setHeaders(headers);
        }

        LOGD(TAG, "leave setHeaders.");
    }

    public void preLoad() {
        LOGD(TAG, "enter preLoad.");
        if (mAdapter != null) {
            // Passes straight to the adapter's preLoad; nothing here runs when the adapter is
            // missing.
            mAdapter.preLoad();
        }

        LOGD(TAG, "leave preLoad.");
    }

    public String getAdRelationURL() {
        LOGD(TAG, "enter getAdRelationURL.");
        String url = null;

        if (mAdapter != null) {
            // The URL stays null when there is no adapter.
            url = mAdapter.getAdRelationURL();
        } else {
            LOGD(TAG, "leave getAdRelationURL.");
        }

        return url;
    }

    public void setContext(Context context) {
        LOGD(TAG, "enter setContext(" + context + ")");
        
        if(mAdapter  != null){
            // Lets a player built with the no-argument constructor get its context afterwards;
            // null is passed through unchanged.
            mAdapter.setContext(context);
        }
        LOGD(TAG, "leave setContext.");
    }

    public LogReport getLogReport() {
		LOGD(TAG, "enter getLogReport.");
		LogReport lr = null;
		if (mAdapter != null) {
			// Null is returned when there is no adapter.
			lr = mAdapter.getLogReport();
		}

		LOGD(TAG, "leave getLogReport.");
		return lr;
	}

    public static String getVersion(){
        // Fixed string, also written to the log by the constructor and by play().
        return "3.2.0";
    }

    public boolean isBSD() {
        LOGD(TAG, "enter isBSD()");

        boolean ret = false;
        if (mAdapter != null) {
            // False when there is no adapter.
            ret = mAdapter.isBSD();
        }

        LOGD(TAG, "leave isBSD().");
        return ret;
    }

    public void setSurfaceView(SurfaceView view){
        LOGD(TAG, "enter setSurfaceView (" + view + ")");
        
        if (mAdapter != null) {
            // The view is passed to the adapter unchanged, null included.
            mAdapter.setSurfaceView(view);
        }
        
        LOGD(TAG, "leave setSurfaceView().");
    }

    public void setSurfaceHolder(SurfaceHolder sh){
        LOGD(TAG, "enter setSurfaceHolder (" + sh + ")");
        
        if (mAdapter != null) {
            // An alternative to setDisplay and setSurfaceView for giving the adapter a surface;
            // the holder is passed unchanged.
            mAdapter.setSurfaceHolder(sh);
        }
        
        LOGD(TAG, "leave setSurfaceHolder().");
    }

    public int getDownloadSpeed(){
        if (mAdapter == null) {
            return 0;
        }

        // Integer division by 1000 truncates: 2500 from the adapter becomes 2, and anything below
        // 1000 becomes 0.
        return mAdapter.getServiceDownloadSpeed()/1000;
    }

    public void vrTurnHead(int type){
        LOGD(TAG, "[vrTurnLeft] " + type);
        if(mAdapter != null){
            // The type value is passed on unchecked; nothing happens without an adapter.
            mAdapter.vrTurnHead(type);
        }
    }

    public void setVRDecodeType(int type){
        LOGD(TAG, "[setVRDecodeType] " + type);
        if(mAdapter != null){
            // Forwarded unchanged; nothing happens without an adapter.
            mAdapter.setVRDecodeType(type);
        }
    }

    public ArrayList<String> getAdList(){
        // Null, not an empty list, when there is no adapter, so callers must check for null.
        ArrayList<String> ret = null;
        if(mAdapter != null){
            ret = mAdapter.getAdList();
        }

        return ret;
    }

    public long getPlayingTimeMillis(){
        if (mAdapter == null) {
            // 0 when there is no adapter; otherwise the adapter's value as a long.
            return 0;
        }
        return mAdapter.getPlayingTimeMillis();
    }
}
