/*
 * Holds the state of one playing item: its name, begin and end times, progress, play status, seek
 * settings and the views that display them. refresh copies text from the video handler and name
 * into the views, and the progress setters also move the seek bar, so the views and seek bar must
 * be assigned before those methods are called.
 */
package com.lanvezo.utility.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.utility.ui.MySeekBar;
import com.lanvezo.utility.vod.AbstractVideoHandler;

import java.util.Date;

public class MediaItem {

		/**
		 * Public and also reachable through the getter and setter; refresh writes the begin and
		 * end time views only when this is set.
		 */
		public AbstractVideoHandler vHandler = null;
		public enum PlayStatus{
			Play,Pause,Seek,SeekUp,SeekDown
		}
		public enum VideoType{
			Vod,Channel,Schedule,Null
		}
		private String name;
		private String beginTime = "";
		private String endTime = "";
		private MySeekBar seekBar;
		/**
		 * Kept as a long, but the seek bar is passed an int version of it.
		 */
		private long progress;
		private int totalTime;
		private int playTime;
		private PlayStatus status = PlayStatus.Play;
		private ImageView statusImg;
		private String defaultTime = "00:00:00";
		private TextView tvName;
		private TextView tvBeginTime;
		private TextView tvEndTime;
		private LinearLayout playBar;
		private View playerControl;
		/**
		 * Private and never reassigned in this class, so getStepValue always returns 30.
		 */
		private int seekStepValue = 30;
		private int dynmicStepValue;
		private PlayStatus seekType = PlayStatus.Seek;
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
		public void setPlayerControl(View playerControl) {
			this.playerControl = playerControl;
		}
		public LinearLayout getPlayBar() {
			return playBar;
		}
		public void setPlayBar(LinearLayout playBar) {
			this.playBar = playBar;
		}
		public TextView getTvBeginTime() {
			return tvBeginTime;
		}
		public void setTvBeginTime(TextView tvBeginTime) {
			this.tvBeginTime = tvBeginTime;
		}
		/**
		 * Any exception, such as an unset view, is caught and printed, leaving the remaining views
		 * unchanged.
		 */
		public void refresh(){
			try {
				if (vHandler != null) {
					tvBeginTime.setText(vHandler.getBeginTimeText());
					tvEndTime.setText(vHandler.getEndTimeText());
				}
				tvName.setText(getName());
				
			} catch (Exception e) {
				
				e.printStackTrace();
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
		 * Treats beginTime as seconds since the epoch and returns the seconds elapsed since then;
		 * for example, a beginTime of 1000 with the clock at 1600 seconds gives 600. If beginTime
		 * does not parse as a long, the trace is printed and 0 is returned.
		 */
		public int getNowProgress(){
			int now = 0;
			try {
				long bTime = Long.valueOf(beginTime);
				long nowTime = new Date().getTime()/1000;
				now = (int)(nowTime - bTime);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			return now;
		}
		/**
		 * Stores the value without moving the seek bar, unlike the int overload; an int argument
		 * selects the overload that also moves the bar.
		 */
		public void setProgress(long progress) {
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
		/**
		 * Also moves the seek bar, so seekBar must be set first.
		 */
		public void setProgress(int progress) {
			this.progress = progress;
			this.seekBar.setProgress(progress);
		}
		
		/**
		 * The field grows by progress, and the seek bar receives the new total.
		 */
		public void setIncrementProgress(int progress) {
			// For example, progress 100 with an increment of 30 becomes 130, and the bar is set to
			// 130.
			this.progress += progress;
			this.seekBar.setProgress((int) this.progress);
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
		public int getDynmicStepValue() {
			// Never returns less than the fixed step: a dynamic value of 10 gives 30, while 45
			// gives 45.
			return (dynmicStepValue < seekStepValue)?seekStepValue:dynmicStepValue;
		}
		public void setDynmicStepValue(int dynmicStepValue) {
			this.dynmicStepValue = dynmicStepValue;
		}
		public PlayStatus getSeekType() {
			return seekType;
		}
		public void setSeekType(PlayStatus seekType) {
			this.seekType = seekType;
		}
		/**
		 * Defaults to 0 and is only stored and returned here.
		 */
		private int timeStyle = 0;

		public int getTimeStyle() {
			return timeStyle;
		}
		public void setTimeStyle(int timeStyle) {
			this.timeStyle = timeStyle;
		}
	
}
