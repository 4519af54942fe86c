package com.lanvezo.ott.authagent.payment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvezo.ott.authagent.utils.BaseUtil;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Default payment executer. There are two ways to start the payment activity:
 * 1. by an intent action registered by the payment app
 * 2. by the package name and class name of the payment activity
 * If both are given, the action is used together with the component.
 * The payment parameters are passed as intent extras, and the result is read
 * from the "jsonResult" extra of the returned intent.
 **/


public class CommonActivityPaymentImpl implements IPaymentInterface {

    protected Map<String, String> mPaymentParamMap = new HashMap<>();
    protected IPaymentCallBack mPaymentCallBack = null;

    //the action string for starting the payment activity
    protected String actionName = "";
    //the package name of the payment activity
    protected String pkgName = "";
    //the class name of the payment activity
    protected String clsName = "";
    /**
     * Stays -1 until setpaymentActionInfo is called.
     */
    protected int requestCode = -1;


    public CommonActivityPaymentImpl() {
        LogUtils.showLog("CommonActivityPaymentImpl", "CommonActivityPaymentImpl, constructor");
    }

    /**
     * Method for issuing payment process for common approach
     */
    @Override
    public void startPaymentProcess() {
        LogUtils.debug("CommonActivityPaymentImpl", "startPaymentProcess");
        // Missing target data is only logged. The intent is still built and sent with neither an
        // action nor a component.
        if ("".equals(actionName) || null == actionName) {
            if (("".equals(pkgName) || null == pkgName) && ("".equals(clsName) || null == clsName)) {
                LogUtils.error("CommonActivityPaymentImpl", "startPaymentProcess, all args are invalid!!!");
            }
        }
        Intent intentToPay = new Intent();
        Bundle bundle = new Bundle();
        // The action takes precedence. A component is added only when both the package and class
        // names are non-empty.
        if (!"".equals(actionName) && null != actionName) {
            LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,setAction,action=" + actionName);
            intentToPay.setAction(actionName);
            if (!("".equals(pkgName) || null == pkgName) &&
                    !("".equals(clsName) || null == clsName)) {
                LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,setAction and ComponentName,pkg=" + pkgName + ",cls=" + clsName);
                ComponentName toActivity = new ComponentName(pkgName, clsName);
                intentToPay.setComponent(toActivity);
            }
        } else {
            // Both names are needed to build a component. If only one is given, the intent gets no
            // target.
            if (!("".equals(pkgName) || null == pkgName) &&
                    !("".equals(clsName) || null == clsName)) {
                LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,ComponentName,pkg=" + pkgName + ",cls=" + clsName);
                ComponentName toActivity = new ComponentName(pkgName, clsName);
                intentToPay.setComponent(toActivity);
            }
        }

        // The converted parameter map replaces the empty Bundle created above.
        bundle = BaseUtil.convertHashMapToBundel(mPaymentParamMap);
        LogUtils.showLog("CommonActivityPaymentImpl", "startAtivity,setAction,bundle=" + bundle.toString());
        intentToPay.putExtras(bundle);

        try {
            // The callback must be set before this call. If it is null, the exception is caught
            // and printed, and no activity starts. The third argument is always true, even when
            // only a component was set.
            mPaymentCallBack.startPaymentByAction(intentToPay, requestCode, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method of setting Context of application for payment interface,
     * not used by this implementation
     *
     * @param mContext Context of application
     */
    @Override
    public void setContext(Context mContext) {

    }

    /**
     * Method of setting the parameters of payment,
     * they are passed to the payment activity as extras
     *
     * @param mParamMap parameters of payment
     */
    @Override
    public void setPaymentParam(Map<String, String> mParamMap) {
        // The caller's map is stored, not copied. Changes the caller makes before
        // startPaymentProcess appear in the extras.
        this.mPaymentParamMap = mParamMap;
    }

    /**
     * Method of setting call back of payment
     *
     * @param mCallBack call back of payment
     */
    @Override
    public void setPaymentCallBack(IPaymentCallBack mCallBack) {
        this.mPaymentCallBack = mCallBack;
    }

    /**
     * Method for setting the neccessary parameters for common action start activity
     *
     * @param actionModule action of the payment activity
     * @param pkg package name of the payment activity
     * @param cls class name of the payment activity
     * @param requestCode request code for starting the activity
     */
    @Override
    public void setpaymentActionInfo(String actionModule, String pkg, String cls, int requestCode) {
        this.actionName = actionModule;
        this.pkgName = pkg;
        this.clsName = cls;
        this.requestCode = requestCode;
    }

    /**
     * Method of NOTIFY for handling payment result
     *
     * @param requestCode request code
     * @param resultCode result code
     * @param data result intent
     * @return always 0
     */
    @Override
    public int handlePaymentResultData(int requestCode, int resultCode, Intent data) {

        LogUtils.showLog("CommonActivityPaymentImpl", "handlePaymentResult,requestCode=" + requestCode + ",resultCode=" + resultCode);
        String jsonStrToJs = "";
        try {
            // requestCode and resultCode are only logged. A null data intent leaves the result
            // empty, and the callback is still called for that result.
            if (null != data) {
                jsonStrToJs = data.getStringExtra("jsonResult");
            }
            LogUtils.showLog("CommonActivityPaymentImpl", "handlePaymentResult,jsonStrToJs=" + jsonStrToJs);
            mPaymentCallBack.handleFinalPaymentResult(jsonStrToJs);
        } catch (Exception e) {
            LogUtils.showLog("CommonActivityPaymentImpl", "getResult Exception");
            e.printStackTrace();
        }
        // Callers get 0 regardless of success or failure.
        return 0;
    }
}
