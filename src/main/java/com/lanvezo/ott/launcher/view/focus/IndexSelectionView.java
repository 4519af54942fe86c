/*
 * Shows an episode picker overlay for one program: a vertical column of range tabs on the left and
 * a grid of episodes for the selected tab on the right. show(ProgramDetail, int) resets all state,
 * reads display options from the program's pipe-separated custom string, sizes the grid, fills the
 * header texts and builds the tabs, then selects the tab that holds the history episode. Selecting
 * a tab, by D-pad on the tabs or by moving past the grid's top or bottom row, rebuilds the grid
 * adapter from the clips whose episode index falls in that tab's range. Clicking an episode hides
 * the view and posts a VideoClipPlayEvent on the default EventBus, and show and hide are reported
 * to an optional listener.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.launcher.adapter.IndexSelectionAdapter;
import com.lanvezo.ott.launcher.busevent.VideoClipPlayEvent;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.LoadingCircleView;
import com.lanvezo.widget.view.OnChildSelectedListener;
import com.lanvezo.widget.view.RecyclerView;
import com.lanvezo.widget.view.VerticalGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Layout container whose children are inflated from layout_index_selection and bound by
 * ButterKnife in init(); all state below is cleared by resetData() at the start of each
 * show(ProgramDetail, int).
 */
public class IndexSelectionView extends RelativeLayout {

    private static final String TAG = "IndexSelectionView";

    @BindView(R.id.rv_tabs)
    VerticalGridView mRecycleTabs;

    @BindView(R.id.gv_episode)
    GridView mGridEpisodes;

    @BindView(R.id.img_down_arrow)
    ImageView mImgDownArrow;

    @BindView(R.id.img_up_arrow)
    ImageView mImgUpArrow;

    @BindView(R.id.tv_total)
    TextView mTvTotal;

    @BindView(R.id.tv_update)
    TextView mTvUpdate;

    @BindView(R.id.loading_view)
    LoadingCircleView mLoadingView;

    @BindView(R.id.rl_content)
    RelativeLayout mRelativeContent;

    private ProgramDetail mProgramDetail;

    // 跳列数
    private int mTabSpan;
    // 剧集总更新的剧集数
    private int mUpdateEpisodeNum;
    private String mUpdateEpisodeTitle;
    // 剧集总共的剧集数
    private int mTotalEpisode;
    // 历史播放的剧集索引
    private int mHistoryEpisodeIndex;
    // 当前显示的跳
    private int mCurrentTabIndex;

    /**
     * The tab button currently checked; stays null until the first tab selection, and
     * dispatchKeyEvent only forwards keys once it is set.
     */
    private RadioButton mCurrentTabView;

    // 剧集详细剧集信息
    private List<VideoClip> mVideoClips;
    // 标记为收费的剧集信息
    private List<EpisodeMark> mEpisodeMarks;
    // 1 表示显示数字 ，非1表示 显示第几期，第几回之类的
    private boolean mIsDisplayNum = true;
    // 1 显示x已经，非1显示更新xx期
    private boolean mIsDisplayUpdateNum = true;
    // true 表示A->Z， false表示 Z->A
    private boolean mIsDisplayAsc = false;

    /**
     * Number of tabs, ceil(mUpdateEpisodeNum / mTabSpan); 0 when no episodes are updated, in which
     * case no tabs or grid are built.
     */
    private int mTabCount = 0;

    /**
     * Index of the tab whose range contains mHistoryEpisodeIndex; stays 0 when no range contains
     * it.
     */
    private int mFistTabIndex = 0;

    /**
     * Read by mTabSelectedListener: true keeps focus on the newly selected tab (paging from the
     * tabs), false moves focus into the grid at mTargetClipSelection (paging from the grid edge or
     * the initial show).
     */
    private boolean mIsNeedFocusTab;

    /**
     * Grid position to select after the next tab change; must be assigned before the tab selection
     * is changed, since the listener reads it when the child gets selected.
     */
    private int mTargetClipSelection = 0;
    private IVisibilityChangeListener mVisibilityChangeListener;

    /**
     * Time of the last accepted key-down in dispatchKeyEvent, used to drop repeats that come
     * within 100 ms; -1 after reset so the first key always passes.
     */
    private long mLastKeyDownTime = -1;

    /**
     * Handles grid key-downs only at its edges: DOWN on the last row or UP on the first row pages
     * to the next or previous tab, LEFT on the first column hands focus to the tabs, BACK hides;
     * other keys fall through to the GridView's own navigation.
     */
    private View.OnKeyListener mGridKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int KeyCode, KeyEvent keyEvent) {
            LogUtils.debug(TAG, "==> mGridKeyListener onKey. view = " + view + " keyCode = ");
            boolean handleKeyDown = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
            if (!handleKeyDown) {
                return false;
            }

            int numColumns = mGridEpisodes.getNumColumns();
            int targetSelectionIndex = mGridEpisodes.getSelectedItemPosition();
            int totalCount = mGridEpisodes.getCount();

            // Row and column come from the flat position, e.g. with 10 columns, 25 items and
            // position 23: row 2, column 3, and the last row is (25 - 1) / 10 = 2, so isLastRow is
            // true.
            int rowIndex = targetSelectionIndex / numColumns;
            int colIndex = targetSelectionIndex % numColumns;
            // 第一行
            boolean isFirstRow = rowIndex == 0;
            // 最后一行
            boolean isLastRow = rowIndex == (totalCount - 1) / numColumns;
            // 第一列
            boolean isFirstColumn = colIndex == 0;
            LogUtils.debug(TAG, "index = " + targetSelectionIndex
                    + " row = " + rowIndex + " isFirstRow = " + isFirstRow
                    + " isLastRow = " + isLastRow + " isFirstColumn = " + isFirstColumn);

            if (KeyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (isLastRow) {
                    // On the last tab there is nowhere to page to, so the key is consumed to keep
                    // focus inside the grid.
                    if (isLastPage()) {
                        return true;
                    }

                    // Tabs are made unfocusable first so that the selection change doesn't let the
                    // tab column take focus; mIsNeedFocusTab false then makes the tab listener
                    // focus the grid and apply mTargetClipSelection computed from the next tab's
                    // clips.
                    forbidTabRequestFocus(true);
                    mCurrentTabView.setChecked(false);
                    mIsNeedFocusTab = false;
                    mTargetClipSelection = getNextSelection(targetSelectionIndex, true,
                            getTabVideoClips(mCurrentTabIndex + 1));
                    mRecycleTabs.setSelectedPositionSmooth(mCurrentTabIndex + 1);
                    return true;
                }
            } else if (KeyCode == KeyEvent.KEYCODE_DPAD_UP) {
                if (isFirstRow) {
                    if (isFirstPage()) {
                        return true;
                    }

                    forbidTabRequestFocus(true);
                    mCurrentTabView.setChecked(false);
                    mIsNeedFocusTab = false;
                    mTargetClipSelection = getNextSelection(targetSelectionIndex, false,
                            getTabVideoClips(mCurrentTabIndex - 1));
                    mRecycleTabs.setSelectedPositionSmooth(mCurrentTabIndex - 1);
                    return true;
                }
            } else if (KeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (isFirstColumn) {
                    // Re-enables tab focus, which the paging branches disable, before moving focus
                    // to the tab column.
                    forbidTabRequestFocus(false);
                    mRecycleTabs.requestFocus();
                    return true;
                }
            } else if (KeyCode == KeyEvent.KEYCODE_BACK) {
                hide();
                return true;
            }

            return false;
        }
    };

    /**
     * The item view's id is read as the episode index; the matching clip's video code, and the
     * code of the clip that follows it in mVideoClips if any, are sent in the play event, with
     * empty strings when no clip matches.
     */
    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int episodeIndex = view.getId();
            String videoCode = "";
            String videoCodeNext = "";
            if (mVideoClips != null) {
                for (int i = 0; i < mVideoClips.size(); i++) {
                    VideoClip videoClip = mVideoClips.get(i);
                    if (videoClip != null
                            && videoClip.getEpisodeIndex() == episodeIndex) {
                        videoCode = videoClip.getVideoCode();
                        if (i + 1 < mVideoClips.size()) {
                            videoCodeNext = mVideoClips.get(i + 1)
                                    .getVideoCode();
                        }
                        break;
                    }
                }
            }

            VideoClipPlayEvent clipPlayEvent = new VideoClipPlayEvent(mProgramDetail,
                    videoCode, episodeIndex, videoCodeNext);
            Log.d(TAG, "==> onItemClick: VideoClipPlayEvent = " + clipPlayEvent);

            // The overlay is hidden before the event is posted, so listeners see the hide callback
            // first.
            hide();
            EventBus.getDefault().post(clipPlayEvent);
        }
    };

    /**
     * Runs when the tab column selects a child: checks that tab, records it as current, and
     * replaces the grid adapter with that tab's clips, marks, history index and display style,
     * then places focus per mIsNeedFocusTab and refreshes the arrows.
     */
    private OnChildSelectedListener mTabSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {

            RadioButton btn = (RadioButton) view;
            btn.setChecked(true);

            Log.d(TAG, "onChildSelected(): position = " + position + " text = " + btn.getText());

            mCurrentTabIndex = position;
            mCurrentTabView = btn;
            mGridEpisodes.setAdapter(new IndexSelectionAdapter(getContext(), getTabVideoClips(position),
                    mEpisodeMarks, mHistoryEpisodeIndex, mIsDisplayNum));

            if (mIsNeedFocusTab) {
                view.requestFocus();
            } else {
                mGridEpisodes.requestFocus();
                mGridEpisodes.setSelection(mTargetClipSelection);
            }
            showArrow();
        }
    };

    public IndexSelectionView(Context context) {
        this(context, null);
    }

    public IndexSelectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndexSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates into this view, binds the child fields, wires the grid listeners and selector, and
     * links left and right focus between the tab column and the grid.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_index_selection, this);
        ButterKnife.bind(this);
        mGridEpisodes.setOnItemClickListener(mGridItemClickListener);

        mGridEpisodes.setOnKeyListener(mGridKeyListener);

        Drawable select = ImageUtils.loadRes(R.drawable.bg_container_index_selection);
        mGridEpisodes.setSelector(select);

        mRecycleTabs.setNextFocusRightId(R.id.gv_episode);
        mGridEpisodes.setNextFocusLeftId(R.id.rv_tabs);
    }

    /**
     * The order matters: data must be loaded before adjustDisplay reads mIsDisplayNum, and
     * initTabs needs the span, update count and history index set by the earlier steps.
     */
    public void show(ProgramDetail programDetail, int curEpisodeIndex) {
        show();
        mRelativeContent.setVisibility(View.VISIBLE);
        resetAndInitData(programDetail, curEpisodeIndex);
        adjustDisplay();
        showUpdate();
        initTabs();
    }

    /**
     * resetData sets the history index to 1, so it is overwritten only after initData has run.
     */
    private void resetAndInitData(ProgramDetail programDetail, int curEpisodeIndex) {
        resetData();
        initData(programDetail);
        mHistoryEpisodeIndex = curEpisodeIndex;
    }

    private void resetData() {
        mTabSpan = 0;
        mUpdateEpisodeNum = 0;
        mUpdateEpisodeTitle = "";
        mTotalEpisode = 0;
        mHistoryEpisodeIndex = 1;
        mCurrentTabIndex = 0;
        mVideoClips = null;
        mEpisodeMarks = null;
        mIsDisplayNum = true;
        mIsDisplayUpdateNum = true;
        mIsDisplayAsc = false;
        mTabCount = 0;
        mFistTabIndex = 0;
        mProgramDetail = null;
        mIsNeedFocusTab = false;
        mTargetClipSelection = 0;
        mCurrentTabView = null;
        mLastKeyDownTime = -1;
    }

    /**
     * mProgramDetail is assigned first because the three display flags are read from its custom
     * string through getCustomOrDefault; getBase() is called without a null check, so the program
     * must carry a base.
     */
    private void initData(ProgramDetail programDetail) {
        mProgramDetail = programDetail;
        mIsDisplayNum = isEpisodeDisplayNumStyle();
        mIsDisplayAsc = isEpisodeDisplayAsc();
        mIsDisplayUpdateNum = isEpisodeDisplayUpdateNum();
        if (!mIsDisplayUpdateNum) {
            mUpdateEpisodeTitle = mProgramDetail.getBase().getUpdateEpisodeTitle();
        }

        mTotalEpisode = mProgramDetail.getBase().getEpisodeNum();
        mVideoClips = mProgramDetail.getVideoClips();
        mEpisodeMarks = mProgramDetail.getEpisodeMarks();
        mUpdateEpisodeNum = mProgramDetail.getBase().getUpdateEpisodeNum();
        if (mIsDisplayNum) {
            mTabSpan = 30;
        } else {
            mTabSpan = 9;
        }
    }

    /**
     * Number style uses 10 columns and title style 3, which with mTabSpan gives three rows per tab
     * in both cases; the left margin change needs setLayoutParams to take effect.
     */
    private void adjustDisplay() {
        LayoutParams lp = (LayoutParams) mGridEpisodes.getLayoutParams();
        if (mIsDisplayNum) {
            mGridEpisodes.setNumColumns(10);
            mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().
                    getDimension(R.dimen.episode_grid_margin_horizontal_num));
            mGridEpisodes.setVerticalSpacing((int) getContext().getResources().
                    getDimension(R.dimen.episode_grid_margin_vertical_num));
            lp.leftMargin = (int) getContext().getResources().
                    getDimension(R.dimen.episode_grid_margin_left_num);
        } else {
            mGridEpisodes.setNumColumns(3);
            mGridEpisodes.setHorizontalSpacing((int) getContext().getResources().
                    getDimension(R.dimen.episode_grid_margin_horizontal_name));
            mGridEpisodes.setVerticalSpacing((int) getContext().getResources().
                    getDimension(R.dimen.episode_grid_margin_vertical_num));
            lp.leftMargin = (int) getContext().getResources().
                    getDimension(R.dimen.episode_grid_margin_left_name);
        }
        mGridEpisodes.setLayoutParams(lp);
    }

    public void show() {
        setVisibility(VISIBLE);
        if (mVisibilityChangeListener != null) {
            mVisibilityChangeListener.onIndexSelectionShow();
        }
    }

    /**
     * Shows the overlay with its content hidden; making it focusable lets it keep receiving keys
     * such as BACK while empty.
     */
    public void showEmpty() {
        setFocusable(true);
        mRelativeContent.setVisibility(View.INVISIBLE);
        show();
    }

    /**
     * Hides as a decision of the view itself, reported to the listener with fromInside true.
     */
    private void hide() {
        hide(true);
    }

    /**
     * 隐藏此页面自身
     */
    public void hide(boolean ownDecide) {
        setFocusable(false);
        setVisibility(GONE);
        if (mVisibilityChangeListener != null) {
            mVisibilityChangeListener.onIndexSelectionHide(ownDecide);
        }
    }

    public void showLoading(boolean isShowLoading) {
        if (isShowLoading) {
            mLoadingView.show();
        } else {
            mLoadingView.hide();
        }
    }

    /**
     * 展示更新更新
     */
    private void showUpdate() {
        // Count mode shows the total and either the latest updated number or the finished text;
        // title mode shows the updated count and, when not finished, the update title, leaving
        // mTvUpdate unchanged when that title is empty.
        if (mIsDisplayUpdateNum) {
            if (mTvTotal != null) {
                mTvTotal.setText(String.format(getContext().getString(R.string.episode_total_mum),
                        mTotalEpisode));
            }
            if (mTvUpdate != null) {

                if (mUpdateEpisodeNum != mTotalEpisode) {
                    mTvUpdate.setText(String.format(getContext().getString
                            (R.string.episode_update_max_num), "" + mUpdateEpisodeNum));
                } else {
                    mTvUpdate.setText(getContext().getString(R.string.episode_end));
                }
            }
        } else {
            if (mTvTotal != null) {
                mTvTotal.setText(String.format(getContext().getString(R.string.episode_total),
                        "" + mUpdateEpisodeNum));
            }
            if (mTvUpdate != null) {

                if (mUpdateEpisodeNum != mTotalEpisode) {
                    //第xx回，第xx话之类
                    if (!TextUtils.isEmpty(mUpdateEpisodeTitle)) {
                        mTvUpdate.setText(String.format(getContext().getString
                                (R.string.episode_update), mUpdateEpisodeTitle));
                    }
                } else {
                    mTvUpdate.setText(getContext().getString(R.string.episode_end));
                }

            }
        }
    }

    private void initTabs() {
        // 计算跳的数量
        mTabCount = (int) Math.ceil(mUpdateEpisodeNum * 1.0f / mTabSpan);

        if (mTabCount > 0) {

            //初始化所有的跳收据
            List<String> tabsName = new ArrayList<>();
            for (int i = 0; i < mTabCount; i++) {
                int start;
                int end;
                // Ascending ranges for 65 episodes and span 30 are 1-30, 31-60, 61-65; descending
                // counts down from the newest, giving 36-65, 6-35, 1-5, with the last start
                // clamped to 1.
                if (mIsDisplayAsc) {
                    start = mTabSpan * i + 1;
                    end = Math.min(start + mTabSpan - 1, mUpdateEpisodeNum);
                } else {
                    end = mUpdateEpisodeNum - mTabSpan * i;

                    start = Math.max(end - mTabSpan + 1, 1);
                }
                tabsName.add(start + "-" + end);

                //如果当前历史记录的索引属于跳的范围，则保存此跳index
                if (mHistoryEpisodeIndex >= start && mHistoryEpisodeIndex <= end) {
                    mFistTabIndex = i;
                }
            }
            LogUtils.debug(TAG, "==> initTabs.tabsCount = " + tabsName.size()
                    + " mFistTabIndex = " + mFistTabIndex);

            //获取父布局的高
            int height = mRecycleTabs.getHeight();
            TabAdapter adapter = new TabAdapter(tabsName, height);
            mRecycleTabs.setAdapter(adapter);
            mRecycleTabs.setOnChildSelectedListener(mTabSelectedListener);
            // Selects the history tab after the adapter and listener are set, so the listener runs
            // for it and builds the grid.
            showByHistory();
        }
    }

    /**
     * 根据用户历史记录获得当前显示的跳索引
     */
    private void showByHistory() {
        mRecycleTabs.setSelectedPositionSmooth(mHistoryEpisodeIndex);

        // Finds the history episode's position in its tab's clip list so the grid lands on it; if
        // it is absent the target stays 0, the first item.
        mIsNeedFocusTab = false;
        List<VideoClip> videoClipList = getTabVideoClips(mFistTabIndex);
        if (videoClipList != null) {
            for (int i = 0; i < videoClipList.size(); i++) {
                if (videoClipList.get(i) != null && videoClipList.get(i).getEpisodeIndex()
                        == mHistoryEpisodeIndex) {
                    mTargetClipSelection = i;
                    break;
                }
            }
        }

        mRecycleTabs.setSelectedPositionSmooth(mFistTabIndex);
    }


    /**
     * 显示上下箭头
     */
    private void showArrow() {
        // With a single tab both arrows are invisible, since index 0 is also the last index.
        mImgUpArrow.setVisibility(mCurrentTabIndex == 0 ? INVISIBLE : VISIBLE);
        mImgDownArrow.setVisibility(mCurrentTabIndex == mTabCount - 1 ? INVISIBLE : VISIBLE);
    }

    /**
     * 获得当前、上页、下页选中内容的列。
     *
     * @param currentSelection 当前页选中的索引。
     * @param isKeyDown        当前按键是否为向下方向键。
     */
    private int getNextSelection(int currentSelection, boolean isKeyDown, List<VideoClip> videoClipList) {

        int nextSelection;

        // Keeps the column when paging: DOWN goes to the same column of the first row, clamped to
        // the last item when the next tab has only one partial row; UP goes to the same column of
        // the last row, or to the last item if that row is shorter. Example with 10 columns and 25
        // clips: rowCount 3, lastColumn 4; UP from column 3 gives 23, UP from column 7 gives 24. A
        // negative selection, meaning none, maps to 0.
        if (currentSelection >= 0) {
            int rowCount = (int) Math.ceil(videoClipList.size() * 1.0f / mGridEpisodes.getNumColumns());
            int lastColumn = (videoClipList.size() - 1) % mGridEpisodes.getNumColumns();
            int curColumn = currentSelection % mGridEpisodes.getNumColumns();

            if (isKeyDown) {
                if (rowCount > 1) {
                    nextSelection = curColumn;
                } else {
                    // 没超过一行全选的，按下会选到大于等于自己的最后一个
                    if (lastColumn >= curColumn) {
                        nextSelection = curColumn;
                    } else {
                        nextSelection = lastColumn;
                    }
                }
            } else {
                if (lastColumn >= curColumn) {
                    nextSelection = (rowCount - 1) * mGridEpisodes.getNumColumns() + curColumn;
                } else {
                    nextSelection = videoClipList.size() - 1;
                }
            }
        } else {
            nextSelection = 0;
        }
        return nextSelection;
    }

    /**
     * Uses the same range formulas as initTabs, so tab i holds exactly the episodes named on its
     * label. The scan stops at the first clip above the range, which relies on mVideoClips being
     * ordered by ascending episode index; descending mode reverses the result, e.g. tab 1 of 65
     * with span 30 yields episodes 35 down to 6.
     */
    private ArrayList<VideoClip> getTabVideoClips(int tab) {

        Log.d(TAG, "==> getTabVideoClips: tab = " + tab);
        ArrayList<VideoClip> videoClips = new ArrayList<>();

        if (mVideoClips != null && mVideoClips.size() > 0) {
            int start;
            int end;
            if (mIsDisplayAsc) {
                start = mTabSpan * tab + 1;
                end = Math.min((tab + 1) * mTabSpan, mUpdateEpisodeNum);
            } else {
                end = mUpdateEpisodeNum - mTabSpan * tab;
                start = Math.max(end - mTabSpan + 1, 1);
            }
            for (int i = 0; i < mVideoClips.size(); i++) {
                VideoClip videoClip = mVideoClips.get(i);
                if (videoClip == null) {
                    continue;
                }
                if (videoClip.getEpisodeIndex() >= start
                        && videoClip.getEpisodeIndex() <= end) {
                    videoClips.add(videoClip);
                } else if (videoClip.getEpisodeIndex() > end) {
                    break;
                }

            }

            if (!mIsDisplayAsc) {
                Collections.reverse(videoClips);
            }
        }
        return videoClips;
    }

    /**
     * Blocking both the column and its descendants keeps any tab from taking focus while the
     * selection moves; the other branch restores normal focus with the column trying itself after
     * its children.
     */
    private void forbidTabRequestFocus(boolean isForbid) {
        if (isForbid) {
            mRecycleTabs.setFocusable(false);
            mRecycleTabs.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        } else {
            mRecycleTabs.setFocusable(true);
            mRecycleTabs.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        }
    }

    private boolean isFirstPage() {
        return mCurrentTabIndex == 0;
    }

    /**
     * Also returns false when the tab column is not bound.
     */
    private boolean isLastPage() {
        return (mRecycleTabs != null && mTabCount - 1 == mCurrentTabIndex);
    }

    /**
     * 剧集展示数字样式
     */
    public boolean isEpisodeDisplayNumStyle() {
        return getCustomOrDefault(0, 1) == 1;
    }

    /**
     * 显示集数
     *
     * @return true表示显示x/X，false表示特殊的显示，如第xx期、第xx话等
     */
    public boolean isEpisodeDisplayUpdateNum() {
        return getCustomOrDefault(1, 1) == 1;
    }

    /**
     * 剧集展示方式
     *
     * @return true 升序, false 降序
     */
    public boolean isEpisodeDisplayAsc() {
        return getCustomOrDefault(3, 1) == 1;
    }


    /**
     * Reads one pipe-separated integer from the program's custom string, e.g. for "0|1|1|0" index
     * 0 gives 0 and index 3 gives 0. A missing program, null string, too-short list or unparsable
     * entry yields defValue, the parse failure being caught and logged; note that split drops
     * trailing empty entries.
     */
    private int getCustomOrDefault(int index, int defValue) {
        int val = defValue;
        try {
            if (mProgramDetail != null) {
                String customData = mProgramDetail.getBase().getCustom();
                if (customData != null) {
                    String[] strs = customData.split("\\|");
                    if (strs != null && index <= strs.length - 1) {
                        String str = strs[index];
                        if (str != null) {
                            val = Integer.parseInt(str);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "exception in getCustomOrDefault. exception = " + e.getMessage());
        }

        return val;
    }

    /**
     * Holds the single RadioButton that forms each tab row.
     */
    class TabHolder extends RecyclerView.ViewHolder {

        RadioButton mRadioButton;

        public TabHolder(RadioButton view) {
            super(view);
            this.mRadioButton = view;
        }
    }

    class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        private List<String> tabs;

        /**
         * Rows one page of the column can show, e.g. height 600 and item height 80 give ceil(7.5)
         * = 8; when it exceeds the tab count the adapter pads with invisible rows.
         */
        private int minItemCount = 0;

        TabAdapter(List<String> tabs, int parentHeight) {
            this.tabs = tabs;
            //获得一页高中能展示几个item
            minItemCount = (int) Math.ceil(parentHeight / getItemHeight());
        }

        @Override
        public TabHolder onCreateViewHolder(ViewGroup parent, int i) {
            RadioButton view = (RadioButton) LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_tabs_radio, parent, false);
            return new TabHolder(view);
        }

        @Override
        public void onBindViewHolder(final TabHolder holder, final int position) {

            // Positions past the real tabs are padding rows: they stay invisible and get no text
            // or key listener.
            if (minItemCount > tabs.size() && position >= tabs.size()) {
                holder.itemView.setVisibility(INVISIBLE);
            } else {
                holder.itemView.setVisibility(VISIBLE);
                holder.mRadioButton.setText(tabs.get(position));
                ImageUtils.loadRes(2130837772, holder.mRadioButton);
                RadioButton btn = holder.mRadioButton;
                btn.setChecked(false);
                btn.setText(tabs.get(position));

                // Returns true for every key so the tab buttons never use default focus search:
                // RIGHT moves into the grid at its first item, DOWN and UP move the selection with
                // mIsNeedFocusTab true so focus stays on the tabs, LEFT is ignored and BACK hides.
                btn.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    break;

                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    mGridEpisodes.requestFocus();
                                    mGridEpisodes.setSelection(0);
                                    break;

                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    if (position < mTabCount - 1) {
                                        btn.setChecked(false);
                                        mIsNeedFocusTab = true;
                                        mRecycleTabs.setSelectedPositionSmooth(position + 1);
                                    }
                                    break;

                                case KeyEvent.KEYCODE_DPAD_UP:
                                    if (position >= 1) {
                                        btn.setChecked(false);
                                        mIsNeedFocusTab = true;
                                        mRecycleTabs.setSelectedPositionSmooth(position - 1);
                                    }
                                    break;

                                case KeyEvent.KEYCODE_BACK:
                                    hide();
                            }
                        }
                        return true;
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // At least one page of rows, so the column fills its height even with few tabs.
            return minItemCount > tabs.size() ? minItemCount : tabs.size();
        }

        /**
         * 获得一个单选框的高
         */
        private float getItemHeight() {
            return getResources().getDimension(R.dimen.episode_tab_height);
        }
    }

    /**
     * Notified on each show and hide; fromInside is true when the view hides itself through BACK
     * or an episode click.
     */
    interface IVisibilityChangeListener {
        void onIndexSelectionShow();

        void onIndexSelectionHide(boolean fromInside);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handle = true;
        if (mLoadingView != null && mLoadingView.isShown()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                hide();
            }
            return handle;
        } else if (mLoadingView.isShown() || (mCurrentTabView != null)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long interval = System.currentTimeMillis() - mLastKeyDownTime;

                Log.d(TAG, "==> dispatchKeyEvent: interval = " + interval);

                if (interval < 100) {
                    return true;
                }
                mLastKeyDownTime = System.currentTimeMillis();
            }
            handle = super.dispatchKeyEvent(event);
        }

        return handle;
    }

    public IVisibilityChangeListener getVisibilityChangeListener() {
        return mVisibilityChangeListener;
    }

    public void setVisibilityChangeListener(IVisibilityChangeListener mVisibilityChangeListener) {
        this.mVisibilityChangeListener = mVisibilityChangeListener;
    }
}
