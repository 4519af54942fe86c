/*
 * Extends VideoImageTextView with two favourite states. Each swaps the inherited image and text
 * for the favourited or not-favourited drawable and string. The constructors only pass their
 * arguments through to the parent.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvezo.widget.R;

public class FavVideoImageTextView extends VideoImageTextView {

    public FavVideoImageTextView(Context context) {
        super(context);
    }

    public FavVideoImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavVideoImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showFavorited() {
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.person_favourite));
        mTextView.setText(getResources().getString(R.string.favourited));
    }

    public void showNotFavorite() {
        mImageView.setImageDrawable(getResources().getDrawable(R.drawable.person_not_favourite));
        mTextView.setText(getResources().getString(R.string.not_favorite));
    }
}
