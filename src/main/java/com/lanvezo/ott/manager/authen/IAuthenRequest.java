/*
 * Request-level contract for logon, account bind and unbind, operator token update, error-code
 * mapping update and password change; each takes an untyped param and a timeout and returns a
 * BesTVResult.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.beans.BesTVResult;

public interface IAuthenRequest {
    public BesTVResult logon(Object param, int timeout);
    public BesTVResult bindAccount(Object param, int timeout);
    public BesTVResult unbindAccount(Object param, int timeout);
    public BesTVResult updateOperToken(Object param, int timeout);
    public BesTVResult updateErrCodeMapping(Object param, int timeout);
    public BesTVResult changeAccountPwd(Object param, int timeout);
}
