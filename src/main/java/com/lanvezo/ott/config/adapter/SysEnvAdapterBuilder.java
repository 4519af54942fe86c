/*
 * Picks the single ISysEnvAdapter the app uses. A class registered through setSysEnvAdapterClass
 * is created by reflection on the first lookup. If no class is registered, or it cannot be built,
 * the default SysEnvAdapter singleton is used. The result is cached, so any class must be
 * registered before the first lookup.
 */
package com.lanvezo.ott.config.adapter;

import com.lanvezo.ott.utils.LogUtils;

public enum SysEnvAdapterBuilder {
    INSTANCE;

	private ISysEnvAdapter mSysEnvAdapter = null;
    private Class mClsSysEnvAdapter = null;

	public void setSysEnvAdapterClass(Class cls) {
        // Only the first non-null class is kept, and later calls are ignored.
        if (cls != null && mClsSysEnvAdapter == null) {
            mClsSysEnvAdapter = cls;
        }
	}

    private ISysEnvAdapter buildAdapterFromCls() {
        ISysEnvAdapter ret = null;
        LogUtils.debug("call  SysEnvAdapterBuilder:buildAdapterFromCls");
        if (mClsSysEnvAdapter != null) {
            try {
                // This needs an accessible no-argument constructor. A construction failure, or a
                // class that does not implement ISysEnvAdapter, is caught and yields null.
                ret = (ISysEnvAdapter) mClsSysEnvAdapter.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public ISysEnvAdapter getSysEnvAdapter(String targetOEM) {
        if (mSysEnvAdapter == null) {
            mSysEnvAdapter = buildAdapterFromCls();
        }

        if (mSysEnvAdapter == null) {
            mSysEnvAdapter = SysEnvAdapter.getInstance();
        }

        if (mSysEnvAdapter != null) {
            LogUtils.debug("SysEnvAdapter use " + mSysEnvAdapter.getClass().getSimpleName());
        }
        return mSysEnvAdapter;
    }
}
