/*
 * Called with the requesting user and the programme when a projection request arrives.
 */
package com.lanvezo.smacksdk.xmpp.data;

public interface ProjectRequestListener {
    void onProjectRequestComing(UserInfo userInfo, ProgramInfo programInfo);
}
