/*
 * Extends the base binding and login contract with box-side operations: listeners for incoming
 * search and project requests, reporting a project result for a user, an initialised check, and
 * keep-alive control with an optional reconnect.
 */
package com.lanvezo.smacksdk.xmpp.service.adapter;

import com.lanvezo.smacksdk.xmpp.data.ActionResult;
import com.lanvezo.smacksdk.xmpp.data.ProjectRequestListener;
import com.lanvezo.smacksdk.xmpp.data.SearchRequestListener;
import com.lanvezo.smacksdk.xmpp.data.UserInfo;

public interface TDCBoxInterfaceService extends TDCInterfaceService {
	void setSearchRequestListener(SearchRequestListener listener);
    void setProjectRequestListener(ProjectRequestListener listener);
    void notifyProjectResult(UserInfo userInfo, ActionResult result);
    boolean isInited();
    boolean isKeepAlive();
    void setKeepAlive(boolean enable, boolean reConnect);
}
