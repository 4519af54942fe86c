/*
 * Holds the player's bitrate choices: a fixed local table of named tiers, an optional
 * server-supplied table, and the user's chosen bitrate kept in preferences. The enum singleton
 * builds the local table and reads the saved choice when it is first used. convertBitRateEntitys
 * turns the player's bitrate strings into named entries in ascending order, followed by an auto
 * entry. Each name comes first from an exact match in the server table, then from an exact or
 * range match in the local table. The server table is filled only after initNetBitRateEntityList
 * runs and its request succeeds; until then, names come from the local table.
 */
package com.lanvezo.baseplayer.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvezo.baseplayer.R;
import com.lanvezo.baseplayer.entity.BitRateEntity;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.config.MappingCodeBean;
import com.lanvezo.ott.data.entity.config.MappingCodeResult;
import com.lanvezo.ott.mediaproxy.PlayInfo;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum BitRateDataSource {
    INSTANCE;
    private static final String TAG="BitRateDataSource";

    /**
     * Local tiers with inclusive ranges, built once in the constructor and never changed
     * afterwards.
     */
    private List<BitRateEntity> mLocalBitRateEntityList=new ArrayList<>();
    /**
     * Server entries, matched by exact bitrate only. This list stays empty until a successful
     * initNetBitRateEntityList response, and each later non-empty response replaces it.
     */
    private List<BitRateEntity> mNetBitRateEntityList =new ArrayList<>();

    //用户选择的码率
    private int mSelectBitRate=uiutils.getPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),BITRATE_VAULE_KEY,DEFAULT_BITRATE_VAULE);
    /**
     * The key and default are compile-time constants, so the field initializer above can use them
     * even though they are declared later.
     */
    public static final String BITRATE_VAULE_KEY="selectBitRate";
    public static final int DEFAULT_BITRATE_VAULE=0;//默认为自动

    /**
     * Runs once, when INSTANCE is first touched, and needs a context from GlobalContext for the
     * resource strings.
     */
    private BitRateDataSource(){
        initLocalBitRateEntityList(GlobalContext.getInstance().getContext());
    }

    public void initNetBitRateEntityList(){
        LogUtils.debug(TAG,"initNetBitRateEntityList",new Object[0]);
        // When the switch is off, nothing is requested and the server table keeps whatever it
        // already held.
        boolean isSwitchOpen = BestvBitRateSwitch.INSTANCE.isBitRateSwitchOpen();
        if(!isSwitchOpen){
            LogUtils.debug(TAG,"not open BitRateSwitch",new Object[0]);
            return;
        }
        // The response arrives through the subscribe callbacks. A failed result, a missing or
        // wrong result object, or an empty dictionary returns without touching the current server
        // table.
        OttDataManager.INSTANCE.getCodeMapping("BITRATE").subscribe(new Consumer<BesTVResult>() {
            @Override
            public void accept(BesTVResult besTVResult) throws Exception {
                if(!besTVResult.isSuccessed() || besTVResult.getResultObj()==null
                        || !( besTVResult.getResultObj() instanceof  MappingCodeResult )){
                    return;
                }
                MappingCodeResult codeResult= (MappingCodeResult) besTVResult.getResultObj();
                List<MappingCodeBean> mappingCodeBeans = codeResult.getDictMaps();
                if(mappingCodeBeans==null || mappingCodeBeans.size()<1){
                    return;
                }
                // The old entries are cleared only after a non-empty dictionary has arrived.
                mNetBitRateEntityList.clear();
                for(int i=0;i<mappingCodeBeans.size();i++){
                    MappingCodeBean codeBean=mappingCodeBeans.get(i);
                    BitRateEntity entity=new BitRateEntity();
                    // Keys are scaled by 1000, so a key of "2000" becomes 2000000, the scale used
                    // by the local table. A non-numeric key throws here after the table was
                    // cleared, leaving it partly filled.
                    entity.bitRate=Integer.valueOf(codeBean.getDictKey())*1000;
                    entity.bitRateName=codeBean.getDictValue();
                    mNetBitRateEntityList.add(entity);
                }

                // An auto entry with bitrate 0 is appended last, the same way
                // convertBitRateEntitys does it.
                if(mNetBitRateEntityList.size()>0){
                    BitRateEntity bitRateEntity=new BitRateEntity();
                    bitRateEntity.bitRate=0;
                    bitRateEntity.bitRateName=GlobalContext.getInstance().getContext().getResources().getString(R.string.video_info_bitrate_auto);
                    mNetBitRateEntityList.add(bitRateEntity);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged, and the server table is left as it was.
                if (throwable != null) {
                    LogUtils.showLog(TAG, "initNetBitRateEntityList:" + throwable.toString(), new Object[0]);
                    throwable.printStackTrace();
                }

            }
        });
    }

    /**
     * Updates the in-memory choice and persists it under BITRATE_VAULE_KEY, where the field
     * initializer reads it when the singleton is created; 0 means auto.
     */
    public void setSelectBitRate(int bitRate){
        mSelectBitRate=bitRate;
        saveSelectBitRate(bitRate);
    }

    public int getSelectBitRate(){
        return mSelectBitRate;
    }

    private void saveSelectBitRate(int bitRate){
        uiutils.setPreferenceKeyIntValue(GlobalContext.getInstance().getContext(),BITRATE_VAULE_KEY,bitRate);
    }

    /**
     * 基于播放器支持的码率列表生成 码率列表
     */
    public List<BitRateEntity> convertBitRateEntitys(PlayInfo playInfo){
        if(mNetBitRateEntityList!=null && mNetBitRateEntityList.size()<1){
        }

        List<BitRateEntity> nBitRateEntityList=new ArrayList<>();
        // Without a player list, the result is empty and has no auto entry.
        if(playInfo==null
                || playInfo.getBitRateList()==null
                || playInfo.getBitRateList().size()<1){
            LogUtils.debug(TAG,"convertBitRateEntitys not have list",new Object[0]);
            return nBitRateEntityList;
        }

        ArrayList<String> m3u8ArrayList=playInfo.getBitRateList();
        try {
            for(int i=0;i<m3u8ArrayList.size();i++){
                LogUtils.debug(TAG,"convertBitRateEntitys bitrate:"+m3u8ArrayList.get(i),new Object[0]);
                BitRateEntity rateEntity=new BitRateEntity();
                // A single unparsable string discards the whole list, so the caller gets an empty
                // list rather than a partial one.
                rateEntity.bitRate=Integer.parseInt(m3u8ArrayList.get(i));
                rateEntity.bitRateName=convertBitRateNameByBitRate(rateEntity.bitRate);
                nBitRateEntityList.add(rateEntity);
            }
        }catch (Exception e){
            nBitRateEntityList.clear();
            e.printStackTrace();
        }

        // Sorting happens before the auto entry is added, so auto (bitrate 0) ends up last instead
        // of first. For example, ["2300000","700000"] gives 700000, then 2300000, then auto.
        sortBitRateEntityList(nBitRateEntityList);

        if(nBitRateEntityList.size()>0){
            BitRateEntity bitRateEntity=new BitRateEntity();
            bitRateEntity.bitRate=0;
            bitRateEntity.bitRateName=GlobalContext.getInstance().getContext().getResources().getString(R.string.video_info_bitrate_auto);
            nBitRateEntityList.add(bitRateEntity);
        }
        return nBitRateEntityList;
    }

    private void sortBitRateEntityList(List<BitRateEntity> nBitRateEntityList){
        // Orders entries by ascending bitrate.
        Comparator lowsort=new Comparator<BitRateEntity>(){
            @Override
            public int compare(BitRateEntity value1, BitRateEntity value2) {
                if(value1.bitRate > value2.bitRate){
                    return 1;
                }else{
                    return -1;
                }
            }
        };

        Collections.sort(nBitRateEntityList, lowsort);
    }

    /**
     * A server name wins when the server table has an exact match; otherwise the local table is
     * tried. Example: with an empty server table, 1500000 misses the first tier's range of 100000
     * to 900000, then falls in 1000000 to 2000000 and gets the bitrate_sd string.
     */
    public String convertBitRateNameByBitRate(int bitrate){
        String rateName=convertBitRatename(bitrate,mNetBitRateEntityList, false);
        if(TextUtils.isEmpty(rateName)){
            rateName=convertBitRatename(bitrate,mLocalBitRateEntityList, true);
        }
        return rateName;
    }


    /**
     * Returns the name of the first entry, in list order, that matches exactly, or, for the local
     * table, whose inclusive range holds the bitrate. An empty string means the list is missing or
     * empty, or nothing matched.
     */
    private String convertBitRatename(int bitrate,List<BitRateEntity> allBitRateEntityLists, boolean islocal){
        String rateName="";
        if(allBitRateEntityLists==null || allBitRateEntityLists.size()<1){
            return rateName;
        }

        for(int i=0;i<allBitRateEntityLists.size();i++){
            BitRateEntity rateEntity=allBitRateEntityLists.get(i);

            // On each entry, the exact match is checked before the range, and the range is
            // consulted only for the local table.
            if(bitrate == rateEntity.bitRate){
                rateName=rateEntity.bitRateName;
                break;
            }else if(islocal){
                if(bitrate >= rateEntity.rangeMinBitRate && bitrate <= rateEntity.rangeMaxBitRate){
                    rateName=rateEntity.bitRateName;
                    break;
                }
            }
        }

        return rateName;
    }

    private void initLocalBitRateEntityList(Context context){
        Resources resources=context.getResources();
        BitRateEntity bitRateEntity=new BitRateEntity();
        // Each tier has a nominal bitrate plus an inclusive range used for approximate naming. The
        // ranges leave gaps, so values such as 950000 or 2050000 match no tier and get an empty
        // name.
        bitRateEntity.bitRate=700000;
        bitRateEntity.rangeMinBitRate=100000;
        bitRateEntity.rangeMaxBitRate=900000;
        bitRateEntity.bitRateName=resources.getString(R.string.bitrate_ld);
        mLocalBitRateEntityList.add(bitRateEntity);

        BitRateEntity bitRateEntity1=new BitRateEntity();
        bitRateEntity1.bitRate=1300000;
        bitRateEntity1.rangeMinBitRate=1000000;
        bitRateEntity1.rangeMaxBitRate=2000000;
        bitRateEntity1.bitRateName=resources.getString(R.string.bitrate_sd);
        mLocalBitRateEntityList.add(bitRateEntity1);

        BitRateEntity bitRateEntity2=new BitRateEntity();
        bitRateEntity2.bitRate=2300000;
        bitRateEntity2.rangeMinBitRate=2100000;
        bitRateEntity2.rangeMaxBitRate=3500000;
        bitRateEntity2.bitRateName=resources.getString(R.string.bitrate_hd);
        mLocalBitRateEntityList.add(bitRateEntity2);

        BitRateEntity bitRateEntity3=new BitRateEntity();
        bitRateEntity3.bitRate=4000000;
        bitRateEntity3.rangeMinBitRate=3600000;
        bitRateEntity3.rangeMaxBitRate=5500000;
        bitRateEntity3.bitRateName=resources.getString(R.string.bitrate_shd);
        mLocalBitRateEntityList.add(bitRateEntity3);

        BitRateEntity bitRateEntity4=new BitRateEntity();
        bitRateEntity4.bitRate=6000000;
        bitRateEntity4.rangeMinBitRate=5600000;
        bitRateEntity4.rangeMaxBitRate=7500000;
        bitRateEntity4.bitRateName=resources.getString(R.string.bitrate_mhd);
        mLocalBitRateEntityList.add(bitRateEntity4);

        BitRateEntity bitRateEntity5=new BitRateEntity();
        bitRateEntity5.bitRate=8000000;
        bitRateEntity5.rangeMinBitRate=7600000;
        bitRateEntity5.rangeMaxBitRate=11000000;
        bitRateEntity5.bitRateName=resources.getString(R.string.bitrate_fhd);
        mLocalBitRateEntityList.add(bitRateEntity5);

        BitRateEntity bitRateEntity6=new BitRateEntity();
        bitRateEntity6.bitRate=15000000;
        bitRateEntity6.rangeMinBitRate=12000000;
        bitRateEntity6.rangeMaxBitRate=19000000;
        bitRateEntity6.bitRateName=resources.getString(R.string.bitrate_qfhd);
        mLocalBitRateEntityList.add(bitRateEntity6);

        BitRateEntity bitRateEntity7=new BitRateEntity();
        bitRateEntity7.bitRate=25000000;
        bitRateEntity7.rangeMinBitRate=20000000;
        // The top range runs up to Integer.MAX_VALUE, so any bitrate from 20000000 upward gets
        // this name.
        bitRateEntity7.rangeMaxBitRate=Integer.MAX_VALUE;
        bitRateEntity7.bitRateName=resources.getString(R.string.bitrate_ufhd);
        mLocalBitRateEntityList.add(bitRateEntity7);

        BitRateEntity bitRateEntity8=new BitRateEntity();
        // Bitrate 0 falls in no tier's range, so the loop reaches this entry and matches it
        // exactly.
        bitRateEntity8.bitRate=0;
        bitRateEntity8.bitRateName=resources.getString(R.string.video_info_bitrate_auto);
        mLocalBitRateEntityList.add(bitRateEntity8);
    }

}
