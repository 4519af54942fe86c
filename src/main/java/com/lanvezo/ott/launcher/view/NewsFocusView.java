/*
 * An ImageView subclass that adds no behaviour and has only the XML constructor.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NewsFocusView extends ImageView {
    public NewsFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
