/*
 * Chooses which AsynPsManager the program uses. A class registered with setAsynPsManagerClass is
 * instantiated reflectively on the first getAsynPsManager call. If no class is registered or
 * creation fails, the shared AsynPsManager.getInstance() is used, and the choice is then cached.
 */
package com.lanvezo.ott.manager.ps;

import com.lanvezo.ott.utils.LogUtils;

public enum AsynPsManagerBuilder {
	INSTANCE;
	
	private Class mClsAsynPsManager = null;
	private AsynPsManager mAsynPsManager = null;
	
	/**
	 * Ignored once a manager has been built, so registration must come before the first
	 * getAsynPsManager call.
	 */
	public void setAsynPsManagerClass(Class cls) {
		if(cls != null) {
			if(mAsynPsManager == null) {
				mClsAsynPsManager = cls;
			}
		}
	}
	
	private AsynPsManager BuildPsManagerFromCls() {
		AsynPsManager ret = null;
		if(mClsAsynPsManager != null) {
			try {
				ret = (AsynPsManager) mClsAsynPsManager.newInstance();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public AsynPsManager getAsynPsManager() {
		if(mAsynPsManager == null) {
			mAsynPsManager = BuildPsManagerFromCls();
		}
		if(mAsynPsManager == null) {
			mAsynPsManager = AsynPsManager.getInstance();
		}
		if(mAsynPsManager != null){
			LogUtils.debug("AsynPsManagerBuilder use "+mAsynPsManager.getClass().getSimpleName());
		}
		return mAsynPsManager;
	}

}
