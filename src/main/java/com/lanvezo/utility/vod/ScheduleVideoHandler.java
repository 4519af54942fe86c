/*
 * Handles a scheduled item whose begin and end times are numeric strings in seconds, judging when
 * the scheduled window is over and how its times are shown. With time style 1 the labels count
 * from the item start; otherwise the base class formats them.
 */
package com.lanvezo.utility.vod;

import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.bean.MediaItem;
import com.lanvezo.utility.common.Logger;
import com.lanvezo.utility.common.OTTUtil;

import java.util.Date;

public class ScheduleVideoHandler extends AbstractVideoHandler {

	public ScheduleVideoHandler(MediaControlItem mci, MediaItem mi) {
		super(mci, mi);
	}

	@Override
	public boolean hasPlayOver(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
		try {
			if (mi == null || mci == null)
				return false;

			boolean bOver = false;
			// Long.valueOf throws on a non-numeric time; the catch then skips the check and
			// returns false.
			long bTime = Long.valueOf(mi.getBeginTime());
			long eTime = Long.valueOf(mi.getEndTime());
			long pTime = bTime + mi.getPlayTime();
			// Example: begin 1000, play time 3600 and end 4600 give 4600 >= 4600, so playback is
			// over.
			if (pTime >= eTime) {
				bOver = true;
			}
			if (mi.getSeekBar() != null) {
				// This compares contents, so equal strings held in different objects do not pass
				// this check.
				if (getEndTimeText() != mi.getDefaultTime()
						&& !getEndTimeText().equals(mi.getDefaultTime())) {
					// A seek bar showing the end-time text also counts as over, unless the end
					// text matches the default time.
					if (getEndTimeText().equals(mi.getSeekBar().getText())) {
						bOver = true;
					}
				}
			}
			if (bOver) {
				Logger.d("PlayerAdapter", "hasPlayOver:true");
				// Stops the player and reports event type 6 to the page itself; the method returns
				// false in every case, so callers learn of the end only through this callback.
				mci.getPlayer().stopAndclose();
				BesTVJSCallBack.getInstance().onBesTVEvent(
						event.getParam1(), event.getParam2(),
						6);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean isOverPlay(int progress) {
		try {
			long bTime = Long.valueOf(mi.getBeginTime());
			bTime = bTime + progress;
			Date date = new Date();
			long nowTime = date.getTime();
			nowTime = nowTime / 1000;

			// True when the seek position lies past the current time: begin 1000 plus progress 600
			// is 1600, ahead of a clock at 1300 seconds.
			if (bTime > nowTime) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public String getBeginTimeText() {
		if (mi.getTimeStyle() == 1) {
			return mi.getDefaultTime();
		} else {
			return super.getBeginTimeText();
		}
	}

	@Override
	public String getEndTimeText() {
		try {
			if (mi.getTimeStyle() == 1) {
				return OTTUtil.getHHmmss(mi.getTotalTime());
			} else {
				return super.getEndTimeText();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mi.getDefaultTime();
	}

	@Override
	public void updateProgressText(int progress) {
		super.updateProgressText(progress);
		if (mi.getTimeStyle() == 1) {
			mi.getSeekBar().setProgressTimeText(
					OTTUtil.addTime("", progress));
		}
	}

}
