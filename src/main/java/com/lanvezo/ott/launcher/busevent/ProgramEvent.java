/*
 * Base event keyed by a program code, which subclasses pass up through their constructor and
 * readers get from getProgramCode.
 */
package com.lanvezo.ott.launcher.busevent;

public class ProgramEvent extends BaseEvent {
    String mProgramCode;

    public ProgramEvent(String mProgramCode) {
        this.mProgramCode = mProgramCode;
    }

    public String getProgramCode() {
        return mProgramCode;
    }
}
