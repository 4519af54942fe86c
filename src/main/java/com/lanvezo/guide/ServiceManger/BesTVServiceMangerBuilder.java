/*
 * Enum singleton that lazily builds one shared BesTVServiceManger, from a registered subclass if
 * one was set, otherwise from the base class.
 */
package com.lanvezo.guide.ServiceManger;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

public enum BesTVServiceMangerBuilder {

    INSTANCE;

    private BesTVServiceManger mBesTVServiceManger;
    private  Class mClsBesTVServiceManger = null;

    public void setClsBesTVServiceManger(Class clsService) {
        // The first non-null class wins and later calls are ignored; it must come before the first
        // build to have any effect.
        if (clsService != null && mClsBesTVServiceManger == null) {
            this.mClsBesTVServiceManger = clsService;
        }
    }

    private BesTVServiceManger buildServiceFromCls() {
        BesTVServiceManger ret = null;
        if (mClsBesTVServiceManger != null) {
            try {
                // Needs an accessible no-argument constructor; any failure is printed and the base
                // class is used instead.
                ret = (BesTVServiceManger)mClsBesTVServiceManger.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }


    public BesTVServiceManger buildBesTVServiceManger(Context ct) {

        if (mBesTVServiceManger == null) {
            mBesTVServiceManger = buildServiceFromCls();
        }

        if (mBesTVServiceManger == null) {
            mBesTVServiceManger = new BesTVServiceManger();
        }

        if (mBesTVServiceManger != null) {
            //设置处理上下文
            mBesTVServiceManger.setContext(ct);
            LogUtils.showLog("BesTVServiceManger use " + mBesTVServiceManger.getClass().getSimpleName());
        }
        return mBesTVServiceManger;
    }
}
