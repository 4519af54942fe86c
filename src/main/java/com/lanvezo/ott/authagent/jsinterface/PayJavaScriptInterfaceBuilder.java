/*
 * Singleton factory that creates the PayJavaScriptInterface for a page: a subclass registered once
 * through setPayJavaScriptInterfaceClass is instantiated by reflection, and the base class is used
 * when none is registered or instantiation fails.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.utils.LogUtils;

public enum  PayJavaScriptInterfaceBuilder {

    INSTANCE;

    private Class mClsPayJavaScriptInterface = null;

    public void setPayJavaScriptInterfaceClass(Class cls){
        // Only the first non-null class is kept; later registrations are silently ignored.
        if(cls != null && mClsPayJavaScriptInterface == null){
            this.mClsPayJavaScriptInterface = cls;
        }
    }

    private PayJavaScriptInterface buildServiceFromCls(){
        PayJavaScriptInterface ret = null;
        if(null != mClsPayJavaScriptInterface){
            try{
                // Needs an accessible no-arg constructor; a failing constructor or a class that is
                // not a PayJavaScriptInterface is printed and yields null, which triggers the
                // fallback.
                ret = (PayJavaScriptInterface)mClsPayJavaScriptInterface.newInstance();
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    public PayJavaScriptInterface BuildPayJavaScriptInterface(IAndroidPaymentJSProxy executer) {
        PayJavaScriptInterface nPayJavaScriptInterface = buildServiceFromCls();
        if(nPayJavaScriptInterface == null) {
            nPayJavaScriptInterface = new PayJavaScriptInterface();
        }

        if (nPayJavaScriptInterface != null) {
            nPayJavaScriptInterface.seExecuter(executer);
            LogUtils.showLog("PayJavaScriptInterface use "+nPayJavaScriptInterface.getClass().getSimpleName());
        }

        return nPayJavaScriptInterface;
    }
 }
