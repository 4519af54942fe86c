/*
 * Plain mutable holder for two address strings, with getters, setters and a readable toString.
 * Both fields start as null, and nothing validates or normalises what is stored.
 */
package com.lanvezo.ott.framework.proxy.authen;

/**
 * Addresses of one module service as the module provider reports them: the service address and
 * the address of its auth server.
 */
public class ModuleServiceInfo {
    private String serviceAddress = null;
    private String authAddress = null;

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    public String getAuthAddress() {
        return authAddress;
    }

    public void setAuthAddress(String authAddress) {
        this.authAddress = authAddress;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", so an address that was never set still shows up in
        // logs, e.g. "ModuleServiceInfo{serviceAddress=null, authAddress=null}".
        return "ModuleServiceInfo{serviceAddress=" + serviceAddress + ", authAddress=" + authAddress + "}";
    }
}
