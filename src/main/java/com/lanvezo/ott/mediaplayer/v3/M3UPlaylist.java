/*
 * Holds a parsed M3U playlist and the index of the element being played, and treats elements of
 * type 0 as ads. The ad timing helpers work on the run of consecutive ad elements that contains
 * the current index. With no list the index is -1.
 */
package com.lanvezo.ott.mediaplayer.v3;

import com.lanvezo.ott.mediaplayer.m3u.M3UElement;

import java.util.ArrayList;
import java.util.List;

public class M3UPlaylist {
    private String TAG = M3UPlaylist.class.getSimpleName();
    private List<M3UElement> mM3UPlaylist;
    /**
     * -1 means no playlist; a non-empty list sets it to 0, and setCurM3UIndex stores any value
     * without a range check.
     */
    private int mCurM3UIndex = -1;

    public void setM3UPlaylist(List<M3UElement> list) {
        // A null or empty list is ignored, leaving the previous list and index in place.
        if (list != null && list.size() > 0) {
            this.mM3UPlaylist = list;
            mCurM3UIndex = 0;
        }
    }

    public void clear() {
        if (mM3UPlaylist != null) {
            // Empties the list object itself, so a caller still holding it from getM3UPlaylist
            // sees it emptied.
            mM3UPlaylist.clear();
            mM3UPlaylist = null;
        }
        mCurM3UIndex = -1;
    }

    public boolean isValid() {
        return mM3UPlaylist != null && mM3UPlaylist.size() > 0;
    }

    public M3UElement getCurPlayElement() {
        M3UElement element = null;
        if (isValid() && mCurM3UIndex >= 0 && mCurM3UIndex < mM3UPlaylist.size()) {
            element = mM3UPlaylist.get(mCurM3UIndex);
        }
        return element;
    }

    public M3UElement getPlayElement(int index) {
        // Returns null when there is no list or the index is out of range.
        if (mM3UPlaylist != null && index >= 0 && index < mM3UPlaylist.size()) {
            return mM3UPlaylist.get(index);
        }
        return null;
    }

    public int getFirstNoAdElementIndex() {
        // Returns the first element whose type is not 0, or -1 when every element is an ad.
        for (int i = 0; i < mM3UPlaylist.size(); i++) {
            M3UElement element = getPlayElement(i);
            if (element != null && !(element.type == 0)) {
                return i;
            }
        }
        return -1;
    }

    public int getCurM3UIndex() {
        return mCurM3UIndex;
    }

    public void setCurM3UIndex(int index) {
        this.mCurM3UIndex = index;
    }

    public boolean isSeekable(int index) {
        M3UElement element = getPlayElement(index);
        return element != null && element.seekable == 1;
    }

    public boolean isAD(int index) {
        M3UElement element = getPlayElement(index);
        return element != null && element.type == 0;
    }

    public boolean isLast() {
        boolean bRet = false;
        // False when the index is -1 or out of range; true only at the final element.
        if (mCurM3UIndex >= 0 && mCurM3UIndex < mM3UPlaylist.size()) {
            if (mCurM3UIndex == (mM3UPlaylist.size() - 1)) {
                bRet = true;
            } else {
                bRet = false;
            }
        }
        return bRet;
    }

    public int getADLeftTime(int curTime) {
        return getADTotalTime() - getADCurTime(curTime);
    }
	
    /**
     * E.g. types [0,0,1,0] with durations 15000 and 20000, current index 1 and curTime 5000 gives
     * 15000+5000=20000; a non-ad at or before the current index restarts the sum.
     */
    public int getADCurTime(int curTime) {
        int ADCurTime = 0;
        if (isAD(mCurM3UIndex)) {
            for (int i = 0; i < mM3UPlaylist.size(); i++) {
                if (mM3UPlaylist.get(i).type == 0) {
                    if (i < mCurM3UIndex) {
                        ADCurTime += mM3UPlaylist.get(i).duration;
                    } else if (i == mCurM3UIndex) {
                        ADCurTime += curTime;
                    }
                } else {
                    if (i > mCurM3UIndex) {
                        break;
                    } else {
                        ADCurTime = 0; // 重置
                    }
                }
            }
        }
        return ADCurTime;
    }

    public int getADTotalTime() {
        int ADTotalTime = 0;
        // Same run: for the list above the total is 35000, stopping at index 2, so getADLeftTime
        // gives 35000-20000=15000.
        if (isAD(mCurM3UIndex)) {
            for (int i = 0; i < mM3UPlaylist.size(); i++) {
                if (mM3UPlaylist.get(i).type == 0) {
                    ADTotalTime += mM3UPlaylist.get(i).duration;
                } else {
                    if (i > mCurM3UIndex) {
                        break;
                    } else {
                        ADTotalTime = 0; // 重置
                    }
                }
            }
        }
        return ADTotalTime;
    }

    public ArrayList<String> getAdCodes() {
        ArrayList<String> ret = new ArrayList<String>();
        if (isValid()) {
            int size = mM3UPlaylist.size();
            for (int i = 0; i < size; i++) {
                M3UElement element = mM3UPlaylist.get(i);
                if (element.type == 0) {
                    // Uses the numeric code when it is positive, otherwise extCode.
                    ret.add(element.code > 0 ? String.valueOf(element.code) : element.extCode);
                }
            }
        }
        return ret;
    }

    public List<M3UElement> getM3UPlaylist() {
        return mM3UPlaylist;
    }
}
