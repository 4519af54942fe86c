/*
 * Plays a time-shifted segment of a live channel, using the channel and time window that arrive as
 * intent extras. Once the surface exists, an authorization request asks for a play URL; if none
 * comes back, the channel list in Constants supplies one. The chosen URL gets the start and end
 * stamps spliced in and is handed to the base player. The player's event listener is attached in
 * onStartPlay and detached in onDestroy. A new intent repeats the read-and-fetch sequence on the
 * same instance. Playback ends through exit after a seek to the end, on a specific player event,
 * or when no URL is found.
 */
package com.lanvezo.ott.b2bvoice.liveback;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.baseplayer.BestvBasePlayer;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.b2bvoice.env.Constants;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.config.ConfigProxy;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;

public class IFlyTekYDJDTVBackActivity extends BestvBasePlayer {

	private static final String TAG = "IFlyTekYDJDTVBackActivity";
	private long mPressBack = 0;
	private String mAction = " ";
	// action:tv.accumulate
	// channelCode:sichuan/zidonglianji/shuangliu-sh/cctv/xw-sh//app-cctv02
	// name:CCTV-2央视财经--仅作为存储封装，这里频道名需由用户向设备播放直播内容时设备带入
	// no:2--仅作为存储封装，这里频道序号需由用户向设备播放直播内容时设备带入
	// startdate:2016-08-17
	// enddate:2016-08-17
	// starttime:08:30
	// endtime:09:00
	// itemcode:8028700659--仅作为存储封装，这里栏目集代码需由用户向设备播放直播内容时设备带入
	// param:tv.accumulate
	private String mChannelCode = " ";
	private String mChannelNo = " ";
	private String mChannelName = "";
	private String mStartDate = " ";
	private String mEndDate = " ";
	private String mStartTime = " ";
	private String mEndTime = " ";
	private String mItemCode = " ";
	private String mParam = " ";
	/**
	 * Last URL handed to the player; startLiveBackPlay compares against it so that a repeated
	 * request for the same segment does not restart playback.
	 */
	private String mPlayUrl = " ";
	private boolean mVideoDataInited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfigProxy.getInstance().init(this);
		// Extras are parsed here because surfaceCreated, which starts the URL fetch, reads the
		// channel code and time window they fill.
		getIntentExtrasData(this.getIntent());
	}

	@Override
	public VoiceExecuteResult isVoicePrepared() {
		// Always reports ready, with an empty message, whatever the playback state is.
		return VoiceExecuteResult.create(true, "");
	}

	@SuppressLint("NewApi")
	protected void getIntentExtrasData(Intent intent) {
		// Cleared on every parse; only onStartPlay sets it back to true.
		mVideoDataInited = false;
		Bundle bundle = null;
		if(intent != null){
			bundle = intent.getExtras();
		}
		LogUtils.showLog(TAG, "getIntentExtras bundle = " + bundle);
		// With no extras, every field keeps its previous value, including values from an earlier
		// intent.
		if(bundle != null){
			// Missing keys default to a single space rather than null, so the string operations
			// below never meet null.
			mAction = bundle.getString("action", " ");
			mChannelCode = bundle.getString("channelCode", " ");
			mChannelName = bundle.getString("name", " ");
			mChannelNo = bundle.getString("no", " ");
			mStartDate = bundle.getString("startdate", " ");
			mEndDate = bundle.getString("enddate", " ");
			mStartTime = bundle.getString("starttime", " ");
			mEndTime = bundle.getString("endtime", " ");
			mItemCode = bundle.getString("itemcode", " ");
			mParam = bundle.getString("param", " ");
			// Date and time merge into one compact stamp: startdate 2016-08-17 and starttime 08:30
			// give 201608170830. A missing date and time leave only their default spaces, so the
			// stamp is then made of spaces.
			mStartTime = mStartDate.replaceAll("-", "") + mStartTime.replaceAll(":", "");
			mEndTime = mEndDate.replaceAll("-", "") + mEndTime.replaceAll(":", "");
		
			LogUtils.showLog(TAG, "mAction = " + mAction + " mChannelCode = " + mChannelCode
					+ " mChannelName = " + mChannelName);
			LogUtils.showLog(TAG, "mStartTime = " + mStartTime + " mEndTime = " + mEndTime
					+ " mParam = " + mParam);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The instance is reused, so the new extras are parsed and the fetch starts right away
		// instead of waiting for surfaceCreated.
		getIntentExtrasData(intent);
		getLiveBackUrl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.debug(TAG, "onResume");
		// play state 4: paused
		if (getMediaPlayer() != null && getMediaPlayer().getPlayState() == 4) {
			LogUtils.debug(TAG, "go on playing ");
			onPlayerUnPause();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		LogUtils.debug(TAG, "onStop");
		super.onStop();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The finish flag is raised before the base class handles the surface teardown.
		setNeedFinish(true);
		super.surfaceDestroyed(holder);
	}

	@Override
	protected void onDestroy() {
		if (getMediaPlayer() != null) {
			// Detaches the listener registered in onStartPlay before the base class's onDestroy
			// runs.
			getMediaPlayer().removeEventListener(mPlayerEventListener);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// hideCtrlPlant runs on every back press; its result picks the branch below only when
			// playback is not paused.
			boolean isPlayControlHidden = hideCtrlPlant();
			if (getMediaPlayer() != null
					&& getMediaPlayer().getPlayState() == 4) {
				onPlayerUnPause();
			} else if (!isPlayControlHidden) {
				// Double-press exit: mPressBack starts at 0, so the first press always shows the
				// toast and records the time. A second press within 3000 ms finishes the activity:
				// presses at t=10000 and t=12000 exit, while t=10000 and t=14000 only show the
				// toast again.
				if (System.currentTimeMillis() - mPressBack > 3000) {
					mPressBack = System.currentTimeMillis();
					showExitToast(getText(2131428121).toString());
				} else {
					finish();
				}
			} else {
				// When hideCtrlPlant returned true, the base class handles the back key.
				ret = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyUp(keyCode, event);
			break;
		}
		return ret;
	}

	/**
	 * Builds a long toast from a custom layout, anchored to the bottom and lifted by a dimension
	 * resource.
	 */
	protected void showExitToast(String tipsMsg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout =inflater.inflate(2130968786,null);
		TextView tipsView = (TextView)layout.findViewById(2131821398);
		tipsView.setText(tipsMsg);

		Toast toast = new Toast(this);
		toast.setView(layout);
		toast.setGravity(Gravity.BOTTOM, 0, this.getResources().getDimensionPixelSize(2131363641));
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
	
	@Override
	public boolean onInitData() {
		LogUtils.showLog(TAG, "onInitData");
		return true;
	}

	@Override
	protected IViewBase getBottomContainer(ViewGroup parent) {
		LogUtils.showLog(TAG, "getBottomContainer");
		// The base player gets no bottom overlay from this activity.
		return null;
	}

	@Override
	protected IViewBase getTopContainer(ViewGroup parent) {
		LogUtils.showLog(TAG, "getTopContainer");
		// The base player gets no top overlay from this activity.
		return null;
	}

	@Override
	public void onStartPlay() {
		LogUtils.showLog(TAG, "onStartPlay");
		if (getMediaPlayer() != null) {
			// Registered once playback has started, so the event listener below can call exit.
			getMediaPlayer().setEventListener(mPlayerEventListener);
		}
		mVideoDataInited = true;
	}

	@Override
	public void onSeekEnd() {
		super.onSeekEnd();
		// These defaults make the check below false when there is no control bar (-1 < 0). Only a
		// real seek to or past the total time exits, e.g. progress 3600 with total 3600.
		int curTime = -1;
		int totalTime = 0;
		if (mPlayerCtrlBar != null) {
			curTime = mPlayerCtrlBar.getProgress();
			totalTime = mPlayerCtrlBar.getTotalTime();
		}
		LogUtils.showLog(TAG, "onSeekEnd curTime = " + curTime + "-- totalTime = " + totalTime);
		if (curTime >= totalTime) {
			exit();
		}
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		// The URL fetch is tied to surface creation, so startPlay is only reached after a surface
		// exists.
		getLiveBackUrl();
	}

	private void getLiveBackUrl() {
		LogUtils.showLog(TAG, "getLiveBackUrl mChannelCode = " + mChannelCode);
		LogUtils.debug(TAG, "use auth");
		// Asynchronous: the result arrives in authCallBack, and the request is keyed only by the
		// current channel code.
		OttDataManager.INSTANCE.auth("", mChannelCode, "", "", 3, "1", authCallBack);
	}
	private EpgDataCallBackWithParam authCallBack = new EpgDataCallBackWithParam() {

		@Override
		public void onReceiveEpgData(BesTVResult resultObj, Object... object) {
			String newLiveBackUrl = "";
			// Any failure while unpacking, or a result of another type, leaves the URL empty and
			// falls through to the channel-list lookup.
			try {
				if (resultObj != null)
				if (resultObj.getResultObj() != null) {
					if (resultObj.getResultObj() instanceof AuthResult) {
						AuthResult result = ((AuthResult) resultObj.getResultObj());
						newLiveBackUrl = result.getPlayURL();
					}
				}
			} catch (Throwable t) {
			}
			
			LogUtils.debug(TAG, "auth newLiveBackUrl = " + newLiveBackUrl);
			if (StringUtils.isNull(newLiveBackUrl)) {
				LogUtils.showLog(TAG, "auth get lookback url is null.");
				LogUtils.debug(TAG, "use ChannelList");
				// The fallback overwrites mChannelCode itself, so later fetches in this activity
				// use the resolved code.
				mChannelCode = Constants.getChannelCode(mChannelCode, mChannelName);
				newLiveBackUrl = Constants.getLookBackURL(IFlyTekYDJDTVBackActivity.this, mChannelCode);
				LogUtils.debug(TAG, "channelList newLiveBackUrl = " + newLiveBackUrl);
			}
			// If both sources fail, the user sees a toast and the activity exits.
			if (StringUtils.isNotNull(newLiveBackUrl)) {
				startLiveBackPlay(newLiveBackUrl);
			} else {
				LogUtils.showLog(TAG, "get lookback url is null.");
				showExitToast(getText(2131428363).toString());
				exit();
			}
		}

	};

	private void startLiveBackPlay(String newLiveBackUrl) {
		// Constants.splitScheduleCode receives the compact start and end stamps built in
		// getIntentExtrasData.
		String newPlayUrl = Constants.splitScheduleCode(newLiveBackUrl, mStartTime, mEndTime);
		// Playback restarts only when StringUtils.isNotNull rejects the stored URL or the new URL
		// differs; the same segment requested again keeps playing.
		if (!StringUtils.isNotNull(mPlayUrl) || !newPlayUrl.equals(mPlayUrl)) {
			mPlayUrl = newPlayUrl;
			LogUtils.showLog(TAG, "mPlayUrl = " + mPlayUrl);
			if (getMediaPlayer() != null) {
				getMediaPlayer().stop();
				getMediaPlayer().reset();
			}
			startPlay(mPlayUrl);
		}
	}

	private IOTVMediaPlayer.IOTVMediaPlayerEventL mPlayerEventListener = new IOTVMediaPlayer.IOTVMediaPlayerEventL() {

		@Override
		public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
			// Exits only for an event whose second and third parameters are both 6; every other
			// event is ignored.
			if (event != null && event.getParam2() == 6 && event.getParam3() == 6) {
				exit();
			}
		}
	};

}
