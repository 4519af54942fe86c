/*
 * Holds the paint, gradient matrix and shader that each effect builds in setShader and reuses on
 * every draw.
 */
package com.lanvezo.widget.utils;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public abstract class ShineBaseEffect implements ShineEffect {
    protected Paint mPaint = new Paint();
    protected Matrix mGradientMatrix = new Matrix();
    protected Shader mShader;
}
