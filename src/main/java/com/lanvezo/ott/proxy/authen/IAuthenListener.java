/*
 * A single-method callback with no arguments and no state; the implementer decides what to do once
 * login is known.
 */
package com.lanvezo.ott.proxy.authen;

/**
 * Told by AuthenProxy once the OSS login is known: at once when init finds the user logged in,
 * otherwise when the "bestv.ott.action.logined" broadcast arrives.
 */
public interface IAuthenListener {
    void onOssLogined();
}
