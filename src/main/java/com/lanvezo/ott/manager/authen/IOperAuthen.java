/*
 * Contract of three calls, open, login and change, with the same param, timeout and BesTVResult
 * shape.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

/**
 *  运营商授权认证接口
 */

public interface IOperAuthen {
    public BesTVResult open(Object param, int timeout);
    public BesTVResult login(Object param, int timeout);
    public BesTVResult change(Object param, int timeout);
}
