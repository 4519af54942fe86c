/*
 * Owns one BesTVMediaPlayer bound to a surface and relays its events to the page and to the
 * loading indicator. create builds the player once and registers a listener that feeds play-info
 * events to MediaController, adds every event to a static list and posts a delayed message; the
 * handler then collapses what has queued into one JavaScript callback. Most remaining methods
 * forward lifecycle calls to the player and ignore them while it is null.
 */
package com.lanvezo.utility.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener.BesTVMediaPlayerEvent;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.ui.MediaController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 播放器
 */
public class PlayerAdapter {
	private static final String TAG = "PlayerAdapter";
	private Context context = null;
	public BesTVMediaPlayer mPlayer = null;
	public SurfaceView mSurfaceView = null;
	public TextView tvMarquee = null;
	public LoadingHandler loading = null;
	private int notifyCount = 0;
	// 用于存储事件的集合
	static final List<BesTVMediaPlayerEvent> eventList = Collections.synchronizedList(new ArrayList<BesTVMediaPlayerEvent>());

	public PlayerAdapter(Context context, SurfaceView surfaceView,
			TextView marquee, LoadingHandler loading) {
		this.context = context;
		this.mSurfaceView = surfaceView;
		this.tvMarquee = marquee;
		this.loading = loading;
	}

	/**
	 * 初始化播放器并注册监听器
	 */
	public void create() {
		// Calling create again while a player exists does nothing, so only one listener stays
		// registered.
		if (mPlayer == null) {
			Logger.d(TAG, "-------create media player--------");
			mPlayer = new BesTVMediaPlayer();
			mPlayer.setSurfaceView(mSurfaceView);
			mPlayer.setContext(context);
			// 播放器注册事件，监听播放
			mPlayer.setEventListener(new IBesTVMPEventListener() {
				@Override
				public void onBesTVMediaPlayerEvent(BesTVMediaPlayerEvent event) {
					try {
						int time = 0;
						int cur_time = 0;
						switch (event.getParam3()) {
						case 3: // 播放信息
							// 播放总时长
							time = event.getParam4();
							cur_time = event.getParam5();
							Logger.d(TAG, "playInfo:" + cur_time + "%" + time);

							MediaController.getInstance().setPlayTime(event, time,
									cur_time);

							// 每隔一次回调更新一次进度
							if (notifyCount == 1) {
								MediaController.getInstance().updateProgress(
										time, cur_time);
								notifyCount = 0;
							}
							notifyCount++;
							break;
						}
						eventList.add(event);
						// 使用Handler统一去通知页面
						Message m = new Message();
						m.obj = event;
						m.what = MSG_EVENT;
						// Each event posts its own message 1500 ms later; whichever runs first
						// removes the rest, so events within that window are merged.
						msgHandler.sendMessageDelayed(m, 1500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private static final int MSG_EVENT = 1001;
	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * constructs this PlayerAdapter, which is also where loading.start and stop are called.
	 */
	private Handler msgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			msgHandler.removeMessages(MSG_EVENT);
			// 多个事件同时到达时，优先回调事件类型为 6 的消息
			BesTVMediaPlayerEvent msgEvent = (BesTVMediaPlayerEvent) msg.obj;
			BesTVMediaPlayerEvent event = null;
			try {
				// Example: types 2, 3 and 6 queued within 1500 ms; the first message fires, the
				// others are removed, and the type 6 event is sent instead of its own type 2
				// event, leaving the loading view as it was.
				for (BesTVMediaPlayerEvent e : eventList) {
					if (e.getParam3() == 6) {
						event = e;
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (event == null) {
				event = msgEvent;
			}
			JSCallBackParam param = new JSCallBackParam();
			param.type = event.getParam1();
			param.id = event.getParam2();
			param.param1 = event.getParam3();
			param.param2 = event.getParam4();
			param.param3 = event.getParam5();
			param.param4 = event.getParam6();
			BesTVJSCallBack.getInstance().onBesTVEvent(param);
			// Types 2 and 7 show the loading view and type 3 hides it; other types leave it
			// unchanged.
			switch (event.getParam3()) {
			case 2:
			case 7:
				loading.start();
				break;
			case 3:
				loading.stop();
				break;
			}
			// Clearing the list after each callback makes the next event start a new window.
			eventList.clear();
		}
	};

	/**
	 * 销毁播放器
	 */
	public void destroy() {
		try {
			Logger.d(TAG, "-------destroy media player-------");
			mPlayer.stop();
			mPlayer.close();
			mPlayer.destroy();
			mPlayer = null;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 停止并关闭播放器
	 */
	public void stopAndclose() {
		try {
			if (mPlayer != null) {
				// State 5 skips stop and close; every other state gets both.
				if (mPlayer.getPlayState() != 5) {
					mPlayer.stop();
					mPlayer.close();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	/**
	 * 关闭播放器
	 */
	public void close() {
		if (mPlayer != null) {
			mPlayer.close();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	/**
	 * 继续播放
	 */
	public void unpause() {
		// unpause is only sent when the player reports state 4; in any other state the call does
		// nothing.
		if (mPlayer != null && mPlayer.getPlayState() == 4) {
			Logger.d(TAG, "player status:" + mPlayer.getPlayState());
			mPlayer.unpause();
		}
	}

	/**
	 * 关闭 广播
	 */
	public void stopMarquee() {
		if (tvMarquee != null) {
			tvMarquee.setVisibility(View.INVISIBLE);
			// Deselecting also stops a selection-driven marquee, not only hides it.
			tvMarquee.setSelected(false);
		}
	}
}
