/*
 * Draws a fixed-size, focusable tile: a stretched background image with a centred white label laid
 * over it at the same size. The owner decides which tile is highlighted and calls setFocus itself,
 * rather than relying on view focus changes.
 */
package com.lanvezo.ott.weather.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.weather.R;

/**
 * First tile of the bottom strip of the weather screen: opens the city list editor.
 */
public class EditItem extends RelativeLayout {

    private final ImageView bg;

    public EditItem(Context context, int width, int height) {
        super(context);
        setFocusable(true);
        bg = new ImageView(context);
        bg.setImageResource(R.drawable.city_imgback_11);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bg, new LayoutParams(width, height));

        TextView tv = new TextView(context);
        tv.setText(R.string.edit_city_list);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tv.setGravity(Gravity.CENTER);
        addView(tv, new LayoutParams(width, height));
    }

    /**
     * Focus swaps the background and grows the tile to 110% around its centre over 200 ms.
     * setFillAfter keeps it enlarged, for example a 200-pixel-wide tile stays at 220. Losing focus
     * restores the plain background, and clearAnimation snaps the tile back to its normal size.
     */
    public void setFocus(boolean hasFocus) {
        if (hasFocus) {
            bg.setImageResource(R.drawable.city_imgback_12);
            ScaleAnimation anim = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(200);
            anim.setFillAfter(true);
            startAnimation(anim);
        } else {
            bg.setImageResource(R.drawable.city_imgback_11);
            clearAnimation();
        }
    }
}
