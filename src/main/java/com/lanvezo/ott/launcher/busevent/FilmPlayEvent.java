/*
 * Event wrapping the Program to play; its field is package-private and has no getter.
 */
package com.lanvezo.ott.launcher.busevent;

import com.lanvezo.ott.data.entity.stream.Program;

public class FilmPlayEvent extends BaseEvent {
    Program mProgram;

    public FilmPlayEvent(Program program) {
        this.mProgram = program;
    }
}
