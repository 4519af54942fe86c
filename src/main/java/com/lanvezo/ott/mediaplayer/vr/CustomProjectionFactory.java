/*
 * Builds projection strategies for the VR library. Only mode 9611 is recognised, giving a vertical
 * MultiFishEyeProjection with parameter 0.745f; every other mode yields null.
 */
package com.lanvezo.ott.mediaplayer.vr;

import com.lanvezo.ott.mediaplayer.vr.lib.common.MDDirection;
import com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection.AbsProjectionStrategy;
import com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection.IMDProjectionFactory;
import com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {

    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        MultiFishEyeProjection strategy;
        switch (mode) {
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                strategy = new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
                return strategy;
        }
        // Reached for any mode other than 9611.
        return null;
    }
}
