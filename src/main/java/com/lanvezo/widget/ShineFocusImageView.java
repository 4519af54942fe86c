/*
 * Draws an image and then paints a shine effect from ShineEffectFactory over it, starting with the
 * SHINE_BACKGROUND type. The effect's shader is sized to the view's measured bounds whenever the
 * type is set or the size changes. After the image is drawn, onDraw passes the same bounds to the
 * effect.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.widget.utils.ShineEffect;
import com.lanvezo.widget.utils.ShineEffectFactory;

public class ShineFocusImageView extends ImageView {
    private RectF mRectF;
    private ShineEffect shineEffect;

    public ShineFocusImageView(Context context) {
        this(context, null);
    }

    public ShineFocusImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShineFocusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setEffectType(ShineEffectFactory.TYPE.SHINE_BACKGROUND);
    }

    public void setEffectType(ShineEffectFactory.TYPE type) {
        this.shineEffect = ShineEffectFactory.INSTANCE.getShineEffect(type);
        setShineEffect();
    }

    private void setShineEffect() {
        // The measured size is 0 during construction, so the first rect is empty. onSizeChanged
        // rebuilds it once layout supplies the real size.
        this.mRectF = new RectF(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        if (this.shineEffect != null) {
            this.shineEffect.setShader(this.mRectF);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setShineEffect();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.shineEffect != null) {
            this.shineEffect.drawShineEffect(canvas, this.mRectF);
            this.shineEffect.invalidate(this);
        }
    }

    /**
     * Only forwards to super; focus changes do not affect the effect.
     */
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
