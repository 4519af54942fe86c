/*
 * A React Native RecyclerView that shows views handed in through addNewView, wrapping each one in
 * a FrameLayout with a transparent clickable overlay, and reports clicks to JavaScript as
 * "onItemClick" events carrying the row position. The row count comes from setNumRows and is
 * independent of how many wrapper views exist, because the adapter hands out the wrappers
 * round-robin as view holders are created. mFocusPosition and mFocusView remember the last focused
 * row, and that row is refocused when the list itself gains focus. setFocusPosition scrolls to
 * off-screen targets, and the scroll listener focuses the row once it is laid out. It needs
 * setOrientation first, because that call creates the layout manager.
 */
package com.valvonia.module.customView;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.List;

public class RNRecyclerView extends RecyclerView {
    /**
     * Obtained from the UIManagerModule of the React context and set to null by removeAllView.
     */
    private EventDispatcher mEventDispatcher;
    private final RecyclerAdapter mRecyclerAdapter;
    /**
     * One FrameLayout wrapper per addNewView call, created lazily, and the source of every view
     * holder.
     */
    private List<View> mRecycleViews = null;
    /**
     * Adapter position of the row to refocus when the list gains focus, updated by clicks, by
     * setFocusPosition and after a scroll.
     */
    private int mFocusPosition = 0;
    /**
     * Target row of a pending scroll-then-focus, consumed by the scroll listener while
     * mScrolledFocus is true.
     */
    private int mScrolledFocusPosition = 0;
    /**
     * Null until setOrientation runs, and setFocusPosition does nothing but store positions while
     * it is null.
     */
    LinearLayoutManager mLayoutManager = null;
    private View mFocusView = null;
    private boolean mScrolledFocus = false;

    public RNRecyclerView(Context context) {
        super(context);
        setFocusableInTouchMode(true);

        // The context must be a ReactContext or this cast throws.
        mEventDispatcher = ((ReactContext) getContext()).getNativeModule(UIManagerModule.class).getEventDispatcher();
        mRecyclerAdapter = new RecyclerAdapter();
        setAdapter(mRecyclerAdapter);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.showLog("RNRecyclerView", "OnFocusChangeListener hasfocus:" + hasFocus);
                // Prefers the laid-out row at mFocusPosition, falls back to the previously focused
                // view, and only then falls back to the first child.
                if (hasFocus) {
                    View rowView = findViewByPosition(mFocusPosition);
                    if (rowView != null) {
                        mFocusView = rowView;
                    } else if (mFocusView == null) {
                        mFocusView = getChildAt(0);
                    }
                    // With no children and no view focused before, there is no row to focus yet.
                    if (mFocusView != null) {
                        mFocusView.requestFocusFromTouch();
                    }
                }
            }
        });

        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The target row may not be attached on the first scroll callback, so the flag
                // stays set until findViewByPosition finds it.
                if (mScrolledFocus) {
                    LogUtils.showLog("RecyclerView", "onScrolled requestFocus");
                    View rowView = findViewByPosition(mScrolledFocusPosition);
                    if (rowView != null) {
                        mFocusPosition = mScrolledFocusPosition;
                        mFocusView = rowView;
                        mFocusView.requestFocusFromTouch();
                        mScrolledFocus = false;
                    }
                }
            }
        });
    }

    /**
     * 根据当前滚动到的位置寻找焦点
     */
    private View findViewByPosition(int pos) {
        // Scans only attached children, so a position that is scrolled out of view returns null.
        for (int i = 0; i < getChildCount(); i++) {
            LogUtils.showLog("RNRecyclerView", "findViewPosition:" + pos +
                    " viewPosition:" + getChildLayoutPosition(getChildAt(i)));
            if (getChildLayoutPosition(getChildAt(i)) == pos) {
                return getChildAt(i);
            }
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Forcing the AT_MOST mode and then taking the size keeps only the size bits of the
        // parent's spec, so an EXACTLY 500 spec gives 500 and the list takes all the space it is
        // offered, whatever its content.
        int width = View.MeasureSpec.getSize(View.MeasureSpec.makeMeasureSpec(widthSpec,
                View.MeasureSpec.AT_MOST));
        int height = View.MeasureSpec.getSize(View.MeasureSpec.makeMeasureSpec(heightSpec,
                View.MeasureSpec.AT_MOST));

        LogUtils.showLog("RecyclerView", "onMeasure w:" + width
                + " h:" + height);
        setMeasuredDimension(width, height);
    }

    void addNewView(View view) {
        if (mRecycleViews == null) {
            mRecycleViews = new ArrayList<>();
        }

        // The overlay is added after the content view, so it sits on top and receives the touches.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.TRANSPARENT);
        linearLayout.setClickable(true);

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));

        frameLayout.addView(view);
        frameLayout.addView(linearLayout);
        // The wrapper, not the inner view, is the unit that takes focus.
        frameLayout.setFocusableInTouchMode(true);

        mRecycleViews.add(frameLayout);

        // Forces a rebind, but the row count still comes only from setNumRows.
        mRecyclerAdapter.notifyDataSetChanged();

        LogUtils.showLog("RecyclerView", "addNewView");
    }

    @Override
    public void setFocusable(boolean focusable) {
        LogUtils.showLog("RecyclerView", "focusable=" + focusable);
        // The instanceof test also skips the call while no row has been focused yet.
        if (mFocusView instanceof View) {
            mFocusView.setFocusable(focusable);
        }
        // Applies the same focusability to every other wrapper, including those not currently
        // attached.
        if (mRecycleViews != null) {
            for (View v : mRecycleViews) {
                if (v != mFocusView) {
                    v.setFocusable(focusable);
                }
            }
        }

        for (int i = 0; i < getChildCount(); i++) {
        }

        super.setFocusable(focusable);
    }

    /**
     * Empties the wrappers and drops the row count to 0, which keeps the adapter from creating
     * holders out of an empty list; the event dispatcher is also set to null.
     */
    void removeAllView() {
        if (mRecycleViews != null) {
            mRecycleViews.clear();
        }

        mEventDispatcher = null;

        mRecyclerAdapter.setNumRows(0);
    }

    /**
     * Callers must add at least one view before passing a positive size, because
     * onCreateViewHolder takes a modulo by the wrapper count.
     */
    void setNumRows(int dataSize) {
        mRecyclerAdapter.setNumRows(dataSize);
        LogUtils.showLog("RecyclerView", "setNumRows:" + dataSize);
    }

    /**
     * Replaces any earlier layout manager. 0 and 1 are the LinearLayoutManager HORIZONTAL and
     * VERTICAL constants, and any other value keeps the default vertical orientation.
     */
    void setOrientation(int val) {
        mLayoutManager = new LinearLayoutManager(getContext());
        if (val == 1 || val == 0) {
            mLayoutManager.setOrientation(val);
        }
        setLayoutManager(mLayoutManager);

        LogUtils.showLog("RecyclerView", "setOrientation:" + val);
    }

    /**
     * Example: rows 3 to 8 are visible and the target is 12, so 12 is scrolled to the start edge
     * and the scroll listener focuses it later. A visible target such as 5 only updates the stored
     * positions and requests no focus here.
     */
    public void setFocusPosition(int position) {
        mFocusPosition = position;
        mScrolledFocusPosition = position;

        if (mLayoutManager != null) {
            int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPostion = mLayoutManager.findLastVisibleItemPosition();

            LogUtils.showLog("RNRecyclerView", "scrollToPosition start. first:" + firstVisibleItemPosition
                    + " last:" + lastVisibleItemPostion + " target:" + mFocusPosition);
            if (mFocusPosition < firstVisibleItemPosition
                    || mFocusPosition > lastVisibleItemPostion) {
                mScrolledFocus = true;

                mLayoutManager.scrollToPositionWithOffset(mScrolledFocusPosition, 0);
            }
        }

    }

    public void updateList() {
        mRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the list's own view id as the tag, so JavaScript receives it as an event on this list,
     * with the row position under "rowID".
     */
    private class ClickEvent extends Event<ClickEvent> {

        private final int mRowId;

        private ClickEvent(int viewTag, int rowId) {
            super(viewTag);
            mRowId = rowId;
        }

        @Override
        public String getEventName() {
            return "onItemClick";
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            WritableMap reactInfo = Arguments.createMap();
            reactInfo.putInt("rowID", mRowId);
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), reactInfo);
        }
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int mDataSize = 0;
        /**
         * Counts the holders created so far and selects which wrapper the next holder reuses.
         */
        private int mUPos = 0;

        public void setNumRows(int size) {
            mDataSize = size;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int uPos = mUPos;
            // Wraps with a modulo: with 3 wrappers, the fifth holder has mUPos 4 and gets wrapper
            // 4 % 3 = 1.
            if (uPos > mRecycleViews.size() - 1) {
                uPos = mUPos % mRecycleViews.size();
            }
            LogUtils.showLog("RecyclerView", "onCreateViewHolder:" + uPos);
            View view = mRecycleViews.get(uPos);
            mUPos++;

            RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LogUtils.showLog("RecyclerView", "onBindViewHolder:" + position);
            // The listeners are reattached on every bind, so they capture the position most
            // recently bound to this wrapper.
            if (holder.itemView instanceof FrameLayout) {
                LogUtils.showLog("RecyclerView", "itemView instanceof FrameLayout");
                final FrameLayout frameLayout = (FrameLayout) holder.itemView;
                // Relies on the child order built by addNewView, with the content view at index 0
                // and the overlay at index 1.
                final RNRecyclerItemView childView = (RNRecyclerItemView) frameLayout.getChildAt(0);
                childView.setInnerRowID(position);
                final LinearLayout linearLayout = (LinearLayout) frameLayout.getChildAt(1);

                frameLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.showLog("RecyclerView Adapter", "Item frameLayout onClick()");
                        // getId() resolves to the enclosing RNRecyclerView, so the event targets
                        // the list's view tag.
                        mEventDispatcher.dispatchEvent(new ClickEvent(getId(), position));
                        mFocusView = v;
                        mFocusPosition = position;
                    }
                });

                linearLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.showLog("RecyclerView Adapter", "Item linearLayout onClick()");
                        // A click on the overlay moves focus to the wrapper before dispatching, so
                        // key navigation continues from the clicked row.
                        mFocusView = frameLayout;
                        mFocusPosition = position;
                        mFocusView.requestFocusFromTouch();
                        mEventDispatcher.dispatchEvent(new ClickEvent(getId(), position));
                    }
                });

                frameLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mFocusView = v;
                        }
                        LogUtils.showLog("RecyclerView Adapter", position + " Item setFocus:" + hasFocus);
                        // Mirrors the wrapper's focus state onto the inner item view, both when
                        // focus is gained and when it is lost.
                        childView.setFocus(hasFocus);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            LogUtils.showLog("RecyclerView Adapter", "getItemCount:" + mDataSize);
            // The count set by setNumRows, which can exceed the number of wrapper views.
            return mDataSize;
        }
    }
}
