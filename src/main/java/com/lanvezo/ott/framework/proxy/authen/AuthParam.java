/*
 * Framework-package subclass of the auth provider's parameter bean that adds no fields or
 * behaviour, so everything it carries comes from the parent class.
 */
package com.lanvezo.ott.framework.proxy.authen;

/**
 * Parameters of an auth, order or play request made through the framework. The same bean as the
 * one the auth provider reads ({@link com.lanvezo.ott.proxy.authen.AuthParam}): it is sent there
 * as JSON, so both must carry the same fields.
 */
public class AuthParam extends com.lanvezo.ott.proxy.authen.AuthParam {

    public AuthParam() {
        super();
    }
}
