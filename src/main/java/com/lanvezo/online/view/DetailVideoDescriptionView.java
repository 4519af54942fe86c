/*
 * Fills the description panel of the video detail page from a DetailVideoDescriptionBean: name,
 * optional subtitle, director and actor name buttons, date, language, duration or episode
 * progress, order or fee text and story. bindDataToView stores the bean and updateView applies it.
 * Director and actor strings are split into Buttons tagged 2 and 1, and onClick passes the clicked
 * name to the hosting Context through DescriptionViewClickListener. Video type 1 with display
 * template 2 switches the labels and the duration line to an episode layout. The fee line is built
 * from the product's price and cycle when the order status is 1, or from the order's validity
 * period when it is 2.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoDescriptionBean;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.BaseViewItem;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DetailVideoDescriptionView extends LinearLayout implements
		View.OnClickListener, BaseViewItem {

	private TextView mVideoNameTextView = null;
	private TextView mVideoSubtitleView;
	private LinearLayout mVideoDirectorLayout = null;
	private ButtonsViewGroup mVideoDirectorGroup = null;
	private TextView mDirectorLabelView;
	private LinearLayout mVideoActorLayout = null;
	private ButtonsViewGroup mVideoActorGroup = null;
	private TextView mActorDescLabelView;
	private TextView mVideoDateTextView = null;
	private TextView mVideoLangTextView = null;
	private TextView mVideoDurationTextView = null;
	private TextView mVideoFeeTextView = null;
	private TextView mVideoStoryTextView = null;
	private TextView mBriefContentLabelView;
	private DetailVideoDescriptionBean mBean = null;
	/**
	 * Id for the next generated name button. It is incremented per button and never reset, so
	 * buttons created across refreshes of this view get distinct ids.
	 */
	private int mButtonId = 0xa352;

	/**
	 * Implemented by the hosting Context; onClick casts getContext() to this type.
	 */
	public interface DescriptionViewClickListener {

		public void onActorClick(String actor);

		public void onDirectorClick(String director);
	}

	public DetailVideoDescriptionView(Context context) {
		super(context);
	}

	public DetailVideoDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailVideoDescriptionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailVideoDescriptionBean getBean() {
		return mBean;
	}

	/**
	 * Runs from onFinishInflate. Ids missing from the layout leave fields null; updateView
	 * null-checks most of them, but the subtitle and label views are used directly.
	 */
	public void initView() {
		mVideoNameTextView = (TextView) findViewById(R.id.detail_video_name);
		mVideoSubtitleView = (TextView) findViewById(R.id.tv_subtitle);
		mVideoDateTextView = (TextView) findViewById(R.id.detail_video_date);
		mVideoLangTextView = (TextView) findViewById(R.id.detail_video_lang);
		mVideoDurationTextView = (TextView) findViewById(R.id.detail_video_duration);
		mVideoFeeTextView = (TextView) findViewById(R.id.detail_video_fee);
		mBriefContentLabelView = (TextView) findViewById(R.id.tv_detail_video_story_title);
		mVideoStoryTextView = (TextView) findViewById(R.id.detail_video_story);
		mVideoDirectorLayout = (LinearLayout) findViewById(R.id.detail_video_director_layout);
		mVideoActorLayout = (LinearLayout) findViewById(R.id.detail_video_actors_layout);
		
		mDirectorLabelView = (TextView)findViewById(R.id.detail_video_director);
		mVideoDirectorGroup = (ButtonsViewGroup) findViewById(R.id.detail_video_director_group);
		mActorDescLabelView = (TextView)findViewById(R.id.detail_video_actors);
		mVideoActorGroup = (ButtonsViewGroup) findViewById(R.id.detail_video_actors_group);
	}

	@Override
	public void bindDataToView(BaseViewBean baseBean) {
		mBean = (DetailVideoDescriptionBean) baseBean;
	}

	/**
	 * Commas and spaces both act as separators; for example "A,B C" yields buttons A, B and C.
	 * Each call replaces the group's previous buttons. A blank token ends the loop. The type is
	 * stored as the button tag and read back by onClick. An empty string hides the group instead.
	 */
	void addButtonsToLayout(String names, ButtonsViewGroup buttonsLayout, int type) {
		if ( buttonsLayout != null) {
			if ( TextUtils.isEmpty(names) == false ) {
				buttonsLayout.removeAllViews();
				names = names.replace(",", " ");
				String [] nameArr = names.split(" ");
				for ( int i = 0; i < nameArr.length; i ++ ) {
					String name = nameArr[i];
					if (name.trim().length() < 1) {
						break;
					}
					Button button = (Button)LayoutInflater.from(getContext()).inflate(R.layout.detail_video_actor_button, null);
					ImageUtils.loadRes(R.drawable.detail_video_actor_button_status, button);
					button.setText(name);
					button.setOnClickListener( this );
					// lets voice recognition pick up the button on hover
					button.setOnHoverListener(new VoiceHoverListenerImpl(1));
					
					button.setId(mButtonId ++);
					button.setTag(type);
					buttonsLayout.addView(button);
				}
				buttonsLayout.setVisibility( VISIBLE );
				// Clears focus from the group after the buttons are rebuilt.
				buttonsLayout.clearFocus();
			} else {
				buttonsLayout.setVisibility( GONE );
			}
		}	
	};
	
	@Override
	public void updateView() {
		if ( mBean != null ) {
			// Type 1 with template 2 shows the subtitle and the alternate label set; every other
			// combination hides the subtitle and uses the default labels.
			if(mBean.getVideoType()==1 && mBean.getItemDisplayTemplate() == 2 ){
				mVideoSubtitleView.setVisibility(VISIBLE);
				mVideoSubtitleView.setText(mBean.getSubtitle());
				mDirectorLabelView.setText(getResources().getString(R.string.detail_video_director_desc_label));
				mActorDescLabelView.setText(getResources().getString(R.string.detail_video_actor_label));
				mBriefContentLabelView.setText(getResources().getString(R.string.detail_video_brief_desc));
			}else{
				mVideoSubtitleView.setVisibility(GONE);
				mDirectorLabelView.setText(getResources().getString(R.string.detail_video_director_title));
				mActorDescLabelView.setText(getResources().getString(R.string.detail_video_actor_title));
				mBriefContentLabelView.setText(getResources().getString(R.string.detail_video_story_title));
			}
			if ( mVideoNameTextView != null ) {
				mVideoNameTextView.setText(mBean.getVideoName());
			}

			// Each people section is hidden when its string is empty; otherwise it is filled with
			// buttons tagged 2 for directors and 1 for actors, the tags onClick switches on.
			if ( mVideoDirectorLayout != null ) {
				if (TextUtils.isEmpty(mBean.getVideoDirector())) {
					mVideoDirectorLayout.setVisibility(GONE);
				} else {
					mVideoDirectorLayout.setVisibility(VISIBLE);					
					addButtonsToLayout(mBean.getVideoDirector(), mVideoDirectorGroup, 2);
				}
			}
			
			if ( mVideoActorLayout != null ) {
				if (TextUtils.isEmpty(mBean.getVideoActor())) {
					mVideoActorLayout.setVisibility(GONE);
				} else {
					mVideoActorLayout.setVisibility(VISIBLE);					
					addButtonsToLayout(mBean.getVideoActor(), mVideoActorGroup, 1);
				}
			}
			
			// Date and language lines insert the bean value into a format string resource and are
			// hidden when the value is empty.
			if (mVideoDateTextView != null) {
				String videoDateFormatStr = getResources().getString(
						R.string.detail_video_date_format);
				if (videoDateFormatStr == null) {

					mVideoDateTextView.setVisibility(GONE);
				} else {
					if (TextUtils.isEmpty(mBean.getVideoDate())) {
						mVideoDateTextView.setVisibility(GONE);
					} else {
						mVideoDateTextView.setVisibility(VISIBLE);
						mVideoDateTextView.setText(String.format(
								videoDateFormatStr, mBean.getVideoDate()));
					}
				}
			}

			if (mVideoLangTextView != null) {
				String videoLangFormatStr = getResources().getString(
						R.string.detail_video_lang_format);
				if (videoLangFormatStr == null) {

					mVideoLangTextView.setVisibility(GONE);
				} else {
					if (TextUtils.isEmpty(mBean.getVideoLang())) {

						mVideoLangTextView.setVisibility(GONE);
					} else {
						mVideoLangTextView.setVisibility(VISIBLE);
						mVideoLangTextView.setText(String.format(
								videoLangFormatStr, mBean.getVideoLang()));
					}
				}
			}
			Resources res = getResources();
			if (mVideoDurationTextView != null) {
				// For type 1 with any other template, the episode format receives the duration and
				// the update count, and the line is always shown.
				if (mBean.getVideoType() == 1) {
					if( mBean.getItemDisplayTemplate() == 2 ){
						// The last clip in the list is taken as the latest episode, e.g. 12 clips
						// show "12" and the title of clip 12. An empty clip list hides the field.
						int size=mBean.getVideoClip().size();
						if (size > 0) {
							VideoClip vc= mBean.getVideoClip().get(size-1);
							String videoTitle=vc.getVideoTitle();	
							String update=res.getString(R.string.detail_video_update_to_number,size,videoTitle);
							mVideoDurationTextView.setText(update);
							mVideoDurationTextView.setVisibility(VISIBLE);
						} else {
							mVideoDurationTextView.setVisibility(GONE);
						}
					}else{
					
						mVideoDurationTextView.setText(res.getString(
							    R.string.detail_video_episode_num_update_format,
							    mBean.getVideoDuration(),
								mBean.getEpisodeUpdateNum()));
						mVideoDurationTextView.setVisibility(VISIBLE);
					}
					
				}else{
				
					// For types other than 1, the plain duration line is shown only for a positive
					// duration, so 0 or a negative value hides it.
					String videoDurationFormatStr = getResources().getString(
							R.string.detail_video_duration_format);
					if (videoDurationFormatStr == null) {
	
						mVideoDurationTextView.setVisibility(GONE);
					} else {
						if (mBean.getVideoDuration() > 0) {
							mVideoDurationTextView.setText(String.format(
									videoDurationFormatStr, mBean
											.getVideoDuration()));
							mVideoDurationTextView.setVisibility(VISIBLE);
						} else {
							mVideoDurationTextView.setVisibility(GONE);
						}
					}
				}
			}

			if (mVideoFeeTextView != null) {
				// Status 1 with a null product leaves the fee view's visibility as it already was.
				// Status 2 appends the validity text to the order-success string. Any other status
				// hides the line.
				if (mBean.getOrderStatus() == 1) {

					if (mBean.getProduct() != null) {

						mVideoFeeTextView
								.setText(getProductDescription(mBean.getProduct()));
						mVideoFeeTextView.setVisibility(VISIBLE);

					}
				} else if (mBean.getOrderStatus() == 2) {
					StringBuilder builder = new StringBuilder(
							res.getString(R.string.order_success));

					builder.append(getOrderDescription(mBean.getValidTimeDesc(), mBean.getOrderedValidTime(), mBean.getOrderedExpireTime()));

					mVideoFeeTextView.setText(builder.toString());
					mVideoFeeTextView.setVisibility(VISIBLE);
				} else {

					mVideoFeeTextView.setVisibility(GONE);
				}
			}
			
			if ( mVideoStoryTextView != null ) {
				if (TextUtils.isEmpty(mBean.getVideoStory())) {
					mVideoStoryTextView.setVisibility(GONE);
				} else {
					mVideoStoryTextView.setText(mBean.getVideoStory());
					mVideoStoryTextView.setVisibility(VISIBLE);
				}
			}
		}
	}

	/**
	 * Returns the price part and the validity part joined by a space. Order type 0 counts hours:
	 * under 24 hours is shown in hours, otherwise days rounded up, so 48 gives 2 days and 50 gives
	 * 3 days. Order type 1 shows months with the quantifier. Other order types leave the cycle
	 * text empty, and it is still formatted into the validity string.
	 */
	private String getProductDescription(Product product) {
		if (product == null) {

			return "";
		}
		String priceDes = product.getPrice() + getResources().getString(R.string.yuan);
		String quantifier = getResources().getString(R.string.quantifier);
		int orderCycle = product.getOrderCycle();
		String unitStr = null;
		String ct = "";
		if (product.getOrderType() == 0) {
			if (orderCycle >= 24) {
				unitStr = getResources().getString(R.string.unit_day);
				int day = 0;
				if (orderCycle % 24 == 0) {
					day = orderCycle / 24;
				} else {
					day = (orderCycle / 24) + 1;
				}
				ct = day + unitStr;
			} else {
				unitStr = getResources().getString(R.string.unit_hour);
				ct = orderCycle + unitStr;
			}
		} else if (product.getOrderType() == 1) {
			unitStr = getResources().getString(R.string.unit_month);
			ct = orderCycle + quantifier + unitStr;
		}

		String result = "";
		String priceDescription = "";
		if (priceDes != null) {
			priceDescription = String.format(getResources().getString(R.string.online_danpian_dianbo), priceDes);
		}
		String validtimeDescription = "";
		if (ct != null) {
			validtimeDescription = String.format(getResources().getString(R.string.online_validtime), ct);
		}
		result = priceDescription + " " +  validtimeDescription;
		return result;
	}
	
	/**
	 * Uses the first case that applies: the server-supplied description as given; else both dates
	 * as "yyyy.MM.dd HH" plus the time-unit string, joined by "-" after the use-time prefix; else
	 * the failure string.
	 */
	private String getOrderDescription(String validTimeDesc, Date orderValidTime, Date orderedExpireTime) {
		String orderDescription = null;
		if (validTimeDesc != null) {
			orderDescription = validTimeDesc;
			LogUtils.showLog("DetailVideo", "validTimeDesc = " + validTimeDesc);
		} else if (orderValidTime != null && orderedExpireTime != null) {
			LogUtils.showLog("DetailVideo", " orderedValidTime=" + orderValidTime.toString() 
					+ " orderedExpireTime=" + orderedExpireTime.toString());
			// Formats with the device's default locale and time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH");
			String HH = getResources().getString(R.string.time_unit);
			String videoValidDate = dateFormat.format(orderValidTime);
			String  videoInvalidDate = dateFormat.format(orderedExpireTime);
			orderDescription = getResources().getString(R.string.use_time);
			orderDescription = orderDescription + videoValidDate + HH + "-" + videoInvalidDate + HH;
		} else {
			orderDescription = getResources().getString(R.string.validtime_get_fail);
		}
		LogUtils.showLog("DetailVideo", "return orderDescription=" + orderDescription);
		return orderDescription;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only Buttons are handled, and their Integer tag selects the callback: 1 for actor, 2 for
		// director, each receiving the button's text. Any other tag is ignored.
		if (v instanceof Button) {
			int tag = (Integer) v.getTag();
			switch (tag) {
			case 1:
				((DescriptionViewClickListener) getContext())
						.onActorClick(((Button) v).getText().toString());
				break;
			case 2:
				((DescriptionViewClickListener) getContext())
						.onDirectorClick(((Button) v).getText().toString());
				break;
			default:
				break;
			}
		}
	}

	public void setDescriptionViewClickListener(
			DescriptionViewClickListener listener) {

	}
}
