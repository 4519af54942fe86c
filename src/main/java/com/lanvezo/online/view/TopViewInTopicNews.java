/*
 * Shows a bottom strip of horizontally scrolling items, with a title at the top left and a live
 * HH:MM clock at the top right, and hides itself after five seconds without key input. show()
 * starts a background countdown thread, and every key press pushes its deadline back. When the
 * countdown runs out it posts to CountdownHandler, which calls hide() on the handler's looper
 * thread. hide() cancels and drops that countdown so the next show() starts a new one. Left and
 * right keys move the focus kept in the adapter, and the OnPositionListener hears when focus runs
 * off the left edge, reaches the last loaded item, or is confirmed.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.adapter.TopicTopViewItemAdapter;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TopViewInTopicNews extends RelativeLayout implements IViewBase 
{
	private RecyclerView mRecyclerView;
	private TextView mTitleTextView;
	private Chronometer mTimeView;

    /**
     * Callbacks for the owner. onNextPosition gets -1 when left is pressed on the first item. It
     * gets the focused position when right is pressed on the last loaded item while the adapter
     * reports more in total. onPositionKeyDown gets the focused position when Enter or D-pad
     * center is released.
     */
    public interface OnPositionListener{
        void onNextPosition(int nextPosition);
        void onPositionKeyDown(int position);
    }

    private OnPositionListener onNextPositionListener;

    /**
     * Turns any message into a call to hide(). It holds the view only weakly, so a pending message
     * does not keep a discarded view alive. It is created in init(), so it runs on the looper of
     * the thread that builds the view.
     */
    private static class CountdownHandler extends Handler 
	{
		private final WeakReference<TopViewInTopicNews> mTarget;

		CountdownHandler(TopViewInTopicNews view) 
		{
			mTarget = new WeakReference<TopViewInTopicNews>(view);
		}

		@Override
		public void dispatchMessage(Message msg){
			if (msg != null && mTarget != null)
			{
				TopViewInTopicNews targetView = mTarget.get();
				if (targetView != null)
				{
					targetView.hide();
				}
			}
		}
	}

    private CountdownHandler countDownHandler;
	private CountDownRunnable countDownRunnable;

    /**
     * Sleeps on its own thread until five seconds have passed since showOrOnKeyTime, then sends
     * one empty message unless cancelled. Key presses move showOrOnKeyTime forward while it
     * sleeps, so the loop re-checks after each wake. Shown at t=0 with a key at t=3000, it wakes
     * at 5000, finds 2000 ms elapsed, sleeps 3000 more and sends at 8000.
     */
    private class CountDownRunnable implements Runnable
	{
		/**
		 * Set by forceCancel() and checked both in the loop and before sending, so a countdown
		 * cancelled while asleep wakes and exits without hiding the view.
		 */
		private boolean countDownFoucedCancelFlag;
        private Handler countDownHandler;
        private long showOrOnKeyTime = 0;

        public CountDownRunnable(Handler countDownHandler) {
            this.countDownHandler = countDownHandler;
        }

        @Override
		public void run()
		{
			// Any exception, such as an interrupt during sleep, ends the thread without sending
			// the hide message.
			try
			{
                long currentTime = System.currentTimeMillis();
				while ( (currentTime - showOrOnKeyTime) < 5000 && !countDownFoucedCancelFlag)
				{
                    LogUtils.debug(String.format("CurrentTime(%1$d)-showOrOnKeyTime(%2$d)=%3$d",
                            currentTime, showOrOnKeyTime,  currentTime - showOrOnKeyTime));
					Thread.sleep(showOrOnKeyTime + 5000 - currentTime);
                    currentTime = System.currentTimeMillis();
				}
				if (!countDownFoucedCancelFlag)
				{
					countDownHandler.sendEmptyMessage(0);
				}
			} 
			catch (Exception ex)
			{
			}
		}

		public void updateShowOrOnKeyTime() {
            showOrOnKeyTime = System.currentTimeMillis();
		}

		public void forceCancel()
		{
			this.countDownFoucedCancelFlag = true;
		}

		/**
		 * Must run before the thread starts. With showOrOnKeyTime still 0, the elapsed time would
		 * exceed 5000 at once and the view would hide immediately.
		 */
		public void reset()
		{
            countDownFoucedCancelFlag = false;
			showOrOnKeyTime = System.currentTimeMillis();
		}
	}
	
    /**
     * 构造方法
     * 
     * @param context 上下文参数
     */
	public TopViewInTopicNews(Context context) 
	{
		super(context);
		init();
	}
	
	private void init()
	{
		countDownHandler = new CountdownHandler(this);
		mRecyclerView = new RecyclerView(getContext());
		// The list and labels do not take focus, so keys reach this view's onKeyDown/onKeyUp,
		// which moves the adapter's focus itself.
		mRecyclerView.setFocusable(false);
		mRecyclerView.setFocusableInTouchMode(false);
		mTitleTextView = new TextView(getContext());
		mTitleTextView.setTextColor(Color.parseColor("#969696"));
		mTitleTextView.setTextSize(32);
		mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.BOLD);
		mTitleTextView.setFocusable(false);

		mTimeView = new Chronometer(getContext());
		mTimeView.setTextSize(20);
		mTimeView.setFocusable(false);

        mTitleTextView.setText("");
		mTitleTextView.setVisibility(View.INVISIBLE);
		mTimeView.setText("");
		mTimeView.setVisibility(View.INVISIBLE);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(mLayoutManager);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// Height and bottom margin scale with screen width against a 1924 px base using integer
		// division. At 1920 px wide the strip is 150*1920/1924 = 149 px tall and the margin is
		// 4*1920/1924 = 3 px.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, 150 * width / 1924);

		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.setMargins(0, 0, 0, 4 * width / 1924);
		addView(mRecyclerView, layoutParams);
		LayoutParams layoutParamsTopLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsTopLeft.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamsTopLeft.setMargins(66, 16, 0, 0);
		addView(mTitleTextView, layoutParamsTopLeft);

		LayoutParams layoutParamsTopRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParamsTopRight.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParamsTopRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsTopRight.setMargins(0, 16, 66, 0);
        addView(mTimeView, layoutParamsTopRight);
	}
	
	/**
	 * set adapter for view
	 * @param pagerAdapter
	 */
	public void setAdapter(TopicTopViewItemAdapter pagerAdapter){
		mRecyclerView.setAdapter(pagerAdapter);
	}
		
	@Override
	public View getView()
	{		
		return this;
	}

	public IViewBase getInterface()
	{		
		return null;
	}

	@Override
	public void setIBaseControl(IBaseControl arg0)
	{
	}

	@Override
	public void show()
	{
		// Pushing back the deadline of a running countdown makes a repeated show() keep the view
		// up five more seconds. startCountDown() only creates a thread when none is held, so
		// repeated shows add no threads.
		updateShowTime();
        startCountDown();
		showRecyclerView();
		showTitleTimeView();
		setVisibility(VISIBLE);
	}

	private void updateShowTime() {
		if (countDownRunnable!=null){
			countDownRunnable.updateShowOrOnKeyTime();
		}
	}

    private void startCountDown() {
        if(countDownRunnable==null){
			countDownRunnable = new CountDownRunnable(countDownHandler);
			countDownRunnable.reset();
            new Thread(countDownRunnable).start();
        }
    }

    @Override
	public void hide()
	{
		if (countDownRunnable != null)
		{
			countDownRunnable.forceCancel();
			// Dropping the reference lets the next show() start a fresh countdown. The cancelled
			// thread sleeps out its time but sends nothing.
			countDownRunnable = null;
		}

		setVisibility(GONE);
	}
	
	@Override
	public boolean isShow() 
	{
		return getVisibility() ==VISIBLE;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// Every key, handled or not, restarts the five-second hide timer.
		updateShowTime();
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				// With no adapter, or one of another type, the break below is skipped and control
				// falls into default, which passes the key to super.
				if(mRecyclerView.getAdapter()!=null && mRecyclerView.getAdapter() instanceof TopicTopViewItemAdapter) {
                    TopicTopViewItemAdapter topicTopViewItemAdapter = (TopicTopViewItemAdapter) mRecyclerView.getAdapter();
                    int focusedPosition = topicTopViewItemAdapter.getFocusPosition();
					LogUtils.debug(String.format("KEYCODE_DPAD_RIGHT focusedPosition=%1$d;adapterCount=%2$d;TotalCount=%3$d",
							focusedPosition,topicTopViewItemAdapter.getItemCount(),topicTopViewItemAdapter.getTotalLength()));
					// Left on the first item does not move focus; the listener gets -1 instead.
					if(focusedPosition <=0 && keyCode==KeyEvent.KEYCODE_DPAD_LEFT){
                        if(onNextPositionListener !=null){
                            onNextPositionListener.onNextPosition(-1);
                        }
                        break;
                    }
					// Right on the last item of the whole set is consumed with no change.
					if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && focusedPosition >= topicTopViewItemAdapter.getTotalLength()-1){
						break;
					}
					// Right on the last loaded item while more exist reports that position instead
					// of moving. For example, with 10 loaded of 25 total and focus 9, it calls
					// onNextPosition(9).
					if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && focusedPosition == topicTopViewItemAdapter.getItemCount() - 1
                            && topicTopViewItemAdapter.getItemCount() < topicTopViewItemAdapter.getTotalLength() ){
						if(onNextPositionListener !=null){
							onNextPositionListener.onNextPosition(focusedPosition);
						}
						break;
					}
					// Otherwise focus moves by one, the adapter redraws to show it, and the list
					// scrolls to that item.
					focusedPosition = keyCode==KeyEvent.KEYCODE_DPAD_LEFT ? focusedPosition-1 : focusedPosition+1;
					topicTopViewItemAdapter.setFocusePosition(focusedPosition);
					topicTopViewItemAdapter.notifyDataSetChanged();
					mRecyclerView.scrollToPosition(focusedPosition);
					break;
				}
			}
			default:{
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return ret;
	}

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		updateShowTime();
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_ENTER:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			{
				// As in onKeyDown, without a matching adapter the key falls through to default.
				if(mRecyclerView.getAdapter()!=null && mRecyclerView.getAdapter() instanceof TopicTopViewItemAdapter) {
                    TopicTopViewItemAdapter topicTopViewItemAdapter = (TopicTopViewItemAdapter) mRecyclerView.getAdapter();
                    int focusedPosition = topicTopViewItemAdapter.getFocusPosition();
					if(onNextPositionListener !=null){
						onNextPositionListener.onPositionKeyDown(focusedPosition);
					}
					break;
				}
			}
			default:
			{
				super.onKeyUp(keyCode, event);
				break;
			}
		}
		// Reports every key release as handled, including ones passed to super.
		return true;
	}

    /**
     * A single listener receives both navigation and confirm events; null turns them off.
     */
    public void setOnPositionListener(OnPositionListener onNextPositionListener) {
        this.onNextPositionListener = onNextPositionListener;
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

	public void showTitleTimeView(){
		mTitleTextView.setVisibility(View.VISIBLE);
		mTimeView.setVisibility(View.VISIBLE);
		// A fresh listener is set on every show, replacing the old one. It shows the time as
		// two-digit hour and minute. Calendar.HOUR_OF_DAY is the 24-hour field (0-23), so 13:05
		// shows as "13:05".
		mTimeView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				long now = System.currentTimeMillis();
				Date da = new Date(now);
				Calendar cal = GregorianCalendar.getInstance();
				cal.setTime(da);
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);

                String hh;
				if(hour < 10){
                    hh = "0" + hour;
                }else {
                    hh = "" + hour;
                }

                String mm;
                if(minute < 10){
                    mm = "0" + minute;
                }else {
                    mm = "" + minute;
                }

                chronometer.setText(hh + ":" + mm);
			}
		});
		// Starts the once-per-second ticks that drive the listener above.
		mTimeView.start();
	}

    public void showRecyclerView() {
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    public void hideRecyclerView() {
        mRecyclerView.setVisibility(View.GONE);
    }

	public void setTitle(CharSequence title){
		mTitleTextView.setText(title);
	}
}
