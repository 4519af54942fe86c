/*
 * Stores an on/off default, an output scale and three polynomial coefficients for a radial warp;
 * distort applies the polynomial, then the scale.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.model;

/**
 * Barrel distortion used by the glass (two-eye) display mode to fit the lenses of a headset.
 */
public class BarrelDistortionConfig {
    private boolean mDefaultEnabled = false;
    private float mScale = 0.95f;
    private double mParamA = -0.068;
    private double mParamB = 0.320000;
    private double mParamC = -0.2;

    public BarrelDistortionConfig setDefaultEnabled(boolean defaultEnabled) {
        mDefaultEnabled = defaultEnabled;
        return this;
    }

    public BarrelDistortionConfig setScale(float scale) {
        mScale = scale;
        return this;
    }

    public boolean isDefaultEnabled() {
        return mDefaultEnabled;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Distorted radius for a radius r measured from the centre of one eye (0..1).
     */
    public float distort(float r) {
        // Choosing the constant term as 1 - A - B - C makes the polynomial equal 1 at r = 1, so
        // distort(1) is just the scale, 0.95 by default, and distort(0) is 0.
        double paramD = 1 - mParamA - mParamB - mParamC;
        double distorted = r * (mParamA * r * r * r + mParamB * r * r + mParamC * r + paramD);
        return (float) (distorted * mScale);
    }
}
