/*
 * Draws a glowing nine-patch frame around whichever view has focus, on a transparent SurfaceView
 * laid over the window, and plays short sounds for focus moves and clicks. Focus listeners
 * installed by setAllViewChangeFoucs record the current and previous views on a FoucsThread. On
 * each pass, that thread's loop reads these fields and does one of three things: pulses the frame
 * around the current view, slides it from the previous view to the current one, or plays an
 * expanding, fading click burst. A second thread started by FoucsThread polls bPlayerFoucsM and
 * plays the matching SoundPool sample. Views, flags and counters are plain fields shared by the UI
 * thread and both threads, and the hosting Context must implement FoucsInterface, which receives
 * focus events and, through MyHandler, the end of each slide.
 */
package com.lanvezo.message.internet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ZyFoucsAnimation {
	FoucsThread focusThread = null;
	SurfaceView canvasView = null;
	
	WeakReference<Context> context;
	
	/**
	 * One-shot flag: when set, the next focus loss clears preView instead of recording it, so the
	 * following focus gain shows the frame in place without sliding; that loss also resets it.
	 */
	public boolean bTempNoAnim = false;
	
	/**
	 * Views that get no frame: focusing one stops the animation and queues the page-change sound.
	 */
	List<View> noAniViews = new ArrayList(); 
	
	public ZyFoucsAnimation(Context ctx, SurfaceView sv) {
		context = new WeakReference<Context>(ctx);
		canvasView = sv;
		// A top-most translucent surface lets the cleared canvas show the UI beneath, so only the
		// nine-patch is visible.
		sv.setZOrderOnTop(true);
		sv.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		// myHandler, declared further down, is already set here because field initializers run
		// before the constructor body; its Handler binds to the looper of the thread calling this
		// constructor, which is where TRANS_OVER messages are delivered.
		start();
	}
	
	public void start() {
		// A new FoucsThread is built only when none exists or the old one was stopped; it reloads
		// bitmaps and sounds and keeps the old curView, but foffset starts again at 20, so
		// setOffset must be called again after a restart.
		if(focusThread ==null || (focusThread != null && !focusThread.isRunning()) ) {
			View cur = null;
			if(focusThread!=null)
				cur = focusThread.curView; 
			
			focusThread = new FoucsThread(canvasView.getHolder(), context.get());
			focusThread.curView = cur;
			focusThread.start();
		}
	}
	
	public void stop() {
		// Clearing isRun ends both the drawing loop and the sound thread, after which start() can
		// build a fresh thread.
		focusThread.stopThread();
	}
	
	public void setOffset(int f) {
		// Margin in pixels added on each side of the focused view's bounds; it only reaches the
		// current thread.
		focusThread.foffset = f;
	}
	
	/**
	 * Walks the tree depth-first, giving every focusable descendant the focus listener; views
	 * added later need their own FoucsChange call.
	 */
	public void setAllViewChangeFoucs(ViewGroup viewGroup) {  
         for (int i = 0; i < viewGroup.getChildCount(); i++) {  
                View childView = viewGroup.getChildAt(i);  
                FoucsChange(childView);  
                if (childView instanceof ViewGroup) {  
                     setAllViewChangeFoucs((ViewGroup) childView);  
                }  
           }  
      }  
	
	public void FoucsChange(View v) {
		if (v.isFocusable()) {
    		v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(final View v, boolean hasFocus) {
					((FoucsInterface)context.get()).FoucsEvent(v, hasFocus);
					if(hasFocus) {
						for(int i=0; i<noAniViews.size(); i++)
						{
							if(v==noAniViews.get(i)){
								focusThread.StopAnim(true);
								focusThread.bChangePageM= true;
								focusThread.bPlayerFoucsM = true;
								return;
							}
						}
						if(v instanceof EditText)
						{
							// Text fields get no frame; the cursor moves to the end and then all
							// text is selected.
							StopAnim();
							((EditText)v).setSelection(((EditText)v).getText().toString().length());
    						((EditText)v).selectAll(); 
    						return;
						}
						// Enables the slide: if the previous loss recorded a preView, the loop
						// moves the frame from there to v.
						focusThread.setCurView(v, true);
						return;
					} else {
						// Losing focus from a no-animation view records no slide origin and
						// consumes bTempNoAnim.
						for(int i=0; i<noAniViews.size(); i++)
						{
							if(v==noAniViews.get(i)){
								focusThread.setPreView(null);
								bTempNoAnim = false;
								return;
							}
						}
						

						// Otherwise v becomes the slide origin for the next focused view, unless
						// bTempNoAnim asks to skip that one slide.
						if(bTempNoAnim)
						{
							focusThread.setPreView(null);
							bTempNoAnim = false;
						}
						else
							focusThread.setPreView(v);
					}
				}
    		});
    	}
	}
	
	public void addNoAnimationView(View v)
	{
		noAniViews.add(v);
	}
	public void PlayClickM()
	{
		// Starts the click burst on the loop's next pass and queues the click sound; bClickM
		// outranks the default focus sound but not a pending page-change sound.
		focusThread.IsClickNow=true;
		focusThread.bClickM= true;
		focusThread.bPlayerFoucsM = true;
	}
	public void StopAnim()
	{
		focusThread.StopAnim(true);
	}
	
	/**
	 * Owns the nine-patches, the SoundPool and all animation state; its run loop draws one frame
	 * per pass and then sleeps for a time chosen by the branch taken.
	 */
	class FoucsThread extends Thread {
		Context context = null;
		public int foffset = 20;
		public boolean IsClickNow = false;
		
		NinePatch np = null;
		NinePatch np2 = null;
		/**
		 * np and np2 alternate as the pulsing frame; curnp is the one drawn, while slides always
		 * use np.
		 */
		NinePatch curnp = null;
		
		Bitmap click_fire = null;
		NinePatch clicknp = null;
		/**
		 * Frame index of the click burst, counted 0 to 7.
		 */
		int click_timer = 0;
		
		int soundIDTmp = 0;
		int changePageSoundidTmp = 0;
		int clicksoundidTmp = 0;
		public View curView = null;
		public View preView = null;
		boolean bTransAble = false;
		boolean bStopAnim = false;
		
		private int loop=1;	
		private int frame=30;
	    private boolean deep=false;
	    /**
	     * Pulse state: alpha falls to 10 then rises to 255, with deep giving the direction;
	     * delayTime is the pause between pulse frames.
	     */
	    int alpha = 255;
	    int delayTime = 60;
	    
	    /**
	     * A slide draws trans_frame frames, trans_duration ms apart.
	     */
	    private int trans_frame = 5;
	    private int trans_duration = 10;
	    private int trans_count = 0;
	    
	    /**
	     * bPlayerFoucsM asks the sound thread to play once; bChangePageM and bClickM pick the
	     * sample, in that priority.
	     */
	    public boolean bPlayerFoucsM = false;
	    public boolean bChangePageM = false;
	    public boolean bClickM = false;

	    /**
	     * Sample ids passed to play; soundID and changePageSoundid stay 0, and are skipped, until
	     * SoundPool reports their load done.
	     */
	    int soundID = 0;
	    int changePageSoundid = 0;
	    int clicksoundid = 0;
	    
		private SurfaceHolder _surfaceHolder;
	    private boolean isRun;
	    SoundPool soundPool;
	    
	    
	    public FoucsThread(SurfaceHolder holder, Context ctx) {
	    	context = ctx;
			// The embedded nine-patch chunk lets the frame stretch around any view size without
			// scaling its border.
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.fire);
			np = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.fire2);
			np2 = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
			curnp = np;
			
			click_fire = BitmapFactory.decodeResource(context.getResources(), R.drawable.fire3);
			clicknp = new NinePatch(click_fire, click_fire.getNinePatchChunk(), null);

			_surfaceHolder = holder;
			isRun = true;
			
			//创建
	        soundPool = new SoundPool(3,AudioManager.STREAM_MUSIC, 10);
	        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					// Loads finish asynchronously; an id is published only when it matches a
					// pending load and status is 0, which means success.
					if(status == 0){
						if(soundIDTmp == sampleId) {
							soundID = soundIDTmp;
						}
						if(changePageSoundidTmp == sampleId) {
							changePageSoundid = changePageSoundidTmp;
						}
						if(clicksoundidTmp == sampleId) {
							clicksoundid = clicksoundidTmp;
						}
						
					}		
				}	        	
	        });
	      //准备资源
	        soundIDTmp = soundPool.load(ctx, R.raw.startbgm, 1);
	        changePageSoundidTmp = soundPool.load(ctx, R.raw.dfhttpmusic, 1);
	        // The click id is taken straight from load rather than from the callback.
	        clicksoundid = soundPool.load(ctx, R.raw.click, 1);
	        // Sound thread: polls every 10 ms for a play request; once isRun turns false it waits
	        // 500 ms, releases the SoundPool and exits.
	        new Thread(){
	        	public void run(){
	        		while(true){
	        			if(bPlayerFoucsM){
	        				playFoucsMusic();
	        				bPlayerFoucsM = false;
	        			}
	        			if(!isRun) {
	        				try {
	        					sleep(500);
	        					} catch (Exception e) {
	        						e.printStackTrace();
	        						}
	        				soundPool.release();
	        				break;
	        				}
	        			try {
	        				sleep(10);
	        			} 
						catch (Exception e) {
							e.printStackTrace();
						}
	        		}
	        	}
	        }.start();

	    }
	    
	    public void StopAnim(boolean able)
	    {
	    	bStopAnim = able;
	    }
	    
	    public void setCurView(View v, boolean bTrans) {
	    	// bTrans says whether the next frames may slide from preView; the focus listener
	    	// always passes true.
	    	bTransAble = bTrans;
	    	curView = v;
	    }
	    
	    public void setPreView(View v) {
	    	preView = v;
	    }
	    
	    public void stopThread() {
	    	synchronized (this) {
	    		// Both loops read isRun without this lock; notify wakes any thread waiting on this
	    		// object.
	    		this.isRun = false;
	    		this.notify(); 
	    	}
	    }
	    
	    public boolean isRunning() {
	    	return isRun;
	    }
	    
		/**
		 * With loop 1 and frame 30, delayTime is 1000/1/30 = 33 ms and each step is 255/15 = 17.
		 * Alpha goes 255, 238 … 17, would reach 0 and is clamped to 10, flipping deep; rising, 10
		 * + 17*15 passes 255 and clamps, so a full pulse is about 30 frames, roughly one second.
		 */
		void ChangeAlpha() {
			delayTime=(1000/loop/frame);
		
			if(deep) {		
				alpha+=(255/(frame/2));
				if(alpha>=255){
					 alpha=255;
					 deep=false;
				}	
			}else{
				alpha-=(255/(frame/2));
				if(alpha<=10){
					 alpha=10;
					 deep=true;	
				}	
			}
		}
		
		/**
		 * Grows the on-screen bounds by foffset per side via the centre: an 80x40 view at
		 * (100,200) with foffset 20 has centre (140,220) and half-sizes 60 and 40, giving
		 * Rect(80,180,200,260); an odd width loses a pixel to the halving.
		 */
		Rect getViewRect(View view) {
			int location[]= new int[2];				
			view.getLocationOnScreen(location);
			int w = view.getWidth();
			int h = view.getHeight();
			
			int sX = location[0] + w/2;
			int sY = location[1] + h/2;
			
			w = w/2 + foffset;
			h = h/2 + foffset;
			
			sX = sX - w;
			sY = sY - h;
			
			w *= 2;
			h *= 2;
			Rect rect = new Rect(sX,sY, sX + w,sY + h);
			return rect;
		}
		
		/**
		 * lockCanvas may return null while the surface is not ready, and then nothing is cleared.
		 */
		void clearBackgroud() {
			Canvas canvas = null;
	        synchronized (_surfaceHolder) {
	            canvas = _surfaceHolder.lockCanvas();
	            if (canvas != null) {
	            	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	            }
	        }
	        if (canvas != null) {
            	_surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
		
		void playFoucsMusic()
		{
			
			// Page change wins over click, otherwise the default sound; the page and click flags
			// clear after use even if their sample is not loaded.
			if(bChangePageM){
				if (changePageSoundid > 0){
					soundPool.play(changePageSoundid, 2.0f, 100f, 50, 0, 1.4f);
				}
				bChangePageM = false;
			}
			else if(bClickM){
				if (clicksoundid > 0){
					soundPool.play(clicksoundid, 2.0f, 100f, 50, 0, 1.4f);
				}
				bClickM = false;
			}
			else{
				if (soundID > 0){
					soundPool.play(soundID, 2.0f, 100f, 50, 0, 1.4f);
				}
			}
		}
		@Override
		public void run() {
			while (isRun) {
				
				// A stop request is handled at the top of a pass: it drops curView, resets the
				// pulse to np and clears the surface once.
				if(bStopAnim){
					curView = null;
					bTransAble = false;
					bStopAnim = false;
					deep=false;
					curnp = np;
					clearBackgroud();
				}
				
				int sleeptime = 60;

				// Draws only if curView has a size and non-negative left/top within its parent;
				// otherwise the surface keeps its last frame and the loop sleeps 60 ms.
				if((curView!=null) && (curView.getWidth() > 0) && (curView.getHeight() > 0) && (curView.getLeft() >= 0) && (curView.getTop() >= 0)) {
					Rect sr, er;
					Canvas canvas = null;
	                synchronized (_surfaceHolder) {
	                    canvas = _surfaceHolder.lockCanvas();
	                    
	                    if (canvas != null) {
	                    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	                    	
	                    	if(IsClickNow) {
		                    	// The first burst frame cancels any pending slide so it does not
		                    	// resume after the burst.
		                    	if(click_timer==0) {
		                    		preView = null;
		                    		trans_count = 0;
		                    		bTransAble = false;
		                    	}
		                    	sleeptime = 10;
		                    	
		                    	Paint p = new Paint();
		                    	// For click_timer 0 to 6, alpha drops 42 per frame (255, 213 … 3)
		                    	// and the inset (6 - t) * 5 shrinks from 30 to 0, so the rect
		                    	// grows from 15 px inside the view to 15 px outside it, 10 ms
		                    	// apart.
		                    	p.setAlpha(255-click_timer*42);
		                    	
		                    	int location[]= new int[2];				
		    					curView.getLocationOnScreen(location);
		    					int x = location[0];
		    					int y = location[1];
		    					
		    					Rect rcDes = new Rect((x-15)+(6-click_timer)*5,(y-15)+(6-click_timer)*5, curView.getWidth() + x+15-(6-click_timer)*5, curView.getHeight() + y+15-(6-click_timer)*5);
		    					
		    					clicknp.draw(canvas, rcDes, p);
		    					
		    					// Ends the burst after the frame drawn at click_timer 7.
		    					if(click_timer>6) {
		    						IsClickNow = false;
		    						click_timer = 0;
		    					}
		    					click_timer++;
	                    	}
	                    	else if (bTransAble && preView !=null) {
	                    		// When preView equals curView, this pass only clears the surface.
	                    		if(bTransAble && preView!=curView) {	                    		
		                    		View pv = preView;
		                    		if(pv!=null) {
		                    			// The first slide frame queues the default focus sound.
		                    			if(trans_count==0)
		                    			{
		                    				bPlayerFoucsM = true;
		                    			}
		                    			
		                    			sr = getViewRect(pv);
		                    			er = getViewRect(curView);
		                    			// With trans_frame 5, frame k draws start + (end - start)
		                    			// * k / 5, that is 0, 20, 40, 60 and 80 percent of the
		                    			// way; integer division truncates each step toward the
		                    			// start rect.
		                    			Rect moveRec = new Rect(sr.left + (er.left-sr.left)*trans_count/trans_frame,
		                    					                sr.top + (er.top-sr.top)*trans_count/trans_frame,
		                    					                sr.right + (er.right-sr.right)*trans_count/trans_frame,
		                    					                sr.bottom + (er.bottom-sr.bottom)*trans_count/trans_frame);
		                    			np.draw(canvas, moveRec);
			                    		  
		                    			trans_count++;
		                    			// After the fifth frame TRANS_OVER goes to myHandler for
		                    			// TransEnd; clearing preView and bTransAble switches later
		                    			// passes to the pulse around curView.
		                    			if(trans_count>=trans_frame) {
		                    				Message msg = new Message();
		                    				TransObj obj = new TransObj();
		                    				obj.prevView = pv;
		                    				obj.curView = curView;
		                    				msg.obj = obj;
		                    				msg.what = ZyFoucsAnimation.TRANS_OVER;
		                    				myHandler.sendMessage(msg);
		                    				
		                    				preView = null;
		                    				trans_count = 0;
		                    				bTransAble = false;
			                    			deep=false;
			                    			curnp = np;
		                    			}
		                    		}	                    		
		                    		sleeptime = trans_duration;
	                    		}	                    	
	                    	} else {
	                    		Paint p = new Paint();
	                    		ChangeAlpha();
								int location[]= new int[2];				
								curView.getLocationOnScreen(location);
								int x = location[0];
								int y = location[1];
															
								Rect rcDes = new Rect(x-foffset, y-foffset, curView.getWidth() + x +foffset, curView.getHeight() + y +foffset);
		
								p.setAlpha(alpha);
								
								// The frame drawn at the floor alpha of 10 swaps np and np2, so
								// the two alternate once per pulse cycle.
								if(alpha==10)
								{
									if(curnp == np){
										curnp = np2;
									}
									else{
										curnp = np;
									}
								}
	
								curnp.draw(canvas, rcDes, p);  
								
								sleeptime = delayTime;
	                    	}
	                    }
	                    
	                }
	                if (canvas != null) {
                    	_surfaceHolder.unlockCanvasAndPost(canvas);
                    }
				}

				try {
                    // Sleep is 10 ms in a click burst, trans_duration in a slide, delayTime while
                    // pulsing, otherwise 60 ms.
                    Thread.sleep((long)sleeptime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Carries slide completion from the drawing thread to the thread that built ZyFoucsAnimation.
	 */
	class MyHandler extends Handler {
		public MyHandler() {
		}

		public void handleMessage(Message msg) {
			if(msg.what == ZyFoucsAnimation.TRANS_OVER){
				TransObj obj = (TransObj) msg.obj;
				((FoucsInterface)context.get()).TransEnd(obj.prevView, obj.curView);
			}
			if(msg.what == TRANS_START) {				
			}
		}
	}
	
	static int TRANS_OVER = 1;
	static int TRANS_START = 2;
	MyHandler myHandler = new MyHandler();
	
	/**
	 * Message payload holding the slide's start and end views.
	 */
	class TransObj {
		public View prevView = null;
		public View curView = null;
	}
}
