/*
 * Collects playback measurements for one session and turns them into a LogReport. Callers feed
 * samples through setDownloadSpeed, setPlayBitrate, setErrorCode and setUrl, which keep change
 * lists and update running max and min values directly in mLogReport. produceLog then fills in
 * times, averages, deviations and the joined error string, and returns that same LogReport
 * instance, not a copy. reset clears the lists and the report so the object can be reused.
 */
package com.lanvezo.ott.mediaplayer;

import android.util.Log;

import java.util.ArrayList;

public class BesTVMediaPlayerReport 
 {
	private static final String TAG = "BesTVMediaPlayerReport";

	public long mDStart = 0;
	public long mDPause = 0;
	public long mDStop = 0;

	public long mDBuffering = 0;
	public long mDBuffered = 0;

	public long mDSeek = 0;
	public long mDSeekComplete = 0;

	int mDownloadSpeed = 0;
	int mPlayBitrate = 0;

	ArrayList<Integer> mListDownloadSpeed = new ArrayList<Integer>();
	ArrayList<Integer> mListPlayRate = new ArrayList<Integer>(); 
	ArrayList<String>  mListError = new ArrayList<String>();

	public LogReport mLogReport = new LogReport();


	/**
	 * Computes the integer mean and standard deviation of each sample list; e.g. speeds 100, 200,
	 * 300 give mean 200, squared differences summing to 20000, 20000/3 = 6666, and a square root
	 * of 81.6 truncated to 81. An empty list leaves the earlier values untouched.
	 */
	private void CalcAvSpeed() {
		int nSum = 0;
		int nAv = 0;
		int i = 0;

		for(; i < mListDownloadSpeed.size(); ++i) {
			nSum += mListDownloadSpeed.get(i).intValue();
		}
		if(i > 0) {
			mLogReport.downAvgRate = nSum / i;
		}

		for(i= 0; i < mListDownloadSpeed.size(); ++i) {
			nAv += (int)StrictMath.pow(mListDownloadSpeed.get(i).intValue()-mLogReport.downAvgRate,2);
		}
		if(i > 0) {
			mLogReport.downRateShake = (int)StrictMath.sqrt(nAv/i);
		}

		nSum = 0;
		nAv = 0;
		for(i = 0; i < mListPlayRate.size(); ++i) {
			nSum += mListPlayRate.get(i).intValue();
		}
		if(i > 0) {
			mLogReport.playAvgRate = nSum / i;
		}

		for(i = 0; i < mListPlayRate.size(); ++i) {
			nAv += (int)StrictMath.pow(mListPlayRate.get(i).intValue()-mLogReport.playAvgRate,2);
		}
		if(i> 0) {
			mLogReport.playRateShake = (int) StrictMath.sqrt(nAv/i);
		}
	}

	public BesTVMediaPlayerReport() {
		this.reset();
	}

	public void reset() {
		mDStart = 0;
		mDPause = 0;
		mDStop = 0;

		mDBuffering = 0;
		mDBuffered = 0;
		mDSeek = 0;
		mDSeekComplete = 0;

		mDownloadSpeed = 0;
		mPlayBitrate = 0;

		mListDownloadSpeed.clear();
		mListPlayRate.clear();
		mListError.clear();

		mLogReport.reset();
	}
	
	public void setDownloadSpeed(int nSpeed) {
		// Only a change from the previous speed is stored, so repeated identical readings add no
		// sample.
		if(nSpeed != mDownloadSpeed) {
			mListDownloadSpeed.add(nSpeed);
			if(mLogReport.downMaxRate < nSpeed) {
				mLogReport.downMaxRate = nSpeed;
			}

			// Zero means no minimum yet, so the first stored speed seeds the minimum.
			if(mLogReport.downMinRate == 0) {
				mLogReport.downMinRate = nSpeed;
			}
			
			if(mLogReport.downMinRate  > nSpeed) {
			    mLogReport.downMinRate = nSpeed;
			}
			mDownloadSpeed = nSpeed;
		}
		
	}
	public void setPlayBitrate(int nPlayBitrate) {
		if(mPlayBitrate != nPlayBitrate) {
			mListPlayRate.add(nPlayBitrate);
			// A change away from 0 is not counted as a switch: 0 to 500 adds nothing, and 500 to
			// 800 adds one.
			if(mPlayBitrate != 0) {
				++mLogReport.playRateShakeCount;
			}
			if(mLogReport.playMaxRate < nPlayBitrate) {
				mLogReport.playMaxRate = nPlayBitrate;
			}

			if(mLogReport.playMinRate == 0) {
				mLogReport.playMinRate = nPlayBitrate;
			}

			if(mLogReport.playMinRate > nPlayBitrate) {
				mLogReport.playMinRate = nPlayBitrate;
			}
			mPlayBitrate = nPlayBitrate;
			
		}
	}

	public void setErrorCode(String strErrorCode) {
		mListError.add(strErrorCode);
	}

	public void setUrl(String url) {
		if(null != url) {
			int n = 0;
			n = url.indexOf("&taskID=");
			if(-1 != n) {
				// The value starts after the 8-character marker and runs to the next '&' or to the
				// end of the string; the marker is matched only after '&', not directly after '?'.
				int end = url.indexOf('&', n+8);
				mLogReport.taskID = (end != -1) ? url.substring(n+8, end) : url.substring(n+8);
			} else {
				n = url.indexOf("&taskInfo=");
				if(-1 != n) {
					int end = url.indexOf('&', n+10);
					mLogReport.taskID = (end != -1) ? url.substring(n+10, end) : url.substring(n+10);
				}
			}

			n = url.indexOf("://");
			if(n>0) {
				int m = url.indexOf('/', n+3);
				if(m>0) {
					mLogReport.cdnSource = url.substring(n+3, m);
				} else {
					mLogReport.cdnSource = url.substring(n+3);
				}
			}
		}
	}
	
	public LogReport produceLog() {
		Log.d(TAG, "enter LogReport produceLog.");
		
		// A zero timestamp counts as unset and keeps the previous string.
		if(0L != mDStart) {
			mLogReport.beginTime = ""+mDStart;
		}

		if(0L != mDStop) {
			mLogReport.endTime = ""+mDStop;
		}

		CalcAvSpeed();

		StringBuffer sb = new StringBuffer();
		// Each code is followed by ';', so E1 and E2 become 'E1;E2;'.
		for(int i = 0; i < mListError.size(); ++i) {
			sb.append(mListError.get(i));
			sb.append(";");
		}
		mLogReport.errorCode = sb.toString();

		Log.d(TAG, "leave LogReport produceLog");
		return mLogReport;
	}
}
