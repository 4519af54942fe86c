/*
 * Event carrying an int play state for one program code, the same type of value FloatBean stores.
 */
package com.lanvezo.ott.launcher.busevent;

public class PlayStateEvent extends ProgramEvent {
    private int playState;

    public PlayStateEvent(String programCode, int playState) {
        super(programCode);
        this.playState = playState;
    }

    public int getPlayState() {
        return playState;
    }
}
