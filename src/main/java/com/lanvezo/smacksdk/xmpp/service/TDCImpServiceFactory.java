/*
 * Eager singleton that lazily creates one box service on the first getBoxService call and returns
 * that same instance afterwards.
 */
package com.lanvezo.smacksdk.xmpp.service;

import com.lanvezo.smacksdk.xmpp.service.adapter.TDCBoxInterfaceService;

public class TDCImpServiceFactory {

    private static TDCImpServiceFactory ourInstance = new TDCImpServiceFactory();

    private TDCBoxInterfaceService mBoxService;

    public static TDCImpServiceFactory getInstance() {
        return ourInstance;
    }

    private TDCImpServiceFactory() {
    }

    /**
     * Returns the cached TDCBoxImplService, typed as its box interface.
     */
    public TDCBoxInterfaceService getBoxService() {
        if (null == mBoxService) {
            mBoxService = new TDCBoxImplService();
        }
        return mBoxService;
    }
}
