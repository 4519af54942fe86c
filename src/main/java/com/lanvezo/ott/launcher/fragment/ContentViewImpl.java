/*
 * Shows one launcher tab as a vertical list of floors in a TvRecyclerView, loads that tab's floors
 * through TabContentPresenter, and passes focus, click, guide-video and program callbacks on to
 * handlers set from outside. A call to bindTabCodeAndPosition with a new tab code clears the
 * adapter and calls realLoad. realLoad queries the presenter and hands it the wrapper. The
 * presenter answers through bindFloors on success, or through the wrapper's notifyFloorBindIfError
 * on failure. tabCode, isLoading and tabVisible are shared between these paths: tabCode drops
 * stale results, and tabVisible is sent to child floors and cells.
 */
package com.lanvezo.ott.launcher.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem;
import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.launcher.adapter.VariableFloorAdapter;
import com.lanvezo.ott.launcher.bean.FloorCollection;
import com.lanvezo.ott.launcher.decoration.SpaceDecoration;
import com.lanvezo.ott.launcher.fragment.listener.ContentViewWrapper;
import com.lanvezo.ott.launcher.fragment.view.ContentView;
import com.lanvezo.ott.launcher.layout.TabBlockLayoutManager;
import com.lanvezo.ott.launcher.presenter.TabContentPresenter;
import com.lanvezo.ott.launcher.presenter.impl.TabContentPresenterImpl;
import com.lanvezo.ott.launcher.stat.ExposureUtils;
import com.lanvezo.ott.ui.utils.ShakeFocusUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TvRecyclerView;
import com.lanvezo.widget.cell.ActivityStateChangedListener;
import com.lanvezo.widget.cell.ChannelConsumerInterface;
import com.lanvezo.widget.cell.IPageVisibilityInterface;
import com.lanvezo.widget.cell.ProgramInterface;
import com.lanvezo.widget.cell.TabScrollChangedListener;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.cell.loopguide.GuideVideoView;
import com.lanvezo.widget.cell.loopguide.IGuideVideoViewManager;
import com.lanvezo.widget.floor.ExeProcessListener;
import com.lanvezo.widget.floor.LogoSwitchListener;
import com.lanvezo.widget.utils.DisplayUtil;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.Pair;

/**
 * The adapter is built with this instance in three roles, so callbacks from floors and cells come
 * back here and are forwarded to delegates set through the setters; when a delegate is null the
 * call is dropped or returns null or an error.
 */
public class ContentViewImpl extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, ContentView, IPageVisibilityInterface, ProgramInterface,
        IGuideVideoViewManager {

    /**
     * The only scrolling list in this view; its attached children may implement
     * TabScrollChangedListener or ActivityStateChangedListener and receive the broadcasts below.
     */
    private final TvRecyclerView floorView;
    private final VariableFloorAdapter floorAdapter;
    private TabBlockLayoutManager tabBlockLayoutManager;
    private final SpaceDecoration mFloorDecoration;

    /**
     * The tab whose floors are shown or being requested; bindFloors compares against it to drop
     * answers for a tab this view no longer shows.
     */
    private String tabCode;
    private int tabIndex;
    /**
     * Page number sent to the presenter; it is reset to 0 on every tab switch and on network
     * recovery when the adapter is empty.
     */
    private int pageIndex;
    /**
     * Last value given to pageVisibleOrHide, false until that is first called; cells read it
     * through isParentPageVisibility.
     */
    private boolean tabVisible;
    private View.OnFocusChangeListener onFocusChangeListener;
    private View.OnClickListener onItemClickListener;
    private ExeProcessListener mExeProcessListener;
    private IGuideVideoViewManager guideVideoManager;
    private ProgramInterface programInterface;
    private LogoSwitchListener logoListener = null;
    /**
     * Reset to false on every tab switch and reported as is by isPageInvalidate.
     */
    private boolean pageInvalidate = false;

    /**
     * True from a tab switch until bindFloors accepts data, a failed bind is reported, or the view
     * is detached.
     */
    private boolean isLoading = false;
    private ProgressBar mProgressBar;

    /**
     * Handed to the presenter with each query; getContentView builds a new WeakReference on each
     * call, so the presenter does not hold this view strongly through it.
     */
    private ContentViewWrapper wrapper = new ContentViewWrapper() {
        @Override
        public WeakReference<ContentView> getContentView() {
            return new WeakReference<>(ContentViewImpl.this);
        }

        @Override
        public void notifyFloorBindIfError(String tabCode, boolean ok) {
            LogUtils.debug(TAG, "notifyFloorBindIfError " + tabCode + "," + ok);
            // Only a failure clears the loading state here, because on success bindFloors clears
            // it; the listener is told about both outcomes.
            if (!ok) {
                isLoading = false;
                hidProgressBar();
            }

            if (mExeProcessListener != null) {
                mExeProcessListener.onFloorBindErrorTip(tabCode, ok);
            }
        }
    };

    public ContentViewImpl(Context context) {
        this(context, null);
    }

    public ContentViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children may draw outside their own bounds.
        setClipChildren(false);
        floorView = new TvRecyclerView(getContext());
        floorView.setCenterFocus(true);
        addView(floorView, new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabBlockLayoutManager = new TabBlockLayoutManager(context);
        floorAdapter = new VariableFloorAdapter(this, this, this);
        floorView.setAdapter(floorAdapter);
        // Spacing is scaled from a 1920-pixel-wide design, e.g. on a 1280-pixel window
        // 1280*125/1920 = 83 after integer division.
        int width = DisplayUtil.getWindowWidth(context);
        mFloorDecoration = new SpaceDecoration(width * 125 / 1920);
        floorView.addItemDecoration(mFloorDecoration);
        // Runs after floorView and floorAdapter exist, because it sets listeners on the adapter
        // and the layout manager on the list.
        init(context, width);
        initLoadingView(context);
    }

    private void initLoadingView(Context context) {
        LogUtils.debug(TAG, "initLoadingView " + this.toString());
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.loading));
        mProgressBar.setIndeterminate(true);
        int pbWidthHeight = context.getResources().getDimensionPixelSize(R.dimen.video_progress);
        LayoutParams lp = new LayoutParams(pbWidthHeight, pbWidthHeight);
        DisplayUtil.getWindowWidth(context);
        int height = DisplayUtil.getWindowHeight(context);
        // Vertically centred, then raised by 255/1080 of the height, e.g. height 1080 and bar 60
        // give (1080-60)/2 - 255 = 255.
        int top = (height - pbWidthHeight) / 2 - (height * 255) / 1080;
        lp.topMargin = top;
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Starts hidden.
        mProgressBar.setVisibility(View.GONE);
        addView(mProgressBar, lp);
    }

    private void showLoading() {
        LogUtils.debug(TAG, "showLoading:" + tabCode);
    }

    private void hidProgressBar() {
    }

    /**
     * Field initialisers run before the constructor body, so the presenter exists by the time the
     * first realLoad can run.
     */
    private final TabContentPresenter tabContentPresenter = new TabContentPresenterImpl();

    public void showFirstFloorTitle(boolean show, int titleHeight) {
        // Only the show flag is passed to the adapter.
        floorAdapter.setForceShowFirstTitle(show);
    }

    private void init(Context context, int width) {
        // Side padding from the same 1920 design, e.g. 1920 gives 105 and 1280 gives 1280*105/1920
        // = 70.
        int marginPadding = width * 105 / 1920;
        floorView.setClipChildren(false);
        floorView.setPadding(marginPadding, 0, marginPadding, 0);
        // Left, right and down focus searches inside a floor go through FloorFocusInterceptor.
        tabBlockLayoutManager.setTabBlockFocusInterceptor(new FloorFocusInterceptor());
        floorAdapter.setOnItemFocusListener(this);
        floorAdapter.setOnItemClickListener(this);
        floorView.setLayoutManager(tabBlockLayoutManager);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow ");
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtils.debug(TAG, "removeLoadFloorTask ");
        // Clears the loading flag, so a later pageVisibleOrHide(true) does not treat a request
        // started before detaching as still pending.
        isLoading = false;
        hidProgressBar();
        super.onDetachedFromWindow();
    }

    private static final String TAG = "ContentViewImpl";

    /**
     * Switches the view to a tab and starts loading its first page; an empty or unchanged tab code
     * does nothing, so rebinding the same tab keeps its floors.
     */
    public void bindTabCodeAndPosition(String tabCode, int index) {
        LogUtils.debug(TAG, "set tab switchToTab = " + tabCode + " oldTab = " + this.tabCode);
        if (!TextUtils.isEmpty(tabCode) && !tabCode.equals(this.tabCode)) {
            if (mExeProcessListener != null) {
                // The listener gets the new tab code and this instance's hash code, the same id
                // used in the later begin and end notifications.
                mExeProcessListener.onTabBeginSwitch(tabCode, this.hashCode());
            }
            this.tabCode = tabCode;
            pageInvalidate = false;
            this.tabIndex = index;
            // Old floors are cleared before the request, so the previous tab's content is not
            // shown while the new one loads.
            resetContentView();
            pageIndex = 0;
            showLoading();
            isLoading = true;
            realLoad();
        }
    }

    @Override
    public String getTabCode() {
        return tabCode;
    }

    @Override
    public int getTabIndex() {
        return tabIndex;
    }

    public void pageVisibleOrHide(boolean visible) {
        // Attached children are told of the change; recycled views that are not attached miss it
        // and will see the value through isParentPageVisibility.
        tabVisible = visible;
        if (!visible) {
            hidProgressBar();
        }
        for (int i = 0; i < floorView.getChildCount(); i++) {
            View childView = floorView.getChildAt(i);
            if (childView instanceof TabScrollChangedListener) {
                ((TabScrollChangedListener) childView).onTabChanged(tabVisible);
            }
        }

        if (visible && isLoading) {
            showLoading();
        }
    }

    /**
     * Passes the scroll state and floor position to every attached floor that listens for tab
     * scrolling.
     */
    public void onMultiFloorScroll(int state, int floorPosition) {
        for (int i = 0; i < floorView.getChildCount(); i++) {
            View childView = floorView.getChildAt(i);
            if (childView instanceof TabScrollChangedListener) {
                ((TabScrollChangedListener) childView).onMultiFloorScroll(state, floorPosition);
            }
        }
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so exposure is collected only once scrolling
        // stops, not on every intermediate state.
        if (state == 0) {
            ExposureUtils.INSTANCE.collectVisibleFloorExposureLog(floorView);
        }
    }

    /**
     * Tells attached children that implement ActivityStateChangedListener whether the guide video
     * has started.
     */
    public void notifyGuideVideo(boolean guideStarted) {
        for (int i = 0; i < floorView.getChildCount(); i++) {
            View childView = floorView.getChildAt(i);
            if (childView instanceof ActivityStateChangedListener) {
                ((ActivityStateChangedListener) childView).notifyActivityStateChanged(guideStarted);
            }
        }
    }

    private void resetContentView() {
        floorAdapter.emptyData();
        // A fresh pool drops views cached for the previous tab's floors so they are not reused for
        // the new tab.
        floorView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
    }

    @Override
    public boolean isPageInvalidate() {
        LogUtils.debug(TAG, "isPageInvalidate = " + pageInvalidate);
        return pageInvalidate;
    }

    private void realLoad() {
        // Nothing is queried while no tab is bound; the listener hears of the start before the
        // query so it can pair it with onTabRequestFloorEnd in bindFloors.
        if (!TextUtils.isEmpty(tabCode)) {
            LogUtils.debug(TAG, "delayLoad do queryFloorPageByTabAndIndex " + tabCode);
            if (mExeProcessListener != null) {
                mExeProcessListener.onTabRequestFloorBegin(tabCode, this.hashCode());
            }
            tabContentPresenter.queryFloorPageByTabAndIndex(tabCode, pageIndex, wrapper);
        }
    }

    /*********************更新数据 开始 ***********************/
    @Override
    public boolean isFocusViewIsChildAndNextFocusUpViewEmpty(View focusedView) {
        // Returns true only when the first floor is selected, the focused view sits anywhere
        // inside the first attached child, and FocusFinder finds nothing above it within that
        // child, i.e. focus is at the top edge of the list.
        int selectedPosition = floorView.getSelectedPosition();
        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty selectedPosition = " + selectedPosition);
        boolean isEmpty = false;
        if (floorView.getSelectedPosition() == 0) {
            View childAt = floorView.getChildAt(0);
            boolean isChild = isFocusedViewIsChild(focusedView, (ViewGroup) childAt);
            LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty focusedView isFocusedViewIsChild = " + isChild);
            if (isChild) {
                View next = FocusFinder.getInstance().findNextFocus((ViewGroup) childAt, focusedView, View.FOCUS_UP);
                if (null == next) {
                    isEmpty = true;
                } else {
                    isEmpty = false;
                }
            }
        }

        LogUtils.debug(TAG, "isFocusViewIsChildAndNextFocusUpViewEmpty isFocusViewIsChildAndNextFocusUpViewEmpty = " + isEmpty);
        return isEmpty;
    }

    /**
     * 递归判断这个焦点是不是属于这个子项里面的
     */
    private boolean isFocusedViewIsChild(View focusedView, ViewGroup childAt) {
        // Depth-first search: a direct child match returns at once, otherwise each child ViewGroup
        // is searched in turn; nulls give false.
        if (null == focusedView || null == childAt) {
            return false;
        }
        int childIndex = childAt.indexOfChild(focusedView);
        if (childIndex >= 0) {
            return true;
        }
        for (int i = 0; i < childAt.getChildCount(); i++) {
            if (childAt.getChildAt(i) instanceof ViewGroup) {
                boolean flag = isFocusedViewIsChild(focusedView, (ViewGroup) childAt.getChildAt(i));
                if (flag) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void bindFloors(String tabCode, List<FloorCollection> floorOptCollections, List<Logo> logos) {
        LogUtils.debug(TAG, "bindFloors current tab is " + this.tabCode + " but query return tab is " + tabCode);
        // Drops an answer for a different tab than the one now bound; when no tab is bound yet,
        // any answer is accepted.
        if (!TextUtils.isEmpty(this.tabCode) && !this.tabCode.equals(tabCode)) {
            return;
        }
        // A detached view drops the answer and leaves isLoading as it was.
        if (getParent() == null) {
            LogUtils.debug(TAG, "bindFloors getParent() == null)," + "current tab is " + this.tabCode);
            return;
        }

        if (mExeProcessListener != null) {
            mExeProcessListener.onTabRequestFloorEnd(tabCode, this.hashCode());
        }
        isLoading = false;
        dismissLoading();

        if (logoListener != null) {
            logoListener.onLogoChanged(logos);
        }
        // Replaces the adapter's floors with the new list.
        floorAdapter.setData(floorOptCollections);

        // Deferred with post rather than called now, because right after setData the list has not
        // yet created child views for the new floors.
        post(new Runnable() {
            @Override
            public void run() {
                notifyTabFloorBound();
            }
        });
    }

    /**
     * Only attached children are told, and each receives the current page visibility.
     */
    private void notifyTabFloorBound() {
        LogUtils.debug(TAG, "notifyTabFloorBound " + floorView.getChildCount());
        for (int i = 0; i < floorView.getChildCount(); i++) {
            View childView = floorView.getChildAt(i);
            if (childView instanceof TabScrollChangedListener) {
                ((TabScrollChangedListener) childView).onTabDataBound(tabVisible);
            }
        }
    }

    private void dismissLoading() {
        LogUtils.debug(TAG, "dismissLoading:" + tabCode);
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.debug(TAG, "dismissLoading addOnLayoutChangeListener:" + tabCode);
                removeOnLayoutChangeListener(this);
            }
        });
        hidProgressBar();

    }

    public int getSelectFloorPosition() {
        return floorView.getSelectedPosition();
    }

    /**
     * View type the adapter reports for the selected floor position.
     */
    public int getSelectFloorType() {
        int position = floorView.getSelectedPosition();
        return floorAdapter.getItemViewType(position);
    }

    public void resetFloor() {
        if (floorView != null) {
            floorView.scrollToPosition(0);
        }
    }
    /******************** 更新数据 结束 **********************/

    /******************** 监听 ********************/
    @Override
    public void onClick(View v) {
        // Item clicks from the adapter are forwarded; without a listener they are ignored.
        if (onItemClickListener != null) {
            onItemClickListener.onClick(v);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Item focus changes from the adapter are forwarded; without a listener they are ignored.
        if (onFocusChangeListener != null) {
            onFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    /**
     * The adapter gets the listener together with this instance's hash code and the clicked tab,
     * so its events carry the same id this view uses.
     */
    public void setExeProcessListener(ExeProcessListener exeProcessListener, String clickTab) {
        this.mExeProcessListener = exeProcessListener;
        floorAdapter.setExeProcessListener(exeProcessListener, this.hashCode(), clickTab);
    }

    /**
     * Listeners are added, not replaced, so each call adds another one.
     */
    public void setFloorScrollListener(RecyclerView.OnScrollListener listener) {
        floorView.addOnScrollListener(listener);
    }

    public void setOnItemFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        this.onFocusChangeListener = onFocusChangeListener;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }

    public void setGuideVideoManager(IGuideVideoViewManager manager) {
        this.guideVideoManager = manager;
    }

    public void setProgramInterface(ProgramInterface programInterface) {
        this.programInterface = programInterface;
    }

    public void setContentSwitchListener(LogoSwitchListener contentSwitchListener) {
        this.logoListener = contentSwitchListener;
    }

    /**
     * The guide-video callbacks below are forwarded to the manager; with no manager set, void
     * calls are ignored and getCurrentRecommendItem returns null.
     */
    @Override
    public void onVideoViewVisible(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewVisible(view);
        }
    }

    @Override
    public void onVideoViewInvisible(GuideVideoView view) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewInvisible(view);
        }
    }

    @Override
    public void onVideoSurfaceAvailable(GuideVideoView view, boolean hasSurface) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoSurfaceAvailable(view, hasSurface);
        }
    }

    @Override
    public void onVideoViewFocusChanged(GuideVideoView view, boolean hasFocus) {
        if (guideVideoManager != null) {
            guideVideoManager.onVideoViewFocusChanged(view, hasFocus);
        }
    }

    @Override
    public RecommendItem getCurrentRecommendItem(GuideVideoView view) {
        if (guideVideoManager != null) {
            return guideVideoManager.getCurrentRecommendItem(view);
        }

        return null;
    }

    @Override
    public Observable<List<GuideVideoItem>> parseGuideVideoItems(Recommend recommend) {
        if (guideVideoManager != null) {
            return guideVideoManager.parseGuideVideoItems(recommend);
        }
        // Without a manager the caller gets an Observable that fails with NotImplementedError, so
        // subscribers see onError rather than a null.
        return Observable.error(new NotImplementedError());
    }

    @Override
    public void getProgram(String webChannelCode, ChannelConsumerInterface channelConsumer) {
        if (programInterface != null) {
            programInterface.getProgram(webChannelCode, channelConsumer);
        }
    }

    @Override
    public String getCurrentPlayChannel() {
        if (programInterface != null) {
            return programInterface.getCurrentPlayChannel();
        } else {
            return null;
        }
    }

    @Override
    public Pair<Program, String> getRecommendProgram(String webChannelCode, String epgCode) {
        if (programInterface != null) {
            return programInterface.getRecommendProgram(webChannelCode, epgCode);
        } else {
            return null;
        }
    }

    @Override
    public boolean isParentPageVisibility(TypeChangeCellViewGroup viewGroup) {
        return tabVisible;
    }

    /**
     * Only tests position and does not scroll: true when the last visible position is the last
     * item and the list cannot scroll further down.
     */
    public boolean scrollToBottom() {
        int selectIndex = floorView.getLastVisiblePosition();
        boolean canScrollBelowFlag = floorView.canScrollVertically(1);
        return selectIndex >= floorView.getItemCount() - 1 && !canScrollBelowFlag;
    }

    public void scrollToTop() {
        floorView.scrollToPosition(0);

        // Focus is requested after the next layout of the list, once the scroll has taken effect;
        // the listener removes itself so it fires only once.
        floorView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                floorView.requestFocus();
                floorView.removeOnLayoutChangeListener(this);
            }
        });
    }

    /**
     * On reconnection, an empty adapter means nothing loaded, so page 0 is requested again; data
     * with no attached floors means the data was never drawn, so the adapter is refreshed and
     * floors are told after layout.
     */
    public void notifyNetworkConnected() {
        if (floorAdapter != null) {
            LogUtils.debug(TAG, "flooradatpter=" + floorAdapter.getItemCount() + "," + floorView.getChildCount());
            //如果数据源都是0，重新加载数据
            if (floorAdapter.getItemCount() == 0) {
                pageIndex = 0;
                realLoad();
            } else if (floorView.getChildCount() == 0) {
                //数据源不为0，floor没有显示，重新绘制刷新界面
                floorAdapter.notifyDataSetChanged();

                post(new Runnable() {
                    @Override
                    public void run() {
                        notifyTabFloorBound();
                    }
                });
            }
        }
    }

    /**
     * Based on attached children, not on adapter data, so it is true while loaded data has not
     * been laid out.
     */
    public boolean isFloorEmpty() {
        return floorView == null || floorView.getChildCount() == 0;
    }

    /**
     * 对复杂Layout的单个Item的焦点寻找进行拦截处理
     */
    private class FloorFocusInterceptor implements TabBlockLayoutManager.TabBlockFocusInterceptor {

        @Override
        public View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction) {
            View next = null;
            switch (direction) {
                case View.FOCUS_LEFT:
                    next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                        // Returning the focused view keeps focus where it was instead of leaving
                        // the list.
                        next = focused;
                    }
                    break;
                case View.FOCUS_RIGHT:
                    next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                    if (next == null) {
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                        next = focused;
                    }
                    break;
                case View.FOCUS_DOWN:
                    next = FocusFinder.getInstance().findNextFocus(floorView, focused, direction);
                    if (next == null) {
                        next = focused;
                        ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN);
                    }
                    break;

                default:
                    break;
            }
            LogUtils.debug(TAG, "onInterceptFocusSearch focused = " + focused + " next = " + next);
            return next;
        }
    }
}
