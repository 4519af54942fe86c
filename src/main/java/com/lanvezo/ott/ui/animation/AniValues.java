/*
 * Plain holder of public fields with no behaviour. Whatever plays the animation reads the blocks
 * directly, and the scale defaults describe a scale of 1 about the centre.
 */
package com.lanvezo.ott.ui.animation;

/**
 * Animation settings of a poster: at most one scale block and one translate block. A block that is
 * null is not played. Interpolator codes: 0 accelerate-decelerate, 1 accelerate, 2 decelerate,
 * 3 linear, 5 bounce, anything else the default.
 */
public class AniValues {
    public Scale scale;
    public Translate translate;

    public static class Scale {
        /**
         * Timing values are stored as given, with no range checks.
         */
        public int duration;
        public int startDelay;
        public int interpolator;
        /**
         * Pivot as a fraction of the view size (0.5 is the centre); values above 1 are pixels.
         */
        public float pivotX = 0.5f;
        public float pivotY = 0.5f;
        /**
         * Target scale factor, where 1 is the view's normal size.
         */
        public float scale_size = 1f;
    }

    public static class Translate {
        public int duration;
        public int startDelay;
        public int interpolator;
        /**
         * Offsets in pixels from the view's rest position.
         */
        public float x_delta;
        public float y_delta;
    }
}
