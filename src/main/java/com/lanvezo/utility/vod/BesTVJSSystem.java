/*
 * Supplies system-level operations to the hosting activity: closing it, a progress dialog, a
 * marquee TextView, a rotating TextSwitcher, scroll-bar animations and network address lookups.
 * Most view work is posted to the handler given to the constructor, while the progress dialog is
 * driven directly on the calling thread. The rotation reads switcherList, filled by buildSwitcher,
 * and a Timer tick advances textId through next() and pushes the text back through the handler.
 * onActivityStop stops and closes the player and dismisses the dialogs.
 */
package com.lanvezo.utility.vod;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.utility.bean.PlayContext;
import com.lanvezo.utility.bean.SwitcherItem;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.MessageUtil;
import com.lanvezo.utility.common.UIUtils;
import com.lanvezo.utility.ui.ExitDialog;
import com.lanvezo.utility.ui.ScrollBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * JS中嵌入的工具方法
 *
 * 提供系统的相关接口
 *
 * */
public class BesTVJSSystem {
	private static final String TAG = "BesTVJSSystem";
	private Handler handler = null;
	BesTVWebActivity mBesTV = null;
	PlayerAdapter player = null;
	ProgressDialog mProgDialog = null;
	ExitDialog exitDialog = null;
	/**
	 * The dialog uses the activity as its context, sits bottom-right and can be cancelled; the
	 * switcher list is also created here.
	 */
	BesTVJSSystem(BesTVWebActivity BesTVWebOnline, 
			PlayerAdapter player,Handler h) {
		Logger.d(TAG, "enter BesTVJSSystem : BesTVWebOnline = " + BesTVWebOnline);
		mBesTV = BesTVWebOnline;
		this.player = player;
		this.handler = h;
		
		// progress
		mProgDialog = new ProgressDialog(BesTVWebOnline);
		mProgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgDialog.getWindow().setGravity(android.view.Gravity.BOTTOM |
				android.view.Gravity.RIGHT);
		mProgDialog.setCancelable(true);
		switcherList = new ArrayList<SwitcherItem>();
		Logger.d(TAG, "leave BesTVJSSystem.");
	}
	
	public void close() {
		// 关闭当前 activity
		Logger.d(TAG, "closing window...");
		// close goes through UIUtils.exit with the handler, whereas autoClose shows a toast and
		// finishes the activity directly.
		UIUtils.exit(mBesTV, handler);
	}
	
	public void autoClose(){ //自动关闭
		Logger.d(TAG, "autoClose window...");
		// 字符串资源: 自动关闭提示
		MessageUtil.showToast(mBesTV, 2131428211,Gravity.BOTTOM);
		if (mBesTV != null) {
			// finish is called only when an activity was supplied.
			mBesTV.finish();
		}
	}
	
	public void setMessageType(int mesType) {
		PlayContext context = PlayController.getPlayContext();
		// The message type is stored in the shared PlayContext, not in this object.
		context.setMsgType(mesType);
	}
    
	public void startMarquee(final String text, final float textSize, 
			final String color, final int width, final int height, 
			final int left, final int top) {
		Logger.d(TAG, "startMarquee:"+ text + ","+ textSize + ","+color +  ","+ width+ ","+ height+ ","+ left + ","+  top);
		handler.post(new Runnable(){
			public void run(){
				Context context = PlayController.getPlayContext().getContext();
				int nw = UIUtils.pix2dp(context, width);								
				// The height gets 6 pixels more before conversion, so a request of 30 is laid out
				// as 36.
				int nh = UIUtils.pix2dp(context, height + 6);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(nw, nh);
				lp.topMargin = UIUtils.pix2dp(context, top);
				lp.leftMargin = UIUtils.pix2dp(context, left);
				player.tvMarquee.setLayoutParams(lp);
				player.tvMarquee.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);// 设置TextView中文字的显示方式
				player.tvMarquee.setTextColor(UIUtils.getColor(color));
				// The text size also goes through pix2dp and is applied as an int.
				player.tvMarquee.setTextSize(UIUtils.pix2dp(context, (int) textSize));
				player.tvMarquee.setText(text);
				player.tvMarquee.setVisibility(View.VISIBLE);				
				// A TextView marquee scrolls only while the view is selected; stopMarquee clears
				// the selection.
				player.tvMarquee.setSelected(true);
			}
		});
	}
    
	public void stopMarquee() {	
		Logger.d(TAG, "stopMarquee");		
		handler.post(new Runnable(){
			public void run(){			
				// The text is emptied and selection cleared, but the view stays visible.
				player.tvMarquee.setText("");
				player.tvMarquee.setSelected(false);
			}
		});		
		
	}
    
	//文字轮播 
    TextSwitcher switcher = null;
    List<SwitcherItem> switcherList = null;
    /**
     * The index of the item shown; startSwitcher resets it to 0.
     */
    private int textId = 0; 
    public Timer timer = null; 		
    static final int DELAY_TIME = 3000;//切换动画停留时间
    
    //文字轮播
    public void startSwitcher(final float textSize,final String color,
    			final int width,final int height,final int left, final int top){
    	Logger.d(TAG, textSize+","+width+","+height+","+left+","+top+",");
    	// The list is set in the constructor and never becomes null; an empty list shows no text
    	// until items are built.
    	if (switcherList == null) return;
    	handler.post(new Runnable(){
			public void run(){
				Context context = PlayController.getPlayContext().getContext();
				int nw = UIUtils.pix2dp(context, width);								
				int nh = UIUtils.pix2dp(context, height);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(nw, nh);
				lp.topMargin = UIUtils.pix2dp(context, top);
				lp.leftMargin = UIUtils.pix2dp(context, left);
				
				// Only the first call creates the switcher, so the text color and size from its
				// factory stay as first given; later calls change only layout and animations.
				if (switcher == null) {
					switcher = new TextSwitcher(mBesTV);
				
				switcher.setFactory(new ViewSwitcher.ViewFactory() {
			      public View makeView() {
			        TextView tv = new TextView(mBesTV);
			        tv.setTextColor(UIUtils.getColor(color));
			        tv.setTextSize(textSize);			        
			        return tv;
			      }
			    });
				// The switcher is added to bodyView only when it is first created.
				mBesTV.bodyView.addView(switcher);
				}
				switcher.setLayoutParams(lp);

				// 进入/退出动画资源
				switcher.setInAnimation(mBesTV, 2131034147);
				switcher.setOutAnimation(mBesTV, 2131034139);
				
				textId = 0;
		        if (!switcherList.isEmpty()) {
		        	switcher.setText(switcherList.get(textId).getText());
		        }
		        if (timer == null) {
		        	timer = new Timer();
		        }
		        // The first tick comes after 1 ms, then every 3000 ms; each call schedules a
		        // further MyTask on the same Timer.
		        timer.scheduleAtFixedRate(new MyTask(), 1, DELAY_TIME);
			}
		});
    	
    }
    
  /**
   * Wraps to 0 past the end: with 3 items, index 2 gives 3, which exceeds 2, so 0; with an empty
   * list any index gives 0.
   */
  private int next() {
    int nextIndex = textId + 1; // 当前位加1
    if (nextIndex > switcherList.size() - 1) { // 如果大于循环体最大索引
      nextIndex = 0; // 从第一位开始
    }
    return nextIndex;
  }

  private void updateText() {
	  handler.post(new Runnable(){
		  public void run(){
			  // The list is checked on the handler thread because clearSwitcher may have emptied
			  // it after the tick.
			  if (switcherList.isEmpty()) return;
			  switcher.setText(switcherList.get(textId).getText());
		  }
	  });    
  }

  /**
   * Runs on the Timer thread and cancels the timer once the activity is destroyed; the index
   * change is posted, so textId is written on the handler thread, and the text is set one further
   * post later.
   */
  private class MyTask extends TimerTask {   
    public void run() {
    	if (mBesTV.isDestroyed()) {
    		timer.cancel();
    		return;
    	}
    	handler.post(new Runnable(){
    		public void run(){
	      textId = next();
	      updateText();
    		}
    	});
    }
  }
  
  public void clearSwitcher() {
	  // Clears the items while the timer keeps running; ticks skip the text update while the
	  // list is empty.
	  switcherList.clear();
  }
  
  /**
   * Items are appended in call order and duplicates are kept; the url is stored but only the text
   * is shown.
   */
  public void buildSwitcher(String text, String url) {
	  Logger.d(TAG, "text:" + text + ",url:" + url);
	  SwitcherItem item = new SwitcherItem();
	  item.setText(text);
	  item.setUrl(url);
	  switcherList.add(item);
  }    
	
	/**
	 * 100 dismisses the dialog; any other value shows it if hidden, sized from 300x150 converted,
	 * then sets the progress, so 40 shows 40. Any error is caught and printed.
	 */
	public void showProgress(int progress) {
		if( mProgDialog != null ){
			try {
				if (progress != 100) {
					if (!mProgDialog.isShowing()) {
						Context context;
						if (PlayController.getPlayContext() != null) {
							// The dialog's own context is the fallback when no PlayContext exists.
							context = PlayController.getPlayContext().getContext();
						} else {
							context = mProgDialog.getContext();
						}
						int nw = UIUtils.pix2dp(context, 300);
						int nh = UIUtils.pix2dp(context, 150);	
						mProgDialog.show();
						mProgDialog.getWindow().setLayout(nw, nh);
					}
					mProgDialog.setProgress(progress);				
				} else {
					mProgDialog.dismiss();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}	
		}		
	}
	
	public void startAnim(final String data) {
		Logger.d(TAG, "startAnim:"+data);
		handler.post(new Runnable(){
			public void run(){
				// All scroll-bar calls go to the ScrollBar singleton on the handler thread.
				ScrollBar.getInstance().displayView(data);	
			}
		});
		
	}
	
	public void stopAnim() {
		handler.post(new Runnable() {
			public void run() {
				ScrollBar.getInstance().stopAnimation();
			}
		});
		
	}
	
	public void hideAnim() {
		handler.post(new Runnable() {
			public void run() {
				ScrollBar.getInstance().hideAnimation();
			}
		});
	}
	
	public void recoverAnim() {
		Logger.d(TAG, "recoverAnim");
		handler.post(new Runnable() {
			public void run() {
				ScrollBar.getInstance().recoverAnimation();
			}
		});
	}
	
	public void exit(){
		Logger.d(TAG, "enter exit." );
		if(mBesTV != null)
			UIUtils.finishActivity(mBesTV, true);
		Logger.d(TAG, "leave exit.");
	}
	
	//OnStop，需要退出，停止播放
	public void onActivityStop(){
		// Stops and closes through the adapter, then dismisses whichever dialogs exist.
		player.stop();
		player.close();
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
		if(mProgDialog != null) {
			mProgDialog.dismiss();
		}
	}
	
	public String getIP() {
		return NetworkUtils.getIPAddress(null);
	}

	public String getMac() {
		return NetworkUtils.getEthMacAddress();	
	}

	public String getMacEx(String type) {
		return NetworkUtils.getMacAddress(type);
	}
}
