package com.lanvezo.ott.mediaplayer.v2;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;
import com.lanvezo.ott.mediaplayer.utils;

import java.util.ArrayList;

/**
 * Holds one M3U playlist and the cursor into it. The index is -1 whenever no list is held, and 0
 * after a non-empty list is set.
 */
public class M3UPlaylist
{
	private String TAG = "M3UPlaylist";

	/**
	 * m3u列表的缓存区.
	 */
	private ArrayList<M3UElement> mM3UPlaylist = null;

	/**
	 * m3u列表当前播放的下标(从0开始).
	 */
	private int mCurM3UIndex = -1;

	/**
	 * Sets m3 u playlist.
	 *
	 * @param playlist the playlist
	 */
	public void setM3UPlaylist(ArrayList<M3UElement> playlist)
	{
		// A null or empty list is ignored, so the previous list and index stay in place.
		if( playlist != null && playlist.size() > 0 )
		{
			this.mM3UPlaylist = playlist;
			this.mCurM3UIndex = 0;
		}
	}

	/**
	 * Clear.
	 */
	public void clear()
	{
		if( mM3UPlaylist != null )
		{
			mM3UPlaylist.clear();
			mM3UPlaylist = null;
		}
		mCurM3UIndex = -1;
	}

	/**
	 * Is valid boolean.
	 *
	 * @return the boolean
	 */
	public boolean isValid()
	{
		boolean bRet = false;
		if( mM3UPlaylist != null && mM3UPlaylist.size() > 0 )
		{
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Gets cur play element.
	 *
	 * @return the cur play element
	 */
	public M3UElement getCurPlayElement()
	{
		M3UElement info = null;
		// The index is range-checked here because setCurM3UIndex accepts any value without
		// checking.
		if( isValid() && mCurM3UIndex >= 0 && mCurM3UIndex < mM3UPlaylist.size() )
		{
			info = mM3UPlaylist.get(mCurM3UIndex);
		}
		return info;
	}

	/**
	 * Get play element m 3 u element.
	 *
	 * @param index the index
	 * @return the m 3 u element
	 */
	public M3UElement getPlayElement(int index)
	{
		M3UElement info = null;
		// There is no null check on the list, so calling this before a list is set, or after
		// clear(), throws NullPointerException.
		if( index >= 0 && index < mM3UPlaylist.size() )
		{
			info = mM3UPlaylist.get(index);
		}
		return info;
	}

	/**
	 * Gets cur m 3 u index.
	 *
	 * @return the cur m 3 u index
	 */
	public int getCurM3UIndex()
	{
		return mCurM3UIndex;
	}

	/**
	 * Sets cur m 3 u index.
	 *
	 * @param curM3UIndex the cur m 3 u index
	 */
	public void setCurM3UIndex(int curM3UIndex)
	{
		this.mCurM3UIndex = curM3UIndex;
	}

	/**
	 * Is seekable boolean.
	 *
	 * @param index the index
	 * @return the boolean
	 */
	public boolean isSeekable(int index)
	{
		M3UElement element = getPlayElement(index);
		// Only the value 1 counts as seekable; a missing element reads as not seekable.
		if( element != null && element.seekable == 1
				)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 是否为广告
	 *
	 * @param index the index
	 * @return the boolean
	 */
	public boolean isAD(int index)
	{
		M3UElement element = getPlayElement(index);
		// Type 0 marks an advert; an out-of-range index reads as not an advert.
		if( element != null && element.type == 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 是否为最后一个元素
	 *
	 * @return the boolean
	 */
	public boolean isLast()
	{
		boolean bRet = false;
		// Like getPlayElement, this dereferences the list without a null check.
		if( mCurM3UIndex < 0 || mCurM3UIndex >= mM3UPlaylist.size() )
		{
			bRet = false;
		}
		else
			if( mCurM3UIndex == mM3UPlaylist.size() - 1 )
			{
				bRet = true;
			}
			else
			{
				bRet = false;
			}
		return bRet;
	}

	/**
	 * 获取广告剩余播放时间
	 *
	 * @param curTime 当前正在播放的广告播放时间
	 * @return ad left time
	 */
	public int getADLeftTime(int curTime)
	{
		int leftTime = 0;
		utils.LOGD(TAG, "enter getADCurTime.");
		// Example: for adverts of 15 and 30 in one run, at the second advert with curTime 10,
		// total 45 minus current 25 gives 20 left.
		leftTime = getADTotalTime() - getADCurTime(curTime);
		utils.LOGD(TAG, "leave getADCurTime.leftTime=" + leftTime);
		return leftTime;
	}

	/**
	 * 获取当前广告播放到的时间
	 *
	 * @param curTime 当前正在播放的广告播放时间
	 * @return ad cur time
	 */
	public int getADCurTime(int curTime)
	{
		// Sums the elapsed time within the contiguous run of adverts that holds the current index.
		// Earlier adverts in the run add their full duration, and the current one adds curTime.
		// Returns 0 when the current element is not an advert.
		int ADCurTime = 0;
		utils.LOGD(TAG, "enter getADCurTime.");
		if( isAD(mCurM3UIndex) )
		{
			for( int i = 0; i < mM3UPlaylist.size(); i++ )
			{
				if( mM3UPlaylist.get(i).type == 0 )
				{
					if( i < mCurM3UIndex )
					{
						ADCurTime = ADCurTime + mM3UPlaylist.get(i).duration;
					}
					else
						if( i == mCurM3UIndex )
						{
							ADCurTime = ADCurTime + curTime;
						}
				}
				else
				{
					if( i <= mCurM3UIndex )
					{
						// A non-advert at or before the cursor ends any earlier run, so the sum
						// restarts from there.
						ADCurTime = 0;
					}
					else
					{
						// The first non-advert after the cursor closes the current run.
						break;
					}
				}
			}
		}
		utils.LOGD(TAG, "leave getADCurTime.ADCurTime=" + ADCurTime);
		return ADCurTime;
	}

	/**
	 * ADTotalTime 当前连续片源广告的总时间
	 */
	public int getADTotalTime()
	{
		// Adds up the durations of the whole advert run that holds the current index, reset and
		// stopped by the same rule as getADCurTime. Example: types [0,1,0,0,1] with durations
		// 5,_,10,20 at index 2 give 30.
		int ADTotalTime = 0;
		utils.LOGD(TAG, "enter getADTotalTime.");
		if( isAD(mCurM3UIndex) )
		{
			for( int i = 0; i < mM3UPlaylist.size(); i++ )
			{
				if( mM3UPlaylist.get(i).type == 0 )
				{
					ADTotalTime = ADTotalTime + mM3UPlaylist.get(i).duration;
				}
				else
				{
					if( i <= mCurM3UIndex )
					{
						ADTotalTime = 0;
					}
					else
					{
						break;
					}
				}
			}
		}
		utils.LOGD(TAG, "leave getADTotalTime.ADTotalTime=" + ADTotalTime);
		return ADTotalTime;
	}
}
