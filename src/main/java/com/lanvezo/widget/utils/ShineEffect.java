/*
 * Contract for animated shine effects: setParams configures the effect and setShader builds its
 * shader for a rectangle. drawShineEffect and invalidate then run each frame.
 */
package com.lanvezo.widget.utils;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import java.util.Map;

public interface ShineEffect {
    void setShader(RectF rectF);
    void invalidate(View view);
    void resetAnimation();
    void setParams(Map<String, Object> params);
    void drawShineEffect(Canvas canvas,RectF rectF);
}
