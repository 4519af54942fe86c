/*
 * Chooses a lens by the sign of z, turns the angle from that lens's axis into a distance from the
 * circle centre and x, y into a bearing, then shifts the result into that lens's half of the
 * frame.
 */
package com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection;

import com.lanvezo.ott.mediaplayer.vr.lib.common.MDDirection;

/**
 * Two fish-eye images in one frame (front and back lens), laid out side by side (HORIZONTAL) or
 * one above the other (VERTICAL). radius is each circle's radius as a fraction of its half of the
 * frame (1 = the circle touches the edges).
 */
public class MultiFishEyeProjection extends AbsProjectionStrategy {
    private final float mRadius;
    private final MDDirection mDirection;

    public MultiFishEyeProjection(float radius, MDDirection direction) {
        mRadius = radius;
        mDirection = direction;
    }

    @Override
    protected void mapTexCoord(float x, float y, float z, float u, float v, float[] out) {
        // The front lens looks along -z, the back lens along +z; each covers a hemisphere.
        boolean front = z <= 0;
        float axis = front ? -z : z;
        // Clamping keeps acos defined when float rounding pushes the value just past 1.
        double angle = Math.acos(Math.max(-1f, Math.min(1f, axis))); // 0 at the lens centre, PI/2 at its rim
        double planar = Math.sqrt(x * x + y * y);
        // Points on the lens axis have no bearing and land on the circle centre.
        float dx = planar > 1e-6 ? (float) (x / planar) : 0f;
        float dy = planar > 1e-6 ? (float) (y / planar) : 0f;
        if (!front) {
            dx = -dx; // the back lens sees the scene mirrored left to right
        }
        float r = (float) (angle / (Math.PI / 2)) * mRadius * 0.5f; // radius in the half frame (0..0.5)
        float s = 0.5f + dx * r;
        float t = 0.5f - dy * r;
        if (mDirection == MDDirection.HORIZONTAL) {
            // Example with radius 1: the front centre (0, 0, -1) gives s = t = 0.5 and out[0] =
            // 0.25; the front rim point (1, 0, 0) gives s = 1 and out[0] = 0.5, the shared edge of
            // the two halves.
            out[0] = (s + (front ? 0f : 1f)) * 0.5f;
            out[1] = t;
        } else {
            out[0] = s;
            out[1] = (t + (front ? 0f : 1f)) * 0.5f;
        }
    }
}
