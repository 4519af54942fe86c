/*
 * Keeps one shared OEMOptions for the process. setClsOEMOptions records the first non-null class
 * it is given, and buildOEMOptions creates that class by reflection, falling back to the base
 * OEMOptions when no class is set or creation fails. The class has to be set before the first
 * build, because the object built then is reused.
 */
package com.lanvezo.guide.env;

import com.lanvezo.ott.utils.LogUtils;

public enum OemOptionsBuilder {
	INSTANCE;
	
	private Class mClsOEMOptions = null;
	
	private OEMOptions mOEMOptions;
	public void setClsOEMOptions(Class cls){
		if (cls != null && mClsOEMOptions == null){
			mClsOEMOptions = cls;
		}
	}
	
	/**
	 * 用setClsOEMOptions设定的类创建OEMOptions, 失败时返回null
	 */
	private OEMOptions buildServiceFromCls(){
		OEMOptions ret = null;
		if (mClsOEMOptions != null){
			try {
				// Needs an accessible no-argument constructor. A class that is not an OEMOptions
				// subclass fails the cast, the exception is caught, and null is returned.
				ret = (OEMOptions)mClsOEMOptions.newInstance();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	public OEMOptions buildOEMOptions(){
		if (mOEMOptions == null){
			mOEMOptions = buildServiceFromCls();
		}
		
		if (mOEMOptions == null){
			mOEMOptions = new OEMOptions();
		}
		
		if (mOEMOptions != null){
			LogUtils.showLog("OEMOptions use " + mOEMOptions.getClass().getSimpleName());
		}

		return mOEMOptions;
	}
	
	public OEMOptions getOEMOptionInstancs(){
		if (mOEMOptions == null){
			mOEMOptions = buildOEMOptions();
		}
		return mOEMOptions;
	}
}
