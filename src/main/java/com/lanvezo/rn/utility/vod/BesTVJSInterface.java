/*
 * Lets page script drive playback. The page sets times, a URL and headers, then calls play, seek,
 * pause and the queries; this class forwards these calls to the BesTVMediaPlayer and the shared
 * MediaController, and sends view changes through the activity handler. setHandler and
 * initMediaPlayer must come before playback calls, because several methods use handler and player
 * without checks. setPlayUrl runs the URL through PlayController.checkAuth, and only a usable
 * result lets play() start. The start and end times are used by the next accepted setPlayUrl and
 * then cleared.
 */
package com.lanvezo.rn.utility.vod;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.rn.utility.bean.PlayContext;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.OTTUtil;
import com.lanvezo.rn.utility.common.UIUtils;
import com.lanvezo.rn.utility.ui.MediaController;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JS中嵌入的工具方法
 *
 * 提供播放的相关接口
 *
 * */
public class BesTVJSInterface {
	/**
	 * Bridge object whose public methods are called from page script; view changes are handed to
	 * the activity handler rather than made here.
	 */
	private static final String TAG = "BesTVJSInterface";
	/**
	 * Taken from the adapter in initMediaPlayer; the forwarding methods check it for null, so
	 * before that they do nothing and the queries return 0.
	 */
	private BesTVMediaPlayer mPlayer = null;
	private PlayerAdapter player = null;
	private SurfaceView mSurfaceView = null;
	private Handler handler = null;
	/**
	 * Gate for play(), set by setPlayUrl from the checkAuth result.
	 */
	private boolean authSuccess = false;
	private MediaController controller = null;
	/**
	 * Empty means not set; otherwise the value is added as starttime or endtime to the next
	 * accepted URL and then reset.
	 */
	private String startTime = "";
	private String endTime = "";
	
	public BesTVJSInterface(){
		// MediaController is a shared instance, so state set here is seen by everything else that
		// uses it.
		controller = MediaController.getInstance();
	}
	
	public void setHandler(Handler h){
		this.handler = h;
	}
	
	/**
	 * Must run before any playback call: setPlayUrl calls player.create() and setMediaPlayerWin
	 * reads player.loading without a null check.
	 */
	public void initMediaPlayer(PlayerAdapter player){		
		this.player = player;		
		mPlayer = player.mPlayer;
		mSurfaceView = player.mSurfaceView;
	}
	
	/**
	 *  设置播放开始时间
	 *  
	 *  @param time 开始时间
	 */
	public void setStartTime(String time){
		Logger.d(TAG, "setStartTime:"+time);
		startTime = time;
		// The controller gets the converted time at once, while startTime keeps the raw text,
		// which setPlayUrl converts again.
		controller.setBeginTime(PlayController.getTime(time));
	}
	/**
	 *  设置播放结束时间
	 *  
	 *  @param time 结束时间
	 */
	public void setEndTime(String time){
		Logger.d(TAG, "setEndTime:"+time);
		endTime = time;
		controller.setEndTime(PlayController.getTime(time));
	}
	/**
	 *  设置播放的URL地址
	 *  
	 *  @param url 播放的URL
	 */
	public int setPlayUrl(String url) {
		Logger.d(TAG, "setPlayUrl:" + url);
		int ret = 0;
		// Cleared first so a failed check leaves play() doing nothing until a later URL passes.
		authSuccess = false; 
		// create() is called before the check, so it runs even when the URL is then refused.
		player.create();
		String result = PlayController.checkAuth(url);
		// An empty result, or one starting with "bsd", counts as refused and returns -1.
		if (!result.equals("") && !result.startsWith("bsd")) {
			if (mPlayer != null && !result.equals("")) {
				//如果设置过开始或者结束时间，则拼装起来
				if (!startTime.equals("")) {
					startTime = PlayController.getTime(startTime);
					result = OTTUtil.appendParams(result, "starttime=" + startTime);
				}
				if (!endTime.equals("")) {
					endTime = PlayController.getTime(endTime);
					result = OTTUtil.appendParams(result, "endtime=" + endTime);
				}

				// The player's own return code goes back to the page; ret stays 0 when mPlayer is
				// null.
				ret = mPlayer.setPlayUrl(result);								
				//设置完后恢复字段
				endTime = "";
				startTime = "";
				Logger.d(TAG, "setPlayUrl succeed:" + result);
			}			
			Logger.d(TAG, "leave setPlayUrl.");
			// Set even when mPlayer is null, as long as the check gave a usable result.
			authSuccess = true;
		} else {
			ret = -1;
		}
		return ret;
	}
	
	/**
	 *  设置播放的URL地址及请求头
	 *  
	 *  @param url 播放的URL
	 *  
	 *  @param header JSON格式的请求头
	 *  
	 */
	public int setPlayUrl(String url, String header ){
		Logger.d(TAG, "setPlayUrl url, header:" + url + ","+ header);
		
		// Headers are applied after the URL is set, even when setPlayUrl returned -1.
		int ret = setPlayUrl(url);
		if(header != null && !header.equals("")){
			try{
				// Header JSON such as {"Referer":"x"} becomes a String map; any exception is
				// caught and only printed, leaving the URL as set.
				Map<String, String> headers = OTTUtil.gson.fromJson(header, new TypeToken<Map<String, String>>(){}.getType());
				mPlayer.setHeaders(headers);
			}catch(Exception e){
				
				e.printStackTrace();
			}
		}	
		return ret;
	}
	
	/**
	 *  播放接口
	 *  
	 */
	public void play(){		
		// Nothing to play until a URL is set; this also avoids calling getUrl() on a null player.
		if(mPlayer == null || mPlayer.getUrl() == null || mPlayer.getUrl().equals("")){
			return;
		}
		Logger.d(TAG, "enter play" );				
		// PlayController.setHeaders runs on every play, before playback starts.
		PlayController.setHeaders(mPlayer);
		if (mPlayer != null && authSuccess == true){
			// The view change is posted to the handler so it runs on the handler's thread; handler
			// must be set by now.
			handler.post(new Runnable(){
				public void run(){
					player.loading.playLy.setVisibility(View.VISIBLE);
				}
			});
			// The player starts on the calling thread right after the post, so playback may begin
			// before playLy is shown.
			mPlayer.play();
		}
		Logger.d(TAG, "leave play." );
	}
	/**
	 * pause, unpause, stop and close only forward to the player and do nothing until
	 * initMediaPlayer has supplied one.
	 */
	public void pause(){
		Logger.d(TAG, "enter pause." );		
		if(mPlayer != null)
			mPlayer.pause();		
		Logger.d(TAG, "leave pause." );
	}
	public void unpause(){
		Logger.d(TAG, "enter unpause." );		
		if(mPlayer != null)
			mPlayer.unpause();		
		Logger.d(TAG, "leave unpause." );
	}
	public void stop(){
		Logger.d(TAG, "enter stop." );		
		if(mPlayer !=null)
			mPlayer.stop();	
		Logger.d(TAG, "leave stop." );
	}
	public void close(){
		Logger.d(TAG, "enter close." );		
		if(mPlayer != null)
			mPlayer.close();
		Logger.d(TAG, "leave close." );		
	}
	public void setFullScreen(){		
		Logger.d(TAG, "enter full screen and play video...." );
		PlayContext context = PlayController.getPlayContext();
		// Widths under 1280 are raised to 1280x720 and stored back in the shared context, so later
		// reads see the larger size.
		if (context.getScreenWidth() < 1280) {
			context.setScreenWidth(1280);
			context.setScreenHeight(720);
		}		
		setMediaPlayerWin(0,0,context.getScreenWidth(),
				context.getScreenHeight());
	}
    /**
     * Pixel arguments are converted with pix2dp and sent as message 1001 with the layout params;
     * the handler's receiver does the resize. Nothing is sent while playLy is null.
     */
    public void setMediaPlayerWin(int x, int y, int w, int h) {	
    	Logger.d(TAG, "enter setMediaPlayerWin : x = "+x+", y = "+y+", w = "+w+", h = "+h );
    	if (player.loading.playLy != null) {        	            
            Context context = PlayController.getPlayContext().getContext();
            // Page pixels become screen pixels: on a 1920-pixel-wide screen, w 640 and h 360
            // become 960 and 540.
            int nw = UIUtils.pix2dp(context, w);
            int nh = UIUtils.pix2dp(context, h);
            int nx = UIUtils.pix2dp(context, x);
            int ny = UIUtils.pix2dp(context, y); 
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(nw, nh);
            lp.leftMargin = nx;
            lp.topMargin = ny;
            Message msg = new Message();
            msg.obj = lp;
            msg.what = 1001;
            // The receiver on the handler's side applies lp, and 1001 must match the value it
            // tests.
            handler.sendMessage(msg );            
        }    
        Logger.d(TAG, "leave setMediaPlayerWin." );
    }
    public void setMediaPlayerWin(Rect r) {
    	if( r != null ){    		    		
    		Logger.d(TAG, "enter setMediaPlayerWin : Rect.left = "+r.left+
    		", Rect.top = "+r.top+", Rect.width = "+r.width()+",Rect.height = "+ r.height());    		
    		// Rect width and height are right minus left and bottom minus top, so Rect(10, 20,
    		// 650, 380) gives w 640 and h 360.
    		setMediaPlayerWin(r.left, r.top, r.width(), r.height());
    	}
    }
    public void setSeekTime( String time){	
    	Logger.d(TAG, "enter setSeekTime : time = "+ time );
    	if(mPlayer != null)
    		mPlayer.setSeekTime(time);
    	Logger.d(TAG, "leave setSeekTime." );
    }
    public void setSeekTimeEx(int second){    	
    	Logger.d(TAG, "enter setSeekTimeEx("+second+")" );
    	// Seconds are passed on as a number, while setSeekTime passes the text form unchanged.
    	if(mPlayer != null)
    		mPlayer.setSeekTimeEx(second);    	
    	Logger.d(TAG, "leave setSeekTimeEx.");
    }
    /**
     *  seek功能 
     *  
     *  @note 暂不支持  
     *  
     */
    public void setSeekPosition( int seekpos){
    	Logger.d(TAG,"call setSeekPosition("+seekpos+") - not support");
    }
    /**
     * Zero until a player exists; after that the value comes from the shared controller, not the
     * player.
     */
    public int getTotalTime(){    	
    	Logger.d(TAG, "enter getTotalTime" );
    	int total_time = 0;    	
    	if(mPlayer != null)
    		total_time =  controller.getTotalTime();
    	Logger.d(TAG, "leave getTotalTime : total_time = "+ total_time);
    	return total_time;    	
    }
    public int getCurrentTime(){
    	Logger.d(TAG, "enter getCurrentTime." );
    	int cur_time = 0;    	
    	if(mPlayer != null) 
    		cur_time = controller.getPlayTime();
        Logger.d(TAG, "leave getCurrentTime : cur_time = "+ cur_time );
        return cur_time;
    }
    public int getBufferPercent(){
    	Logger.d(TAG, "enter getBufferPercent." );
    	int ret = 0;
    	if(mPlayer !=null )
    		ret = mPlayer.getBufferPercent();
    	Logger.d(TAG,"leave getBufferPercent." );
    	return ret;
    }
    public int getPlayState(){
    	Logger.d(TAG, "enter getPlayState.");
    	int ret = 0;
    	if(mPlayer !=null)
    		ret = mPlayer.getPlayState();
    	Logger.d(TAG, "leave getPlayState : ret = "+ ret);
    	return ret;
    }
    
    /**
     * This setter and the control methods below only forward to the shared controller and work
     * without a player.
     */
    public void setVideoType(String videoType){
    	Logger.d(TAG, "setVideoType:"+videoType);
    	controller.setVideoType(videoType);
    } 
    
    public void setVideoName(String name){
    	Logger.d(TAG, "setVideoName:"+name);
    	controller.setName(name);
    }
    
    public void initControl(){//初始化控制条
    	Logger.d(TAG, "initControl");
    	controller.initControl();
    } 
    
    public void showControl(boolean visible){
    	Logger.d(TAG, "showControl:"+visible);
    	controller.showControl(visible);
    }    
    
    public void setTimeStyle(int style){
    	Logger.d(TAG, "setTimeStyle:"+style);
    	controller.setTimeStyle(style);
    }
    
    /**
     *  绑定事件接口
     *  @param  fun String 定义的事件函数名称
     * */
    private static String bindEvent = ""; 
    public void bindEvent(String fun){
    	// Static, so the name set through any instance replaces the previous one; getBindEvent
    	// returns "" until one is set.
    	bindEvent = fun;
    }
    public static String getBindEvent(){
    	return bindEvent;
    }
}
