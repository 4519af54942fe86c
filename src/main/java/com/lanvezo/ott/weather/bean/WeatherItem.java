/*
 * Draws one city tile: a background image stretched to the tile, with an icon and three
 * single-line texts (city, weather, temperature) stacked in a horizontal row on top of it. The
 * owner fills the tile through setWeatherMsg, marks occupied slots with setFlag, and highlights it
 * with setFocus; none of these react to view focus on their own. index is fixed at construction so
 * the owner can map a tile back to its slot.
 */
package com.lanvezo.ott.weather.bean;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.weather.R;

/**
 * One city tile of the bottom strip of the weather screen: city name, weather icon, weather text
 * and temperature. The flag tells whether the slot holds a city (the right key stops at the last
 * flagged tile).
 */
public class WeatherItem extends RelativeLayout {

    private final int index;
    private String cityname = "";
    /**
     * Only set and read by the owner; the tile itself never changes it.
     */
    private boolean flag = false;

    private final ImageView bg;
    private final ImageView icon;
    private final TextView tvCity;
    private final TextView tvWeather;
    private final TextView tvTemp;

    public WeatherItem(Context context, int index, int width, int height) {
        super(context);
        this.index = index;
        setFocusable(true);

        bg = new ImageView(context);
        bg.setImageResource(R.drawable.city_imgback_11);
        bg.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(bg, new LayoutParams(width, height));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams contentParams = new LayoutParams(width, height);
        addView(content, contentParams);

        icon = new ImageView(context);
        // The icon is two-thirds of the tile height, square; a 90-pixel-high tile gives a 60 by 60
        // icon.
        content.addView(icon, new LinearLayout.LayoutParams(height * 2 / 3, height * 2 / 3));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        content.addView(texts, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tvCity = newText(context, 22);
        tvWeather = newText(context, 18);
        tvTemp = newText(context, 18);
        texts.addView(tvCity);
        texts.addView(tvWeather);
        texts.addView(tvTemp);
    }

    private TextView newText(Context context, int sp) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setSingleLine(true);
        return tv;
    }

    /**
     * Fills the tile. iconDay may be null (expired data): then no icon shows.
     */
    public void setWeatherMsg(String cityname, String temperature, String weather, String iconDay) {
        // Null texts are shown as empty, and getCityname never returns null.
        this.cityname = cityname == null ? "" : cityname;
        tvCity.setText(this.cityname);
        tvWeather.setText(weather == null ? "" : weather);
        tvTemp.setText(temperature == null ? "" : temperature);
        if (iconDay == null) {
            icon.setImageDrawable(null);
        } else {
            try {
                // The icon code is tried first and the weather text second; if both fail the
                // thrown exception is caught and the placeholder drawable is shown.
                icon.setImageResource(NWeaInfo.getIconByCode(iconDay, weather));
            } catch (Exception e) {
                icon.setImageResource(R.drawable.nothing);
            }
        }
    }

    public String getCityname() {
        return cityname;
    }

    public int getIndex() {
        return index;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /** Highlights the tile: the focused background, grown to 110%. */
    public void setFocus(boolean hasFocus) {
        // Same effect as the edit tile: focused background, grown to 110% around the centre over
        // 200 ms and held there. Losing focus restores the plain background and normal size.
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
