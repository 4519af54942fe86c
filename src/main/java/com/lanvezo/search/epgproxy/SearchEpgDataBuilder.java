/*
 * An enum singleton that creates one SearchEpgDataProxy on first use and caches it. The proxy
 * comes from a registered class if one is set and can be instantiated; otherwise it is a plain
 * SearchEpgDataProxy.
 */
package com.lanvezo.search.epgproxy;

import com.lanvezo.ott.utils.LogUtils;

public enum SearchEpgDataBuilder {
    INSTANCE;

    Class epgDataClass;
    SearchEpgDataProxy mInstance;

    /**
     * Only the first non-null class is kept, and it matters only if set before the first
     * BuildEpgData call caches an instance.
     */
    public void setEpgDataClass(Class cls){
        if(cls!=null){
            if(epgDataClass==null){
                epgDataClass = cls;
            }
        }
    }

    /**
     * Returns null when no class is set, or when reflective construction or the cast fails;
     * newInstance needs an accessible no-argument constructor.
     */
    private SearchEpgDataProxy buildEpgDataFromCls() {
        SearchEpgDataProxy ret = null;
        try{
            if(epgDataClass!=null){
                ret =(SearchEpgDataProxy)epgDataClass.newInstance();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

        return ret;
    }

    public SearchEpgDataProxy BuildEpgData() {

        if(mInstance==null){
            mInstance = buildEpgDataFromCls();
        }

        if(mInstance==null){
            mInstance = new SearchEpgDataProxy();
        }

        if(mInstance!=null){
            LogUtils.showLog("BuildEpgData use "+mInstance.getClass().getSimpleName());
        }

        return mInstance;
    }
}
