/*
 * Callback with one no-argument method; it carries no detail of what changed.
 */
package com.lanvezo.ott.proxy.config;

/**
 * Registered with ConfigProxy.registerListener; told each time the config provider content changes.
 */
public interface ConfigContentListener {
    void configUpdated();
}
