/*
 * Keeps the camera for one 360 view: a fixed view matrix at eyeZ, a frustum projection redone when
 * the viewport or zoom changes, and a rotation rebuilt each frame from the builder's roll, pitch
 * and yaw plus the deltas and the latest sensor matrix. Sensor updates and deltas may come from
 * other threads, so the sensor matrix is copied under its own lock and the deltas are volatile.
 * computeMVP joins all of this with a model matrix into the matrix the renderer uploads.
 */
package com.lanvezo.ott.mediaplayer.vr.lib;

import android.opengl.Matrix;

/**
 * Camera of the 360 scene: holds the view and projection matrices. deltaX/deltaY are the user's
 * turn in degrees (yaw and pitch), added to the builder's initial angles and to the sensor matrix.
 */
public class MD360Director {
    private static final float DEFAULT_NEAR = 0.7f;

    private final float[] mViewMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mSensorMatrix = new float[16];
    private final float[] mWorldRotationMatrix = new float[16];
    private final float[] mTempMatrix = new float[16];

    private final float mEyeZ;
    private final float mPitch;
    private final float mYaw;
    private final float mRoll;
    private final float mNear;

    private volatile float mDeltaX;
    private volatile float mDeltaY;
    private float mRatio = 1.5f;
    private float mZoom = 1f;

    protected MD360Director(Builder builder) {
        mEyeZ = builder.eyeZ;
        mPitch = builder.pitch;
        mYaw = builder.yaw;
        mRoll = builder.roll;
        mNear = builder.near;
        // An identity sensor matrix means no device rotation until the first updateSensorMatrix.
        Matrix.setIdentityM(mSensorMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        updateViewMatrix();
        updateProjection();
    }

    public static Builder builder() {
        return new Builder();
    }

    public float getDeltaX() {
        return mDeltaX;
    }

    public void setDeltaX(float mDeltaX) {
        this.mDeltaX = mDeltaX;
    }

    public float getDeltaY() {
        return mDeltaY;
    }

    public void setDeltaY(float mDeltaY) {
        this.mDeltaY = mDeltaY;
    }

    public void updateSensorMatrix(float[] sensorMatrix) {
        // Input shorter than 16 floats is ignored and the last matrix stays.
        if (sensorMatrix == null || sensorMatrix.length < 16) {
            return;
        }
        // Pairs with the lock in computeMVP so a frame never reads a half-copied matrix.
        synchronized (mSensorMatrix) {
            System.arraycopy(sensorMatrix, 0, mSensorMatrix, 0, 16);
        }
    }

    /**
     * Width/height of the viewport one eye draws into.
     */
    public void updateViewport(int width, int height) {
        if (width > 0 && height > 0) {
            // Example: 1920x1080 gives 1.78, so the frustum spans about -0.89..0.89 horizontally
            // and -0.5..0.5 vertically.
            mRatio = (float) width / height;
            updateProjection();
        }
    }

    /**
     * Pinch zoom: a larger value brings the scene closer (narrower field of view).
     */
    public void setZoom(float zoom) {
        if (zoom > 0) {
            mZoom = zoom;
            updateProjection();
        }
    }

    protected void updateProjection() {
        // A farther near plane with the same edges narrows the view: zoom 2 moves the default 0.7
        // to 1.4, halving the tangent of the half-angle from 0.5/0.7 to 0.5/1.4.
        float near = getNear() * mZoom;
        Matrix.frustumM(mProjectionMatrix, 0, -mRatio / 2, mRatio / 2, -0.5f, 0.5f, near, 500f);
    }

    private void updateViewMatrix() {
        // Camera at (0, 0, eyeZ) looking toward -z with y up; with the default eyeZ of 0 it sits
        // at the origin.
        Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, mEyeZ, 0f, 0f, -1f, 0f, 1f, 0f);
    }

    /**
     * Model-view-projection matrix for this frame, written into mvp.
     */
    public void computeMVP(float[] modelMatrix, float[] mvp) {
        // rotateM post-multiplies, giving roll * pitch * yaw, so on a vertex the yaw acts first
        // and the roll last.
        Matrix.setIdentityM(mWorldRotationMatrix, 0);
        Matrix.rotateM(mWorldRotationMatrix, 0, mRoll, 0f, 0f, 1f);
        Matrix.rotateM(mWorldRotationMatrix, 0, mPitch + mDeltaY, 1f, 0f, 0f);
        Matrix.rotateM(mWorldRotationMatrix, 0, mYaw + mDeltaX, 0f, 1f, 0f);
        synchronized (mSensorMatrix) {
            // The sensor pose sits left of the world rotation, so it is applied after the angles
            // and deltas.
            Matrix.multiplyMM(mTempMatrix, 0, mSensorMatrix, 0, mWorldRotationMatrix, 0);
        }
        float[] viewRotated = new float[16];
        Matrix.multiplyMM(viewRotated, 0, mViewMatrix, 0, mTempMatrix, 0);
        float[] modelView = new float[16];
        Matrix.multiplyMM(modelView, 0, viewRotated, 0, modelMatrix, 0);
        // Final order is projection * view * sensor * world * model.
        Matrix.multiplyMM(mvp, 0, mProjectionMatrix, 0, modelView, 0);
    }

    protected float[] getProjectionMatrix() {
        return mProjectionMatrix;
    }

    protected float getNear() {
        return mNear;
    }

    public static class Builder {
        private float eyeZ = 0f;
        private float pitch = 0f;
        private float yaw = 0f;
        private float roll = 0f;
        private float near = DEFAULT_NEAR;

        /**
         * Only pitch can be set here; eyeZ, yaw and roll stay 0 and near stays DEFAULT_NEAR.
         */
        public Builder setPitch(float pitch) {
            this.pitch = pitch;
            return this;
        }

        public MD360Director build() {
            return new MD360Director(this);
        }
    }
}
