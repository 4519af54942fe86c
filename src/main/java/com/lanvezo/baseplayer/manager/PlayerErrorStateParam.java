/*
 * Carries the two error codes that PlayerState.errorHandler sends with state 5.
 */
package com.lanvezo.baseplayer.manager;

public class PlayerErrorStateParam {
    public int what;
    public int extra;

    PlayerErrorStateParam(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }
}
