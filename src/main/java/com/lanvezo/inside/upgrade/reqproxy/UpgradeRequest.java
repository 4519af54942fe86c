/*
 * Sends the upgrade query as a blocking form POST and wraps the outcome in a BesTVResult.
 * upgradeApks reads an UpgradeReqParam and turns its fields into name/value pairs. It converts
 * that list to a map and posts it to the param's url through OttDataManager, then has the reply
 * converted into an Upgrade bean. The result starts as a failure. A null input switches it to a
 * parameter error, and anything thrown during building, posting or converting switches it to an
 * exception result.
 */
package com.lanvezo.inside.upgrade.reqproxy;

import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpgradeRequest {

    /**
     * 一键升级（即直接升级）
     * 
     * @param param UpgradeReqParam
     * @param timeout (in ms)
     * @return
     */
    public static BesTVResult upgradeApks(Object param, int timeout) {
        LogUtils.debug("UpgradeRequest", "enter upgradeApks(" + param + ", " + timeout + ")");

        BesTVResult ret = new BesTVResult();

        // Callers must pass an UpgradeReqParam or null; any other type throws ClassCastException
        // here, before the try block is entered.
        UpgradeReqParam inParam = (UpgradeReqParam) param;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Starting from failure means a path that breaks out before the post still returns a
        // non-success status.
        ret.setFailedReturn();
        // The do/while(false) lets break jump straight to the single return at the end.
        do {

            if (inParam == null) {
                // Param Error
                ret.setParamErrReturn();
                LogUtils.debug("UpgradeRequest", "leave upgradeOS : return " + ret + ", invalid param.");
                break;
            }

            try {

                // Each nullable string field goes through StringUtils.safeString before it becomes
                // a pair; the int mode goes through intToString instead.
                params.add(new BasicNameValuePair("UserID", StringUtils.safeString(inParam.userID)));
                params.add(new BasicNameValuePair("UserToken", StringUtils.safeString(inParam.userToken)));
                params.add(new BasicNameValuePair("TVID", StringUtils.safeString(inParam.tvID)));
                params.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(inParam.tvProfile)));
                params.add(new BasicNameValuePair("Mode", StringUtils.intToString(inParam.mode)));
                params.add(new BasicNameValuePair("IpAddress", StringUtils.safeString(inParam.ipAddress)));
                params.add(new BasicNameValuePair("ChipType", StringUtils.safeString(inParam.ChipType)));
                params.add(new BasicNameValuePair("ProductModel", StringUtils.safeString(inParam.ProductModel)));
                params.add(new BasicNameValuePair("OSProfile", StringUtils.safeString(inParam.osProfile)));

                // The pair list is converted to a map for the post call, and the object it returns
                // is cast to BesTVHttpResult.
                BesTVHttpResult result =
                        (BesTVHttpResult) OttDataManager.INSTANCE.syncPostWithParamMap(
                                StringUtils.safeString(inParam.url), ParamConverter.INSTANCE.paramList2Map(params))
                                .getObj();

                // A new Upgrade is passed as the target of the conversion, so each call gets its
                // own bean.
                ret.convert(result, new Upgrade());
            } catch (Throwable e) {
                e.printStackTrace();
                ret.setExceptionReturn(e);
            }

            LogUtils.debug("UpgradeRequest", "leave upgradeApks : return " + ret);

        } while (false);

        return ret;
    }

}
