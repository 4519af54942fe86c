/*
 * Holds the bit-rate options for one playback: the list of entries, the selected value, and two
 * flags for whether bit-rate switching is on and whether a new bit rate was chosen. It does no
 * checking. The selected value is a plain int and is never checked against the list. The setter
 * accepts any list, including null.
 */
package com.lanvezo.baseplayer.entity;

import java.util.ArrayList;
import java.util.List;

public class BitRateData {
    /**
     * Defaults to 0 until a caller sets a selection.
     */
    private int mSelectBitRate = 0;
    private List<BitRateEntity> mBitRateEntityList = new ArrayList<>();
    //是否打开码率开关
    private boolean mBitRateSwitch = false;
    //是否重新选择了码率
    private boolean mIsChangeBitRate = false;


    public BitRateData() {
    }

    public void setSelectBitRate(int selectBitRate) {
        this.mSelectBitRate = selectBitRate;
    }

    public int getSelectBitRate() {
        return mSelectBitRate;
    }

    public List<BitRateEntity> getBitRateEntityList( ) {
        return mBitRateEntityList;
    }

    public void setBitRateEntityList(List<BitRateEntity> bitRateEntityList) {
        this.mBitRateEntityList = bitRateEntityList;
    }

    public void setBitRateSwitch(boolean isOpen) {
        this.mBitRateSwitch = isOpen;
    }

    public boolean isBitRateSwitchOpen() {
        return mBitRateSwitch;
    }
    
    public void setIsChangeBitRate(boolean isChangeBitRate) {
        this.mIsChangeBitRate = isChangeBitRate;
    }
    
    public boolean isChangeBitRate() {
        return mIsChangeBitRate;
    }

    /**
     * Returns 0 rather than throwing when setBitRateEntityList was given null.
     */
    public int getBitRatesSize(){
        if(mBitRateEntityList!=null){
            return mBitRateEntityList.size();
        }else{
            return 0;
        }
    }
    
}
