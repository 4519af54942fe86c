/*
 * Shows a column of up to four detail-page buttons taken from the inflated layout and binds each
 * one to a button bean from the operation bean. After inflation every found button starts
 * invisible. bindDataToView hands beans to buttons in matching order, and updateView reveals and
 * refreshes the first N buttons, where N is the smaller of the button count and the bean count.
 * Key handling and initFocus both rely on the last visible button, so they only behave as intended
 * after updateView has set visibility.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoButtonBean;
import com.lanvezo.online.model.DetailVideoOperationBean;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.BaseViewItem;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.ArrayList;
import java.util.List;

public class DetailVideoOperationView extends LinearLayout implements BaseViewItem
{
	/**
	 * Only the buttons actually found in the layout, kept in id order, so list index i pairs with
	 * bean index i in bind and update.
	 */
	private List<DetailVideoButton> mListButtons = null;
	private DetailVideoOperationBean mBean;
	public DetailVideoOperationView(Context context)
	{
		super(context);
	}

	public DetailVideoOperationView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public DetailVideoOperationView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public interface OperationViewOnClickListener 
	{
		public void onPlayClick();
		public void onOrderClick();
		public void onSelectEpisodeClick();
		public void onFavoriteClick();
		public void onTrailerClick();
	}

	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		initView();
	}

	public void initView() 
	{
		// Buttons are gathered in id order 1 to 4 so that list position matches bean position.
		// Each one gets the shared status drawable.
		mListButtons = new ArrayList<DetailVideoButton>();
		if(mListButtons != null)
		{
			DetailVideoButton btnButton = (DetailVideoButton)findViewById(R.id.video_btn_1);
			ImageUtils.loadRes(R.drawable.detail_video_button_status, btnButton);
			if(btnButton != null)
				mListButtons.add(btnButton);
			
			btnButton = (DetailVideoButton)findViewById(R.id.video_btn_2);
			ImageUtils.loadRes(R.drawable.detail_video_button_status, btnButton);
			if(btnButton != null)
				mListButtons.add(btnButton);
			
			btnButton = (DetailVideoButton)findViewById(R.id.video_btn_3);
			ImageUtils.loadRes(R.drawable.detail_video_button_status, btnButton);
			if(btnButton != null)
				mListButtons.add(btnButton);
			
			btnButton = (DetailVideoButton)findViewById(R.id.video_btn_4);
			ImageUtils.loadRes(R.drawable.detail_video_button_status, btnButton);
			if(btnButton != null)
				mListButtons.add(btnButton);
			
			// Buttons stay hidden until updateView decides how many to show.
			hideAllButtons();
		}
	}
	
	private void hideAllButtons()
	{
		for(int i=0; i<mListButtons.size(); i++)
		{
			mListButtons.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void bindDataToView(BaseViewBean baseBean) 
	{
		mBean = (DetailVideoOperationBean)baseBean;
		if(mBean != null && mListButtons != null)
		{
			List<DetailVideoButtonBean> listBtnBean = mBean.getButtonBeans();
			int size = 0;
			if(listBtnBean != null)
			{
				// Extra beans or extra buttons are ignored. For example, 4 buttons and 2 beans
				// binds only the first 2 buttons.
				size = Math.min(mListButtons.size(), listBtnBean.size());
			}
			for(int i=0; i<size; i++)
			{
				DetailVideoButton button = mListButtons.get(i);
				button.setOnHoverListener(new VoiceHoverListenerImpl(1));
				if(button != null)
					button.bindDataToView(listBtnBean.get(i));
			}
		}
	}

	@Override
	public void updateView() 
	{
		if(mBean != null && mListButtons != null)
		{
			List<DetailVideoButtonBean> listBtnBean = mBean.getButtonBeans();
			int size = 0;
			if(listBtnBean != null)
			{
				size = Math.min(mListButtons.size(), listBtnBean.size());
			}
			
			// The visible count is the position of the last visible button plus one. When it
			// differs from the wanted size, all buttons are hidden first so leftovers don't stay
			// visible. For example, going from 3 beans to 2 hides the third button before the
			// first two are shown again.
			if(size != getVisibleBtnCount())
			{
				hideAllButtons();
			}
			for(int i=0; i<size; i++)
			{
				DetailVideoButton button = mListButtons.get(i);
				if(button != null)
				{
					if(button.getVisibility() != View.VISIBLE)
						button.setVisibility(View.VISIBLE);
					
					button.updateView();
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// A DPAD_DOWN press is swallowed while the last visible button holds focus, so focus stays
		// inside the column. The match is by view id. Every other key goes to the default
		// dispatch.
		if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			View view = getFocusedChild();
			if(view != null)
			{
				View lastView = getLastVisibleButton();
				if(lastView != null && lastView.getId() == view.getId())
				{
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	public View getLastVisibleButton()
	{
		for(int i=mListButtons.size()-1; i>=0; i--)
		{
			if(mListButtons.get(i).getVisibility() == View.VISIBLE)
			{
				return mListButtons.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Returns the position of the last visible button plus one rather than a true count. For
	 * example, if only buttons 1 and 3 are visible, the result is 3.
	 */
	private int getVisibleBtnCount()
	{
		for(int i=mListButtons.size()-1; i>=0; i--)
		{
			if(mListButtons.get(i).getVisibility() == View.VISIBLE)
			{
				return i+1;
			}
		}
		return 0;
	}
	
	public void playButtonRequestFocus()
	{
		// Looks up the first button by id and makes it focusable before requesting focus. Moving
		// left from it leads to the director group.
		DetailVideoButton playButton = (DetailVideoButton)findViewById(R.id.video_btn_1);
		playButton.setFocusable(true);
		playButton.requestFocus();
		playButton.setNextFocusLeftId(R.id.detail_video_director_group);
	}
	
	public void initFocus(int id)
	{
		int size = mListButtons.size();
		// Chains next-focus-down through every found button in list order, visible or not. After
		// that, the last visible button points down to id, or to itself when id is -1, so down
		// goes nowhere.
		for(int i=0; i<size-1; i++)
		{
			View v = mListButtons.get(i);
			View nextView = mListButtons.get(i+1);
			if(nextView != null)
				v.setNextFocusDownId(nextView.getId());
		}
		View v = getLastVisibleButton();
		if(v != null)
			v.setNextFocusDownId(id==-1?v.getId():id);
	}
}
