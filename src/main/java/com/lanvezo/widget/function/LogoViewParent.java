/*
 * Lays out up to three logo images in one row (left, centre, right) from a map of horizontal
 * position to image URL. parseLogo splits a Logo list into a top row and a bottom row. setLogos
 * rebuilds the row's child views from one of those maps, and compareLogoSame checks a new map
 * against the cached one. The right-hand image loads through the shared target field, which calls
 * the listener's onRightLogoReady. mViews holds the created images by slot index 0 to 2 and is
 * read by showLogo and getTopRightLogoMargin.
 */
package com.lanvezo.widget.function;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class LogoViewParent extends RelativeLayout {
	/**
	 * The VAlign values parseLogo accepts: 1 goes to the top row and 3 to the bottom row.
	 * HORIZONTAL_VALUE lists the HAlign keys that addLogoView looks up, in slot order left,
	 * centre, right.
	 */
	public static final int[] VERTICAL_VALUE = { 1, 3 };
	public static final int[] HORIZONTAL_VALUE = { 1, 2, 3 };

	private int mPos;
	private int mCellHeight;

	private LogoListener mListener;
	 private SparseArray<ImageView> mViews;
	 private SparseArray<String> mCacheLogos;

	/**
	 * logoShouldShow decides each new image's initial visibility. onRightLogoReady fires only
	 * after the right-slot image has its drawable.
	 */
	public interface LogoListener {
		boolean logoShouldShow(int pos);

		void onRightLogoReady();
	}
	
	/**
	 * 比较是否是同一个LOGO数据(同一个LOGO不用重新设置,避免重新申请内存及加载图片)
	 * @param logos	LOGO对象
	 */
	public boolean compareLogoSame(SparseArray<String> logos) {
		// Two null maps count as the same. One null and one non-null map differ. Non-null maps
		// must have equal sizes and equal strings under every key of the new map. For example,
		// {1:"a",3:"b"} against a cache of {1:"a",2:"b"} fails at key 3, because the cache gives
		// "" for a missing key.
		boolean isSame = false;
		if (logos == null && mCacheLogos == null) {
			isSame = true;
		} else	if (logos != null && mCacheLogos != null) {
			if (logos.size() == mCacheLogos.size()) {
				isSame = true;
				int key;
				for (int i = 0; i < logos.size(); i++) {
					key = logos.keyAt(i);
					if (!mCacheLogos.get(key, "").equals(logos.get(key))) {
						isSame = false;
						break;
					}
				}
			}
		}
		return isSame;
	}

	/**
	 * Returns (top, bottom). Either half stays null when no logo has that VAlign, and logos with
	 * any other VAlign are dropped. Two logos with the same VAlign and HAlign keep only the later
	 * pic.
	 */
	public static Pair<SparseArray<String>, SparseArray<String>> parseLogo(
			List<Logo> logos) {
		SparseArray<String> topLogos = null;
		SparseArray<String> bottomLogos = null;
		if (logos != null) {
			LogUtils.debug("LogoViewParent", "updateLogos " + logos.size());
		 for (Logo logo : logos) {
			if (logo != null) {
				if (logo.getVAlign() == VERTICAL_VALUE[0]) {
					if (topLogos == null) {
						topLogos = new SparseArray<String>(HORIZONTAL_VALUE.length);
					}
					topLogos.put(logo.getHAlign(), logo.getPic());
				} else if (logo.getVAlign() == VERTICAL_VALUE[1]) {
					if (bottomLogos == null) {
						bottomLogos = new SparseArray<String>(HORIZONTAL_VALUE.length);
					}
					bottomLogos.put(logo.getHAlign(), logo.getPic());
				}
			}
		 }
		}
		Pair<SparseArray<String>, SparseArray<String>> result = new Pair<SparseArray<String>, SparseArray<String>>(
				topLogos, bottomLogos);
		return result;
	}

	public void setLogoListener(LogoListener listener) {
		this.mListener = listener;
	}

	public LogoViewParent(Context context, int postion) {
		super(context);
		mPos = postion;
		init();
	}

	public LogoViewParent(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.Logo, 0, 0);
		final int postion = a.getInteger(0, 0);
		a.recycle();
		mPos = postion;
		init();
	}

	/**
	 * Every logo cell has the height logo_height_in_logos. The padding leaves side margins and a
	 * bottom margin but no top margin.
	 */
	private void init() {
		mCellHeight = getContext().getResources().getDimensionPixelOffset(
				R.dimen.logo_height_in_logos);
		int hMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.logo_horizontal_margin);
		int vMargin = getContext().getResources().getDimensionPixelOffset(
				R.dimen.logo_vertical_margin);
		setPadding(hMargin, 0, hMargin, vMargin);
		mViews = new SparseArray<ImageView>(HORIZONTAL_VALUE.length);
	}

	/**
	 * Slot i reads the URL under key HORIZONTAL_VALUE[i], so HAlign 1 goes left, 2 goes centre and
	 * 3 goes right. The view is stored in mViews under i, not under the HAlign. Keys outside 1 to
	 * 3 are never shown.
	 */
	private void addLogoView(SparseArray<String> logos) {
		if (logos != null && logos.size() > 0) {
			String url;
			for (int i = 0; i < HORIZONTAL_VALUE.length; i++) {
				url = logos.get(HORIZONTAL_VALUE[i]);
				if (url != null) {
					final ImageView imageView = new ImageView(getContext());
					mViews.put(i, imageView);
					RelativeLayout.LayoutParams innerLp = new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, mCellHeight);
					innerLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					final int align = (i == 0 ? RelativeLayout.ALIGN_PARENT_LEFT
							: (i == 2 ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.CENTER_HORIZONTAL));
					innerLp.addRule(align, RelativeLayout.TRUE);
					ImageView.ScaleType scaleType = (i == 0 ? ImageView.ScaleType.FIT_START : (i == 2 ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_CENTER));
					imageView.setScaleType(scaleType);
					addView(imageView, innerLp);
					// The right slot loads into the shared target field, which also notifies the
					// listener. The other slots use a one-off target that only sizes and sets the
					// image.
					if(i == 2){
						ImageUtils.displayImageView(getContext(), url, target, R.drawable.default_perview_point);
					}else{
						ImageUtils.displayImageView(getContext(), url, new SimpleTarget<Drawable>() {

							@Override
							public void  onResourceReady(Drawable resource,
									Transition<? super Drawable> transition) {
								LogUtils.error("LogoViewParent", "onresoucedready");
								float multiplier = 1;
								if (imageView.getLayoutParams() != null) {
									// The cell width becomes the image's intrinsic width and the
									// height is forced to mCellHeight. The multiplier is 1, so it
									// changes nothing.
									imageView.getLayoutParams().width = (int) (resource.getIntrinsicWidth() * multiplier);
									imageView.getLayoutParams().height = (int) (mCellHeight * multiplier);
								}
								imageView.setImageDrawable(resource);
							}

						}, R.drawable.default_perview_point);
					}
					// Without a listener the image starts INVISIBLE, and showLogo can reveal it
					// later.
					if ((mListener != null && mListener.logoShouldShow(mPos))) {
						imageView.setVisibility(View.VISIBLE);
					} else {
						imageView.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	// Loads the right logo (view index 2) and notifies the listener once it is ready
	private SimpleTarget target = new SimpleTarget<Drawable>() {

		@Override
		public void  onResourceReady(Drawable resource,
				Transition<? super Drawable> transition) {
			LogUtils.error("LogoViewParent", "onresoucedready");
			float multiplier = 1;
			// Slot 2 is normally added by addLogoView before this callback fires; a load that
			// outlived its view finds the slot empty.
			ImageView img = mViews.get(2);
			if (img == null) {
				return;
			}
			// The drawable is set before onRightLogoReady, so getTopRightLogoMargin called from
			// that callback can already read its size.
			if (img.getLayoutParams() != null) {
				img.getLayoutParams().width = (int) (resource.getIntrinsicWidth() * multiplier);
				img.getLayoutParams().height = (int) (mCellHeight * multiplier);
			}
			img.setImageDrawable(resource);
			if (mListener != null) {
				mListener.onRightLogoReady();
			}
		}

	};

	/**
	 * Only affects images created by the last setLogos; it hides them with INVISIBLE, so the
	 * layout keeps their space.
	 */
	public void showLogo(boolean isShow) {
		for (int i = 0; i < mViews.size(); i++) {
			int index = mViews.keyAt(i);
			View v = mViews.get(index);
			if (v != null) {
				v.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}

	/**
	 * The map is cached by reference for later compareLogoSame calls. Clearing mViews before
	 * removeAllViews stops showLogo and the right-slot target from reaching views that have been
	 * removed.
	 */
	public void setLogos(SparseArray<String> logos) {
		mCacheLogos = logos;
		if (mViews != null) {
			mViews.clear();
		}
		removeAllViews();
		addLogoView(logos);
	}

	/**
	 * Returns 0 when there is no right logo, it is not VISIBLE, or it has no drawable yet.
	 */
	public int getTopRightLogoMargin() {
		int lfMargin = 0;
		if (mViews.size() <= 0) {
			LogUtils.debug("LogoViewParent", "top logo is empty.");
		} else {
			ImageView imageView = mViews.get(2);
			if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
				Drawable d = imageView.getDrawable();
				if (d != null) {
					LogUtils.debug("LogoViewParent",
							"drawable width=" + d.getIntrinsicWidth());
				}
				if (d != null) {
					// Width of the drawable scaled to cell height, capped at its intrinsic width,
					// plus left padding. For example, with intrinsic 200x100 and mCellHeight 50
					// the result is min(200, 200*50/100) = 100, plus getPaddingLeft().
					lfMargin = Math
							.min(d.getIntrinsicWidth(), d.getIntrinsicWidth()
									* mCellHeight / d.getIntrinsicHeight())
							+ getPaddingLeft();
				}
			}
		}
		return lfMargin;
	}
}
