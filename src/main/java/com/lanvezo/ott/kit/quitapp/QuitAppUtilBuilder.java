/*
 * Enum singleton that hands out one shared QuitAppUtil. It is built from a class registered
 * through setClsQuitAppUtil, or is a plain QuitAppUtil if none is set or instantiation fails.
 * Registration only takes effect if it happens before the first getQuitAppUtilInstance call,
 * because the built instance is cached.
 */
package com.lanvezo.ott.kit.quitapp;

import com.lanvezo.ott.utils.LogUtils;

public enum QuitAppUtilBuilder {
    INSTANCE;

    private Class mClsQuitAppUtil = null;

    private QuitAppUtil mQuitAppUtil = null;

    public void setClsQuitAppUtil(Class cls) {
        if (cls != null) {
            // Only the first non-null class is kept; later registrations are ignored.
            if (mClsQuitAppUtil == null) {
                mClsQuitAppUtil = cls;
            }
        }
    }

    private QuitAppUtil buildServiceFromCls(){
        QuitAppUtil ret = null;
        if (mClsQuitAppUtil != null) {
            try {
                // Needs an accessible no-argument constructor; any failure is caught, and
                // buildQuitAppUtil falls back to the default class.
                ret = (QuitAppUtil)mClsQuitAppUtil.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private QuitAppUtil buildQuitAppUtil(){
        if(mQuitAppUtil == null){
            mQuitAppUtil = buildServiceFromCls();
            if(mQuitAppUtil==null){
                mQuitAppUtil = new QuitAppUtil();
            }
        }
        LogUtils.showLog("QuitAppUtil use " + mQuitAppUtil.getClass().getSimpleName());
        return mQuitAppUtil;
    }

    public QuitAppUtil getQuitAppUtilInstance(){
        return buildQuitAppUtil();
    }
}
