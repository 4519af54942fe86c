/*
 * Builds and drives a TV episode picker that splits a show's released episodes into page tabs and
 * shows each page's clips in a grid, either as numbered cells or as titled cells. show() inflates
 * the binding once, copies the Builder's ItemDetail into fields, sizes the grid, fills the header
 * texts, then builds tab labels and loads the page that holds the recorded episode. When a tab
 * gains focus, TabAdapter calls back through OnTabSelectedListener into showTabEpisodes, which
 * swaps the episode adapter's page and posts deferred focus requests. dispatchKeyEvent throttles
 * keys and turns D-pad moves at grid edges into page changes or jumps to the tabs; hide() drops
 * the binding and resets the data fields.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.databinding.EpisodeSelectionContentBinding;
import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电视剧选集View, 包含集数和分日两种选集风格.
 */

public class EpisodeSelectionView extends RelativeLayout implements OnTabSelectedListener {

    private static final String TAG = "EpisodeSelectionView";
    private EpisodeSelectionContentBinding mViewBinding;
    private TextView mTvTotal;
    private TextView mTvUpdate;
    private VerticalGridView mVgTabs;
    private ImageView mImgUpArrow;
    private VerticalGridView mVgEpisodes;
    private ImageView mImgDownArrow;

    /**
     * Only the header text uses the total; tab count and page ranges are built from
     * mUpdateEpisodeNum, the released count.
     */
    private int mTotalEpisode;
    private int mUpdateEpisodeNum;
    private String mUpdateEpisodeTitle;
    /**
     * Holds an episode number, compared with VideoClip.getEpisodeIndex() and page ranges starting
     * at 1, not a list position; it picks the first tab, the first focused cell and the
     * highlighted cell.
     */
    private int mRecordedEpisodeIndex;
    /**
     * These three style flags start true and clear() puts them back to true.
     */
    private boolean mIsNumSelectionStyle = true;
    private boolean mIsNumUpdateStyle = true;
    private boolean mIsAscStyle = true;
    private View.OnClickListener mOnItemClickListener;
    private List<VideoClip> mVideoClips;
    private List<EpisodeMark> mEpisodeMarks;

    private int mTabSpan; //每页显示剧集
    private int mTabCount; //页签数
    private int mColumnCount; // 剧集每行显示的个数

    private TabAdapter mTabAdapter;
    private EpisodeAdapter mEpisodeAdapter;
    /**
     * Time of the last key event that passed the throttle; -1 makes the first event after show or
     * clear always pass.
     */
    private long mLastKeyDownTime = -1L;


    public EpisodeSelectionView(Context context) {
        this(context, null);
    }

    public EpisodeSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null builder is ignored and leaves the view as it was.
     */
    public void show(Builder builder) {

        if (builder == null) {
            return;
        }

        if (mViewBinding == null) {
            // Inflates with attachToRoot true, so the children are added to this layout; this only
            // runs again after clear() has dropped the binding.
            mViewBinding = EpisodeSelectionContentBinding.inflate(LayoutInflater.from(getContext()), this, true);
            mTvTotal = mViewBinding.tvTotal;
            mTvUpdate = mViewBinding.tvUpdate;
            mVgTabs = mViewBinding.vgTabs;
            mImgUpArrow = mViewBinding.imgUpArrow;
            mVgEpisodes = mViewBinding.vgEpisodes;
            mImgDownArrow = mViewBinding.imgDownArrow;
            ImageUtils.loadRes(2130838402, this);
        }

        // Must run before adjustLayoutParams and initTabs, which read mColumnCount and mTabSpan
        // set here.
        exact(builder);

        adjustLayoutParams();

        showUpdate();

        initTabs();

        this.setVisibility(VISIBLE);

    }

    /**
     * Copies the Builder's data into fields; builder.itemDetail is dereferenced without a check,
     * so it must be set before show().
     */
    private void exact(Builder builder) {
        ItemDetail itemDetail = builder.itemDetail;
        mTotalEpisode = itemDetail.getEpisodeNum();
        mUpdateEpisodeNum = itemDetail.getUpdateEpisodeNum();
        mUpdateEpisodeTitle = itemDetail.getUpdateEpisodeTitle();
        mRecordedEpisodeIndex = builder.recordedEpisode;
        mIsNumSelectionStyle = itemDetail.isNumSelectionStyle();
        mIsNumUpdateStyle = itemDetail.isNumUpdateStyle();
        mIsAscStyle = itemDetail.isAscStyle();
        mVideoClips = itemDetail.getVideoClip();
        mEpisodeMarks = itemDetail.getEpisodeMarks();
        mOnItemClickListener = builder.itemClickListener;

        //集数模式：每页30集，10列
        //非集数模式： 每页9集，3列
        mTabSpan = mIsNumSelectionStyle ? 30 : 9;
        // Both ratios give exactly 3 rows per page (30/10 and 9/3), which the grid height and the
        // first/last-row key checks rely on.
        mColumnCount = mIsNumSelectionStyle ? 10 : 3;
        mVgEpisodes.setNumColumns(mColumnCount);

    }

    /**
     * Creates a throwaway EpisodeAdapter only for its dimension table: [0] container left margin,
     * [1] cell width, [2] cell height, [3] extra width per column, [4] vertical spacing.
     */
    private void adjustLayoutParams() {
        //EpisodeView 宽高及其左边距
        LinearLayout linearContainer = mViewBinding.linearEpisodes;
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) linearContainer.getLayoutParams();
        EpisodeAdapter adapter = new EpisodeAdapter(mIsNumSelectionStyle);
        int[] layoutParams = adapter.getLayoutParams();
        marginLayoutParams.leftMargin = layoutParams[0];

        //EpisodeView宽度=column * w + column * dw
        //EpisodeView高度=rows * h + 2 * dh
        float vgEpisodeWidth = mColumnCount * layoutParams[1] + mColumnCount * layoutParams[3];
        // Rows = mTabSpan / mColumnCount = 3; for example, with a cell height of 100 px and
        // spacing of 20 px the height is 3 * 100 + 2 * 20 = 340 px.
        float vgEpisodeHeight = ((mTabSpan / mColumnCount) * layoutParams[2]) + ((layoutParams[4] * 2));
        // Math.ceil before the int cast rounds a fractional size up instead of truncating it.
        mVgEpisodes.getLayoutParams().width = (int) Math.ceil(vgEpisodeWidth);
        mVgEpisodes.getLayoutParams().height = (int) Math.ceil(vgEpisodeHeight);
        mVgEpisodes.setVerticalSpacing(layoutParams[4]);

    }

    /**
     * Fills the two header lines from string resources, choosing the format by the update style
     * and by whether every episode is out.
     */
    private void showUpdate() {
        //Update Album
        if (mIsNumUpdateStyle) { //集数模式
            mTvTotal.setText(String.format(getContext().getString(2131427526), mTotalEpisode));
            // Equal counts mean the series is complete, so a fixed string replaces the progress
            // text.
            if (mUpdateEpisodeNum != mTotalEpisode) {
                mTvUpdate.setText(String.format(getContext().getString(2131428092), mUpdateEpisodeNum + ""));
            } else {
                mTvUpdate.setText(getContext().getString(2131428091));
            }
        } else {//非集数模式
            mTvTotal.setText(String.format(getContext().getString(2131427797), mUpdateEpisodeNum + ""));
            if (mUpdateEpisodeNum != mTotalEpisode) {
                // With an empty title nothing is set here, so mTvUpdate keeps whatever text it had
                // before.
                if (!TextUtils.isEmpty(mUpdateEpisodeTitle)) {
                    mTvUpdate.setText(String.format(getContext().getString(2131428271), mUpdateEpisodeTitle));
                }
            } else {
                mTvUpdate.setText(getContext().getString(2131428091));
            }
        }
    }

    /**
     * Builds one "start-end" label per page of released episodes, e.g. 36 released with a span of
     * 30 gives ceil(1.2) = 2 tabs, "1-30" and "31-36".
     */
    private void initTabs() {

        //计算Tabs数
        mTabCount = (int) Math.ceil(mUpdateEpisodeNum * 1.0f / mTabSpan);

        // Zero released episodes give zero tabs, so no tab adapter is set and the episode grid
        // stays empty.
        if (mTabCount > 0) {
            ArrayList<String> tabs = new ArrayList<>();
            int firstTabIndex = 0; // TAB页签索引
            for (int i = 0; i < mTabCount; i++) {
                int pageRangeStart, pageRangeEnd;
                if (mIsAscStyle) {//升序
                    pageRangeStart = 1 + i * mTabSpan;
                    // 最后一页不一定写满，例如剧集有：36集
                    // 那么第2页，只有6个：36-30
                    pageRangeEnd = Math.min(pageRangeStart + mTabSpan - 1, mUpdateEpisodeNum);
                } else {// 降序
                    // Descending pages count down from the latest episode: 36 released gives
                    // "7-36" and then "1-6", so only the last page can be short.
                    pageRangeEnd = mUpdateEpisodeNum - i * mTabSpan;
                    pageRangeStart = Math.max(pageRangeEnd - mTabSpan + 1, 1);
                }

                String tabName = pageRangeStart + "-" + pageRangeEnd;
                tabs.add(tabName);

                // If the recorded episode falls in no range (e.g. 0), firstTabIndex stays 0.
                if (mRecordedEpisodeIndex >= pageRangeStart && mRecordedEpisodeIndex <= pageRangeEnd) {
                    firstTabIndex = i;// 定位到那一页
                }
            }

            LogUtils.debug(TAG, "==> initTabs.tabsCount = " + tabs.size() + ", recordedEpisode = " + mRecordedEpisodeIndex + " firstTabIndex = " + firstTabIndex);
            mTabAdapter = new TabAdapter(tabs, firstTabIndex, this);
            mVgTabs.setAdapter(mTabAdapter);
            // Passes false so focus is moved onto the episode grid instead of staying on the tab.
            showTabEpisodes(firstTabIndex, false);
        }
    }

    /**
     * Shows one page in the grid; tabRequestFocus true means a tab already has focus and keeps it,
     * false means focus is moved onto an episode cell.
     */
    private void showTabEpisodes(int tabIndex, boolean tabRequestFocus) {
        LogUtils.debug(TAG, "==> showTabEpisodes: tabIndex = " + tabIndex + ",tabRequestFocus = " + tabRequestFocus + ",mRecordedEpisodeIndex = " + mRecordedEpisodeIndex);
        if (!tabRequestFocus) {//焦点将移到剧集，暂时禁止Tab获焦
            // episodeRequestFocus switches this back to FOCUS_AFTER_DESCENDANTS once a cell has
            // focus or the attempt is dropped.
            mVgTabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }

        // Read before the adapter swap so the new page can keep the same grid position.
        int prevSelectPos = mVgEpisodes.getSelectedPosition();

        mVgTabs.setSelectedPositionSmooth(tabIndex);

        ArrayList<VideoClip> videoClips = getTabVideoClips(tabIndex);

        boolean firstLoad = false;
        // The first call creates the adapter with the recorded episode; later calls only swap the
        // page list, so the recorded highlight and click listener stay as first given.
        if (mEpisodeAdapter == null) {
            mEpisodeAdapter = new EpisodeAdapter(tabIndex, mRecordedEpisodeIndex, videoClips, mEpisodeMarks, mIsNumSelectionStyle, mOnItemClickListener);
            mVgEpisodes.setAdapter(mEpisodeAdapter);
            firstLoad = true;
        } else {
            mEpisodeAdapter.setCurTabVideoClips(tabIndex, videoClips);
        }


        if (!tabRequestFocus) {

            // On first load the cell of the recorded episode is focused, or cell 0 if that episode
            // is not on this page.
            if (firstLoad) {
                int index = 0;
                for (int i = 0; i < videoClips.size(); i++) {
                    if (videoClips.get(i) != null) {
                        if (videoClips.get(i).getEpisodeIndex() == mRecordedEpisodeIndex) {
                            index = i;
                            break;
                        }
                    }
                }
                episodeRequestFocus(index);

            } else {
                // On later page changes the grid position is kept but clamped, e.g. position 25
                // moving to a 6-item page focuses 5; position 0 or -1 focuses 0.
                if (prevSelectPos > 0) {
                    if (videoClips.size() > prevSelectPos) {
                        episodeRequestFocus(prevSelectPos);
                    } else {
                        episodeRequestFocus(videoClips.size() - 1);
                    }
                } else {
                    episodeRequestFocus(0);
                }
            }


        }

        // Arrows are hidden at the ends, so with a single tab both are hidden.
        mImgDownArrow.setVisibility(tabIndex == mTabCount - 1 ? View.INVISIBLE : View.VISIBLE);
        mImgUpArrow.setVisibility(tabIndex == 0 ? View.INVISIBLE : View.VISIBLE);

        LogUtils.debug(TAG, "<== showTabEpisodes: ");
    }

    /**
     * Posts the focus request because the new page's cells are not laid out yet; it retries every
     * 50 ms until the cell exists.
     */
    private void episodeRequestFocus(final int episodeViewIndex) {
        LogUtils.debug(TAG, "==> episodeRequestFocus: episodeViewIndex = " + episodeViewIndex);
        mVgEpisodes.post(new Runnable() {
            @Override
            public void run() {
                View episodeView = mVgEpisodes.getLayoutManager()
                        .findViewByPosition(episodeViewIndex);
                if (episodeView != null) {
                    mVgEpisodes.setSelectedPosition(episodeViewIndex);
                    episodeView.requestFocus();
                    LogUtils.debug(TAG, "==> episodeRequestFocus. episodeView = " + episodeView + ",hasFocus = " + episodeView.isFocused());
                    mVgTabs.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                } else if (episodeViewIndex >= 0 && mVgEpisodes.getAdapter() != null
                        && episodeViewIndex < mVgEpisodes.getAdapter().getItemCount()
                        && mVgEpisodes.getWindowToken() != null) {
                    // The cell is not laid out yet but its position exists in the adapter and the
                    // grid is still attached, so it tries again later.
                    mVgEpisodes.postDelayed(this, 50);
                } else {
                    // Giving up (position out of range, no adapter or detached) still unblocks the
                    // tabs so they do not stay unfocusable.
                    mVgTabs.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
        });

        // A second posted task waits, retrying every 50 ms, until the selected tab's view exists
        // and then gives it resource 2130837774 through ImageUtils.loadRes.
        mVgTabs.post(new Runnable() {
            @Override
            public void run() {
                View tabView = mVgTabs.getLayoutManager().findViewByPosition(mVgTabs.getSelectedPosition());
                if (tabView != null) {
                    ImageUtils.loadRes(2130837774, tabView);
                } else {
                    mVgTabs.postDelayed(this, 50);
                }

            }
        });
    }

    /**
     * Called from TabAdapter's focus listener with hasFocus true, so the page changes while focus
     * stays on the tab; the same-tab check avoids reloading the page shown.
     */
    @Override
    public void onTabSelected(View tabView, boolean hasFocus, int selectPos) {
        if (mEpisodeAdapter != null) {
            if (selectPos == mEpisodeAdapter.getTabIndex()) {
                LogUtils.debug(TAG, "onTabSelected. the same tab return.");
                return;
            }
        }

        showTabEpisodes(selectPos, hasFocus);
    }

    /**
     * Uses the same range math as initTabs; (tab + 1) * mTabSpan equals start + mTabSpan - 1, so
     * both agree on each page's bounds.
     */
    private ArrayList<VideoClip> getTabVideoClips(int tab) {
        ArrayList<VideoClip> videoClips = new ArrayList<>();
        // A null or empty clip list yields an empty page, so the grid shows no cells.
        if (mVideoClips != null && mVideoClips.size() > 0) {
            int pageRangeStart, pageRangeEnd;
            if (mIsAscStyle) {//升序
                pageRangeStart = 1 + tab * mTabSpan;
                // 最后一页不一定写满，例如剧集有：36集
                // 那么第2页，只有6个：36-30
                pageRangeEnd = Math.min((tab + 1) * mTabSpan, mUpdateEpisodeNum);
            } else {// 降序
                pageRangeEnd = mUpdateEpisodeNum - tab * mTabSpan;
                pageRangeStart = Math.max(pageRangeEnd - mTabSpan + 1, 1);
            }
            // Clips below the range are skipped and the loop stops at the first clip past the end,
            // so mVideoClips is expected in ascending episode order.
            for (int i = 0; i < mVideoClips.size(); i++) {
                VideoClip videoClip = mVideoClips.get(i);
                if (videoClip != null) {
                    if (videoClip.getEpisodeIndex() >= pageRangeStart && videoClip.getEpisodeIndex() <= pageRangeEnd) {
                        videoClips.add(videoClip);
                    } else if (videoClip.getEpisodeIndex() > pageRangeEnd) {
                        break;
                    }
                }

            }


            // Clips are gathered in ascending order and reversed so a descending page lists its
            // highest episode first, matching its label.
            if (!mIsAscStyle) {//降序，reverse
                Collections.reverse(videoClips);
            }
        }
        return videoClips;
    }

    /**
     * Hides first, then clear() removes the children so the next show() inflates again.
     */
    public void hide() {
        this.setVisibility(View.GONE);
        clear();
    }

    /**
     * Throttles keys, then maps D-pad moves at the grid edges to page changes or focus jumps
     * before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret;

        // Any event, down or up, within 100 ms of the last one that passed is consumed, e.g. a
        // down at 0 ms passes, one at 60 ms is dropped and one at 120 ms passes.
        if ((System.currentTimeMillis() - mLastKeyDownTime) < 100) {
            ret = true;
        } else {
            mLastKeyDownTime = System.currentTimeMillis();

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // This branch does not return, so super.dispatchKeyEvent still moves focus between
                // tabs after the tab's resource is set.
                if (mVgTabs.getFocusedChild() != null) {//tab has focus
                    View crtFocusView = mVgTabs.getFocusedChild();
                    LogUtils.debug(TAG, "==> dispatchKeyEvent: tab focused. focusView = " + crtFocusView);
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (hasPrevTab()) {
                                ImageUtils.loadRes(2130838386, crtFocusView);
                            }

                            break;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (hasNextTab()) {
                                ImageUtils.loadRes(2130838386, crtFocusView);
                            }

                            break;
                        // Right pulls focus to the first cell of the current page; the event still
                        // reaches super afterwards.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            episodeRequestFocus(0);
                            break;

                    }
                }
                if (mVgEpisodes.getFocusedChild() != null) {// view has focus
                    View crtFocusView = mVgEpisodes.getFocusedChild();
                    // Position within the current page, from 0 to the page size minus 1.
                    int focusPos = mVgEpisodes.getChildAdapterPosition(crtFocusView);
                    LogUtils.debug(TAG, "==> dispatchKeyEvent: episode focused. focusPos = " + focusPos);
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            //焦点在第一行时，上键切换到上一页
                            boolean firstRow = focusPos < mColumnCount;
                            // On the first row with a previous page available, the page goes back
                            // and the event is consumed so super does not also move focus.
                            if (firstRow) {
                                if (hasPrevTab()) {
                                    View tab = mVgTabs.getLayoutManager().findViewByPosition(getCrtTabIndex());
                                    ImageUtils.loadRes(2130838386, tab);
                                    showTabEpisodes(getCrtTabIndex() - 1, false);
                                    return true;
                                }
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_DOWN:

                            // Numbered style gives 30 - 10 = 20, so positions 20 to 29 count as
                            // the last row; titled style gives 9 - 3 = 6, so 6 to 8.
                            int lastRowIndex = mTabSpan - mColumnCount;
                            boolean lastRow = focusPos > (lastRowIndex - 1);
                            if (lastRow) {
                                if (hasNextTab()) {
                                    View tab = mVgTabs.getLayoutManager().findViewByPosition(getCrtTabIndex());
                                    ImageUtils.loadRes(2130838386, tab);
                                    showTabEpisodes(getCrtTabIndex() + 1, false);
                                    return true;

                                }
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // The first column (0, 10, 20 or 0, 3, 6) sends focus to the tabs on
                            // left.
                            if (focusPos % mColumnCount == 0) {
                                mVgTabs.requestFocus();
                                return true;
                            }
                    }
                }


            }

            // Events not consumed above go through the normal view dispatch.
            ret = super.dispatchKeyEvent(event);
        }


        return ret;
    }

    /**
     * Drops the inflated children and binding and resets the data and style fields; the view
     * fields such as mTvTotal are set again by the next show().
     */
    private void clear() {
        removeAllViews();
        mViewBinding = null;
        mTotalEpisode = 0;
        mUpdateEpisodeNum = 0;
        mUpdateEpisodeTitle = "";
        mRecordedEpisodeIndex = 0;
        mIsNumSelectionStyle = true;
        mIsNumUpdateStyle = true;
        mIsAscStyle = true;
        mVideoClips = null;
        mEpisodeMarks = null;
        mOnItemClickListener = null;
        mTabSpan = 0;
        mTabCount = 0;

        mColumnCount = 0;
        mTabAdapter = null;
        mEpisodeAdapter = null;
        mLastKeyDownTime = -1L;
    }

    /**
     * The tab grid's selected position serves as the current page index.
     */
    private int getCrtTabIndex() {
        return mVgTabs.getSelectedPosition();
    }

    private boolean hasPrevTab() {
        return mVgTabs.getSelectedPosition() > 0;
    }

    /**
     * Needs at least two tabs and a selection before the last one.
     */
    private boolean hasNextTab() {
        return mTabCount > 1 && mVgTabs.getSelectedPosition() < mTabCount - 1;
    }

    private static class TabHolder extends RecyclerView.ViewHolder {

        public TabHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Binds one focusable TextView per tab label; when a tab gains focus it reports its position
     * to the listener with hasFocus true.
     */
    private static class TabAdapter extends RecyclerView.Adapter<TabHolder> {

        private final List<String> mDatas;
        private final OnTabSelectedListener mOnTabSelectedListener;
        /**
         * The first bind of this position uses resource 2130837774 instead of 2130838386, then it
         * is set to -1 so later binds after recycling use the usual one.
         */
        private int mInitSelectedSelection;

        TabAdapter(List<String> datas, int initSelectPosition, OnTabSelectedListener onTabSelectedListener) {
            this.mDatas = datas;
            this.mInitSelectedSelection = initSelectPosition;
            this.mOnTabSelectedListener = onTabSelectedListener;
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(2130968683, viewGroup, false);
            return new TabHolder(view);
        }

        @Override
        public void onBindViewHolder(TabHolder tabHolder, final int position) {
            final TextView textView = (TextView) tabHolder.itemView;
            textView.setFocusable(true);
            textView.setFocusableInTouchMode(true);
            // A new listener is set on each bind, so a recycled view reports the position it now
            // shows.
            textView.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    LogUtils.debug(TAG, "==> onFocusChange: view = " + view + ",hasFocus = " + hasFocus + ",position = " + position + ",mInitSelectedSelection = " + mInitSelectedSelection);
                    if (hasFocus) {

                        // Only gaining focus acts; losing focus does nothing here.
                        ImageUtils.loadRes(2130837775, view);
                        if (mOnTabSelectedListener != null) {
                            mOnTabSelectedListener.onTabSelected(view, true, position);
                        }
                    }
                }
            });
            if (position == mInitSelectedSelection) {
                ImageUtils.loadRes(2130837774, textView);
                mInitSelectedSelection = -1;
            } else {
                ImageUtils.loadRes(2130838386, textView);
            }
            textView.setText(mDatas.get(position));
        }


        @Override
        public int getItemCount() {
            return mDatas == null ? 0 : mDatas.size();
        }


    }

    private static class EpisodeHolder extends RecyclerView.ViewHolder {

        EpisodeHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Binds one page of clips to grid cells, sized from its dimension table and marked by episode
     * number, badge and recorded state.
     */
    private class EpisodeAdapter extends RecyclerView.Adapter<EpisodeHolder> {


        private boolean isNumSelectionStyle;
        private int tabIndex;
        private int recordedIndex;
        private List<VideoClip> curTabVideoClips;
        private List<EpisodeMark> episodeMarks;
        private View.OnClickListener onItemClickListener;
        private int[] mLayoutParam;

        /**
         * Used only by adjustLayoutParams; the clip list stays null, so getLayoutParams is the
         * only method that works on this instance.
         */
        EpisodeAdapter(boolean isNumSelectionStyle) {
            this.isNumSelectionStyle = isNumSelectionStyle;
        }

        EpisodeAdapter(int tabIndex, int recordedIndex, List<VideoClip> curTabVideoClips, List<EpisodeMark> episodeMarks, boolean isNumSelectionStyle, View.OnClickListener onItemClickListener) {
            this.tabIndex = tabIndex;
            this.recordedIndex = recordedIndex;
            this.curTabVideoClips = curTabVideoClips;
            this.episodeMarks = episodeMarks;
            this.isNumSelectionStyle = isNumSelectionStyle;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public EpisodeHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            View itemView;
            if (isNumSelectionStyle) {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(2130968681, viewGroup, false);
            } else {
                itemView = LayoutInflater.from(viewGroup.getContext()).inflate(2130968678, viewGroup, false);
            }
            // Cells take the same width and height used to size the grid, so a full row fits its
            // columns.
            itemView.getLayoutParams().width = getLayoutParams()[1];
            itemView.getLayoutParams().height = getLayoutParams()[2];
            itemView.setFocusable(true);
            itemView.setFocusableInTouchMode(true);

            return new EpisodeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(EpisodeHolder episodeHolder, int position) {

            View itemView = episodeHolder.itemView;
            VideoClip videoClip = curTabVideoClips.get(position);
            final int episodeIndex = videoClip.getEpisodeIndex();
            //以集数作为剧集View的ID
            itemView.setId(episodeIndex);

            // The click is forwarded with the cell view, whose id is the episode number, so the
            // outer listener can read it with getId().
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(v);
                    }
                }
            });

            if (isNumSelectionStyle) {
                TextView textView = (TextView) itemView.findViewById(R.id.tv_episode);
                textView.setText(String.valueOf(episodeIndex));
            } else {
                TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
                TextView tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
                tvTitle.setText(videoClip.getVideoTitle());
                tvDesc.setText(videoClip.getVideoDesc());
            }

            ImageView imgMark = (ImageView) itemView.findViewById(R.id.img_type);
            // Cleared first so a recycled cell does not keep the previous clip's badge.
            imgMark.setImageDrawable(null);
            String markId = videoClip.getMarkId();
            String markUrl = getMarkUrl(markId);
            // With no matching mark the badge is INVISIBLE, which keeps its space in the cell.
            if (!TextUtils.isEmpty(markUrl)) {
                ImageUtils.loadImageView(markUrl, imgMark);
                imgMark.setVisibility(View.VISIBLE);
            } else {
                imgMark.setVisibility(View.INVISIBLE);
            }
            // recordedIndex is fixed at construction, so switching pages keeps highlighting the
            // same episode.
            if (recordedIndex == episodeIndex) {//已记录的剧集
                ImageUtils.loadRes(2130837771, itemView);
            } else {
                ImageUtils.loadRes(2130837769, itemView);
            }
        }


        @Override
        public int getItemCount() {
            return curTabVideoClips.size();
        }

        /**
         * Replaces the whole page and redraws every cell; the tab index is updated so
         * onTabSelected's same-tab check sees the new page.
         */
        public void setCurTabVideoClips(int tabIndex, List<VideoClip> curTabVideoClips) {
            this.tabIndex = tabIndex;
            this.curTabVideoClips = curTabVideoClips;
            notifyDataSetChanged();
        }

        public int getTabIndex() {
            return tabIndex;
        }

        /**
         * Returns the picture of the first mark whose id equals markId, or "" when the id is
         * empty, there are no marks or none match.
         */
        private String getMarkUrl(String markId) {
            String url = "";
            if (!TextUtils.isEmpty(markId) && (mEpisodeMarks != null && mEpisodeMarks.size() > 0)) {
                for (EpisodeMark episodeMark : mEpisodeMarks) {
                    if (markId.equals(episodeMark.getId())) {
                        return episodeMark.getPic();
                    }
                }
            }
            return url;
        }

        /**
         * Reads the five dimensions once per adapter instance and caches them; the numbered style
         * reads one resource for both width and height, so its cells are square.
         */
        public int[] getLayoutParams() {
            if (mLayoutParam != null) {
                return mLayoutParam;
            } else {
                int[] params = new int[5];
                if (mIsNumSelectionStyle) {
                    Resources res = getResources();
                    params[0] = res.getDimensionPixelOffset(2131362063);
                    params[1] = res.getDimensionPixelOffset(2131363796);
                    params[2] = res.getDimensionPixelOffset(2131363796);
                    params[3] = res.getDimensionPixelOffset(2131363097);
                    params[4] = res.getDimensionPixelOffset(2131363529);
                    mLayoutParam = params;
                    return mLayoutParam;
                } else {
                    Resources res = getResources();
                    params[0] = res.getDimensionPixelOffset(2131363063);
                    params[1] = res.getDimensionPixelOffset(2131363270);
                    params[2] = res.getDimensionPixelOffset(2131363796);
                    params[3] = res.getDimensionPixelOffset(2131363019);
                    params[4] = res.getDimensionPixelOffset(2131363529);
                    mLayoutParam = params;
                    return mLayoutParam;
                }
            }
        }
    }

    /**
     * Holds the inputs for show(); recordedEpisode defaults to 0, which lies in no page range, so
     * the first tab and its first cell are picked.
     */
    public static class Builder {
        private ItemDetail itemDetail;
        private View.OnClickListener itemClickListener;
        private int recordedEpisode;

        public Builder setItemDetail(ItemDetail itemDetail) {
            this.itemDetail = itemDetail;
            return this;
        }

        public Builder setRecordedEpisodeIndex(int recordedEpisodeIndex) {
            this.recordedEpisode = recordedEpisodeIndex;
            return this;
        }

        public Builder setItemClickListener(View.OnClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }
    }

}
