package com.lanvezo.ott.mediaplayer.v3;

import com.lanvezo.ott.mediaplayer.utils;

/**
 * Holds the current PlayerState; it starts CLOSED and moves only through transition().
 */
public class PlayerStateMachine {
    private static final String TAG = PlayerStateMachine.class.getSimpleName();

    private PlayerState mCurState = PlayerState.CLOSED;

    private final Object mLock = new Object();

    public PlayerState transition(PlayerAction action) {
        // The lock is on a dedicated final object, while mCurState is reassigned inside the block.
        // Every thread therefore takes the same lock, whatever the current state.
        synchronized (mLock) {
            if (action == null) {
                // A null action leaves the state as it is and returns it.
                return mCurState;
            }

            PlayerState oldState = mCurState;
            PlayerState newState = oldState.doAction(action);

            // Logs only real changes; actions that leave the state unchanged are silent.
            if (oldState != newState) {
                mCurState = newState;

                utils.LOGD(TAG, "[transition] from oldState=" + oldState + ", to newState=" + newState);
            }

            return newState;
        }
    }

    /**
     * Reads without the lock, so the value can be one transition stale.
     */
    public int getStateValue() {
        return mCurState.getStateValue();
    }

    public PlayerState getState() {
        return mCurState;
    }
}
