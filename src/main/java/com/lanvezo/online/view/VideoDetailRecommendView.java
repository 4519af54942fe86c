/*
 * Shows an optional title above a six-column grid of poster cells, built from a
 * VideoDetailRecommendBean. The constructor inflates the layout into this view. onFinishInflate
 * binds the fields and attaches the grid manager. setRecommendBean then installs a new adapter,
 * and for each cell its convert step fills in the title, score, image and corner mark and attaches
 * focus, hover, click and key listeners. The click and hover listeners read mItemClickListener and
 * mItemHoverListener only when an event fires, so they can be set before or after the bean. Focus
 * moves inside this block are reported to an optional OnRequestChildFocusListener.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailRecommendBean;
import com.lanvezo.online.utils.VideoDetailScaleUtils;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class VideoDetailRecommendView extends LinearLayout {
    @BindView(R.id.rv_recommend) RecyclerView mRecyclerContent;
    @BindView(R.id.tv_recommend_title) TextView mTvTitle;

    private VideoDetailRecommendBean mRecommendBean;
    private GridLayoutManager mGridLayoutManager;
    private OnPosterClickListener mItemClickListener;
    private OnRequestChildFocusListener mOnRequestChildFocusListener;
    private View.OnHoverListener mItemHoverListener;

    /**
     * Used both as the grid span and in the right-key check on each cell, so the two stay in step
     * when it changes.
     */
    private final int COLUMN_COUNT = 6;

    public VideoDetailRecommendView(Context context) {
        this(context, null);
    }

    public VideoDetailRecommendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The block itself never takes focus, so D-pad focus lands on the poster cells inside it.
        setFocusable(false);
        setFocusableInTouchMode(false);
        // attachToRoot is true, so the layout's children become children of this view.
        LayoutInflater.from(context).inflate(R.layout.video_detail_recommend, this, true);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once this view has been inflated from XML. The bound fields and the grid manager
        // are set up here, so setRecommendBean depends on this having run.
        super.onFinishInflate();
        ButterKnife.bind(this);
        mGridLayoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        mRecyclerContent.setLayoutManager(mGridLayoutManager);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        if (mOnRequestChildFocusListener != null) {
            // The listener is told before super handles the request. VideoDetailRowView uses the
            // opposite order.
            mOnRequestChildFocusListener.onRequestChildFocus(this, child, focused);
        }
        super.requestChildFocus(child, focused);
    }

    public OnRequestChildFocusListener getOnRequestChildFocusListener() {
        return mOnRequestChildFocusListener;
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener onRequestChildFocusListener) {
        mOnRequestChildFocusListener = onRequestChildFocusListener;
    }

    public void setRecommendBean(final VideoDetailRecommendBean recommendBean) {
        // A null bean hides the whole block and leaves the previous bean and adapter in place.
        if (recommendBean == null) {
            setVisibility(GONE);
        } else {
            mRecommendBean = recommendBean;
            setVisibility(VISIBLE);

            if (mRecommendBean.isShowTitle()) {
                mTvTitle.setText(getResources().getString(R.string.video_detail_recommend_title));
                mTvTitle.setVisibility(VISIBLE);
            } else {
                mTvTitle.setVisibility(GONE);
            }

            // Each call builds a fresh adapter over the bean's poster list and replaces the old
            // one, so every cell is bound again.
            mRecyclerContent.setAdapter(new CommonAdapter<Item>(getContext(),
                    R.layout.view_recommend_item, recommendBean.getPosterItems()) {
                @Override
                protected void convert(ViewHolder holder, Item item, final int position) {
                    final View childView = holder.getConvertView();
                    ImageView poster = (ImageView) childView.findViewById(R.id.poster_img);
                    final TextView titleView = (TextView) childView.findViewById(R.id.item_poster_title);
                    titleView.setText(item.getTitle());

                    final TextView posterHeadScore = (TextView) childView.findViewById(R.id.poster_head_score);
                    // With no rating the score text is cleared so a recycled holder shows no old
                    // score.
                    if (!TextUtils.isEmpty(item.getRatinglevel())) {
                        posterHeadScore.setText(item.getRatinglevel());
                    } else {
                        posterHeadScore.setText("");
                    }

                    // default_picture_small shows until the poster loads or if it fails.
                    ImageUtils.displayImageView(item.getIcon2(), poster, R.drawable.default_picture_small);

                    //角标
                    String markImgUrl = item.getMarkImageUrl();
                    // markPosition is an index into markIds, in the order left-up, right-up,
                    // left-down, right-down. For example "2" shows the left-down corner, and "4"
                    // is out of range and shows nothing.
                    String markPosition = item.getMarkPosition();
                    int[] markIds = new int[]{com.lanvezo.ott.ui.R.id.left_up_conner, com.lanvezo.ott.ui.R.id.right_up_conner,
                            com.lanvezo.ott.ui.R.id.left_down_conner, com.lanvezo.ott.ui.R.id.right_down_conner};

                    // All four corners are hidden first so that a recycled cell does not keep an
                    // old mark.
                    for (int connerId : markIds) {
                        childView.findViewById(connerId).setVisibility(View.INVISIBLE);
                    }

                    // A non-numeric position fails in parseInt, and a negative one fails on the
                    // array index. Both are swallowed, so the cell simply shows no mark.
                    try {
                        if (!TextUtils.isEmpty(markImgUrl) && !TextUtils.isEmpty(markPosition)) {
                            int connerPosition = Integer.parseInt(markPosition);
                            if (connerPosition < markIds.length) {
                                ImageView conner = (ImageView) childView.findViewById(markIds[connerPosition]);
                                conner.setVisibility(View.VISIBLE);
                                ImageUtils.displayImageView(markImgUrl, conner, 0);
                            }

                        }
                    } catch (Exception e) {
                    }

                    // The click listener gets only the view, so the cell's item travels on its
                    // tag.
                    childView.setTag(item);
                    childView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            LogUtils.debug("VideoDetailRecommendVie", "onFocusChange : " + hasFocus);
                            // The score shows only while the cell has focus and has non-empty
                            // score text. Otherwise it is GONE, so unfocused cells never show it.
                            if (hasFocus && !TextUtils.isEmpty(posterHeadScore.getText())) {
                                posterHeadScore.setVisibility(VISIBLE);
                            } else {
                                posterHeadScore.setVisibility(GONE);
                            }

                            MarqueeSwitcher.INSTANCE.marquee(titleView, hasFocus);
                            VideoDetailScaleUtils.scale(childView, hasFocus);
                        }
                    });
                    childView.setOnHoverListener(new OnHoverListener() {
                        @Override
                        public boolean onHover(View v, MotionEvent event) {
                            // With no hover listener set this returns false, so the event is left
                            // unconsumed.
                            return mItemHoverListener != null && mItemHoverListener.onHover(v, event);
                        }
                    });

                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemClickListener != null) {
                                mItemClickListener.onPosterClick(v);
                            }
                        }
                    });

                    childView.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            // Consumes DPAD_RIGHT on a cell in the last column so focus cannot
                            // leave the grid sideways. With six columns, positions 5 and 11 give
                            // 5, which is consumed, while position 4 gives 4 and the key passes
                            // on. position is the one captured when the cell was bound.
                            return position % COLUMN_COUNT == COLUMN_COUNT - 1
                                    && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
                        }
                    });
                }
            });
        }
    }

    /**
     * Read at click time by every cell, so setting it later still affects cells already bound.
     */
    public void setItemClickListener(OnPosterClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /**
     * Read at hover time by every cell. With it null, hovers are not consumed.
     */
    public void setItemHoverListener(View.OnHoverListener itemHoverListener) {
        mItemHoverListener = itemHoverListener;
    }
}
