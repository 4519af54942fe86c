/*
 * Set-top-box variant of the base service. Because the class is package-private, code outside the
 * package reaches it only through TDCImpServiceFactory. It inherits login, bind and the listener
 * methods, but initialises SdkCore with the stb role. Its box-only methods act only after SdkCore
 * reports it is initialised, and otherwise do nothing.
 */
package com.lanvezo.smacksdk.xmpp.service;

import android.content.Context;

import com.lanvezo.smacksdk.SdkCore;
import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;
import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

/**
 * box服务实现类
 */
class TDCBoxImplService extends TDCBaseImplService implements TDCBoxInterfaceService {

    @Override
    public void init(Context context, ServerConfig config) {
        // Unlike the base init, there is no null check and no keep-alive call; config must be
        // non-null because its isDebug field is read.
        SdkCore.getInstance().init(context, config, "stb", config.isDebug);
    }

    @Override
    public boolean isInited() {
        return SdkCore.getInstance().isInited();
    }

    @Override
    public void notifyProjectResult(UserInfo result, ActionResult actionResult) {
        if (isInited()) {
            SdkCore.getInstance().getManager().notifyProjectResult(result, actionResult);
        }
    }

    @Override
    public void setProjectRequestListener(ProjectRequestListener projectRequestListener) {
        if (isInited()) {
            SdkCore.getInstance().getManager().setProjectRequestListener(projectRequestListener);
        }
    }

    @Override
    public void setSearchRequestListener(SearchRequestListener listener) {
        if (isInited()) {
            SdkCore.getInstance().getManager().setSearchRequestListener(listener);
        }
    }

    @Override
    public void setKeepAlive(boolean isKeepAlive, boolean isDelay) {
        if (isInited()) {
            SdkCore.getInstance().getManager().setKeepAlive(isKeepAlive, isDelay);
        }
    }

    @Override
    public boolean isKeepAlive() {
        if (isInited()) {
            return SdkCore.getInstance().getManager().isKeepAlive();
        }
        // Reports false before init instead of reaching the manager.
        return false;
    }

    @Override
    public void logout(LogoutParam actionInfo) {
        if (null == actionInfo) {
            return;
        }
        // Box logout goes through stbLogout instead of the base logout path.
        SdkCore.getInstance().getManager().stbLogout(actionInfo.logCallback);
    }
}
