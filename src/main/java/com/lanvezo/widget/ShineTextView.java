/*
 * Draws a TextView's text over a shine effect taken from ShineEffectFactory, set to
 * SHINE_BACKGROUND when the view is built. The effect's shader and drawing rect follow the
 * measured size and are refreshed on every size change. onDraw paints the effect before the text,
 * so the text stays on top.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvezo.widget.utils.ShineEffect;
import com.lanvezo.widget.utils.ShineEffectFactory;

public class ShineTextView extends TextView {
    private static final ShineEffectFactory.TYPE SHINE_TYPE;
    private RectF mRectF;
    private ShineEffect shineEffect;

    static {
        SHINE_TYPE = ShineEffectFactory.TYPE.SHINE_BACKGROUND;
    }

    /**
     * Only the inflation constructor exists, so creating this view in code needs an AttributeSet.
     */
    public ShineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(SHINE_TYPE);
    }

    public void setType(ShineEffectFactory.TYPE type) {
        this.shineEffect = ShineEffectFactory.INSTANCE.getShineEffect(type);
        setPaintByType();
    }

    private void setPaintByType() {
        this.mRectF = new RectF(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight());
        if (this.shineEffect != null) {
            this.shineEffect.setShader(new RectF(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getMeasuredHeight()));
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPaintByType();
    }

    protected void onDraw(Canvas canvas) {
        if (this.shineEffect != null) {
            this.shineEffect.drawShineEffect(canvas, this.mRectF);
        }
        super.onDraw(canvas);
        if (this.shineEffect != null) {
            // Runs after the text is drawn and passes the view to the effect.
            this.shineEffect.invalidate(this);
        }
    }
}
