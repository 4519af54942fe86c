/*
 * A playback state machine in which each constant's doAction maps an action to the next state. Any
 * action a state does not list returns that same state, so an irrelevant action is a no-op rather
 * than an error. getStateValue gives a fixed number from 0 to 9 that matches the declaration order
 * today but is hard-coded, so reordering the constants does not change it. PlayerStateMachine
 * calls doAction under its lock and treats a returned state equal to the current one as no change.
 */
package com.lanvezo.ott.mediaplayer.v3;

public enum PlayerState {

    /**
     * Only PLAY or PRELOAD leaves CLOSED; an ERROR or STOP arriving here is ignored, so nothing is
     * recorded before playback starts.
     */
    CLOSED {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {
                case ACTION_PLAY:
                case ACTION_PRELOAD:
                    state = CONNECTING;
                    break;

                default:
                    state = CLOSED;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 0;
        }
    },

    /**
     * BUFFER_END counts the same as PREPARED here. PAUSE, SEEK and STOP are ignored while
     * connecting, so only CLOSE, an error or completion ends the attempt.
     */
    CONNECTING {
        @Override
        public PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {
                case ACTION_BUFFER_START:
                    state = BUFFERING;
                    break;

                case ACTION_BUFFER_END:
                case ACTION_PREPARED:
                    state = PLAYING;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                default:
                    state = CONNECTING;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 1;
        }
    },

    /**
     * BUFFER_END leads to BUFFERED rather than PLAYING, so CONNECTING, then BUFFER_START, then
     * BUFFER_END leaves the machine in BUFFERED until a PLAY arrives. By contrast, BUFFER_END
     * straight from CONNECTING goes to PLAYING.
     */
    BUFFERING {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_BUFFER_END:
                    state = BUFFERED;
                    break;

                case ACTION_PLAY:
                case ACTION_PREPARED:
                    state = PLAYING;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_PAUSE:
                    state = PAUSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                case ACTION_SEEK:
                    state = SEEKING;
                    break;

                default:
                    state = BUFFERING;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 2;
        }
    },

    /**
     * PLAY, PREPARED, UNPAUSE and BUFFER_END are ignored while playing, and any repeat of them
     * keeps PLAYING.
     */
    PLAYING {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_BUFFER_START:
                    state = BUFFERING;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_PAUSE:
                    state = PAUSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                case ACTION_SEEK:
                    state = SEEKING;
                    break;

                default:
                    state = PLAYING;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 3;
        }
    },

    /**
     * SEEK_COMPLETE resumes playback here as UNPAUSE does, and BUFFER_START is ignored while
     * paused.
     */
    PAUSED {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_UNPAUSE:
                case ACTION_PLAY:
                case ACTION_SEEK_COMPLETE:
                    state = PLAYING;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                case ACTION_SEEK:
                    state = SEEKING;
                    break;

                default:
                    state = PAUSED;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 4;
        }
    },

    /**
     * PAUSE and SEEK are ignored here; restarting needs PLAY or PRELOAD, which go back through
     * CONNECTING.
     */
    STOPED {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_PLAY:
                case ACTION_PRELOAD:
                    state = CONNECTING;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                default:
                    state = STOPED;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 5;
        }
    },

    /**
     * COMPLETION has no case here, so a repeated completion keeps END.
     */
    END {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_PLAY:
                case ACTION_PRELOAD:
                    state = CONNECTING;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                default:
                    state = END;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 6;
        }
    },

    /**
     * SEEK_COMPLETE always leads to PLAYING, even when the seek started from PAUSED: PAUSED, then
     * SEEK, then SEEK_COMPLETE ends in PLAYING, since the earlier state is not kept. A further
     * SEEK stays in SEEKING.
     */
    SEEKING {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_BUFFER_START:
                    state = BUFFERING;
                    break;

                case ACTION_PAUSE:
                    state = PAUSED;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_SEEK_COMPLETE:
                    state = PLAYING;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                default:
                    state = SEEKING;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 7;
        }
    },

    /**
     * Only PLAY moves to PLAYING; PREPARED, UNPAUSE and BUFFER_START are ignored here.
     */
    BUFFERED {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {
                case ACTION_PLAY:
                    state = PLAYING;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                case ACTION_PAUSE:
                    state = PAUSED;
                    break;

                case ACTION_ERROR:
                case ACTION_URL_INVAILD:
                    state = ERROR;
                    break;

                case ACTION_COMPLETION:
                    state = END;
                    break;

                case ACTION_SEEK:
                    state = SEEKING;
                    break;

                default:
                    state = BUFFERED;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 8;
        }
    },

    /**
     * Further ERROR or COMPLETION actions are ignored; only PLAY or PRELOAD, STOP or CLOSE leave
     * this state.
     */
    ERROR {
        @Override
        PlayerState doAction(PlayerAction action) {
            PlayerState state;

            switch (action) {

                case ACTION_PLAY:
                case ACTION_PRELOAD:
                    state = CONNECTING;
                    break;

                case ACTION_STOP:
                    state = STOPED;
                    break;

                case ACTION_CLOSE:
                    state = CLOSED;
                    break;

                default:
                    state = ERROR;
                    break;
            }

            return state;
        }

        @Override
        int getStateValue() {
            return 9;
        }
    };

    /**
     * Every constant returns a non-null state, and returning itself is how a state declares that
     * an action makes no change.
     */
    abstract PlayerState doAction(PlayerAction action);

    /**
     * A fixed number per state, from 0 for CLOSED to 9 for ERROR.
     */
    abstract int getStateValue();
}
