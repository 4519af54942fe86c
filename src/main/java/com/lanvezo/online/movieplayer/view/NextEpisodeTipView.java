/*
 * Tip overlay announcing what plays next, either as an episode number or as a title. Construction
 * inflates the tip layout into this RelativeLayout. The setTipText overloads look up the
 * nextTipText view on each call and fill it from a string resource, and show and hide switch
 * visibility between VISIBLE and GONE.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.ott.utils.LogUtils;

public class NextEpisodeTipView extends RelativeLayout implements INextEpisodeTipView {

	private IBaseControl mIBaseControl = null;

	public IViewBase getInterface() {
		return getNextEpisodeTipViewInterface();
	}

	public NextEpisodeTipView(Context context) {
		super(context);
		initView();
	}

	public NextEpisodeTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NextEpisodeTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		Context cxt = this.getContext();
		LayoutInflater.from(cxt).inflate(R.layout.movieplayer_next_episode_tip_layout, this, true);
	}

	public INextEpisodeTipView getNextEpisodeTipViewInterface() {
		return this;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void hide() {
		this.setVisibility(View.GONE);
		
	}

	@Override
	public boolean isShow() {
		return this.getVisibility() == View.VISIBLE;
	}

	@Override
	public void setIBaseControl(IBaseControl ctrl) {
		mIBaseControl = ctrl;		
	}

	@Override
	public void show() {
		LogUtils.debug("NextEpisodeTipView", "ReclickTipView show", new Object[0]);
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示下一集的集数提示
	 */
	@Override
	public void setTipText(int epNo) {
		// Looked up on each call instead of being cached at init, so the inflated layout must
		// contain nextTipText.
		TextView mTextView = (TextView) findViewById(R.id.nextTipText);
		// getString formats the resource text with the int epNo, then String.format runs over that
		// result once more with epNo as a string argument. For example, epNo 5 is supplied both as
		// 5 and as "5".
		mTextView.setText(String.format(getResources().getString(R.string.play_next_episode_id, epNo), epNo+""));
	}
	
	@Override
	public void setTipText(String textShown) {
		TextView mTextView = (TextView) findViewById(R.id.nextTipText);
		mTextView.setText(this.getContext().getResources().getString(R.string.play_next_episode_title, textShown));
	}
}
