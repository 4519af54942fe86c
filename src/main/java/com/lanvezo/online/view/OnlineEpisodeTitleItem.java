/*
 * Represents one selectable episode tab label whose background and text colour follow two flags,
 * focus and checked. Focus changes and clicks update these flags. A click also unchecks every
 * sibling in the parent LinearLayout and forwards the click to the callback given at construction.
 * Focus wins over checked when choosing the background, while either flag turns the text white.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.dialog.EpisodeTab;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

public class OnlineEpisodeTitleItem extends LinearLayout {
	protected boolean isFocus;
	private boolean isChecked;
	public TextView tv_name;
	private int unFocusColor;
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			setFoucs(hasFocus);
		}
	};
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every child of the parent is cast to this class, so the parent must hold only these
			// items. The callback fires once, for the clicked item only.
			if(v.getParent() instanceof LinearLayout) {
				LinearLayout layout = (LinearLayout) v.getParent();
				for (int i = 0; i < layout.getChildCount(); i++) {
					OnlineEpisodeTitleItem item = (OnlineEpisodeTitleItem) layout.getChildAt(i);
					if(v == item) {
						item.setChecked(true);
						onTitleCallback.onClick(v);
					} else {
						item.setChecked(false);
					}
				}
			}
		}
	};
	private OnClickListener onTitleCallback;

	public OnlineEpisodeTitleItem(Context context, OnClickListener onTitleChangeCallback) {
		super(context);
		this.onTitleCallback = onTitleChangeCallback;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater listContainer = LayoutInflater.from(context);
		listContainer.inflate(R.layout.online_episode_title_item, this, true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		tv_name = (TextView) findViewById(R.id.tv_name);
		setOnFocusChangeListener(focusChangeListener);
		setOnClickListener(clickListener);

		setOnHoverListener(new VoiceHoverListenerImpl(1));


		// Text that is neither focused nor checked is opaque grey, with RGB 100, 100, 100.
		unFocusColor = Color.argb(255, 100, 100, 100);
		updateTextColor();
	}

	protected void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
		setBackgroundResource(getBackgroundID());
		updateTextColor();
	}

	protected void setFoucs(boolean isFocus) {
		this.isFocus = isFocus;
		setBackgroundResource(getBackgroundID());
		updateTextColor();
	}

	public void bindData(EpisodeTab data, int pos) {
		tv_name.setText(data.getTabName());
		setTag(data);
		// The id is the tab's position and the tag is the tab itself, so a callback receiving this
		// view can get the position from getId() and the tab from getTag().
		setId(pos);
	}

	/**
	 * setChecked immediately replaces the select background with one chosen from the flags. The
	 * result is the same unless the item is focused, in which case the focus background wins.
	 */
	public void selected() {
		setBackgroundResource(R.drawable.episode_dialog_title_select);
		setChecked(true);
		updateTextColor();
	}

	public void updateTextColor() {
		if(isChecked || isFocus) {
			tv_name.setTextColor(Color.WHITE);
		} else {
			tv_name.setTextColor(unFocusColor);
		}
	}

	/**
	 * Returns 0 when neither flag is set, which setBackgroundResource treats as removing the
	 * background.
	 */
	private int getBackgroundID() {
		int resouceID = 0;
		if(isFocus) {
			resouceID = R.drawable.episode_dialog_title_focus;
		} else if(isChecked) {
			resouceID = R.drawable.episode_dialog_title_select;
		}
		return resouceID;
	}
}
