/*
 * Wraps the authentication manager's account operations as JSON-string methods on a single lazily
 * created instance. open, operOpen and changeUserPwd first turn the request into a typed parameter
 * object. changeDevice, bindAccount and unBindAccount forward the raw string, and login and
 * operLogin pass null to the manager. Every method serializes the returned BesTVResult to JSON.
 */
package com.lanvezo.ott.provider;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.AuthenManager;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

public class DoAuthen {
    private static DoAuthen mInstance = null;

    public static DoAuthen getInstance() {
        if (null == mInstance) {
            mInstance = new DoAuthen();
        }
        return mInstance;
    }

    AuthenManager mAuthenMannager = null;
    String mDefResult = "";

    private DoAuthen() {
        // Takes the manager's own shared instance, then precomputes the exception-result JSON that
        // getDefResult returns.
        mAuthenMannager = AuthenManager.getInstance();
        BesTVResult resultObj = new BesTVResult();
        resultObj.setExceptionReturn(null);
        mDefResult = JsonUtils.ObjToJson(resultObj);
    }

    public String getDefResult() {
        return mDefResult;
    }

    public String open(String param, int timeOut) {
        // Logs the raw request here and the serialized reply before returning, so both appear in
        // debug output.
        LogUtils.debug("enter open(" + param + ", " + timeOut);
        OpenParam inParam = JsonUtils.ObjFromJson(param, OpenParam.class);
        BesTVResult resultObj = mAuthenMannager.open(inParam, timeOut);
        String retStr = JsonUtils.ObjToJson(resultObj);
        LogUtils.debug("leave open, return " + retStr);
        return retStr;
    }

    public String login(String param, int timeOut) {
        // The manager receives null rather than a parsed parameter, so the content of param has no
        // effect on this call; operLogin does the same.
        BesTVResult resultObj = mAuthenMannager.login(null, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String operOpen(String param, int timeOut) {
        OpenParam inParam = JsonUtils.ObjFromJson(param, OpenParam.class);
        BesTVResult resultObj = mAuthenMannager.operOpen(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String operLogin(String param, int timeOut) {
        BesTVResult resultObj = mAuthenMannager.operLogin(null, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String changeDevice(String param, int timeOut) {
        // The raw JSON string is forwarded without conversion, unlike open, which turns it into an
        // OpenParam first.
        BesTVResult resultObj = mAuthenMannager.changeDevice(param, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String changeUserPwd(String param, int timeOut) {
        ChangePwdParam inParam = JsonUtils.ObjFromJson(param, ChangePwdParam.class);
        BesTVResult resultObj = mAuthenMannager.changeUserPwd(inParam, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String bindAccount(String param, int timeOut) {
        BesTVResult resultObj = mAuthenMannager.bindAccount(param, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }

    public String unBindAccount(String param, int timeOut) {
        BesTVResult resultObj = mAuthenMannager.unBindAccount(param, timeOut);
        return JsonUtils.ObjToJson(resultObj);
    }
}
