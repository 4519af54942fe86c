/*
 * Phone-side service that forwards each call to the manager held by the SdkCore singleton,
 * unwrapping the param objects into plain arguments. init sets up SdkCore with the phone role and
 * turns keep-alive off. Every method returns silently on a null argument, so no callback fires in
 * that case. For bind, unbind and getBindList, a false return from the manager is turned into an
 * immediate sendCallback with result code -202.
 */
package com.lanvezo.smacksdk.xmpp.service;

import android.content.Context;

import com.lanvezo.smacksdk.SdkCore;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCInterfaceService;

/**
 * 服务实现类
 */
public class TDCBaseImplService implements TDCInterfaceService {

    @Override
    public void init(Context context, ServerConfig config) {
        if (null == context || null == config) {
            return;
        }
        // The role string "phone" and the debug flag from the config are handed to SdkCore.
        SdkCore.getInstance().init(context, config, "phone", config.isDebug);
        // Keep-alive is switched off, with both flags false, right after SdkCore is set up.
        SdkCore.getInstance().getManager().setKeepAlive(false, false);
    }

    @Override
    public void login(LoginParam actionInfo) {
        if (null == actionInfo) {
            return;
        }
        SdkCore.getInstance().getManager().login(actionInfo.userInfo, actionInfo.logCallback, actionInfo.forceLogin);
    }

    @Override
    public void logout(LogoutParam actionInfo) {
        if (null == actionInfo) {
            return;
        }
        SdkCore.getInstance().getManager().logout(actionInfo.logCallback);
    }

    @Override
    public void bind(BindParam actionInfo) {
        if (null == actionInfo) {
            return;
        }
        // A false return means the manager did not accept the request, so the caller hears back at
        // once through sendCallback with -202 and a null cmdId and payload. On true, the
        // bindCallback is left to the manager.
        if (!SdkCore.getInstance().getManager().bind(actionInfo.userInfo, actionInfo.biunique, actionInfo.bindCallback)) {
            ActionResult actionResult = new ActionResult(-202, null, null);
            actionInfo.bindCallback.sendCallback(actionResult);
        }
    }

    @Override
    public void unbind(BindParam actionInfo) {
        if (null == actionInfo) {
            return;
        }
        // Uses the same refusal handling as bind; biunique is not passed on.
        if (!SdkCore.getInstance().getManager().unbind(actionInfo.userInfo, actionInfo.bindCallback)) {
            ActionResult actionResult = new ActionResult(-202, null, null);
            actionInfo.bindCallback.sendCallback(actionResult);
        }
    }

    @Override
    public void getBindList(BindListParam actionInfo) {
        if (null == actionInfo) {
            return;
        }
        // A refused request is reported the same way, through the param's callback.
        if (!SdkCore.getInstance().getManager().getBindList(actionInfo.callback)) {
            ActionResult actionResult = new ActionResult(-202, null, null);
            actionInfo.callback.sendCallback(actionResult);
        }
    }

    @Override
    public void addBindStatusChangeListener(BindStatusChangeListener bindStatusListener) {
        if (null == bindStatusListener) {
            return;
        }
        SdkCore.getInstance().getManager().addBindStatusChangeListener(bindStatusListener);
    }

    @Override
    public void removeBindStatusChangeListener(BindStatusChangeListener bindStatusListener) {
        if (null == bindStatusListener) {
            return;
        }
        SdkCore.getInstance().getManager().removeBindStatusChangeListener(bindStatusListener);
    }
}
