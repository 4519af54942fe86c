/*
 * Callback contract through which a waiting component receives the ready BesTVServicesMgr.
 */
package com.lanvezo.ott.framework;

/**
 * Told once the framework services are ready, on the main thread.
 */
public interface IBesTVServicesConnListener {
    void onBesTVServicesConnected(BesTVServicesMgr mgr);
}
