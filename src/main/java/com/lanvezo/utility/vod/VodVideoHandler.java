/*
 * Handles on-demand items, where position counts from zero: the begin time is "0", labels show the
 * default time and the total time formatted by second2HHMM, and the total time is used as given.
 * Progress updates set the seek bar directly without calling the base class.
 */
package com.lanvezo.utility.vod;

import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.bean.MediaItem;
import com.lanvezo.utility.common.OTTUtil;

public class VodVideoHandler extends AbstractVideoHandler {

	public VodVideoHandler(MediaControlItem mci, MediaItem mi) {
		super(mci, mi);
	}
	
	@Override
	public String getBeginTime() {
		return "0";
	}
	
	@Override
	public String getBeginTimeText() {
		return mi.getDefaultTime();
	}

	@Override
	public String getEndTimeText() {
		return OTTUtil.second2HHMM(mi.getTotalTime());
	}

	@Override
	public int getCustomizeTotalTime(int totalTime) {
		return totalTime;
	}
	
	@Override
	public void updateProgressText(int progress) {
		mi.getSeekBar().setProgress(progress);
		mi.getSeekBar().setProgressTimeText(
				OTTUtil.addTime("", progress));
	}
}
