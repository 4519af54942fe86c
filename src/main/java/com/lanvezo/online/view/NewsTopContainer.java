/*
 * Shows a TV overlay with a title, a wall clock, an exit hint and a horizontal Gallery of
 * programme items. It turns remote-control key presses and item clicks into paging and play
 * requests sent to a NewsTopActionCallback. The caller supplies the adapter, the page info and the
 * callback. showEpisodeSetView opens the gallery and schedules an auto-hide after 5 seconds, and
 * every key release re-arms that timer. Key handling, click handling and highlight updates share
 * two indexes: the cursor index decides when paging happens, and the playing index decides which
 * item carries the selected look.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.ProgrammeHorizontalAdapter;
import com.lanvezo.ott.data.entity.onlinevideo.Item;

import java.util.Date;
import java.util.List;

public class NewsTopContainer extends RelativeLayout
		implements AdapterView.OnItemClickListener, IViewBase{

	private TextView mExitTipsView;
	private Gallery mItemContainer;
	private ProgrammeHorizontalAdapter mAdapter;
	private TextView mTitleTextView;
	private Chronometer mTimeView;
	private RelativeLayout mTitleTimeView;

	/**
	 * Cursor position within the current page, used to detect stepping past either edge; pageLeft
	 * and pageRight reset it to 9 and 0.
	 */
	private int mCursorProgrammeIndex;
	/**
	 * Position of the item styled as playing; onItemClick restores this item's normal look before
	 * styling the newly clicked one.
	 */
	private int mCurPlayingItemIndex;

	private NewsTopActionCallback mCallback;
	/**
	 * Left paging needs mCurPageIndex above 1 and right paging needs it below mPageCount, so pages
	 * are compared as if numbered from 1 to mPageCount.
	 */
	private int mPageCount;
	private int mCurPageIndex;

	private Handler mHandler = new Handler();
	/**
	 * A single shared instance, so removeCallbacks can cancel the pending auto-hide that was
	 * posted earlier.
	 */
	private final Runnable mHideEpisodeSetRunnable = new Runnable() {
		@Override
		public void run() {
			hideEpisodeSetView();
		}
	};

    public NewsTopContainer(Context context) {
        this(context, null);
    }

    public NewsTopContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsTopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_news_top_container, this, true);

		mTitleTextView = (TextView) findViewById(R.id.news_title);
		mExitTipsView = (TextView)findViewById(R.id.exit_tips_not_update_all_data);
		mTimeView = (Chronometer)findViewById(R.id.title_time_time);
		mTitleTimeView = (RelativeLayout)findViewById(R.id.title_time);
		mItemContainer = (Gallery)findViewById(R.id.episode_set_container);
		mItemContainer.setOnItemClickListener(this);
	}

	public void setPageActionCallback(NewsTopActionCallback callback) {
		if (mCallback != callback) {
			this.mCallback = callback;
		}
	}

	public void showTitleTimeView() {
		if (mTitleTimeView.getVisibility() != View.VISIBLE) {
			mTitleTimeView.setVisibility(View.VISIBLE);
			// Replaces the chronometer's elapsed-time text with the wall-clock time as zero-padded
			// hours and minutes on each tick; for example, 9:05 becomes "09:05".
			mTimeView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
				@Override
				public void onChronometerTick(Chronometer chronometer) {
					long time = System.currentTimeMillis();
					Date date = new Date(time);

					int hour = date.getHours();
					int minute = date.getMinutes();
					String hh;
					String mm;
					if(hour < 10){
						hh = "0" + hour;
					}
					else{
						hh = "" + hour;
					}
					if(minute < 10){
						mm = "0" + minute;
					}
					else{
						mm = "" + minute;
					}
					chronometer.setText(hh + ":"+mm);
				}
			});
			mTimeView.start();
		}
	}

	/**
	 * Returns true only if the view was actually hidden; it also detaches the tick listener and
	 * stops the chronometer.
	 */
	public boolean hideTitleTimeView() {
		boolean isPositive = false;
		if (mTitleTimeView.getVisibility() != View.INVISIBLE) {
			mTitleTimeView.setVisibility(View.INVISIBLE);
			mTimeView.setOnChronometerTickListener(null);
			mTimeView.stop();

			isPositive = true;
		}

		return isPositive;
	}

	public void showExitTipsView() {
		if (mExitTipsView.getVisibility() != View.VISIBLE) {
			mExitTipsView.setVisibility(View.VISIBLE);

			// Hides the hint once, 3 seconds later; calling again while the hint is visible
			// schedules nothing more.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					hideExitTipsView();
				}
			}, 3000);
		}
	}

	public boolean hideExitTipsView() {
		boolean isPositive = false;
		if (mExitTipsView.getVisibility() != View.INVISIBLE) {
			mExitTipsView.setVisibility(View.INVISIBLE);

			isPositive = true;
		}

		return isPositive;
	}

	public boolean isExitTipsViewVisible() {
		return mExitTipsView.getVisibility() == VISIBLE;
	}

	public void setAdapter(ProgrammeHorizontalAdapter adapter) {
		mItemContainer.setAdapter(adapter);
		mAdapter = adapter;
	}

	public void setSelection(int position) {
		mItemContainer.setSelection(position);
		// Keeps the cursor in step with the gallery so later edge checks in dispatchKeyEvent start
		// from this position.
		mCursorProgrammeIndex = position;
	}

	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}

	/**
	 * Only dispatchKeyEvent reads these values, to decide whether paging left or right is allowed.
	 */
	public void setPageInfo(int pageCount, int curPageIndex) {
		if (mPageCount != pageCount) {
			mPageCount = pageCount;
		}

		if (mCurPageIndex != curPageIndex) {
			mCurPageIndex = curPageIndex;
		}
	}

	/**
	 * Records the playing index and restyles that item's view, but only when the Item tagged on
	 * the view has the same code as the entry at that index in curPlayingPage. When res is true
	 * the text turns white; otherwise it uses the normal colour list. The index must be valid for
	 * curPlayingPage.
	 */
	public void updateProgrammeItemState(List<Item> curPlayingPage,int curPlayingItemIndex,int drawable,boolean res) {
		if (mCurPlayingItemIndex != curPlayingItemIndex) {
			mCurPlayingItemIndex = curPlayingItemIndex;
		}

		TextView oldItem = getViewByPosition(mCurPlayingItemIndex);
		if (oldItem != null) {
			Item oldItemData = (Item) oldItem.getTag();
			Item curItemData = curPlayingPage.get(mCurPlayingItemIndex);
			if (oldItemData != null && curItemData != null && TextUtils.equals(oldItemData.getCode(), curItemData.getCode())){
				oldItem.setBackgroundResource(drawable);
				if(res){
					oldItem.setTextColor(Color.WHITE);
				}else{
					oldItem.setTextColor(getResources().getColorStateList(R.color.episode_item_text_color));
				}
			}
		}
	}

	/**
	 * Handles three cases. A position outside the adapter gives null. A visible position maps to
	 * child pos minus the first visible position; for example, with first 4 and 6 children, pos 7
	 * gives child 3. Any other position gets a view the adapter builds anew, not one of the
	 * gallery's children.
	 */
	private TextView getViewByPosition(int pos) {
		TextView view = null;
		final int firstPosition = mItemContainer.getFirstVisiblePosition();
		final int lastPosition = firstPosition + mItemContainer.getChildCount() - 1;
		if (pos < 0 || pos >= mItemContainer.getAdapter().getCount()) {
			view = null;
		}else if (pos >= firstPosition && pos <= lastPosition) {
			view = (TextView)mItemContainer.getChildAt(pos - firstPosition);
		} else {
			view = (TextView) mItemContainer.getAdapter().getView(pos, null, mItemContainer);
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click on the item whose code matches the adapter's current playing item is ignored, so
		// no restyle and no onPlay call happen.
		Item itemViewData = (Item) mItemContainer.getAdapter().getItem(position);
		if (TextUtils.equals(itemViewData.getCode(), mAdapter.getCurrentPlayingItem().getCode())) {
			return;
		}

		TextView oldTextView = getViewByPosition(mCurPlayingItemIndex);
		if (oldTextView != null) {
			oldTextView.setTextColor(getResources().getColorStateList(R.color.episode_item_text_color));
			oldTextView.setBackgroundResource(R.drawable.episode_item_bg);
		}

		((TextView)view).setTextColor(Color.WHITE);
		((TextView)view).setBackgroundResource(R.drawable.episode_item_select_bg);
		mCurPlayingItemIndex = position;

		if (mCallback != null) {
			mCallback.onPlay(position);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key-down cancels the pending auto-hide and key-up posts it again, so the gallery hides 5
		// seconds after the last key release.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mHideEpisodeSetRunnable);
			// When a direction key is held at the first or last gallery position, paging happens
			// on key repeats without waiting for release.
			if (event.getRepeatCount() > 0) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
						&& mItemContainer.getSelectedItemPosition() == 0
						&& mCurPageIndex > 1) {
					pageLeft();
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
						&& mItemContainer.getSelectedItemPosition() == (mItemContainer.getAdapter().getCount() - 1)
						&& mCurPageIndex < mPageCount) {
					pageRight();
				}
			}
		}else if (event.getAction() == KeyEvent.ACTION_UP) {
			mHandler.postDelayed(mHideEpisodeSetRunnable, 5000);
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				// On release the cursor moves first. For example, with the cursor at 0 on page 3,
				// LEFT gives -1 and pages left. Otherwise the cursor is reset to the gallery's
				// real selection.
				mCursorProgrammeIndex--;
				if (mCursorProgrammeIndex < 0 && mCurPageIndex > 1) {
					pageLeft();
				} else {
					mCursorProgrammeIndex = mItemContainer.getSelectedItemPosition();
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				mCursorProgrammeIndex++;

				// The comparison with 10, together with pageLeft's 9, treats a page as holding
				// items 0 to 9; for example, cursor 9 plus RIGHT gives 10, which pages right.
				if (mCursorProgrammeIndex == 10 && mCurPageIndex < mPageCount) {
					pageRight();
				} else {
					mCursorProgrammeIndex = mItemContainer.getSelectedItemPosition();
				}
			}
		}

		// The event still reaches the superclass, so the Gallery moves its own selection as well.
		return super.dispatchKeyEvent(event);
	}

	private void pageLeft() {
		// cursor moves to the last item of the previous page
		mCursorProgrammeIndex = 9;

		if (mCallback != null) {
			mCallback.onPageLeft();
		}
	}

	/**
	 * The cursor moves to the first item of the next page.
	 */
	private void pageRight() {
		mCursorProgrammeIndex = 0;

		if (mCallback != null) {
			mCallback.onPageRight();
		}
	}

	public boolean isEpisodeSetViewVisible(){
		return mItemContainer.getVisibility() == View.VISIBLE;
	}
	/**
	 * Returns true only if the gallery was actually hidden; it cancels the pending auto-hide and
	 * reports the selection at that moment to onHide.
	 */
	public boolean hideEpisodeSetView() {
		boolean isHide = false;
		if (mItemContainer.getVisibility() != View.INVISIBLE) {
			mItemContainer.setVisibility(View.INVISIBLE);
			mHandler.removeCallbacks(mHideEpisodeSetRunnable);
			if (mCallback != null) {
				final int position = mItemContainer.getSelectedItemPosition();
				mCallback.onHide(position);
			}

			isHide = true;
		}

		return isHide;
	}

	/**
	 * Both indexes are set on every call, but focus, selection and the auto-hide timer are applied
	 * only when the gallery was not already visible.
	 */
	public void showEpisodeSetView(int currPlayingIndex) {
		mCursorProgrammeIndex = currPlayingIndex;
		mCurPlayingItemIndex = currPlayingIndex;

		if (mItemContainer.getVisibility() != View.VISIBLE) {
			mItemContainer.setVisibility(View.VISIBLE);
			mItemContainer.requestFocus();
			mItemContainer.setSelection(currPlayingIndex);

			mHandler.postDelayed(mHideEpisodeSetRunnable, 5000);
		}
	}

	/**
	 * onPlay receives the clicked gallery position, onHide receives the selection when the gallery
	 * hides, and the page methods fire on edge crossings.
	 */
	public static interface NewsTopActionCallback {
		public void onHide(int position);
		public void onPlay(int position);
		public void onPageLeft();
		public void onPageRight();
	}

	@Override
	public View getView() {
		return this;
	}

	public IViewBase getInterface() {
		return this;
	}

	@Override
	public void setIBaseControl(IBaseControl baseControl) {

	}

	@Override
	public void show() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		// hide uses GONE, while isShow reports true only for VISIBLE.
		setVisibility(View.GONE);
	}

	@Override
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}
}
