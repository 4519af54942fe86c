/*
 * Builds a 360 video view from a Builder: one MD360Director per eye, a projection mesh, optional
 * rotation-vector sensing and pinch zoom, and a GLES 2 Renderer on the given GLSurfaceView. On the
 * GL thread the renderer makes an external texture and SurfaceTexture, wraps it in a Surface and
 * posts that Surface to the main thread for the player. Each frame it latches the newest video
 * frame and draws the mesh once per director into that eye's viewport. mSurface, mSurfaceTexture,
 * the directors and mDestroyed are shared across the GL, main and sensor threads; onDestroy stops
 * sensing and releases the surface and texture.
 */
package com.lanvezo.ott.mediaplayer.vr.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;

import com.lanvezo.ott.mediaplayer.vr.lib.model.BarrelDistortionConfig;
import com.lanvezo.ott.mediaplayer.vr.lib.model.MDPinchConfig;
import com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection.AbsProjectionStrategy;
import com.lanvezo.ott.mediaplayer.vr.lib.strategy.projection.IMDProjectionFactory;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plays a 360 video: the player draws into the Surface handed to IOnSurfaceReadyCallback, and the
 * frames are drawn on the inside of a sphere seen through the director's camera, on one screen
 * (DISPLAY_MODE_NORMAL) or once per eye (DISPLAY_MODE_GLASS).
 */
public class MDVRLibrary {
    private static final String TAG = "MDVRLibrary";

    /**
     * The mode constants use distinct values, so onNotSupport can report an interactive or a
     * projection mode with one int.
     */
    public static final int INTERACTIVE_MODE_MOTION = 1;
    public static final int INTERACTIVE_MODE_TOUCH = 2;
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_GLASS = 102;
    public static final int PROJECTION_MODE_SPHERE = 201;

    /**
     * Called on the main thread with the Surface to draw into; it comes again after each new GL
     * context and on notifyPlayerChanged.
     */
    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    /**
     * Receives the unsupported interactive or projection mode while the library is being built.
     */
    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final Activity mActivity;
    private final GLSurfaceView mGLSurfaceView;
    private final int mDisplayMode;
    private final IOnSurfaceReadyCallback mSurfaceReadyCallback;
    private final BarrelDistortionConfig mBarrelDistortionConfig;
    private final MD360Director[] mDirectors;
    private final AbsProjectionStrategy mProjection;
    /**
     * Surface callbacks are posted here because they start on the GL thread or on whatever thread
     * calls notifyPlayerChanged.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private SensorManager mSensorManager;
    private SensorEventListener mSensorListener;
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Last size from onTextureResize, kept so a SurfaceTexture made later on the GL thread gets
     * the same buffer size.
     */
    private float mTextureWidth;
    private float mTextureHeight;
    /**
     * Volatile because onDestroy sets it while runnables on the main thread read it.
     */
    private volatile boolean mDestroyed;

    private MDVRLibrary(Builder builder, GLSurfaceView glSurfaceView) {
        mActivity = builder.activity;
        mGLSurfaceView = glSurfaceView;
        mDisplayMode = builder.displayMode;
        mSurfaceReadyCallback = builder.surfaceReadyCallback;
        // Without a config a default one is used; it decides in onDrawFrame whether glass mode
        // shrinks each eye.
        mBarrelDistortionConfig = builder.barrelDistortionConfig != null
                ? builder.barrelDistortionConfig : new BarrelDistortionConfig();

        MD360DirectorFactory directorFactory = builder.directorFactory != null
                ? builder.directorFactory : new MD360DirectorFactory.DefaultImpl();
        // Glass mode gets two directors, one per screen half; any other display mode value gets
        // one.
        int eyes = mDisplayMode == DISPLAY_MODE_GLASS ? 2 : 1;
        mDirectors = new MD360Director[eyes];
        for (int i = 0; i < eyes; i++) {
            mDirectors[i] = directorFactory.createDirector(i);
        }

        AbsProjectionStrategy projection = null;
        // The factory is asked only for non-sphere modes; if it is missing or returns null, a
        // non-sphere request is reported as unsupported and SphereProjection is used, so
        // mProjection is never null.
        if (builder.projectionFactory != null && builder.projectionMode != PROJECTION_MODE_SPHERE) {
            projection = builder.projectionFactory.createStrategy(builder.projectionMode);
        }
        if (projection == null) {
            if (builder.projectionMode != PROJECTION_MODE_SPHERE && builder.notSupportCallback != null) {
                builder.notSupportCallback.onNotSupport(builder.projectionMode);
            }
            projection = new SphereProjection();
        }
        mProjection = projection;

        // Motion mode needs a rotation vector sensor; without one the mode is reported and the
        // sensor matrix stays identity.
        if (builder.interactiveMode == INTERACTIVE_MODE_MOTION) {
            if (!startMotion(mActivity) && builder.notSupportCallback != null) {
                builder.notSupportCallback.onNotSupport(INTERACTIVE_MODE_MOTION);
            }
        }
        // Comes after the directors exist, since setupPinch applies the starting zoom to them at
        // once.
        if (builder.pinchEnabled) {
            setupPinch(builder.pinchConfig != null ? builder.pinchConfig : new MDPinchConfig());
        }

        // GLSurfaceView needs the client version before setRenderer; the renderer then runs on its
        // GL thread.
        mGLSurfaceView.setEGLContextClientVersion(2);
        mGLSurfaceView.setRenderer(new Renderer());
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private boolean startMotion(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        if (sensor == null) {
            return false;
        }
        mSensorListener = new SensorEventListener() {
            // One buffer is reused for every event; each director copies it in updateSensorMatrix,
            // so reuse does not reach them.
            private final float[] mRotation = new float[16];

            @Override
            public void onSensorChanged(SensorEvent event) {
                SensorManager.getRotationMatrixFromVector(mRotation, event.values);
                for (MD360Director director : mDirectors) {
                    director.updateSensorMatrix(mRotation);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }
        };
        // The listener stays registered until onDestroy.
        mSensorManager.registerListener(mSensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
        return true;
    }

    private void setupPinch(final MDPinchConfig config) {
        // A one-element array holds the running zoom so the listener can change it. Example: at
        // 1.0 a step with scale factor 1.2 gives 1.2, then clamp keeps it inside the config's
        // range.
        final float[] zoom = {config.clamp(config.getDefaultValue())};
        applyZoom(zoom[0]);
        final ScaleGestureDetector detector = new ScaleGestureDetector(mActivity,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        zoom[0] = config.clamp(zoom[0] * d.getScaleFactor());
                        applyZoom(zoom[0]);
                        return true;
                    }
                });
        // Every touch on the view goes to the scale detector; a touch listener set earlier is
        // replaced.
        mGLSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    private void applyZoom(float zoom) {
        for (MD360Director director : mDirectors) {
            director.setZoom(zoom);
        }
    }

    /**
     * The player was replaced: the new player gets the same surface again.
     */
    public void notifyPlayerChanged() {
        // Read once so the post hands over the surface current now; nothing is posted before the
        // GL thread made one or after onDestroy.
        final Surface surface = mSurface;
        if (surface != null && mSurfaceReadyCallback != null && !mDestroyed) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSurfaceReadyCallback.onSurfaceReady(surface);
                }
            });
        }
    }

    /**
     * Size of the video frames; the surface texture's buffer follows it.
     */
    public void onTextureResize(float width, float height) {
        // Stored even with no texture yet so onSurfaceCreated can apply it; a non-positive size is
        // stored but not applied.
        mTextureWidth = width;
        mTextureHeight = height;
        final SurfaceTexture texture = mSurfaceTexture;
        if (texture != null && width > 0 && height > 0) {
            texture.setDefaultBufferSize((int) width, (int) height);
        }
    }

    public void onDestroy() {
        // Set first so runnables still queued on the main thread skip onSurfaceReady.
        mDestroyed = true;
        if (mSensorManager != null && mSensorListener != null) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        // The SurfaceTexture is released on the GL thread, where its texture lives; the Surface is
        // released at once on the calling thread.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
            }
        });
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Default projection: an equirectangular frame wrapped around the sphere.
     */
    private static class SphereProjection extends AbsProjectionStrategy {
        /**
         * Passes the mesh's u, v through unchanged; x, y and z are unused.
         */
        @Override
        protected void mapTexCoord(float x, float y, float z, float u, float v, float[] out) {
            out[0] = u;
            out[1] = v;
        }
    }

    private class Renderer implements GLSurfaceView.Renderer {
        /**
         * uSTMatrix carries the SurfaceTexture transform, applied to texture coordinates so each
         * frame's crop and flip are honoured.
         */
        private static final String VERTEX_SHADER =
                "uniform mat4 uMVPMatrix;\n"
                        + "uniform mat4 uSTMatrix;\n"
                        + "attribute vec4 aPosition;\n"
                        + "attribute vec4 aTexCoord;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "void main() {\n"
                        + "  gl_Position = uMVPMatrix * aPosition;\n"
                        + "  vTexCoord = (uSTMatrix * aTexCoord).xy;\n"
                        + "}\n";
        /**
         * Video frames arrive as an external OES texture, which needs this extension and
         * samplerExternalOES instead of sampler2D.
         */
        private static final String FRAGMENT_SHADER =
                "#extension GL_OES_EGL_image_external : require\n"
                        + "precision mediump float;\n"
                        + "varying vec2 vTexCoord;\n"
                        + "uniform samplerExternalOES sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTexCoord);\n"
                        + "}\n";

        private final float[] mModelMatrix = new float[16];
        private final float[] mMVPMatrix = new float[16];
        private final float[] mSTMatrix = new float[16];
        private int mProgram;
        private int mTextureId;
        private int mWidth;
        private int mHeight;
        /**
         * Set by the frame listener, which may run on another thread, and cleared in onDrawFrame;
         * both use the renderer's lock.
         */
        private boolean mFrameAvailable;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // Runs for every new EGL context, so program, texture, SurfaceTexture and Surface are
            // all made anew each time.
            mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTextureId = textures[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            Matrix.setIdentityM(mModelMatrix, 0);
            Matrix.setIdentityM(mSTMatrix, 0);

            // The old texture and surface are released only after the new ones exist, so mSurface
            // goes straight from the old surface to the new one.
            SurfaceTexture oldTexture = mSurfaceTexture;
            mSurfaceTexture = new SurfaceTexture(mTextureId);
            // Applies a size that onTextureResize stored before this texture existed.
            if (mTextureWidth > 0 && mTextureHeight > 0) {
                mSurfaceTexture.setDefaultBufferSize((int) mTextureWidth, (int) mTextureHeight);
            }
            mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    synchronized (Renderer.this) {
                        mFrameAvailable = true;
                    }
                }
            });
            final Surface surface = new Surface(mSurfaceTexture);
            final Surface oldSurface = mSurface;
            mSurface = surface;
            if (oldTexture != null) {
                oldTexture.release();
            }
            if (oldSurface != null) {
                oldSurface.release();
            }
            // The player is told on the main thread; the call is skipped if onDestroy came first.
            if (mSurfaceReadyCallback != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed) {
                            mSurfaceReadyCallback.onSurfaceReady(surface);
                        }
                    }
                });
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            // Full surface size; onDrawFrame splits the width among the eyes.
            mWidth = width;
            mHeight = height;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            SurfaceTexture texture = mSurfaceTexture;
            // Nothing to draw before onSurfaceCreated made a texture or after onDestroy cleared
            // it.
            if (texture == null) {
                return;
            }
            synchronized (this) {
                // updateTexImage runs on the GL thread only when a frame is pending; it latches
                // the newest frame, so several arrivals between draws show just the last.
                if (mFrameAvailable) {
                    texture.updateTexImage();
                    texture.getTransformMatrix(mSTMatrix);
                    mFrameAvailable = false;
                }
            }
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glUseProgram(mProgram);

            int eyes = mDirectors.length;
            // Example: 1920 wide in glass mode gives eyeWidth 960, the left eye at x 0 and the
            // right at x 960; normal mode keeps the full 1920.
            int eyeWidth = mWidth / eyes;
            for (int i = 0; i < eyes; i++) {
                int width = eyeWidth;
                int height = mHeight;
                int left = i * eyeWidth;
                int bottom = 0;
                if (eyes > 1 && mBarrelDistortionConfig.isDefaultEnabled()) {
                    // Each eye's picture is shrunk by the lens scale around its own centre.
                    float scale = mBarrelDistortionConfig.getScale();
                    // Example: a 960x1080 eye with scale 0.8 becomes 768x864, moved in by 96 and
                    // 108, so the left eye's viewport is (96, 108, 768, 864).
                    int w = (int) (width * scale);
                    int h = (int) (height * scale);
                    left += (width - w) / 2;
                    bottom += (height - h) / 2;
                    width = w;
                    height = h;
                }
                GLES20.glViewport(left, bottom, width, height);
                MD360Director director = mDirectors[i];
                // The aspect ratio follows the viewport really used, so each eye's projection fits
                // its own, possibly shrunk, rectangle.
                director.updateViewport(width, height);
                director.computeMVP(mModelMatrix, mMVPMatrix);
                draw();
            }
        }

        private void draw() {
            // Locations are looked up on every draw; these names must match the shader sources
            // above.
            int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uMVPMatrix"), 1, false, mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uSTMatrix"), 1, false, mSTMatrix, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
            GLES20.glEnableVertexAttribArray(position);
            // Positions are 3 floats and texture coordinates 2 floats per vertex, tightly packed;
            // unsigned short indices reach at most 65536 vertices.
            GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, mProjection.getVertexBuffer());
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, mProjection.getTexCoordBuffer());
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, mProjection.getIndexCount(), GLES20.GL_UNSIGNED_SHORT,
                    mProjection.getIndexBuffer());
            GLES20.glDisableVertexAttribArray(position);
            GLES20.glDisableVertexAttribArray(texCoord);
        }

        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // On a compile error the shader log is written out and 0 is returned.
            if (compiled[0] == 0) {
                Log.e(TAG, "shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                return 0;
            }
            return shader;
        }

        /**
         * Links the vertex and fragment shaders into the program onDrawFrame uses.
         */
        private int createProgram(String vertexSource, String fragmentSource) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
            GLES20.glLinkProgram(program);
            return program;
        }
    }

    public static class Builder {
        private final Activity activity;
        private int displayMode = DISPLAY_MODE_NORMAL;
        /**
         * Defaults: normal display, motion control, sphere projection, pinch off.
         */
        private int interactiveMode = INTERACTIVE_MODE_MOTION;
        private int projectionMode = PROJECTION_MODE_SPHERE;
        private IOnSurfaceReadyCallback surfaceReadyCallback;
        private INotSupportCallback notSupportCallback;
        private MDPinchConfig pinchConfig;
        private boolean pinchEnabled;
        private MD360DirectorFactory directorFactory;
        private IMDProjectionFactory projectionFactory;
        private BarrelDistortionConfig barrelDistortionConfig;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder displayMode(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        /**
         * Without this callback no Surface is handed out, so no player can draw into the view.
         */
        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            return this;
        }

        public Builder ifNotSupport(INotSupportCallback callback) {
            this.notSupportCallback = callback;
            return this;
        }

        public Builder pinchConfig(MDPinchConfig pinchConfig) {
            this.pinchConfig = pinchConfig;
            return this;
        }

        public Builder pinchEnabled(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory directorFactory) {
            this.directorFactory = directorFactory;
            return this;
        }

        public Builder projectionFactory(IMDProjectionFactory projectionFactory) {
            this.projectionFactory = projectionFactory;
            return this;
        }

        public Builder projectionMode(int projectionMode) {
            this.projectionMode = projectionMode;
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            this.barrelDistortionConfig = config;
            return this;
        }

        public MDVRLibrary build(GLSurfaceView glSurfaceView) {
            // Both are needed at once: the constructor starts sensing with the activity and
            // installs the renderer on the view.
            if (activity == null || glSurfaceView == null) {
                throw new IllegalArgumentException("activity and GLSurfaceView are required");
            }
            return new MDVRLibrary(this, glSurfaceView);
        }
    }
}
