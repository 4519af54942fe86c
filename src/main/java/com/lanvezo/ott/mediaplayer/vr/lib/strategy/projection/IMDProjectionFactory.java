/*
 * Single-method hook that maps an integer projection mode to a strategy instance.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection;

/**
 * Creates the projection strategy for a projection mode; returns null for modes it does not know.
 */
public interface IMDProjectionFactory {
    AbsProjectionStrategy createStrategy(int mode);
}
