/*
 * Mirrors the payment-script builder for PayProxyInterface: the first registered subclass is
 * created through its no-arg constructor by reflection, and the base class is used when none is
 * registered or creation fails.
 */
package com.lanvezo.ott.authagent.jsinterface;

import com.lanvezo.ott.utils.LogUtils;

public enum  PayProxyInterfaceBuilder {

    INSTANCE;

    private Class mClsPayProxyInterface = null;

    public void setPayProxyInterfaceClass(Class cls){
        // The first non-null registration wins; there is no way to replace or clear it.
        if(cls != null && mClsPayProxyInterface == null){
            this.mClsPayProxyInterface = cls;
        }
    }

    private PayProxyInterface buildServiceFromCls(){
        PayProxyInterface ret = null;
        if(null != mClsPayProxyInterface){
            try{
                ret = (PayProxyInterface)mClsPayProxyInterface.newInstance();
            }catch(Throwable e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    public PayProxyInterface BuildPayProxyInterface(IPaymentJSProxy executer) {
        PayProxyInterface nPayProxyInterface = buildServiceFromCls();
        if(nPayProxyInterface == null) {
            nPayProxyInterface = new PayProxyInterface();
        }

        if (nPayProxyInterface != null) {
            // The executer is attached after construction, so a reflected subclass needs no
            // matching constructor; a null executer is passed through.
            nPayProxyInterface.setExecuter(executer);
            LogUtils.showLog("PayProxyInterface use "+nPayProxyInterface.getClass().getSimpleName());
        }

        return nPayProxyInterface;
    }
 }
