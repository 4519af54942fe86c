/*
 * Shows a horizontally scrolling row of live-broadcast items built from a list of album items, and
 * launches a player when a currently playing item is clicked. showLiveItemViews drops items whose
 * end time is not after the server time, inflates one LiveItemView per remaining item inside a
 * cell layout, links their D-pad focus into a chain and wraps the row in a scroll view.
 * onFocusChange scrolls that view to an end when an edge item gains focus. When a LiveItemView
 * reports that its broadcast finished, the row is rebuilt from the stored list. An empty result is
 * reported through OnDataEmptyListener.
 */
package com.lanvezo.online.topic.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveItemInfo;
import com.lanvezo.online.utils.ServerSystemTimeUtil;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播专辑容器view
 */
public class OnlineLiveAlbumView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        LiveItemView.LivePlayFinishListener {

    /**
     * Used for inflating layouts, reading resources, starting the player activity and building
     * toasts.
     */
    Context mContext;
    /**
     * Set by each showLiveItemViews call to the scroll view it creates; onFocusChange scrolls it,
     * so it must exist before any item can take focus.
     */
    HorizontalScrollView mHorizontalScrollView;
    /**
     * Owned list: setAlbumItems copies into it, getAlbumItems returns this same instance, and the
     * rebuild after a finished broadcast filters it in place.
     */
    private List<AlbumItem> mAlbumItems = new ArrayList<AlbumItem>();
    private OnDataEmptyListener mOnDataEmptyListener = null;

    public OnlineLiveAlbumView(Context context) {
        super(context);
        mContext = context;
    }

    public OnlineLiveAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public OnlineLiveAlbumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach this view.
     */
    public void setAlbumItems(List<AlbumItem> albumItems) {
        mAlbumItems.clear();
        mAlbumItems.addAll(albumItems);
    }

    public List<AlbumItem> getAlbumItems() {
        return mAlbumItems;
    }

    // 显示专辑下的直播
    public void showLiveItemViews(boolean isstartIncreaseTimer, List<AlbumItem> albumItems) {

        // Clears the previous scroll view so that repeated calls replace the row instead of
        // stacking another one.
        this.removeAllViews();

        LogUtils.debug("OnlineLiveAlbumView", "showLiveItemViews albumItems size:" + albumItems.size());
        BestvCellLayout relativeAll = (BestvCellLayout) LayoutInflater.from(mContext).inflate(R.layout.topic_livealbum_celllayout, null);
        relativeAll.setShodawDrawable(getResources().getDrawable(R.drawable.topic_focusd));
        // The container takes id 10000, just below the item ids, which start at 10001.
        relativeAll.setId(10000);
        relativeAll.setClipToPadding(false);

        // Filters the given list in place, so the caller's list also loses the expired items.
        removeInvisibleItems(albumItems, isstartIncreaseTimer);

        final int count = albumItems.size();
        // With nothing left the view stays empty, because removeAllViews already ran; the progress
        // dialog is cancelled only in the delayed task further down, which this path never posts.
        if (count <= 0) {
            if (mOnDataEmptyListener != null) {
                mOnDataEmptyListener.onfinish();
            }
            return;
        }

        for (int i = 0; i < count; i++) {
            LiveItemView liveItemView = (LiveItemView) LayoutInflater.from(mContext).inflate(R.layout.topic_livealbum_liveview_item,
                    null);
            // Item i gets id 10001 + i, for example 10001, 10002 and 10003 for three items;
            // RIGHT_OF and the left and right focus targets use id - 1 and id + 1, so the ids must
            // stay consecutive.
            liveItemView.setId(i + 10001);

            final AlbumItem albumItem = albumItems.get(i);
            if (albumItem == null) {
                continue;
            }
            // The first item's left target and the last item's right target point back to the item
            // itself, which keeps focus inside the row and lets onFocusChange recognise an edge.
            if (i == 0) {
                relativeAll.setFirstChildId(i + 10001);
                liveItemView.setNextFocusLeftId(liveItemView.getId());
            } else if (i == (count - 1)) {
                relativeAll.setLastChildId(i + 10001);
                liveItemView.setNextFocusRightId(liveItemView.getId());
            }
            liveItemView.bindData(albumItem, true, 0);
            liveItemView.setOnFocusChangeListener(this);
            liveItemView.setFocusable(true);
            liveItemView.setOnClickListener(this);
            liveItemView.setLivePlayFinishListener(this);
            RelativeLayout.LayoutParams app_item_Layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pointing down focus at the item itself keeps the D-pad down key on the row.
            liveItemView.setNextFocusDownId(liveItemView.getId());
            // Every item after the first is placed to the right of the previous id, separated by
            // the dimension-based margin.
            if (i != 0) {
                app_item_Layout.leftMargin = (int) mContext.getResources().getDimension(R.dimen.liveitem_left_margin);
                app_item_Layout.addRule(RelativeLayout.RIGHT_OF, liveItemView.getId() - 1);

                liveItemView.setNextFocusLeftId(liveItemView.getId() - 1);
            }
            if (i != (count - 1)) {
                liveItemView.setNextFocusRightId(liveItemView.getId() + 1);
            }
            relativeAll.addView(liveItemView, app_item_Layout);
        }

        BestvHorizontalScrollView horizontalScrollView = (BestvHorizontalScrollView) LayoutInflater.from(mContext).inflate(
                R.layout.topic_horiscrollview, null);

        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setVerticalScrollBarEnabled(false);
        horizontalScrollView.setHorizontalFadingEdgeEnabled(true);

        horizontalScrollView.addView(relativeAll);
        mHorizontalScrollView = horizontalScrollView;
        this.addView(horizontalScrollView);
        // The first item is focused 200 ms after the row is added, and the shared progress dialog
        // is dismissed at the same moment.
        final View focusview = relativeAll.getChildAt(0);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (focusview != null) {
                    focusview.requestFocus();
                }
                // cancel progress dialog
                DialogUtils.getInstance().cancelProgressDialog();
            }
        }, 200);
    }

    // 滚动到最右或者最左
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // An item whose right target is its own id is the last item, so the row scrolls fully
        // right; for example, with ids 10001 to 10003, focusing 10003 scrolls right and focusing
        // 10001 scrolls left.
        if (hasFocus) {
            if (v.getId() == v.getNextFocusRightId()) {
                mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            } else if (v.getId() == v.getNextFocusLeftId()) {
                mHorizontalScrollView.fullScroll(View.FOCUS_LEFT);
            }
        }

    }

    @Override
    public void onClick(View v) {
        LogUtils.debug("OnlineLiveAlbumView", "onClick");
        // Clicks count only when the view's tag is a LiveItemInfo; any other tag, or none, is
        // ignored.
        Object tag = v.getTag();
        if (tag == null || !(tag instanceof LiveItemInfo)) {
            return;
        }

        LiveItemInfo info = (LiveItemInfo) tag;
        // Only an item that is playing now opens the player, with its type, code, start and end
        // times as extras; any other item shows the not-started toast instead.
        if (info.mIsonPlaying) {
            String clickAction = "bestv.ott.action.topiclive.player";
            Intent LiveintentAD = new Intent(clickAction);
            LiveintentAD.putExtra("itemType", info.mItemType);
            LiveintentAD.putExtra("itemCode", info.mItemCode);
            LiveintentAD.putExtra("startTime", info.mStartTime);
            LiveintentAD.putExtra("endTime", info.mEndTime);
            mContext.startActivity(LiveintentAD);
            // Logs server time, device time and their difference, to help trace clock skew.
            LogUtils.showLog("OnlineLiveAlbumView", "servertime:" + ServerSystemTimeUtil.getInstance().getServerSystemTime()
                    + ",currenttime:" + System.currentTimeMillis() + ",cha:"
                    + (System.currentTimeMillis() - ServerSystemTimeUtil.getInstance().getServerSystemTime()));
        } else {
            showToast(mContext, mContext.getResources().getString(R.string.unstartplay), 1500);
        }

    }

    // 移除已经失效的Item
    private void removeInvisibleItems(List<AlbumItem> albumItems, boolean isstartIncreaseTimer) {
        if (albumItems == null) {
            return;
        }
        // Walks backwards so that removing an element does not shift indices that are still to be
        // visited.
        for (int i = albumItems.size() - 1; i >= 0; i--) {
            AlbumItem albumItem = albumItems.get(i);

            if (!isShowThisAlbumItem(albumItem.getEndTime())) {
                albumItems.remove(albumItem);
            }
        }
    }

    /**
     * 判断该专辑是否显示
     * 
     * @param timeStr
     *            AlbumItem的结束时间
     * @return 结束时间晚于服务器时间时为true
     */
    private boolean isShowThisAlbumItem(String timeStr) {
        // An item is shown only while its parsed end time is strictly after the server time; an
        // end time equal to the server time hides it.
        boolean isShow = false;
        long systemTime = ServerSystemTimeUtil.getInstance().getServerSystemTime();
        long endTime = ServerSystemTimeUtil.getInstance().strToDateLong(timeStr).getTime();
        if (endTime > systemTime) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Cancels the timer on the object returned by ServerSystemTimeUtil.getInstance() and empties
     * the stored items.
     */
    public void clearData() {
        ServerSystemTimeUtil.getInstance().cancelIncreaseTimer();
        mAlbumItems.clear();
    }

    @SuppressLint("InflateParams")
    private void showToast(Context context, CharSequence text, int duration) {
        // Builds a centred custom toast from the topic_toast layout with fixed text size, colour,
        // size and background; any exception is printed and swallowed so that a failed toast does
        // not break the click handling.
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.topic_toast, null);
            final TextView textview = (TextView) v.findViewById(R.id.toast_message);
            textview.setGravity(Gravity.CENTER);
            textview.setText(text);
            textview.setTextColor(context.getResources().getColor(R.color.green_player));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.live_toastsize));
            textview.setWidth((int) context.getResources().getDimension(R.dimen.liveunstart_toast_width));
            textview.setHeight((int) context.getResources().getDimension(R.dimen.liveunstart_toast_height));
            textview.setBackgroundResource(R.drawable.bg_toast);
            Toast toast = new Toast(context);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLivePlayFinishListener() {
        LogUtils.debug("OnlineLiveAlbumView", "onLivePlayFinishListener");
        showLiveItemViews(false, mAlbumItems);
    }

    public void setOnDataEmptyListener(OnDataEmptyListener onDataEmptyListener) {
        this.mOnDataEmptyListener = onDataEmptyListener;
    }

    /**
     * Called when filtering leaves no item to show.
     */
    public interface OnDataEmptyListener {
        void onfinish();
    }

}
