/*
 * Holds one int flag, zero until set, behind a plain getter and setter.
 */
package com.lanvezo.ott.manager.ps.params;

public class M3uFlag {

    private int Flag = 0;

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int MusicFlag) {
        this.Flag = MusicFlag;
    }

}
