/*
 * Picks the state that follows a given guide state.
 */
package com.lanvezo.ott.guide.controller;

import com.lanvezo.ott.guide.state.IGuideState;

public interface IGuideController {
    IGuideState getNextState(IGuideState currentGuideState);
}
