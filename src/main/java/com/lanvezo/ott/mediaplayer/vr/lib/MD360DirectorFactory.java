/*
 * Creates the directors that drive the VR view and projection matrices. The default subclass
 * builds a plain director from the builder. The orthogonal subclass builds one that ignores drag
 * and sensor input and uses an orthographic projection.
 */
package com.lanvezo.ott.mediaplayer.vr.lib;

import android.opengl.Matrix;

/**
 * To create {@link MD360Director} to control the MVP.
 */
public abstract class MD360DirectorFactory {

    public abstract MD360Director createDirector(int index);

    public static class DefaultImpl extends MD360DirectorFactory {

        @Override
        public MD360Director createDirector(int index) {
            return MD360Director.builder()
                    .build();
        }
    }

    public static class OrthogonalImpl extends MD360DirectorFactory {

        @Override
        public MD360Director createDirector(int index) {
            // Uses a default Builder, so everything except the projection keeps the builder's
            // defaults.
            return new OrthogonalDirector(new MD360Director.Builder());
        }
    }


    // director with a fixed orthographic projection that ignores rotation input
    private static class OrthogonalDirector extends MD360Director{

        private OrthogonalDirector(Builder builder) {
            super(builder);
        }

        /**
         * Left empty so drag deltas and sensor updates cannot rotate the fixed view.
         */
        @Override
        public void setDeltaX(float mDeltaX) {
        }

        @Override
        public void setDeltaY(float mDeltaY) {
        }

        @Override
        public void updateSensorMatrix(float[] sensorMatrix) {
        }

        @Override
        protected void updateProjection() {
            // Maps the box from -1 to 1 in both x and y, from the director's near plane to a fixed
            // far plane of 500.
            Matrix.orthoM(getProjectionMatrix(), 0, -1f, 1f, -1f, 1f, getNear(), 500f);
        }
    }

}
