/*
 * Holds the state and the widgets of one item in the play controls: its name, begin and end times,
 * progress, play status and seek settings, and the TextViews, seek bar and bars that show them.
 * refresh copies the begin and end text from the attached AbstractVideoHandler, and the name, into
 * the views. setProgress(int) and setIncrementProgress keep the stored progress and the seek bar
 * in step, while setProgress(long) changes only the field. getNowProgress reads beginTime as epoch
 * seconds and returns the seconds elapsed since then.
 */
package com.lanvezo.rn.utility.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.rn.utility.ui.MySeekBar;
import com.lanvezo.rn.utility.vod.AbstractVideoHandler;

import java.util.Date;

public class MediaItem {
	public enum PlayStatus {
		Play, // 播放
		Pause, // 暂停
		Seek, // 正常状态
		SeekUp, // 快进
		SeekDown // 倒退
	}
	public enum VideoType{
		Vod,
		Channel,
		Schedule,
		Null
	}
	
	private TextView tvName;
	private String name;
	private ImageView statusImg;
	private String beginTime = "";
	private String endTime = "";
	private MySeekBar seekBar;
	private View playerControl;

	/**
	 * A new item starts in Play status with seek type Seek.
	 */
	private PlayStatus status = PlayStatus.Play;
	private String defaultTime = "00:00:00";
	private int seekStepValue = 30;// 默认步进30秒
	/**
	 * Read through getDynmicStepValue, which never returns less than seekStepValue.
	 */
	private int dynmicStepValue;
	private PlayStatus seekType = PlayStatus.Seek;
	private int timeStyle = 0; // 0为绝对时间（如14:32:12），1为相对时间（如01:22:12）
	
	public AbstractVideoHandler vHandler = null;
	
	public AbstractVideoHandler getvHandler() {
		return vHandler;
	}
	public void setvHandler(AbstractVideoHandler vHandler) {
		this.vHandler = vHandler;
	}
	public String getDefaultTime() {
		return defaultTime;
	}
	public void setDefaultTime(String defaultTime) {
		this.defaultTime = defaultTime;
	}
	public View getPlayerControl() {
		return playerControl;
	}
	public void setPlayerControl(View bar) {
		this.playerControl = bar;
	}
	private LinearLayout playBar;
	public LinearLayout getPlayBar() {
		return playBar;
	}
	public void setPlayBar(LinearLayout bar) {
		this.playBar = bar;
	}
	
	private TextView tvBeginTime;
	private TextView tvEndTime;
	private int totalTime;
	private int playTime;
	private long progress;
	
	public TextView getTvBeginTime() {
		return tvBeginTime;
	}
	public void setTvBeginTime(TextView tvBeginTime) {
		this.tvBeginTime = tvBeginTime;
	}
	
	/**
	 * The time views are updated only when vHandler is set; the name is always updated. Any
	 * exception, such as an unset view, is caught and printed, so the views may be left partly
	 * updated.
	 */
	public void refresh(){
		try {
			if(vHandler != null){
				tvBeginTime.setText(vHandler.getBeginTimeText());
				tvEndTime.setText(vHandler.getEndTimeText());
			}
			tvName.setText(this.getName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public TextView getTvEndTime() {
		return tvEndTime;
	}
	public void setTvEndTime(TextView tvEndTime) {
		this.tvEndTime = tvEndTime;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	/**
	 * Example: beginTime "1000" and a current time of 1600 seconds gives 600. If beginTime is not
	 * a whole number, parsing throws, the trace is printed and 0 is returned.
	 */
	public int getNowProgress() {
		int reval = 0;
		try {
			long bTime = Long.valueOf(beginTime);
			long nowTime = new Date().getTime() / 1000;
			reval = (int) (nowTime - bTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reval;
	}
	
	/**
	 * A long argument selects this overload, which stores the value but does not move the seek
	 * bar, unlike setProgress(int).
	 */
	public void setProgress(long progress){
		this.progress = progress;
	}
	public TextView getTvName() {
		return tvName;
	}
	public void setTvName(TextView tvName) {
		this.tvName = tvName;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ImageView getStatusImg() {
		return statusImg;
	}
	public void setStatusImg(ImageView statusImg) {
		this.statusImg = statusImg;
	}
	
	public MySeekBar getSeekBar() {
		return seekBar;
	}
	public void setSeekBar(MySeekBar seekBar) {
		this.seekBar = seekBar;
	}
	public int getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	public int getPlayTime() {
		return playTime;
	}
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	public long getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
		// The seek bar must be set before this is called; a null bar throws here, and nothing
		// catches it.
		seekBar.setProgress(progress);
	}
	/**
	 * Adds to the stored progress and shows the new total on the seek bar.
	 */
	public void setIncrementProgress(int progress) {
		// Example: a stored progress of 120 and an argument of -30 give 90, which is cast to int
		// for the seek bar.
		this.progress += progress;
		seekBar.setProgress((int) this.progress);
	}
	public PlayStatus getStatus() {
		return status;
	}
	public void setStatus(PlayStatus status) {
		this.status = status;
	}

	public int getStepValue() {
		return seekStepValue;
	}
	
	public int getDynmicStepValue(){
		// With the step of 30, a dynamic value of 10, or the unset 0, gives 30, while 90 gives 90.
		return dynmicStepValue < this.seekStepValue ? this.seekStepValue : dynmicStepValue;
	}
	public void setDynmicStepValue(int dynmicStepValue){
		this.dynmicStepValue = dynmicStepValue;
	}
	
	public PlayStatus getSeekType() {
		return seekType;
	}
	public void setSeekType(PlayStatus seekType) {
		this.seekType = seekType;
	}
	public int getTimeStyle() {
		return timeStyle;
	}
	public void setTimeStyle(int timeStyle) {
		this.timeStyle = timeStyle;
	}
	
	
}
