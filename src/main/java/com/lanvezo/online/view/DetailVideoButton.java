/*
 * Shows one action button on the video detail page, with its icon and title taken from a
 * DetailVideoButtonBean, and forwards clicks to the hosting Context. That Context must implement
 * DetailVideoOperationView.OperationViewOnClickListener, and the callback is chosen by the bean's
 * button type. bindDataToView only stores the bean, and updateView pushes it onto the child views,
 * so a bind has to come before the update. getVoiceRegBag builds the button's voice command
 * phrases from the same bean.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoButtonBean;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.BaseViewItem;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.view.BestvLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailVideoButton extends BestvLinearLayout implements View.OnClickListener, BaseViewItem
{
	private TextView       mTitleTextView = null;
	private ImageView      mImageView     = null;
	/**
	 * Set only by bindDataToView. While it is null, updateView and onClick do nothing and
	 * getVoiceRegBag returns the parent's bag.
	 */
	private DetailVideoButtonBean  mBtnBean = null; 
	public DetailVideoButton(Context context)
	{
		super(context);
	}

	public DetailVideoButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DetailVideoButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Runs from onFinishInflate. An id missing from the inflated layout leaves its field null, and
	 * updateView skips that view.
	 */
	public void initView()
	{	
		mImageView     = (ImageView)findViewById(R.id.video_button_icon);
		mTitleTextView = (TextView)findViewById(R.id.video_button_text);
	}
	@Override
	public void updateView()
	{
		if ( mBtnBean != null )
		{
			if ( mImageView != null)
			{
				mImageView.setImageResource(mBtnBean.getResImageID());
			}
			if ( mTitleTextView != null)
			{
				mTitleTextView.setText(mBtnBean.getBtnTitle());
			}
			// The click listener is attached only once a bean is bound, so a button that was never
			// bound ignores clicks.
			setOnClickListener( this );
		}
	}

	@Override
	public void bindDataToView(BaseViewBean baseBean)
	{		
		// Throws ClassCastException for any bean that is not a DetailVideoButtonBean.
		mBtnBean = (DetailVideoButtonBean)baseBean;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initView();
	}
	
	@Override
	public void onClick(View v)
	{
		if ( mBtnBean != null )
		{
			// A type that matches no case is ignored. Each case casts getContext(), so the hosting
			// Context must implement the listener interface or the click throws.
			int tag = mBtnBean.getBtnType();
			switch ( tag )
			{
				case DetailVideoButtonBean.BTN_TYPE_PLAY:
					((DetailVideoOperationView.OperationViewOnClickListener)getContext()).onPlayClick();
				    break;
				case DetailVideoButtonBean.BTN_TYPE_TRAILERS:
					((DetailVideoOperationView.OperationViewOnClickListener)getContext()).onTrailerClick( );
					break;
				case DetailVideoButtonBean.BTN_TYPE_FAVORITE:
					((DetailVideoOperationView.OperationViewOnClickListener)getContext()).onFavoriteClick( );
					break;
				case DetailVideoButtonBean.BTN_TYPE_ORDER:
					((DetailVideoOperationView.OperationViewOnClickListener)getContext()).onOrderClick( );
					break;
				case DetailVideoButtonBean.BTN_SELECT_EPISODE:
					((DetailVideoOperationView.OperationViewOnClickListener)getContext()).onSelectEpisodeClick();
					break;
				default:
					break;
			}
		}
	}
	
	@Override
	public VoiceRegBag getVoiceRegBag() {
		if (mBtnBean == null) {
			return super.getVoiceRegBag();
		}
		// Maps a command key to the phrases that trigger it, starting from the bean title. For a
		// play button titled X, the list becomes [X, single-play phrase, play command] under the
		// play-command key; the single-play phrase is left out when X already equals it. Favorite
		// reads the text currently shown, not the bean title, because the label changes after
		// toggling.
		HashMap<String, List<String>> commands = new HashMap<String, List<String>>();
		List<String> list = new ArrayList<String>();
		list.add(mBtnBean.getBtnTitle());
		if (mBtnBean.getBtnType() == DetailVideoButtonBean.BTN_TYPE_PLAY) {
			if(!mBtnBean.getBtnTitle().equals(getContext().getString(R.string.voices_play_single))){
				list.add(getContext().getString(R.string.voices_play_single));
			}
			list.add(getContext().getString(R.string.voice_command_play));
			commands.put(getContext().getString(R.string.voice_command_play), list);
		} else if (mBtnBean.getBtnType() == DetailVideoButtonBean.BTN_TYPE_FAVORITE) {
			//收藏、取消收藏在同一按钮
			String title = mTitleTextView.getText().toString();
			// When the shown text is the "collected" title, the cancel-favorite command is added
			// and used as the key; otherwise the shown title is the key.
			if (title.equals(getContext().getString(R.string.detail_video_collected_title))) {
				list.add(getContext().getString(R.string.voice_command_cancel_favorite));
				commands.put(getContext().getString(R.string.voice_command_cancel_favorite), list);
			} else {
				commands.put(title, list);
			}
		} else {
			// Every other button type registers just its own title, keyed by that title.
			commands.put(mBtnBean.getBtnTitle(), list);
		}
		
		VoiceRegBag voiceRegBag = new VoiceRegBag(commands);
		return voiceRegBag;
	}
}
