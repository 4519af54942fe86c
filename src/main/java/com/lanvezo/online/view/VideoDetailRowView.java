/*
 * A horizontal row with a header text above a sideways-scrolling RecyclerView, with its own D-pad
 * scrolling. The constructor inflates and binds the views, sets focus and clipping flags, attaches
 * a horizontal LinearLayoutManager and applies padding from XML attributes to both the header and
 * the list. On each left or right key press, dispatchKeyEvent scrolls the list before super moves
 * focus. It keeps the focused item near the centre once it passes the middle, lines the first and
 * last items up with the padded edges, and consumes right presses on the last item. The first/last
 * and visibility helpers all read the adapter position and the layout manager.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.utils.LogUtils;

public class VideoDetailRowView extends LinearLayout {

    @BindView(R.id.tv_header) TextView mTvHeader;
    @BindView(R.id.hgv_content) RecyclerView mContentView;

    /**
     * Recorded by setContentPadding; the padding actually applied lives on the header and list
     * views.
     */
    private int mContentPaddingLeft;
    private int mContentPaddingRight;
    private OnRequestChildFocusListener mOnRequestChildFocusListener;

    public VideoDetailRowView(Context context) {
        this(context, null);
    }

    public VideoDetailRowView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailRowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument inflate attaches the layout's children to this view.
        LayoutInflater.from(context).inflate(R.layout.view_rowview, this);
        // Bound in the constructor, so the fields are ready even when the row is created in code;
        // initAttrs below needs them.
        ButterKnife.bind(this);
        setOrientation(LinearLayout.VERTICAL);
        // Descendants are offered focus first, and the row itself cannot be focused, so focus goes
        // to the list items.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusableInTouchMode(false);
        setFocusable(false);
        // Children may draw outside their bounds and into the padding.
        setClipChildren(false);
        setClipToPadding(false);

        // The visibility helpers cast the layout manager to LinearLayoutManager, so any
        // replacement must be one.
        mContentView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VideoDetailRowView);

        // getDimension returns pixels as a float, which is truncated here. A missing attribute
        // gives 0.
        int contentPaddingLeft = (int) typedArray.getDimension(R.styleable.VideoDetailRowView_detailrow_padding_left, 0);
        int contentPaddingRight = (int) typedArray.getDimension(R.styleable.VideoDetailRowView_detailrow_padding_right, 0);
        LogUtils.debug("VideoDetailRowView", "contentPaddingLeft =" + contentPaddingLeft + " contentPaddingRight = " + contentPaddingRight);
        setContentPadding(contentPaddingLeft, contentPaddingRight);

        // The TypedArray must be recycled after reading and not used afterwards.
        typedArray.recycle();
    }


    public TextView getHeaderView() {
        return mTvHeader;
    }

    public void setHeader(String header) {
        mTvHeader.setText(header);
    }

    public RecyclerView getContentView() {
        return mContentView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mContentView.setAdapter(adapter);
    }

    /**
     * The same left and right padding goes to the header and the list so they line up. Top and
     * bottom padding are kept.
     */
    public void setContentPadding(int contentPaddingLeft, int contentPaddingRight) {
        mContentPaddingLeft = contentPaddingLeft;
        mContentPaddingRight = contentPaddingRight;

        if (mTvHeader != null) {
            mTvHeader.setPadding(contentPaddingLeft, mTvHeader.getPaddingTop(), contentPaddingRight, mTvHeader.getPaddingBottom());
        }

        if (mContentView != null) {
            mContentView.setPadding(contentPaddingLeft, mContentView.getPaddingTop(), contentPaddingRight, mContentView.getPaddingBottom());
        }
    }

    /**
     * Starts true and changes only through setEmpty. It is not derived from the adapter.
     */
    private boolean isEmpty = true;
    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The listener is told after super has handled the request.
        super.requestChildFocus(child, focused);

        if (mOnRequestChildFocusListener != null) {
            mOnRequestChildFocusListener.onRequestChildFocus(this, child, focused);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Only key-down is handled here; key-up and other keys go straight to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    View focusedView = mContentView.getFocusedChild();
                    // With no focused item, or focus already on the first item, there is no
                    // scrolling and super handles the key.
                    if (focusedView == null || isFirstChild(focusedView)) {
                        break;
                    }

                    // Finds the item focus will move to, searching only inside the list.
                    View nextView = FocusFinder.getInstance().findNextFocus(mContentView, focusedView, View.FOCUS_LEFT);
                    if (nextView != null) {
                        if (isFirstChild(nextView)) {
                            //第一个元素的时候，特殊处理
                            int viewLeft = nextView.getLeft();
                            int contentLeft = mContentView.getPaddingLeft();
                            // Scrolls the first item back so its left edge meets the left padding.
                            // For example, with viewLeft 20 and padding 60, delta is -40, so the
                            // list scrolls 40 px to the left.
                            if (viewLeft < contentLeft) {
                                int delta = viewLeft - contentLeft;
                                mContentView.scrollBy(delta, 0);
                            }
                        } else if (!isOverHalfScreen(nextView) && !isFirstChildCompleteVisible()) {
                            //下一个没有超过一半屏幕 并且 第一个元素不可见
                            int delta = getScrollDelta(nextView);
                            // The delta is negative when the next item is left of centre, so the
                            // list scrolls left to bring it to the middle.
                            mContentView.scrollBy(delta, 0);
                        }
                    }

                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    View focusedView = mContentView.getFocusedChild();
                    if (focusedView == null) {
                        // With nothing focused in the list, the right key is consumed and never
                        // reaches super.
                        return true;
                    }

                    if (isLastChild(focusedView)) {
                        //如果item为最后一项，拦截
                        return true;
                    }

                    View nextView = FocusFinder.getInstance().findNextFocus(mContentView, focusedView, View.FOCUS_RIGHT);
                    if (nextView != null) {

                        if (isLastChild(nextView)) {
                            //最后一项特殊处理，滚到到右边一格留白的距离
                            int viewRight = nextView.getLeft() + nextView.getMeasuredWidth();
                            int contentRight = mContentView.getRight() - mContentView.getPaddingRight();
                            if (viewRight > contentRight) {
                                int delta = viewRight - contentRight;
                                mContentView.scrollBy(delta, 0);
                            }
                        } else if (isOverHalfScreen(nextView) && !isLastChildCompleteVisible()) {
                            int delta = getScrollDelta(nextView);
                            mContentView.scrollBy(delta, 0);
                        }
                    }
                    break;
                }
            }
        }
        // Every case that is not consumed above reaches super, which then moves focus after any
        // scroll.
        return super.dispatchKeyEvent(event);
    }

    /**
     * True only when the view's centre is strictly right of the list's centre; an equal centre
     * gives false.
     */
    private boolean isOverHalfScreen(View view) {
        boolean result = false;
        if (mContentView != null && view != null) {
            int center = (mContentView.getLeft() + mContentView.getRight()) / 2;
            int viewCenter = (view.getLeft() + view.getRight()) / 2;
            if (viewCenter > center) {
                return true;
            }
        }

        return result;
    }

    private boolean isLastChild(View view) {
        if (view != null && mContentView != null && mContentView.getAdapter() != null) {
            // Compares the item's adapter position with the last index, itemCount - 1.
            if (mContentView.getChildAdapterPosition(view) == mContentView.getAdapter().getItemCount() - 1) {
                return true;
            }
        }

        return false;
    }

    private boolean isLastChildCompleteVisible() {
        // Defaults to true without an adapter or layout manager, which turns off centring on the
        // right key.
        boolean result = true;

        if (mContentView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mContentView.getLayoutManager();
            RecyclerView.Adapter adapter = mContentView.getAdapter();
            if (layoutManager != null && adapter != null) {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                result = (lastVisibleItemPosition == adapter.getItemCount() - 1);
            }
        }
        return result;
    }

    private boolean isFirstChildCompleteVisible() {
        // Defaults to true without an adapter or layout manager, which turns off centring on the
        // left key.
        boolean result = true;

        if (mContentView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mContentView.getLayoutManager();
            RecyclerView.Adapter adapter = mContentView.getAdapter();
            if (layoutManager != null && adapter != null) {
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition counts a partly shown item, so this is true while
                // any part of item 0 is on screen.
                result = (firstVisibleItemPosition == 0);
            }
        }
        return result;
    }

    private boolean isFirstChild(View view) {
        if (view != null && mContentView != null && mContentView.getAdapter() != null) {
            if (mContentView.getChildAdapterPosition(view) == 0) {
                return true;
            }
        }

        return false;
    }

    //焦点到达预选位置之后，容器开始滚动的距离
    private int getScrollDelta(View view) {
        // For example, a view spanning 800 to 1100 has centre 950. With a list spanning 0 to 1920,
        // the centre is 960, giving -10. A positive result means the view is right of centre, and
        // scrollBy then moves the content left.
        if (view != null) {
            int viewCenter = (view.getLeft() + view.getRight()) / 2;
            int realCenter = (mContentView.getLeft() + mContentView.getRight()) / 2;
            return viewCenter - realCenter;
        }

        return 0;
    }

    public OnRequestChildFocusListener getOnRequestChildFocusListener() {
        return mOnRequestChildFocusListener;
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener onRequestChildFocusListener) {
        mOnRequestChildFocusListener = onRequestChildFocusListener;
    }
}
