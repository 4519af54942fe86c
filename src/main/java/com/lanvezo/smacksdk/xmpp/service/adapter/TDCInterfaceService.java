/*
 * Declares the base service contract. init takes an Android Context and a ServerConfig, and
 * bind-status listeners can be added and removed. Bind, unbind, bind-list queries, login and
 * logout each take a parameter object and return nothing, so no result comes back from the call
 * itself.
 */
package com.lanvezo.smacksdk.xmpp.service.adapter;

import android.content.Context;

import com.lanvezo.smacksdk.xmpp.data.BindListParam;
import com.lanvezo.smacksdk.xmpp.data.BindParam;
import com.lanvezo.smacksdk.xmpp.data.BindStatusChangeListener;
import com.lanvezo.smacksdk.xmpp.data.LoginParam;
import com.lanvezo.smacksdk.xmpp.data.LogoutParam;
import com.lanvezo.smacksdk.xmpp.data.ServerConfig;

public interface TDCInterfaceService {
    void init(Context context, ServerConfig serverConfig);
    void addBindStatusChangeListener(BindStatusChangeListener listener);
    void removeBindStatusChangeListener(BindStatusChangeListener listener);
    void bind(BindParam bindParam);
    void unbind(BindParam bindParam);
    void getBindList(BindListParam bindListParam);
    void login(LoginParam loginParam);
    void logout(LogoutParam logoutParam);
}
