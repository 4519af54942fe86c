/*
 * Draws a focus highlight on a transparent SurfaceView that sits above the window, following
 * whichever view has focus. Focus listeners installed by setAllViewChangeFoucs and FoucsChange run
 * on the UI thread and pass views and flags to a FoucsThread through its plain fields. The
 * FoucsThread loop redraws every few milliseconds as one of three modes: a click burst, a move
 * from the previous view's frame to the current one, or a pulsing frame that fades and swaps
 * between two nine-patch images. A second thread inside FoucsThread polls a flag and plays focus,
 * page-change or click sounds. When a move ends, the loop posts TRANS_OVER to MyHandler, which
 * calls TransEnd on the context.
 */
package com.lanvezo.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

import java.util.ArrayList;
import java.util.List;

public class ZyFoucsAnimation {	
	/**
	 * Message codes for MyHandler; the shown code only ever sends TRANS_OVER.
	 */
	static int TRANS_OVER = 1;
	static int TRANS_START = 2;
	
	FoucsThread focusThread = null;
	SurfaceView canvasView = null;
	/**
	 * Views listed here get no move animation: gaining focus stops the highlight, and losing focus
	 * leaves no start point for the next move.
	 */
	List<View> noAniViews = new ArrayList<View>();
	/**
	 * A no-argument Handler binds to the Looper of the constructing thread, so TransEnd runs on
	 * that thread, normally the UI thread.
	 */
	MyHandler myHandler = new MyHandler();
	Context context;
	

	public ZyFoucsAnimation(Context context, SurfaceView _canvasView) {
		this.context = context;
		canvasView =  _canvasView;
		canvasView.setZOrderOnTop(true);
		// Translucent format lets the pixels cleared each frame show the views underneath.
		canvasView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		start();
	}


	public void start() {
		// A Thread cannot be restarted, so a stopped or crashed FoucsThread is replaced by a new
		// one that inherits curView and resumes the highlight on the same view; a running thread
		// is left alone.
		if (focusThread == null || (focusThread!=null && !focusThread.isRunning())) {
			View v = null;
			if (focusThread!=null) {
				v = focusThread.curView;
			}
			focusThread = new FoucsThread(canvasView.getHolder(), context);
			focusThread.curView = v;
			focusThread.start();
		}
	}

	public void stop() {
		// The render loop ends at its next isRun check, and the sound thread releases its
		// SoundPool after a 500 ms wait.
		focusThread.stopThread();
	}
	
	/**
	 * Depth-first over the whole tree, so focusable ViewGroups get a listener as well as their
	 * children.
	 */
	public void setAllViewChangeFoucs(ViewGroup viewTree) {
    	for (int i=0; i<viewTree.getChildCount(); ++i) {
    		View v = viewTree.getChildAt(i);
    		FoucsChange(v);
    		if (v instanceof ViewGroup) {
    			ViewGroup nView = (ViewGroup) v;
    			setAllViewChangeFoucs(nView);
    		}			
		}
    }
	
	/**
	 * Any focus listener already set on the view is replaced, and the context must implement
	 * FoucsInterface or the cast in the listener throws ClassCastException.
	 */
	public void FoucsChange(View v) {
		if (v.isFocusable()) {
			v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					((FoucsInterface)ZyFoucsAnimation.this.context).FoucsEvent(v, hasFocus);
					if (hasFocus) {
						for (int i=0; i< noAniViews.size(); i++) {
							if (v == noAniViews.get(i)) {
								// The loop clears the overlay and drops curView on its next pass;
								// the flags make the sound thread play the page-change sound.
								focusThread.StopAnim(true);
								focusThread.bChangePageM = true;
								focusThread.bPlayerFoucsM = true;
								return;
							}
						}
						// Passing true lets the next frame run the move from preView, if one was
						// recorded when focus left it.
						focusThread.setCurView(v, true);
					}
					else {
						for (int i=0; i< noAniViews.size(); i++) {
							if (v == noAniViews.get(i)) {
								// A null preView means focus arriving from this view gets the
								// pulsing frame with no move.
								focusThread.setPreView(null);
								return;
							}
						}
						focusThread.setPreView(v);
					}
				}
			});
		}
	}
	
	public void PlayClickM() {
		// IsClickNow starts the burst in the render loop; bClickM picks the click sound over the
		// focus sound.
		focusThread.IsClickNow = true;
		focusThread.bClickM = true;
		focusThread.bPlayerFoucsM = true;
	}

	/**
	 * 焦点动画线程
	 * @ClassName FoucsThread
	 */
	class FoucsThread extends Thread {
		Context context = null;
		
		/**
		 * Margin in pixels added on each side of the view when drawing the frame.
		 */
		public int foffset = 18;
		
		public boolean IsClickNow = false;
		
		NinePatch np = null;
		NinePatch np2 = null;
		NinePatch curnp = null;
		Bitmap click_fire = null;
		NinePatch clicknp = null;
		int click_timer = 0;
		/**
		 * Load ids wait here until onLoadComplete reports success, because playFoucsMusic only
		 * plays ids above zero.
		 */
		int soundIDTmp = 0;
		int changePageSoundidTmp = 0;
		int clicksoundidTmp = 0;
		
		public FoucsThread(SurfaceHolder _surfaceHolder, Context _context) {
			context = _context;
			Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.guide_bound);
			np = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
			
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.guide_bound2);
			np2 = new NinePatch(bmp, bmp.getNinePatchChunk(), null);
			curnp = np;
			click_fire = BitmapFactory.decodeResource(context.getResources(), R.drawable.clickfire);
			clicknp = new NinePatch(click_fire, click_fire.getNinePatchChunk(), null);
			
			// get the handle to the surfaceholder
			this._surfaceHolder = _surfaceHolder;
			isRun = true;
			
			// At most three streams play at once, on the music stream.
			soundPool=new SoundPool(3, AudioManager.STREAM_MUSIC, 10); 
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// A nonzero status is a failed load, so that sound's id stays 0 and is never
					// played.
					if (status != 0) return;
					if(soundIDTmp == sampleId)soundID = soundIDTmp;
					if(changePageSoundidTmp == sampleId)changePageSoundid = changePageSoundidTmp;
					if(clicksoundidTmp == sampleId)clicksoundid = clicksoundidTmp;
				}
			});
			
			soundIDTmp=soundPool.load(context, R.raw.gbyd, 1);  //获得焦点声音
			changePageSoundidTmp=soundPool.load(context,R.raw.fy,1);
			clicksoundid = soundPool.load(context, R.raw.djtx, 1); //单击声音
			
			// Sound thread: every 10 ms it plays a requested sound and clears the request; once
			// isRun is false it waits 500 ms, releases the SoundPool and ends.
			new Thread() {
				@Override
				public void run() {
					
					while(true) {
						if (bPlayerFoucsM) {
							playFoucsMusic();
							bPlayerFoucsM = false;
						}
						if(!isRun) {
							try {
								Thread.sleep(500);
							}catch (Exception e) {
								e.printStackTrace();
							}									
							soundPool.release();
							break;
						}
						
						try {
							Thread.sleep(10);
						}
						catch (Exception e) {
							e.printStackTrace();
						}						
					}
				}
			}.start();			
		}
		

		public void StopAnim(boolean able) {
			// Read and reset by the render loop on its next pass.
			bStopAnim = able;
		}
		
		// 当前需要焦点动画的view
		public View curView = null;

		// 上一个有焦点的view
		public View preView = null;

		// 0. 可以做变换动画 
		boolean bTransAble = false;
		/**
		 * 设置当前拥有焦点的view
		 * @param v view
		 * @param bTrans 是否需要焦点动画 
		 */
		public void setCurView(final View v, boolean bTrans) {
			// With bTrans false the new view only gets the pulsing frame.
			bTransAble = bTrans;
			curView = v;
		}
		/**
		 * 设置上一个拥有焦点的view
		 * @param v view
		 */
		public void setPreView(final View v) {
			preView = v;
		}


		public void stopThread() {
			synchronized (this) 
			{
				// isRun is false run() stop loop
				isRun = false;
				// The loops shown sleep rather than wait, so each sees isRun false after its
				// current sleep.
				this.notify();
			}
		}

		public boolean isRunning() {
			return isRun;
		}


		//    loop: 变化幅度
		//	  frame: 动画桢数(必须为偶数) 
		private int loop = 1;
		/**
		 * With frame 30, each alpha step is 255/(30/2) = 17.
		 */
		private int frame = 30;
		private boolean deep = false;
		int alpha = 255;
		int delayTime = 60;
		private int trans_frame = 5;
		private int trans_duration = 10;  
		private int trans_count = 0;
		
		void ChangeAlpha() 
		{
			// With loop 1 and frame 30 this gives 1000/1/30 = 33 ms per pulse frame.
			delayTime = 1000 / loop / frame;
			if(deep)
			{
				alpha += 255 / (frame / 2);
				if( alpha >= 255 )
				{
					alpha = 255;
					deep = false;
				}
			}
			else 
			{
				// Example: from 255, fifteen steps of 17 reach 0, which is clamped to 10 and the
				// direction flips; rising, fifteen steps reach 265, clamped to 255. A full cycle
				// is 30 frames, about one second.
				alpha -= 255 / (frame / 2);
				if( alpha <= 10 )
				{
					alpha = 10;
					deep = true;
				}
			}
		}
		
		/**
		 * Returns the view's rectangle in screen coordinates, grown by foffset on each side around
		 * its center. Example: a view at (100,200) sized 50x31 gives center (125,215), half sizes
		 * 43 and 33, so the result is (82,182)-(168,248); the odd height loses one pixel to
		 * integer division.
		 */
		Rect getViewRect(View view)
		{
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			
			// 获得view的长和宽
			int w = view.getWidth();
			int h = view.getHeight();
			
			// 获取中心点
			int centerX = x + w/2;
			int centerY = y + h/2;
			
			// 获得新的长和宽
			int centerW = w/2+foffset;
			int centerH = h/2+foffset;
			
			// 新的矩形区
			int cursorX = centerX - centerW;
			int cursorY = centerY - centerH;
			int cursorW = centerW*2;
			int cursorH = centerH*2;
			
			return new Rect(cursorX, cursorY, cursorX+cursorW, cursorY+cursorH);
		}
		
		int soundID = 0; 	//获得焦点声音的ID
		int changePageSoundid = 0; //翻页声音
		int clicksoundid = 0;  //单击声音
		SoundPool soundPool;
		/**
		 * 清除canvas
		 */
		void clearBackgroud() {
			Canvas canvas = null;
			synchronized (_surfaceHolder) 
			{
				// lockCanvas returns null while the surface is not ready, so nothing is drawn or
				// posted then.
				canvas = _surfaceHolder.lockCanvas();
				if(canvas != null)
				{
					canvas.drawColor(0, PorterDuff.Mode.CLEAR);
				}
			}
			if(canvas != null)
			{
				_surfaceHolder.unlockCanvasAndPost(canvas);
			}

		}
		
		/**
		 * Page-change beats click, and click beats focus; each one-shot flag is cleared once used,
		 * with no looping and a playback rate of 1.4.
		 */
		void playFoucsMusic(){
			if(bChangePageM){//翻页声音
				if(changePageSoundid>0){
					soundPool.play(changePageSoundid, 2f, 100f, 50, 0, 1.4f);
				}				
				bChangePageM = false;
			}else if(bClickM){//单击声音
				if(clicksoundid>0){
					soundPool.play(clicksoundid, 2f, 100f, 50, 0, 1.4f);
				}				
				bClickM = false;
			}else{//获得焦点声音
				if(soundID>0){
					soundPool.play(soundID, 2f, 100f, 50, 0, 1.4f);
				}
			}			
		}
		
		private SurfaceHolder _surfaceHolder;
		private boolean isRun;
		public boolean bPlayerFoucsM = false;
		public boolean bChangePageM = false;
		public boolean bClickM = false;
		boolean bStopAnim = false;
		/**
		 * 线程实现, 焦点动画处理.
		 */
		public void run() {
			try {
				while(isRun) {
					// Handles StopAnim: clears the overlay and forgets curView, so nothing is
					// drawn until setCurView is called again.
					if( bStopAnim ) {
						curView = null;
						bTransAble = false;
						bStopAnim = false;
						deep = false;
						curnp = np;
						clearBackgroud();
					}
					int sleeptime = 60;
					if(curView!=null) {
						// Skips the frame while the view has no size or sits left of or above its
						// parent's origin, sleeping 60 ms before trying again.
						if (curView.getWidth()<=0 || curView.getHeight()<=0) {
							try {
								Thread.sleep(sleeptime);
							}catch (Exception e) {
								e.printStackTrace();
							}	
							continue;
						}
						if (curView.getLeft()<0 || curView.getTop()<0) {
							try {
								Thread.sleep(sleeptime);
							}catch (Exception e) {
								e.printStackTrace();
							}	
							continue;
						}
						Canvas canvas = null;
						synchronized (_surfaceHolder) 
						{
							canvas = _surfaceHolder.lockCanvas();
							if(canvas != null) 
							{
								// 0. 清屏
								canvas.drawColor(0, PorterDuff.Mode.CLEAR);

								// 1.1 按键焦点动画
								if(IsClickNow) {
									// The first burst frame cancels any pending move.
									if(click_timer == 0) {
										preView = null;
										trans_count = 0;
										bTransAble = false;
									}
									
									sleeptime = 10;
									Paint p = new Paint();
									p.setAlpha(255-click_timer*42);
									int[] location = new int[2];
									curView.getLocationOnScreen(location);
									int x = location[0];
									int y = location[1];
									// The inset is (6-click_timer)*5, so at timer 0 the rectangle
									// is the view shrunk by 15 on each side, at 6 it is grown by
									// 15, and alpha falls by 42 per frame; frames are 10 ms apart.
									Rect rcDes = new Rect(x-15+(6-click_timer)*5, y-15+(6-click_timer)*5, 
											curView.getWidth()+x+15-(6-click_timer)*5, curView.getHeight()+y+15-(6-click_timer)*5);
									clicknp.draw(canvas, rcDes, p);
									if(click_timer > 6) {
										IsClickNow = false;
										click_timer = 0;
									}
									
									click_timer++;
								}

								// 1.2 移动焦点动画
								else if(bTransAble && preView!=null) {
									// If the previous and current views are the same, only the
									// cleared screen is posted and the loop sleeps 60 ms.
									if( bTransAble && preView!=curView )
									{
										View pv = preView;
										if(pv != null)
										{
											if( trans_count == 0 )
											{
												// The move sound is requested only on the first
												// step.
												bPlayerFoucsM = true;
											}
											Rect sr = getViewRect(pv);
											Rect er = getViewRect(curView);

											// Linear interpolation over trans_frame steps: with
											// sr.left 82, er.left 282 and trans_count 2, left is
											// 82 + 200*2/5 = 162. The last drawn step is 4/5 of
											// the way; the pulsing frame then takes over at the
											// target.
											Rect moveRec = new Rect( sr.left + (er.left - sr.left)*trans_count/trans_frame,
													sr.top + (er.top - sr.top)*trans_count/trans_frame, 
													sr.right + (er.right - sr.right)*trans_count/trans_frame, 
													sr.bottom + (er.bottom - sr.bottom)*trans_count/trans_frame);

											np.draw(canvas, moveRec);

											trans_count ++;

											if( trans_count >= trans_frame )
											{
												// The end of the move goes to the handler, so
												// TransEnd runs on the handler's thread rather than
												// here.
												Message msg = new Message();
												TransObj obj = new TransObj();
												obj.p1 = pv; 
												obj.c1 = curView;
												msg.obj = obj;
												msg.what = TRANS_OVER;
												myHandler.sendMessage(msg);
												preView = null;
												trans_count = 0;
												bTransAble = false;
												deep = false;
												curnp = np;
											}
										}
										sleeptime = trans_duration;
									}
								}
								// 1.3 无焦点移动
								else {
									Paint p = new Paint();

									ChangeAlpha();
									sleeptime = delayTime;
									int[] location = new int[2];
									int[] surfaceviewLocation = new int[2];
									canvasView.getLocationOnScreen(surfaceviewLocation);
									curView.getLocationOnScreen(location);
									// Pulsing coordinates are relative to the SurfaceView, since
									// its canvas origin is the surface's top-left corner.
									int x = location[0]-surfaceviewLocation[0];
									int y = location[1]-surfaceviewLocation[1];
									Rect rcDes = new Rect(x - foffset, y - foffset, curView.getWidth()+x+foffset, curView.getHeight()+y+foffset);

									p.setAlpha(alpha);

									// Alpha is exactly 10 only on the clamped frame, so the image
									// swaps once per pulse, at the dimmest point.
									if( alpha == 10 )
									{
										if( curnp == np )
											curnp = np2;
										else
											curnp = np;
									}
									curnp.draw(canvas, rcDes, p);
								}
							}
						}

						if(canvas != null)
						{
							_surfaceHolder.unlockCanvasAndPost(canvas);
						}							
					}
					try {
						Thread.sleep(sleeptime);
					}catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}catch (Throwable e) {
				// Any Throwable ends the loop and marks the thread stopped, so start() will build
				// a new one.
				e.printStackTrace();
				isRun = false;
			}
		}
	}
	
	/**
	 * Carries the previous and current view of a finished move to MyHandler.
	 */
	class TransObj {
		public View p1 = null;
		public View c1 = null;
	}

	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == TRANS_OVER) {
				TransObj obj = (TransObj) msg.obj;
				((FoucsInterface)ZyFoucsAnimation.this.context).TransEnd(obj.p1, obj.c1);
			}
			if (msg.what == TRANS_START) {
			}
		}
	}
}
