/*
 * Two notifications from the authentication proxy, neither of which carries arguments, so any
 * status detail must be read elsewhere.
 */
package com.lanvezo.ott.framework.proxy.authen;

/**
 * Callbacks of {@link AuthenProxy}: onAuthenInited once its first status read is done (also when
 * it failed), onOssLogined when the box is logged in (at once if it already was).
 */
public interface IAuthenListener {
    void onAuthenInited();

    void onOssLogined();
}
