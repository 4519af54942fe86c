/*
 * Runs a once-per-second timer against server time for a live program: a countdown before it
 * starts and an elapsed count while it runs. start compares now with the start and end. If now is
 * before the start, TaskBeforeLive is scheduled. If now is inside the window, TaskLiving is
 * scheduled. If now is at or past the end, no task is scheduled. Each case posts a status code to
 * the outer handler. Each tick sends milliseconds through the inner handler to the owner view's
 * showTime, while status changes go to the outer handler. The countdown hands over to the count-up
 * at zero, and the count-up stops the timer at the end.
 */
package com.lanvezo.online.topic.object;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.lanvezo.online.topic.view.LiveSingleTimeView;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TopicTimerController {
	private Timer mTimer;

	private long mTimeLeft;
	private long mTimeLast;
	private long mEndTime;
	private long mStartTime;
	private LiveSingleTimeView mOwner;
	private Handler mOutterHandler;
	
	private int mStatus;

	public TopicTimerController(LiveSingleTimeView live,Handler handler) {
		mTimeLeft = 0;
		mTimeLast = 0;
		mStartTime = 0;
		mEndTime = 0;
		mOwner = live;
		mOutterHandler = handler;
		// 256 lasts only until start, countDown, countUp or stop sets another code.
		mStatus = 256;
	}

	
	/**
	 * 给定开始时间和结束时间 校验目前所在时间段，启动时间
	 * @param start 开始时间（毫秒）
	 * @param end 结束时间（毫秒）
	 */
	public void start(long start, long end) {
		// A second start replaces the run of the first.
		stop();
		mStartTime = start;
		mEndTime = end;
		//获取当前服务器时间
		long mNow = ServerSystemTimeUtil.getInstance().getServerSystemTime();
		
		LogUtils.showLog("Shen", "mNow:"+mNow+" startTime:"+start+" endTime:"+end, new Object[0]);
		Message msg = mOutterHandler.obtainMessage();
		// With start 2000 and end 5000: now 1000 counts down, now 3000 counts up, and now 5000
		// only posts 262, because the end is exclusive.
		if (mNow<start) {
			this.countDown();
			msg.what=257;
		}else if (mNow>=start && mNow<end) {
			this.countUp();
			msg.what=259;
		}else {
			msg.what=262;
		}
		msg.sendToTarget();
	}
	
	
	public void start(String start, String end) {
		// Parses with pattern yyyyMMddHHmmss in the default time zone. Text that fails to parse
		// gives a null Date, so getTime then throws NullPointerException.
		long s = this.strToDate(start).getTime();//以毫秒为单位的时间
		long e = this.strToDate(end).getTime();
		this.start(s, e);
	}
	
	private void countDown() {
		mStatus = 257;
		if (mTimer == null) {
			mTimer = new Timer();
		}
		// A TimerTask can be scheduled once, so each start schedules a new one.
		mTimer.schedule(new TaskBeforeLive(), 0, 1000);
	}
	
	private void countUp() {
		mStatus = 259;
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new TaskLiving(), 0, 1000);
	}
	
	public void stop() {
		if (null!=mTimer) {
			// A cancelled Timer cannot be reused, so the next start makes a new one.
			mTimer.cancel();
			mTimer = null;
		}
		mStatus = 262;
	}
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the controller, so
	 * showTime runs on that thread, and construction needs a looper thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mInnerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// obj is a Long: elapsed ms from TaskLiving or remaining ms from TaskBeforeLive.
			mOwner.showTime((Long)msg.obj);
		}
	};
	
	private class TaskLiving extends TimerTask {
		@Override
		public void run() {
			long now = ServerSystemTimeUtil.getInstance().getServerSystemTime();
			// With start 1000, end 5000 and now 3000, left is 2000 and the view is shown an
			// elapsed 2000.
			mTimeLeft = mEndTime-now;
			mTimeLast = now-mStartTime;
			if (mTimeLeft <= 0) {
				mTimeLeft = 0;
			}
			
			Message msg;
			// At the end, 262 goes to the outer handler and the timer stops, with no final elapsed
			// tick sent to the view.
			if (mTimeLeft==0) {
				mStatus = 262;
				//发送时间结束的状态码出去
				msg=mOutterHandler.obtainMessage();
				msg.what = mStatus;
				msg.sendToTarget();
				stop();
			}else {
				msg = mInnerHandler.obtainMessage();
				msg.obj = mTimeLast;
				msg.sendToTarget();
			}
		}
	}
	
	private class TaskBeforeLive extends TimerTask {
		@Override
		public void run() {
			long now = ServerSystemTimeUtil.getInstance().getServerSystemTime();
			// With start 400000: now 0 leaves 400000, so no 258 is sent; now 150000 leaves 250000,
			// within 300000, so 258 is posted on every tick until zero.
			mTimeLeft = mStartTime-now;
			if (mTimeLeft <= 0) {
				mTimeLeft = 0;
			}
			
			//给上层视图的时间
			Message msg = mInnerHandler.obtainMessage();
			msg.obj = mTimeLeft;
			msg.sendToTarget();
			
			//距开始5分钟内时把状态发给外层
			if (mTimeLeft <= 300000 && mTimeLeft>0) {
			mStatus = 258;
			msg = mOutterHandler.obtainMessage();
			msg.what = mStatus;
			msg.sendToTarget();
			}
			
			// countUp runs before the status is read, so the outer handler gets 259. It schedules
			// TaskLiving on the same timer, and cancelling this task leaves only the count-up
			// running.
			if (mTimeLeft==0) {
				countUp();
				msg = mOutterHandler.obtainMessage();
				msg.what = mStatus;
				msg.sendToTarget();
				this.cancel();
			}
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private Date strToDate(String strDate) {
		String str = strDate;
		// A new formatter on each call keeps the formatter from being shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		ParsePosition pos = new ParsePosition(0);
		Date strtodate = formatter.parse(str, pos);
		return strtodate;    
	}
	
	
}
