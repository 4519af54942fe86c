/*
 * Stands apart from IBase: its init takes no Context, and it adds send calls for a log object and
 * a page path.
 */
package com.lanvezo.ott.intf;

import com.lanvezo.ott.proxy.qos.BaseQosLog;

public interface IQosManagerProxy {
    void init();
    void send(BaseQosLog log);
    void sendPageVisitedPathStr(String pageName, String PathStr);
}
