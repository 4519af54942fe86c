/*
 * Lists the server requests behind authentication: open, login, password change, updateOperToken,
 * error-code mapping refresh and account binding, each answering with one result type.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

/**
 * Requests to the authentication server; each takes its parameter object and a timeout in ms.
 */
public interface IBesTVAuthen {
    BesTVResult open(Object paramObj, int timeout);

    BesTVResult login(Object paramObj, int timeout);

    BesTVResult changeUserPwd(Object paramObj, int timeout);

    BesTVResult updateOperToken(Object paramObj, int timeout);

    BesTVResult updateErrCodeMapping(Object paramObj, int timeout);

    BesTVResult bindAccount(Object paramObj, int timeout);
}
