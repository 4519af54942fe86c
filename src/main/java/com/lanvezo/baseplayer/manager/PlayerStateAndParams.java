/*
 * Pairs a target state with an optional payload. States match the state by identity, and
 * PlayerError reads the payload as error codes.
 */
package com.lanvezo.baseplayer.manager;

public class PlayerStateAndParams {
    private PlayerState mPlayerState = null;
    private Object mPlayerStateParams = null;

    public PlayerStateAndParams(PlayerState playerState, Object stateParams) {
        this.mPlayerState = playerState;
        this.mPlayerStateParams = stateParams;
    }

    public PlayerState getPlayerState() {
        return mPlayerState;
    }

    public Object getPlayerStateParams() {
        return mPlayerStateParams;
    }
}
