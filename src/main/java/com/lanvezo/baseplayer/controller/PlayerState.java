/*
 * Lists the playback states PlayerStateMachine moves between and which of them allow pause and
 * seek. PLAYING and PAUSED allow both, BUFFERING allows only seek, and INIT, END and ERROR allow
 * neither.
 */
package com.lanvezo.baseplayer.controller;

public enum PlayerState {
    INIT {
    },
    BUFFERING {
        @Override
        boolean canSeek() {
            return true;
        }

    },

    PLAYING {
        @Override
        boolean canPause() {
            return true;
        }

        @Override
        boolean canSeek() {
            return true;
        }
    },
    PAUSED {
        @Override
        boolean canPause() {
            return true;
        }

        @Override
        boolean canSeek() {
            return true;
        }
    },
    END {
    },
    ERROR {
    };

    /**
     * Each transition returns its target state whatever the current state is, so any state can
     * move to any other.
     */
    PlayerState init() {
        return INIT;
    }

    PlayerState buffering() {
        return BUFFERING;
    }

    PlayerState error() {
        return ERROR;
    }

    PlayerState playing() {
        return PLAYING;
    }

    PlayerState paused() {
        return PAUSED;
    }

    PlayerState end() {
        return END;
    }


    boolean canPause() {
        return false;
    }

    boolean canSeek() {
        return false;
    }

}
