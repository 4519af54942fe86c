/*
 * Event reporting the new favorite flag for one program code, the value ProgramFloatBean keeps in
 * isFavorited.
 */
package com.lanvezo.ott.launcher.busevent;

public class FavEvent extends ProgramEvent {
    boolean isFavorite;

    public FavEvent(String mProgramCode, boolean isFavorite) {
        super(mProgramCode);
        this.isFavorite = isFavorite;
    }

    public boolean isFavorite() {
        return isFavorite;
    }
}
