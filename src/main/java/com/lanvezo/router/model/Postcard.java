/*
 * Carries one route lookup: it adds to RouteMeta the provider instance once one is found, and
 * setProvider returns this so calls chain.
 */
package com.lanvezo.router.model;

import com.lanvezo.router.template.IProvider;

/**
 * One navigation request: the path asked for, the class it resolves to and the provider found.
 */
public class Postcard extends RouteMeta {
    /**
     * Null until setProvider is called.
     */
    private IProvider provider;

    /**
     * Leaves path and destination null.
     */
    public Postcard() {
        this(null);
    }

    public Postcard(String path) {
        setPath(path);
    }

    public IProvider getProvider() {
        return provider;
    }

    public Postcard setProvider(IProvider provider) {
        this.provider = provider;
        return this;
    }

    @Override
    public String toString() {
        return "Postcard{path='" + getPath() + "', destination=" + getDestination() + ", provider=" + provider + '}';
    }
}
