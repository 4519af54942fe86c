/*
 * An ImageView subclass whose refreshBg starts an image load for a background URL through
 * ImageUtils, with R.drawable.bg as the fallback resource id passed along.
 */
package com.lanvezo.widget.function;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.widget.R;
import com.bumptech.glide.request.target.SimpleTarget;

@SuppressLint("AppCompatCustomView")
public class RecommendPoolBgView extends ImageView {
	public static final int DEFAULT_BG = R.drawable.bg;

	public RecommendPoolBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendPoolBgView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public RecommendPoolBgView(Context context) {
		super(context);
	}

	/**
	 * A null or empty URL does nothing and leaves the current image in place. The caller's target
	 * receives the result, so this view changes only if that target sets it.
	 */
	public void refreshBg(String imgUrl, SimpleTarget target) {
		if (!TextUtils.isEmpty(imgUrl)) {
                ImageUtils.displayImageView(getContext(), imgUrl, target, DEFAULT_BG);
		}
	}
}
