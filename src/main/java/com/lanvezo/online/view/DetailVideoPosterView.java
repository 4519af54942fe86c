/*
 * Renders the poster area of a detail page: a poster image, a type label, a rating text with a
 * smaller suffix, and one corner badge image. bindDataToView only stores the bean and updateView
 * reads it, so binding must come before updating. The poster shows a default picture while
 * ImageUtils loads the real one with a Glide listener. When a bitmap drawable arrives and the
 * view's context is an OnlineDetailActivity, that bitmap is passed to the activity's
 * updateBackground. updateSuperscript then shows the badge in the one corner view chosen by the
 * bean's position.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.activity.OnlineDetailActivity;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.model.DetailVideoPosterBean;
import com.lanvezo.ott.ui.view.BasePosterView;
import com.lanvezo.ott.ui.view.BaseViewItem;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import android.graphics.drawable.BitmapDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DetailVideoPosterView extends BasePosterView implements BaseViewItem
{
	/**
	 * Main poster image, filled by updateView.
	 */
	private ImageView mView;
	private TextView mTextVideoType = null;
	private TextView mTextMark = null;
	private DetailVideoPosterBean mBean = null;

	/**
	 * Four corner badge views. At most one of them is made visible by updateSuperscript.
	 */
	private ImageView label_lefttop;
	private ImageView label_righttop;
	private ImageView label_leftbottom;
	private ImageView label_rightbottom;
	
	public DetailVideoPosterView(Context context)
	{
		super(context);
	}

	public DetailVideoPosterView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public DetailVideoPosterView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) 
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}


	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initView();
	}

	public void initView()
	{
		mView = (ImageView)findViewById(R.id.detail_video_poster);
		mTextVideoType = (TextView)findViewById(R.id.detail_video_type);
		mTextMark = (TextView)findViewById(R.id.detail_mark);
		
		label_lefttop = (ImageView)findViewById(R.id.img_poster_lable1);
		label_righttop = (ImageView)findViewById(R.id.img_poster_lable2);
		label_leftbottom = (ImageView)findViewById(R.id.img_poster_lable3);
		label_rightbottom = (ImageView)findViewById(R.id.img_poster_lable4);
	}

	@Override
	public void bindDataToView(BaseViewBean baseBean)
	{
		mBean = (DetailVideoPosterBean)baseBean;
	}

	@Override
	public void updateView() 
	{
		if(mBean != null) {
			if (mView != null) {
				// The default picture is set before loading starts, so an earlier poster doesn't
				// remain while the new one loads. The same drawable is also passed to ImageUtils
				// as its last argument.
				mView.setImageResource(R.drawable.default_picture_small);
				ImageUtils.loadImageView(mBean.getPosterImagePath(), mView, new RequestListener(){
					@Override
					public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
						// Returning false leaves Glide's normal failure handling on the target in
						// place.
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object o, Target target, DataSource dataSource, boolean b1) {
						Context ctx = getContext();
						if(resource instanceof BitmapDrawable && ctx instanceof OnlineDetailActivity) {
							((OnlineDetailActivity)ctx).updateBackground(((BitmapDrawable)resource).getBitmap());
						}
						// Returning false lets Glide still put the resource on the image view. The
						// listener only adds the background update as a side effect.
						return false;
					}
				}, R.drawable.default_picture_small);
			}
			if (mTextVideoType != null) {
				mTextVideoType.setText(mBean.getVideoTypeDescription());
			}
			if (mTextMark != null) {
				mTextMark.setText(appendMarkChar(mBean.getVideoMark()));
			}
			updateSuperscript();
		}
	}

	/**
	 * Joins the mark with a suffix string resource, sizing the mark at px48 and the suffix at
	 * px30. An empty or null mark gives empty text. Example: with mark "8.5" and a one-character
	 * suffix, characters 0 to 3 get px48 and characters 3 to 4 get px30.
	 */
	private CharSequence appendMarkChar(String markPoint) 
	{
		CharSequence sequence = "";
		if(TextUtils.isEmpty(markPoint))
			return sequence;

		Resources res = getResources();
		String markChar = res.getString(R.string.detail_video_mark_content);
		SpannableString spannable = new SpannableString(markPoint+markChar);
		sequence = spannable;

		int markPointLen = markPoint.length();
		int markCharLen = markChar.length();
		spannable.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.px48)) , 0, markPointLen, 0);
		spannable.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.px30)) , markPointLen, markPointLen+markCharLen, 0);
		return sequence;
	}
	
	public void displayImageByUrl(String url, ImageView view) 
	{
		// Loads only when both a view and a non-empty url are given; otherwise it does nothing.
		if(view != null && !TextUtils.isEmpty(url)) {
			LogUtils.showLog("DetailVideoPosterView", "displayImageByUrl url="+url, new Object[0]);
			ImageUtils.displayImageView(url, view);
		}
	}
	
	private void updateSuperscript()
	{
		LogUtils.showLog("DetailVideoPosterView", "displayImageByUrl url="+mBean.getSuperscriptPicPath() + ", mBean.getSuperscriptPos() = " + mBean.getSuperscriptPos(), new Object[0]);
		// With no badge path, all four corners are hidden and nothing is loaded.
		if (TextUtils.isEmpty(mBean.getSuperscriptPicPath())) {
			label_lefttop.setVisibility(View.INVISIBLE);
			label_righttop.setVisibility(View.INVISIBLE);
			label_leftbottom.setVisibility(View.INVISIBLE);
			label_rightbottom.setVisibility(View.INVISIBLE);
			return;
		}
		if(label_lefttop == null || label_righttop == null||label_leftbottom == null||label_rightbottom == null) {
			return;
		}

		// Positions 0 to 3 map to left-top, right-top, left-bottom and right-bottom. The chosen
		// corner loads the image and the other three are hidden. Any other value changes no
		// visibility, so badges from an earlier update stay as they were.
		switch (mBean.getSuperscriptPos()) {
			case 0:
				displayImageByUrl(mBean.getSuperscriptPicPath(), label_lefttop);
				label_lefttop.setVisibility(View.VISIBLE);
				label_righttop.setVisibility(View.INVISIBLE);
				label_leftbottom.setVisibility(View.INVISIBLE);
				label_rightbottom.setVisibility(View.INVISIBLE);
				break;
			case 1:
				displayImageByUrl(mBean.getSuperscriptPicPath(), label_righttop);
				label_lefttop.setVisibility(View.INVISIBLE);
				label_righttop.setVisibility(View.VISIBLE);
				label_leftbottom.setVisibility(View.INVISIBLE);
				label_rightbottom.setVisibility(View.INVISIBLE);
				break;
			case 2:
				displayImageByUrl(mBean.getSuperscriptPicPath(), label_leftbottom);
				label_lefttop.setVisibility(View.INVISIBLE);
				label_righttop.setVisibility(View.INVISIBLE);
				label_leftbottom.setVisibility(View.VISIBLE);
				label_rightbottom.setVisibility(View.INVISIBLE);
				break;
			case 3:
				displayImageByUrl(mBean.getSuperscriptPicPath(), label_rightbottom);
				label_lefttop.setVisibility(View.INVISIBLE);
				label_righttop.setVisibility(View.INVISIBLE);
				label_leftbottom.setVisibility(View.INVISIBLE);
				label_rightbottom.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
		
	}
}
