/*
 * Chainable setters store a zoom range and a default value; clamp is the only logic and limits any
 * value into that range.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.model;

/**
 * Zoom limits for the pinch gesture. The default value is clamped into [min, max] when used.
 */
public class MDPinchConfig {
    private float mMin = 1.0f;
    private float mMax = 4.0f;
    private float mDefaultValue = 1.0f;

    public MDPinchConfig setMin(float min) {
        mMin = min;
        return this;
    }

    public MDPinchConfig setMax(float max) {
        mMax = max;
        return this;
    }

    public MDPinchConfig setDefaultValue(float defaultValue) {
        mDefaultValue = defaultValue;
        return this;
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }

    public float getDefaultValue() {
        return mDefaultValue;
    }

    public float clamp(float value) {
        // The setters don't check order, so with min above max the result is always min. With the
        // defaults, clamp(5) gives 4 and clamp(0.5) gives 1.
        return Math.max(mMin, Math.min(mMax, value));
    }
}
