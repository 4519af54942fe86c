/*
 * Shows or hides a TextView that holds a numeric rating, treating any value below 1 as no rating.
 * String ratings are parsed with Float.valueOf and fall back to 0, which hides the view, when they
 * are empty or unparsable. isLegalRating applies the same rule of at least 1 without touching a
 * view.
 */
package com.lanvezo.ott.ui.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class RatingUtils {
    public static void setRating(TextView textView, float fRating) {
        if (textView == null)
            return;

        if (fRating < 1)
            textView.setVisibility(View.GONE);
        else {
            textView.setVisibility(View.VISIBLE);
            // Uses the float's text form, so 8 appears as "8.0" and 7.5 as "7.5".
            textView.setText(String.valueOf(fRating));
        }


    }

    public static void setRating(TextView textView, String sRating) {
        try {
            if (TextUtils.isEmpty(sRating)) {
                setRating(textView, 0f);
                return;
            } else {
                Float fRaing = Float.valueOf(sRating);
                setRating(textView, fRaing);
            }

        } catch (NumberFormatException e) {
            setRating(textView, 0f);
        }
    }

    public static boolean isLegalRating(String sRating) {
        boolean result = false;
        try {
            if(!TextUtils.isEmpty(sRating)){
                Float fRaing = Float.valueOf(sRating);
                result = isLegalRating(fRaing);
            }
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public static boolean isLegalRating(float fRating) {
        boolean result = false;
        if (fRating >= 1) {
            result = true;
        }
        return result;
    }
}
