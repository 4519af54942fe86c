/*
 * Declares the authentication calls a service offers, from opening and logging in through oper
 * variants, device and password change, updateOperToken, error-code mapping refresh, and binding
 * or unbinding an account. Every call returns the same result type for the caller to inspect.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * The authentication operations AuthenManager runs; implementations work online, online with the
 * V2 flow, or offline. Each takes its parameter object and a timeout in ms.
 */
public interface IAuthenService {
    BesTVResult open(Object param, int timeout);

    BesTVResult login(Object param, int timeout);

    BesTVResult operOpen(Object param, int timeout);

    BesTVResult operLogin(Object param, int timeout);

    BesTVResult changeDevice(Object param, int timeout);

    BesTVResult changeUserPwd(Object param, int timeout);

    BesTVResult updateOperToken(Object param, int timeout);

    BesTVResult updateErrCodeMapping(Object param, int timeout);

    BesTVResult bindAccount(Object param, int timeout);

    BesTVResult unBindAccount(Object param, int timeout);
}
