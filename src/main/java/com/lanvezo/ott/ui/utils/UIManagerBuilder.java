/*
 * Lazily creates and caches the single IUIManager: the class given to setUIManagerClass is
 * instantiated reflectively on the first BuildUIManager call, with DefaultUIManager used when no
 * class was set or construction threw.
 */
package com.lanvezo.ott.ui.utils;

import com.lanvezo.ott.utils.LogUtils;

public enum UIManagerBuilder {

    INSTANCE;

    private IUIManager mInstance;
    private Class mClsUIManager;

    public void setUIManagerClass(Class clsUIManager) {
        // The first non-null class is kept and later ones are ignored; a class registered after
        // BuildUIManager has cached an instance has no effect.
        if (clsUIManager != null && mClsUIManager == null) {
            mClsUIManager = clsUIManager;
        }
    }

    private IUIManager buildUIManagerFromCls() {
        IUIManager uiManager = null;
        if (mClsUIManager != null) {
            try {
                uiManager = (IUIManager) mClsUIManager.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return uiManager;
    }

    public IUIManager BuildUIManager() {

        if (mInstance == null) {
            mInstance = buildUIManagerFromCls();
        }
        if (mInstance == null) {
            mInstance = new DefaultUIManager();
        }

        if (mInstance != null) {
            LogUtils.debug("UIManagerBuilder",
                    "UIManager use " + mInstance.getClass().getSimpleName(), new Object[0]);
        }

        return mInstance;
    }
}
