/*
 * Gives implementers a single entry point, init, which receives a Context before any other use.
 */
package com.lanvezo.ott.intf;

import android.content.Context;

/**
 * Common part of the proxy interfaces that {@link AdapterManager} sets up: each proxy is
 * initialised once with the application's context before it is used.
 */
public interface IBase {
    void init(Context context);
}
