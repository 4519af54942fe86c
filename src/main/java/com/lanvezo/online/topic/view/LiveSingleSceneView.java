/*
 * Shows one live event as a panel with a status line, a countdown in LiveSingleTimeView, a ticket
 * count, a play-or-buy button and an optional price button. bindData records the order state
 * (0x200 ordered, 0x201 not ordered) and then either starts a TopicTimerController, which is given
 * mHandler, or replays the last timer phase. MsgHandler treats each message's what as that phase
 * and rewrites texts, backgrounds, clickability, mIsPlayable and mPlayUrl for the pair of order
 * state and phase. onClick reads those fields to launch the player intent or to place an order
 * through OttDataManager. A successful order is passed on as message 702 to the handler given to
 * setOutHandler.
 */
package com.lanvezo.online.topic.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveSingleSceneData;
import com.lanvezo.online.topic.object.TopicTimerController;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class LiveSingleSceneView extends FrameLayout implements View.OnClickListener {

	/**
	 * Used to start the player activity, build toasts and show order error dialogs.
	 */
	private Context mContext = null;
	private TextView mTvStatus = null;
	private LiveSingleTimeView mTimeView = null;
	
	private RelativeLayout mLayoutTicket = null;
	private TextView mTvTickets = null;
	
	private BorderButton mPlayView = null;
	private BorderButton mBtnAttach =null;
	/**
	 * Each constructor in the chain creates a new handler, and the outermost one's assignment is
	 * the one that remains.
	 */
	private MsgHandler mHandler;
	/**
	 * Built in onFinishInflate from mTimeView and mHandler, and stopped when the view is detached.
	 */
	private TopicTimerController mTimerController = null;
	
	/**0x200对应的是已经订购的状态，0x201是未订购的状态*/
	private int mOrderStatus = 0x200;
	
	/**
	 * Last what handled by MsgHandler, replayed by refresh. It starts at 0, so a refresh before
	 * any timer message matches no phase case and only makes the panel visible.
	 */
	private int mTimerStatus;
	
	/**
	 * Set by MsgHandler to the live URL in phase 259 or the lookback URL in phase 262, and sent to
	 * the player as the playUrl extra.
	 */
	private String mPlayUrl = "";
	/**
	 * Checked by onClick for ordered content: true launches the player and false shows the toast.
	 */
	private boolean mIsPlayable = false;
	
	/**
	 * Must be set by bindData before any click or handler message, because both read it without a
	 * null check.
	 */
	private LiveSingleSceneData mLiveData = null;
	/**
	 * Must be set before an order can succeed, because the callback posts ORDER_SUCCESS to it
	 * directly.
	 */
	private Handler mOutHandler = null;
	/**
	 * Message what sent to mOutHandler, with the BesTVResult as the message obj.
	 */
	private final int ORDER_SUCCESS = 702;

	/**
	 * Inflates the panel layout into this view; the two shorter constructors chain down to this
	 * one.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public LiveSingleSceneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.topic_live_single_scene, this);
		mContext = context;
		mHandler = new MsgHandler(this);
	}

	public LiveSingleSceneView(Context context) {
		this(context, null);
		mContext = context;
		mHandler = new MsgHandler(this);
	}

	public LiveSingleSceneView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		mHandler = new MsgHandler(this);
	}

	@Override
	protected void onFinishInflate() {
		LogUtils.debug("LiveSingleSceneView", "enter onFinishInflate", new Object[0]);
		super.onFinishInflate();
		mTvStatus = (TextView) findViewById(R.id.albumitem_tv_status);
		mTimeView = (LiveSingleTimeView) findViewById(R.id.albumitem_time_area);
		
		mLayoutTicket = (RelativeLayout) findViewById(R.id.albumitem_layout_ticket);
		mTvTickets = (TextView) findViewById(R.id.albumitem_tv_ticketsnum);
		
		mPlayView = (BorderButton) findViewById(R.id.albumitem_btn_play);
		mBtnAttach = (BorderButton) findViewById(R.id.albumitem_btn_attach);
		
		mTimerController = new TopicTimerController(mTimeView, mHandler);
		LogUtils.debug("LiveSingleSceneView", "finish onFinishInflate", new Object[0]);
	} 
	
	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow(); 
        LogUtils.showLog("LiveSingleSceneView", "onAttachedToWindow", new Object[0]);
        postDelayed(new Runnable() {  //延时让播放按钮获取焦点，没有则自身获取
			@Override
			public void run() {
				if (mPlayView != null) {
		        	mPlayView.requestFocus();
		        } else {
		        	requestFocus();
		        }
			}
		},200);
    } 
	
	
	@Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTimerController != null) {
            mTimerController.stop();
        }
    }
	public void setOutHandler(Handler outHandler) {
		mOutHandler = outHandler;
	}
	
	/**
	 * When ordered, the ticket area is hidden at once. When not ordered, only the count text is
	 * set here and MsgHandler makes the area visible in phases 257 and 259. The price button is
	 * shown only when periods and prices are both non-empty and the charge type is 0x301; any
	 * other case, such as charge type 0x300 with prices present, hides it.
	 */
	public void bindData(LiveSingleSceneData bindData, boolean isFirstTimeEnter) {
		mLiveData = bindData;
		if (bindData.isOrdered()) {
			mOrderStatus = 0x200;
			mLayoutTicket.setVisibility(View.GONE);
		} else {
			mOrderStatus = 0x201;
			mTvTickets.setText(mLiveData.getTickets() + "");
		}

        if (isFirstTimeEnter) {
        	mTimerController.start(mLiveData.getStartTime(), mLiveData.getEndTime());  //启动计时器
        } else {
        	// This path needs a timer message from an earlier bind, otherwise mTimerStatus is
        	// still 0.
        	refresh(); //用上次的计时状态刷新页面控件信息
        }
        
        mPlayView.setOnClickListener(this);
        if(mLiveData.getPeriods() == null || mLiveData.getPeriods().size() == 0 || mLiveData.getPrices() == null 
        		|| mLiveData.getPrices().size() == 0 || mLiveData.getChargeType() != 0x301)
        {
        	mBtnAttach.setVisibility(View.GONE);
        	
        }else{
        	mBtnAttach.setVisibility(View.VISIBLE);
        	mBtnAttach.setOnClickListener(mAttachListener);
        }
	}
	
	/**
	 * Re-sends the stored phase so MsgHandler redraws it against the current mOrderStatus. For
	 * example, binding ordered data during phase 259 sets mPlayUrl to the live URL again.
	 */
	private void refresh() {
		mHandler.sendEmptyMessage(mTimerStatus);
	}

	@Override
	public void onClick(View v) {
		if (mOrderStatus == 0x200) {
			if (mIsPlayable) {
				Intent intent = new Intent("bestv.ott.action.topiclive.player");
				intent.putExtra("playUrl", mPlayUrl);
				intent.putExtra("cdnToken", mLiveData.getCdnToken());
				intent.putExtra("startTime", mLiveData.getStartTime());
				intent.putExtra("endTime", mLiveData.getEndTime());
				intent.putExtra("itemType", mLiveData.getItemType());
				intent.putExtra("itemCode", mLiveData.getItemCode());
				mContext.startActivity(intent);
			}else{
				showToast(mContext, mContext.getResources().getString(R.string.unstartplay), 1500);
			}
		} else {  //订购
			OttDataManager.INSTANCE.order(mLiveData.getCategoryCode(), mLiveData.getProduct().getName(), mLiveData.getItemCode(), 
					"", mLiveData.getProduct().getCode(),4, orderCallBack);
			LogUtils.debug("Shen", "order info--> categoryCode:" + mLiveData.getCategoryCode() + " itemName:" + mLiveData.getProduct().getName() + 
					" itmeCode:" + mLiveData.getItemCode() + " productCode:" + mLiveData.getProduct().getCode(), new Object[0] );
		}
	}
	
	@SuppressLint("InflateParams")
	private void showToast(Context mContext2, CharSequence mes, int period) {
		try {
			LayoutInflater inflater = LayoutInflater.from(mContext2);
			View v = inflater.inflate(R.layout.topic_toast, null);

			TextView textview = (TextView) v.findViewById(R.id.toast_message);
			textview.setGravity(Gravity.CENTER);
			textview.setText(mes);
			textview.setTextColor(mContext2.getResources().getColor(R.color.green_player));

			textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext2.getResources().getDimension(R.dimen.live_toastsize));
			textview.setWidth((int) mContext2.getResources().getDimension(R.dimen.liveunstart_toast_width));
			textview.setHeight((int) mContext2.getResources().getDimension(R.dimen.liveunstart_toast_height));
			textview.setBackgroundResource(R.drawable.bg_toast);

			Toast toast = new Toast(mContext2);
			toast.setView(v);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(period);
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Return codes are checked in this order: null result object, -1, 2, 4, 7 and then 6 or above.
	 * -1, 4 and every code from 6 upward except 7 show the order-fail dialog. 2 forwards the
	 * result to mOutHandler. A null result and code 7 return without any dialog. Codes such as 0,
	 * 1, 3 and 5 match no branch and only log the finish line.
	 */
	private EpgDataCallBack orderCallBack = new EpgDataCallBack() {
		@Override
		public void onReceiveEpgData(BesTVResult bestvResult) {
			AuthResult authResult = (AuthResult) bestvResult.getResultObj();
			LogUtils.debug("Shen", "order  result deal start", new Object[0]);
			HashMap<String, String> map = null;
			if(authResult == null){
				map = new HashMap<String, String>();
				map.put("result", "订购失败");
				map.put("reason", "订购页被关闭");
				return;
			}else{
				LogUtils.debug("Shen", "auth result code:" + authResult.getReturnCode(), new Object[0]);
				if (authResult.getReturnCode() == -1) {
					map = new HashMap<String, String>();
					map.put("result", "订购失败");
					map.put("reason", "网络异常");
					DialogUtils.getInstance().showErrorDlg(mContext, ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
					return;
				} else if (authResult.getReturnCode() == 2) {
					map = new HashMap<String, String>();
					map.put("result", "订购成功");
					map.put("reason", "");
					LogUtils.debug("Shen", "订购成功!", new Object[0]);
					Message msg = mOutHandler.obtainMessage(ORDER_SUCCESS, bestvResult);
					mOutHandler.sendMessage(msg);
				} else if (authResult.getReturnCode() == 4) {
					map = new HashMap<String, String>();
					map.put("result", "订购失败");
					map.put("reason", "后台系统异常");
					DialogUtils.getInstance().showErrorDlg(mContext, ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
					return;
				} else if (authResult.getReturnCode() == 7) {
					map = new HashMap<String, String>();
					map.put("result", "order fail");
					map.put("reason", "recharge fail");
					return;
				} else if (authResult.getReturnCode() >= 6) {
					map = new HashMap<String, String>();
					map.put("result", "订购失败");
					map.put("reason", "后台系统异常");
					DialogUtils.getInstance().showErrorDlg(mContext, ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
					return;
				}
				LogUtils.debug("Shen", "order  result deal finish", new Object[0]);
			}

		}
	};
	
	/**
	 * Any non-zero count, including a negative one, counts as buyable.
	 */
	private boolean isBuyable() {
		return (mLiveData.getTickets() == 0 ? false : true);
	}
	
	/**
	 * Chooses the after-play text from the order state and ticket count, then styles the part
	 * after the first newline.
	 */
	private SpannableString getTextWhenOver() {  //这函数中主要是控制各个Span的
		float measureSpSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());  //1SP对应多少个PX
		// Example: a 40 px status size with 1 sp equal to 2 px gives 40 - 16 = 24 px for the
		// smaller line.
		float spSize = mTvStatus.getTextSize() - measureSpSize * 8.0f;  //比状态文字小8SP
		String words = "";
		if (this.mOrderStatus == 0x200) {  //已订购，观看回看
			words = getResources().getString(R.string.ordered_status_afterplay);
		} else {  //未订购，按是否有电券选择文案
			if (isBuyable()) {
				words = getResources().getString(R.string.unordered_status_afterplay);
			} else {
				words = getResources().getString(R.string.ordered_status_afterplay);
			}
		}
		SpannableString sps = new SpannableString(words);
		
		// The colour span runs from the newline to the first 时 inclusive, so such text must
		// contain 时 after its newline for that range to be valid.
		if (words.indexOf("\n") >= 0) {
			sps.setSpan(new AbsoluteSizeSpan((int)spSize),	
					words.indexOf("\n"), words.length(), 
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			sps.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa200")),
					words.indexOf("\n"), words.indexOf("时") + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //主要用于前景色，中间为从哪个字符开始，到哪个字符结束
		}
		return sps;
	}
	
	/**
	 * Attached only when bindData has shown the price button, and opens a PriceDialog with the
	 * event's periods and prices.
	 */
	private OnClickListener mAttachListener = new OnClickListener(){

		@Override
		public void onClick(View v) {
			PriceDialog priceDialog = new PriceDialog(mContext,mLiveData.getPeriods(), mLiveData.getPrices());
			priceDialog.show();
		}
		
	};

	/**
	 * Holds the view weakly, so pending timer messages don't keep a detached panel alive, and
	 * drops any message once the view has been collected.
	 */
	static class MsgHandler extends Handler {
		WeakReference<LiveSingleSceneView> ref;
		
		public MsgHandler(LiveSingleSceneView ref) {
			this.ref = new WeakReference<LiveSingleSceneView>(ref);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if (ref == null || ref.get() == null) {
				return;
			}
			LiveSingleSceneView view = ref.get();
			// Stored before the switch so that refresh can replay this phase later.
			view.mTimerStatus = msg.what;
			switch (view.mOrderStatus) {
			case 0x200: {  //已订购
				// The ticket area is hidden in every ordered phase.
				view.mLayoutTicket.setVisibility(View.GONE);
				switch (view.mTimerStatus) {
				case 257: {  //未开始
					view.mTvStatus.setText(R.string.ordered_status_beforeplay);
					
					view.mTimeView.setVisibility(View.VISIBLE);
					
					view.mPlayView.setText(R.string.ordered_status_unstart);
					view.mPlayView.setBtnBackground(R.drawable.topic_action_unstart);
					view.mPlayView.setClickable(false);
					view.mIsPlayable = false;
				} break;
				// Same status text as 257, but the button stays clickable while mIsPlayable is
				// false, so clicks reach the toast.
				case 258: {
					view.mTvStatus.setText(R.string.ordered_status_beforeplay);
					
					view.mTimeView.setVisibility(View.VISIBLE);
					
					view.mPlayView.setText(R.string.ordered_playview_before);
					view.mPlayView.setBtnBackground(R.drawable.topic_action_unstart);
					view.mPlayView.setClickable(true);
					view.mIsPlayable = false;
				} break;
				// This case doesn't change clickability; it only marks the content playable and
				// points mPlayUrl at the live stream.
				case 259: {
					//直播时
					view.mTvStatus.setText(R.string.status_playing);
					view.mTvStatus.setTextColor(Color.parseColor("#fff68500"));
					
					view.mTimeView.setVisibility(View.VISIBLE);

					view.mPlayView.setText(R.string.ordered_playview_playing);
					view.mPlayView.setBtnBackground(R.drawable.topic_action_common);
					view.mIsPlayable = true;
					view.mPlayUrl = view.mLiveData.getLiveUrl();
				} break;
				case 262: {  //已结束
					view.mTvStatus.setTextColor(Color.WHITE);
					view.mTimeView.setVisibility(View.GONE);
					// With no lookback URL, mIsPlayable is set but the button is made unfocusable
					// and unclickable and the status line is hidden. Otherwise the lookback URL
					// becomes the play target.
					if (TextUtils.isEmpty(view.mLiveData.getLookbackUrl())) {
						view.mIsPlayable = true;
						view.mTvStatus.setVisibility(View.INVISIBLE);
						
						view.mPlayView.setText(R.string.ordered_status_afterplay);
						view.mPlayView.setBtnBackground(R.drawable.topic_action_lookback);
						view.mPlayView.setVisibility(View.VISIBLE);
						view.mPlayView.setFocusable(false);
						view.mPlayView.setClickable(false);
					} else {
						view.mTvStatus.setText(R.string.ordered_status_afterplay);
						view.mPlayView.setText(R.string.ordered_playview_after);
						view.mPlayView.setBtnBackground(R.drawable.topic_action_lookback);
						view.mIsPlayable = true;
						view.mPlayUrl = view.mLiveData.getLookbackUrl();
					}
				} break;
				}				
			} break;
			// Phase 258 has no case here, so for unordered content it changes nothing but the
			// panel's visibility.
			case 0x201: {  //未订购
				switch (view.mTimerStatus) {
					case 257: {
						view.mTvStatus.setText(R.string.unordered_status_beforeplay);
						view.mTimeView.setVisibility(View.VISIBLE);
						view.mLayoutTicket.setVisibility(View.VISIBLE);
							
						// A zero ticket count shows the sold-out button and makes it unclickable;
						// otherwise clicks go to the order path in onClick.
						if (!view.isBuyable()) {
							view.mPlayView.setClickable(false);
							view.mPlayView.setText(R.string.tickets_saleoff);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_saleoff);
						} else {
							view.mPlayView.setClickable(true);
							view.mPlayView.setText(R.string.unordered_playview);
							view.mPlayView.setBtnBackground(R.drawable.topic_action_common);
						}
					} break;
					case 259: {
						view.mTvStatus.setText(R.string.status_playing);
						view.mTvStatus.setTextColor(Color.parseColor("#fff68500"));
						
						view.mTimeView.setVisibility(View.VISIBLE);
						view.mLayoutTicket.setVisibility(View.VISIBLE);
						
						if (!view.isBuyable()) {
							view.mPlayView.setClickable(false);
							view.mPlayView.setText(R.string.tickets_saleoff);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_saleoff);
						} else {
							view.mPlayView.setClickable(true);
							view.mPlayView.setText(R.string.unordered_playview);
							view.mPlayView.setBtnBackground(R.drawable.topic_action_common);
						}
					} break;
					case 262: {
						view.mTimeView.setVisibility(View.GONE);
						view.mTvStatus.setTextColor(Color.WHITE);
						// The button is clickable in both branches, so a click places an order
						// even when the sold-out text is shown.
						view.mPlayView.setClickable(true);
						if (!view.isBuyable()) {
							view.mTvStatus.setText(view.getTextWhenOver());
							view.mPlayView.setText(R.string.tickets_saleoff);
                            view.mPlayView.setBtnBackground(R.drawable.topic_action_saleoff);
						} else {
							view.mTvStatus.setText(view.getTextWhenOver());
							view.mPlayView.setText(R.string.unordered_playview_after);
							view.mPlayView.setBtnBackground(R.drawable.topic_action_lookback);
						}
					} break;
				}
			} break;
			}
			// Every message, even one that matches no case, makes the panel visible.
			view.setVisibility(View.VISIBLE);
		} 
	}
}
