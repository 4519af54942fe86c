/*
 * Holds the framework adapter that the service subclasses in this package use to forward their
 * calls.
 */
package com.lanvezo.ott.framework.services;

import com.lanvezo.ott.framework.adapter.IBesTVFramework;

/**
 * Service基类，提供一些公共成员
 *
 */
public class BaseService {
    IBesTVFramework mBesTVFramework = null;

    protected BaseService(IBesTVFramework besTVFramework) {
        mBesTVFramework = besTVFramework;
    }
}
