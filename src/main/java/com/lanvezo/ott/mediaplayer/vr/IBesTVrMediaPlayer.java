/*
 * Adds a VR head-turn command, taking a direction code, to the media player contract.
 */
package com.lanvezo.ott.mediaplayer.vr;

import com.lanvezo.ott.mediaplayer.v3.IBesTVMediaPlayer;

public interface IBesTVrMediaPlayer extends IBesTVMediaPlayer {
    void vrTurnHead(int direction);
}
