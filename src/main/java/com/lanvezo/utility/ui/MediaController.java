/*
 * Drives the on-screen playback control bar for a video player. It inflates the control layout
 * into a MediaItem, attaches it to the framework's body view, and turns remote-control key events
 * into pause, resume and seek calls on the player reached through the MediaControlItem. One shared
 * instance holds the current views, the video handler chosen by setVideoType, and a second
 * MediaItem that records total and played time. The setters build the views lazily through
 * checkInit, so they can run before init. Progress updates pass through a Handler, key events
 * enter through checkMediaControl, and a delayed runnable hides the bar three seconds after a seek
 * key is released.
 */
package com.lanvezo.utility.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.utility.bean.FrameworkContext;
import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.bean.MediaItem;
import com.lanvezo.utility.common.FrameworkFactory;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.vod.AbstractVideoHandler;

/**
 * Lazily created singleton; the constructor is private, so getInstance is the only way to obtain
 * it.
 */
public class MediaController {
	private static final String TAG = "BesTVJSInterface"; 
	
	private static MediaController _instance = null;
	/**
	 * Set by setVideoType from the factory, and null before that and after reset; many methods
	 * skip their work while it is null.
	 */
	public AbstractVideoHandler vHandler = null;
	public MediaControlItem mci = null;
	public MediaItem mi = null;
	/**
	 * Created on the first setPlayTime call and not cleared by reset, so getTotalTime and
	 * getPlayTime keep returning the last recorded values after a reset.
	 */
	public MediaItem si = null;
	/**
	 * The seek bar inside the current control view; it is replaced each time bindControl runs and
	 * cleared by reset.
	 */
	public MySeekBar seekBar = null;
	
	/**
	 * Bound to the looper of the thread that creates the singleton. UPDATE_PROGRESS messages carry
	 * the total in arg1, which becomes the seek bar maximum, and the position in arg2, which goes
	 * to the video handler's progress text.
	 */
	private Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgType.UPDATE_PROGRESS:
                    if(seekBar != null){
                        seekBar.setMax(msg.arg1);
                    }
                    if(vHandler != null){
                        vHandler.updateProgressText(msg.arg2);
                    }
                    break;
            }
        }
	};
	
	private class msgType{
		public static final int UPDATE_PROGRESS = 1;
	}
	
	private MediaController(){}
	
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static MediaController getInstance(){
		if (_instance == null){
			_instance = new MediaController();
		}
		return _instance;
	}
	
	public void setMediaAdapter(MediaControlItem mci){
		this.mci = mci;
	}
	
	public void init(){
		bindControl();
	}
	
	
	
	/**
	 * Inflates a fresh video_control layout and wires its bar, time texts, name, status icon and
	 * seek bar into a new MediaItem. The control stays invisible, with a seek bar maximum of zero,
	 * until showPlayerControl and progress updates fill it in. Each call replaces mi and seekBar,
	 * so a control view already added to the body view is then no longer the one these fields
	 * point at.
	 */
	public void bindControl(){
		Logger.d(TAG, "bind media play Control");
		
		LayoutInflater inflater = (LayoutInflater) framework.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        View v = inflater.inflate(R.layout.video_control, null);
        
        LinearLayout lPlayBar = (LinearLayout) v.findViewById(R.id.llPlayBar); 
        
        TextView tvBeginTime = (TextView) v.findViewById(R.id.tvBeginTime);
        TextView tvEndTime = (TextView) v.findViewById(R.id.tvEndTime);
        TextView tvName = (TextView) v.findViewById(R.id.tvName);
        
        ImageView ivStatus = (ImageView) v.findViewById(R.id.ivStatus);
        // Starts with the play icon; key handling later swaps it for the back, fast-forward or
        // pause icons.
        ivStatus.setImageResource(R.drawable.media_play);
         
        
        seekBar = (MySeekBar) v.findViewById(R.id.seekBar1);
       
        mi = new  MediaItem();
        mi.setPlayerControl(v);
        mi.setPlayBar(lPlayBar);
        mi.setTvBeginTime(tvBeginTime);
        mi.setTvEndTime(tvEndTime);
        mi.setTvName(tvName);
        mi.setStatusImg(ivStatus);
        mi.setSeekBar(seekBar);
       
        v.setVisibility(View.INVISIBLE);
        seekBar.setMax(0);
	}

	public void setBeginTime(String beginTime){
		checkInit();
		mi.setBeginTime(beginTime);
	}

	public void setEndTime(String endTime){
		checkInit();
		mi.setEndTime(endTime);
	}
	
	/**
	 * The total time is first passed through the video handler's customization. It is then stored
	 * on the displayed item, if that item is built, and on si, which is created here on demand.
	 * Last, the event is passed to vHandler.hasPlayOver.
	 */
	public void setPlayTime(IBesTVMPEventListener.BesTVMediaPlayerEvent event, int totalTime, int playTime){
        int customizeTotalTime = getCustomizeTotalTime(totalTime);
		if (mi != null){
		    mi.setTotalTime(customizeTotalTime);
		}
		
		if(si == null){
		    si = new MediaItem();
		}
		si.setTotalTime(customizeTotalTime);
		si.setPlayTime(playTime);
		
		if(vHandler != null){
		    vHandler.hasPlayOver(event);
		}
	}
	
	public int getTotalTime(){
	    return (si != null? si.getTotalTime() : 0);
	}
	
    /**
     * Returns the input unchanged unless both the displayed item and the video handler exist; for
     * example, before any video type is set, 5400 stays 5400.
     */
    public int getCustomizeTotalTime(int totalTime){
        if (mi != null && vHandler != null){
            totalTime = vHandler.getCustomizeTotalTime(totalTime);
        }
        return totalTime;
    }
	
    public int getPlayTime(){
        return (si != null ? si.getPlayTime() : 0);
    }
    
	public void setName(String name){
		checkInit();
		mi.setName(name);
	}
	
	/**
	 * Only style 1 is forwarded; any other value is ignored and the item keeps its current style.
	 */
	public void setTimeStyle(int type){
		checkInit();
		switch(type){
		case 1:
			mi.setTimeStyle(type);
			break;
		}
	}
	
	/**
	 * Builds the video handler from the adapter last given to setMediaAdapter, the displayed item
	 * (non-null here because of checkInit) and the type string. The log prints true when the
	 * factory returned null.
	 */
	public void setVideoType(String videoType){
		checkInit();
		vHandler = FrameworkFactory.getInstance().getVideoHandler(mci, mi, videoType);
		Logger.d(TAG, "setVideoType vHandler:" + (vHandler == null));
	}
	
	/**
	 * Lazy initialisation shared by the setters: the views are built only when no MediaItem exists
	 * yet.
	 */
	private void checkInit(){
		if (mi == null) init();
	}
	
	/**
	 * Drops the views, adapter and video handler, and cancels pending progress messages and the
	 * delayed hide so nothing queued runs against the cleared state; si is kept. The next setter
	 * call rebuilds the views through checkInit.
	 */
	public void reset(){
		mi = null;
		seekBar = null;
		mci = null;
		vHandler = null;
		
		playHandler.removeMessages(msgType.UPDATE_PROGRESS);
		framework.getHandler().removeCallbacks(hideBarRunnable);
	}
	
	/**
	 * Hides the control item and the bar, then asks the factory for a handler for an empty type
	 * and clears both times. Because these setters go through checkInit, calling this after reset
	 * builds a new control view.
	 */
	public void pageReset(){
	    showControlItem(false);
	    showPlayerControl(false);
        setVideoType("");
        setBeginTime("");
        setEndTime("");
        if(seekBar != null){
            seekBar.setMax(0);
            seekBar.setProgress(0);
            seekBar.setProgressTimeText("");
        }
    }
	
	/**
	 * Marks the adapter as showing the control and makes sure the views exist, then adds the
	 * control view to the body view through the body view's message queue.
	 */
	public synchronized void initControl(){
	    if( mci != null){
            mci.setShowControl(true);
        }
		checkInit();
		framework.getBodyView().post(new Runnable(){

            @Override
            public void run() {
                try{
                    // The control view is removed before being re-added only when the body view
                    // holds no seek bar. Any exception from addView, such as the one Android
                    // raises for a child that already has a parent, is absorbed by the empty
                    // catch.
                    if(framework.getBodyView().findViewById(R.id.seekBar1) == null){
                        framework.getBodyView().removeView(mi.getPlayerControl());
                    }
                    framework.getBodyView().addView(mi.getPlayerControl());
                }
                catch(Exception e){
                    
                }
                
            }
		    
		});
	}
	
	/**
	 * A show request first builds and attaches the control if it does not exist yet; both show and
	 * hide then post the visibility change. Both posts use the body view's queue, so the add
	 * posted by initControl runs before the change posted here.
	 */
	public void showControl(final boolean show){
		if(show && mi == null){
			initControl();
		}
		framework.getBodyView().post(new Runnable(){

			@Override
			public void run() {
				showPlayerControl(show);
			}
			
		});
	}
	
	public void showControlItem(boolean show){
	    if( mci != null){
	        mci.setShowControl(show);
	    }
	}
	
	/**
	 * Runs the given task on the framework handler's thread instead of the caller's.
	 */
	public void procress(Runnable runnable){
		framework.getHandler().post(runnable);
	}
	
	/**
	 * Does nothing until the views exist. Showing refreshes the item and reveals the control, bar
	 * and status icon, then hides the bar again for live channels or gives the seek bar focus
	 * otherwise. Hiding resets the status icon to play.
	 */
	public void showPlayerControl(boolean show){
		if (mi != null){
			if (show){
				mi.refresh();
				mi.getPlayerControl().setVisibility(View.VISIBLE);
				mi.getPlayBar().setVisibility(View.VISIBLE);
				mi.getStatusImg().setVisibility(View.VISIBLE);
				if(vHandler != null && vHandler.isLive()){
				    // 直播频道，隐藏控制条
				    mi.getPlayBar().setVisibility(View.INVISIBLE);
				}else{
				    seekBar.requestFocus();
				}
			}else{
			    mi.getStatusImg().setImageResource(R.drawable.media_play);
				mi.getPlayerControl().setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Works out the position a held seek key moves to from the seek bar's current progress and the
	 * dynamic step, and hands it to the video handler; any other seek type changes nothing.
	 */
	private void updateProgress(){
		if (vHandler != null){
			int newProgress;
			switch(mi.getSeekType()){
			case SeekDown:
				newProgress = seekBar.getProgress() - mi.getDynmicStepValue();
				// Example: progress 20 with a step of 50 gives -30, which is clamped to 0.
				if (newProgress < 0){
					newProgress = 0;
				}
				vHandler.updateProgressText(newProgress);
				break;
			case SeekUp:
				newProgress = seekBar.getProgress() + mi.getDynmicStepValue();
				// If the handler reports the target as over and a current position is known (not
				// negative), the target falls back to that position. For example, progress 100
				// with step 30 gives 130, which is replaced by the current position when 130 is
				// over.
				if (vHandler.isOverPlay(newProgress) &&  mi.getNowProgress() >= 0){
					newProgress = mi.getNowProgress();
				}
				// Targets at or above the seek bar maximum are dropped rather than shown.
				if (newProgress < seekBar.getMax()){
				    vHandler.updateProgressText(newProgress);
				}
				break;
			}
		}
	}
	
	/**
	 * Sends the values through playHandler so the seek bar and text update on that handler's
	 * thread. Nothing is sent when the video handler is missing (only the log line runs) or when
	 * the views have not been built.
	 */
	public void updateProgress(int totalSeconds,int progress){
		if (vHandler == null){
			Logger.d(TAG, "updateProgress video Handler is null!");
		}
		if (mi != null && vHandler != null){
		    Message msg = new Message();
		    msg.what = msgType.UPDATE_PROGRESS;
            msg.arg1 = totalSeconds;
            msg.arg2 = progress;
            playHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Acts only on ACTION_DOWN. On non-live content, left and right pause the player, show the
	 * bar, record the seek direction and move the preview position; the seek itself happens on
	 * key-up. Centre and Enter toggle between pause and play, but the method still returns false
	 * for them.
	 */
	private boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			    if((vHandler != null && vHandler.isLive())){
		            // 直播频道,不处理左右键
	            }else{
			        int repcnt = event.getRepeatCount();
	                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
	                        || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
	                    Logger.d(TAG, "seek operation...");
	                    
	                    showPlayerControl(true);
	                    mci.getPlayer().mPlayer.pause();
	                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
	                        mi.getStatusImg().setImageResource(R.drawable.media_back);
	                        mi.setSeekType(MediaItem.PlayStatus.SeekDown);
	                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
	                        mi.getStatusImg().setImageResource(R.drawable.media_ff);
	                        mi.setSeekType(MediaItem.PlayStatus.SeekUp);
	                    } 
	                    Logger.d(TAG, "calc step value:" + seekBar.getProgress() + "," + seekBar.getMax());
	                    
	                    // The step is recomputed only on auto-repeat and while progress is below
	                    // the maximum: it becomes one hundredth of the total time, or 0 when that
	                    // is not larger than the base step. Example: a total of 5400 gives 54,
	                    // which is used when the base step is 10 and replaced by 0 when it is 60.
	                    // A first press keeps the previous step.
	                    if (seekBar.getProgress() < seekBar.getMax() && repcnt > 0) {
	                        int change = mi.getTotalTime() / 100;
	                        if (change > mi.getStepValue()) {
	                            mi.setDynmicStepValue(change);
	                        } else {
	                            mi.setDynmicStepValue(0);
	                        }
	                    }
	                    
	                    updateProgress();
	                    Logger.d("stepValue:" + mi.getDynmicStepValue() + "," + mi.getTotalTime());
	                    handled = true;
	                }
			    }
			    break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
			    // Pressing while playing pauses the player and keeps the bar visible with the
			    // pause icon. In any other status it resumes, hides the bar and sets the status to
			    // Play.
			    if (mi.getStatus() == MediaItem.PlayStatus.Play) {
                    mci.getPlayer().mPlayer.pause();

                    mi.getStatusImg().setImageResource(R.drawable.media_pause);
                    mi.setStatus(MediaItem.PlayStatus.Pause);
                    showPlayerControl(true);
                } else {
                    mci.getPlayer().mPlayer.unpause();
                    mi.getStatusImg().setImageResource(R.drawable.media_play);
                    showPlayerControl(false);
                    mi.setStatus(MediaItem.PlayStatus.Play);
                }
			    Logger.d(TAG, "current play status = " + mi.getStatus());
			    break;
			}
		}
		return handled;
	}
	
	/**
	 * Acts only on ACTION_UP of left or right for non-live content. For either seek direction, it
	 * seeks the player to the seek bar's progress and resumes playback.
	 */
	private boolean onKeyUp(int keyCode, KeyEvent event){
	    boolean handled = false;
        if ((vHandler == null || !vHandler.isLive()) 
                && event.getAction() == KeyEvent.ACTION_UP) {
			switch(keyCode){
	            case KeyEvent.KEYCODE_DPAD_LEFT:
				case KeyEvent.KEYCODE_DPAD_RIGHT :
                    Logger.d(TAG, "seek..." + mi.getSeekType());
                    switch(mi.getSeekType()) {
                        case SeekDown:
                            mci.getPlayer().mPlayer.setSeekTimeEx(seekBar.getProgress());
                            mci.getPlayer().mPlayer.unpause();
                            break;
                        case SeekUp:
                            mci.getPlayer().mPlayer.setSeekTimeEx(seekBar.getProgress());
                            mci.getPlayer().mPlayer.unpause();
                            break;
                    }
                    
					// Cancelling before re-posting restarts the 3000 ms delay, so the bar hides
					// three seconds after the last released seek key rather than after the first.
					framework.getHandler().removeCallbacks(hideBarRunnable);
					framework.getHandler().postDelayed(hideBarRunnable, 3000);
					handled = true;
					break;
			    }
				
		    }
	    return handled;
	}
	
	/**
	 * Keys count only while the adapter reports the control as shown. Key-up handling is tried
	 * first, then key-down; each checks the event action, so at most one of them acts on a given
	 * event.
	 */
	public boolean checkMediaControl(int keyCode, KeyEvent event){
		boolean handled = false;
		if (mci.isShowControl()){
			if(onKeyUp(keyCode, event)){
				handled = true;
			}else if(onKeyDown(keyCode, event)){
				handled = true;
			}else{
				Logger.d(TAG, "not any key handled.");
			}
		}
		return handled;
	}
	
	/**
	 * Hides the control view when the delay ends, but only if the views still exist at that
	 * moment.
	 */
	private Runnable hideBarRunnable = new Runnable(){

		@Override
		public void run() {
			if (mi != null && mi.getPlayerControl() != null){
				mi.getPlayerControl().setVisibility(View.INVISIBLE);
			}
		}
		
	};
	
	/**
	 * Supplies the application context used for inflation, the body view that hosts the control,
	 * and the handler for posted tasks and the delayed hide.
	 */
	private FrameworkContext framework = FrameworkContext.getInstance();
}
