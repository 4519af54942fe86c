/*
 * Adapts string and primitive inputs to the QosProxy singleton for quality-of-service logging.
 * Four report methods take a JSON string, turn it into the matching log object with
 * JsonUtils.ObjFromJson, and forward it only when both the string and the parsed object are
 * non-null. In those four, any exception is printed and swallowed, so the caller sees no failure.
 * reportErrLog and uploadSysLog forward their arguments directly, without a try block. The Context
 * given at construction is used only by reportUpgradeLog.
 */
package com.lanvezo.rn.utility.qos;

import android.content.Context;

import com.lanvezo.ott.proxy.qos.PageVisitedLog;
import com.lanvezo.ott.proxy.qos.PositionClickedLog;
import com.lanvezo.ott.proxy.qos.QosProxy;
import com.lanvezo.ott.proxy.qos.UpgradeLogParams;
import com.lanvezo.ott.proxy.qos.UserExperienceLog;
import com.lanvezo.ott.utils.JsonUtils;

public class WebQosProxy {
    /**
     * Kept for the object's lifetime and passed only to QosProxy.reportUpgradeLog.
     */
    private Context mContext;

    public WebQosProxy(Context context) {
        mContext = context;
    }

    public void reportPageVisitedLog(String params) {
        try {
            if (params != null) {
                PageVisitedLog mPageVisitedLog = null;
                mPageVisitedLog = JsonUtils.ObjFromJson(params,
                        PageVisitedLog.class);
                if(mPageVisitedLog!=null){
                    QosProxy.getInstance().reportPageVisitedLog(mPageVisitedLog);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other JSON reports, the upgrade log also needs the stored Context.
     */
    public void reportUpgradeLog(String params) {
        try {
            if (params != null) {
                UpgradeLogParams upgradeLogParam = null;
                upgradeLogParam = JsonUtils.ObjFromJson(params,
                        UpgradeLogParams.class);
                if(upgradeLogParam!=null){
                    QosProxy.getInstance().reportUpgradeLog(mContext,upgradeLogParam);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * No try block here, so an exception thrown inside QosProxy reaches the caller.
     */
    public void reportErrLog(String errCode, String errMsg,String packageName,String version) {
        QosProxy.getInstance().reportErrLog(errCode,errMsg,packageName,version);

    }

    public void uploadSysLog(String errCode, boolean uploadNow) {
        QosProxy.getInstance().uploadSysLog(errCode,uploadNow);
    }

    public void reportUserExperienceLog(String params) {
        try {
            if (params != null) {
                UserExperienceLog userExperienceLog = null;
                userExperienceLog = JsonUtils.ObjFromJson(params, UserExperienceLog.class);
                if(userExperienceLog!=null){
                    QosProxy.getInstance().reportUserExperienceLog(userExperienceLog);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportPositionClickLog(String params) {
        try {
            if (params != null) {
                PositionClickedLog positionClickLog = null;
                positionClickLog = JsonUtils.ObjFromJson(params, PositionClickedLog.class);
                if(positionClickLog!=null){
                    QosProxy.getInstance().reportPositionClickLog(positionClickLog);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
