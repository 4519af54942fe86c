/*
 * Singleton builder for IXunfeiManager. It instantiates a class registered once via
 * setXunfeiManagerClass, caches the result, and falls back to DefaultXunfeiManager when no class
 * is set or construction fails.
 */
package com.lanvezo.ott.voice;

import android.util.Log;

public enum  XunfeiManagerBuilder {
    INSTANCE;

    private IXunfeiManager mInstance;

    /**
     * @param classXunfeiManager 必须是IXunfeiManager的子类，否则会构造失败
     */
    public void setXunfeiManagerClass(Class classXunfeiManager) {
        // The first non-null class wins, and it must be set before the first build because the
        // cached instance is reused afterwards.
        if (classXunfeiManager != null && mClassXunfeiManager == null) {
            mClassXunfeiManager = classXunfeiManager;
        }
    }

    private Class mClassXunfeiManager;

    private IXunfeiManager buildXunfeiManagerFromCls() {
        IXunfeiManager ret = null;
        if (mClassXunfeiManager != null) {
            try {
                // Requires a public no-argument constructor; errors, including a failed cast, are
                // printed and give null.
                ret = (IXunfeiManager) mClassXunfeiManager.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public IXunfeiManager BuildXunfeiManager() {

        if (mInstance == null) {
            mInstance = buildXunfeiManagerFromCls();
        }

        if(mInstance == null){
            mInstance = new DefaultXunfeiManager();
        }

        if (mInstance != null) Log.d("XunfeiManagerBuilder", "XunfeiManager use " +
                mInstance.getClass().getSimpleName());


        return mInstance;
    }

}
