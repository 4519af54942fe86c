/*
 * Shows the videos of one topic album as a single-row horizontal grid of pages, each page holding
 * a group of up to four items. The album code and an optional background image come from the
 * launching intent, in onCreate or onNewIntent, and one request fetches the album's items. The
 * callback sets the background, the "position/total" index text and the grid margins, then packs
 * the items into groups. The flat item list and the group list are shared state, and the adapter
 * reads the group list directly. Focus changes drive the focus animation and the index, and a
 * click on a show-type 1 item opens a detail screen by intent action.
 */
package com.lanvezo.online.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicVideoAdapter;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.entity.onlinevideo.Album;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.EpgErrorCode;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.utils.FocusAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicVideoActivity extends OnlineVideoBaseActivity implements
        View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Holds every loaded item in arrival order; onFocusChange takes an item's 1-based position
     * from it, and addAlbumToGroup checks it for a repeated page.
     */
    private List<AlbumItem> mAlbumItems;  //记录所有专题视频
    /**
     * The adapter gets this same list in initView, so the grid changes only when the list is
     * changed and notifyDataSetChanged is called.
     */
    private List<AlbumItemGroup> mAlbumitemGroups;
    private ImageView mImageBackground;
    private TextView mIndexText;
    private HorizontalGridView mRecyclerView;
    private TopicVideoAdapter mTopicVideoNewPagerAdapter;
    /**
     * Last total reported by the server; updateIndex keeps it when called with -1.
     */
    private int totalCountSize;
    private String mCode;
    private String bg;
    private FocusAnimationUtils mFocusAnimationUtils;

    /**
     * 滑动状态；页面滑动过程中为true，此时不执行各Item获取焦点后的逻辑
     */
    private boolean isPageOnScrolling = false;

    /**
     * While the grid is settling, focus handling is skipped; once it goes idle, the currently
     * focused view is run through onFocusChange again so the animation and index catch up.
     */
    private final RecyclerView.OnScrollListener mPageOnScrollListener =
            new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        // The RecyclerView is not currently scrolling.
                        case RecyclerView.SCROLL_STATE_IDLE:
                            isPageOnScrolling = false;
                            View view = getCurrentFocus();
                            if (view != null) {
                                onFocusChange(view, true);
                            }
                            break;

                        // The RecyclerView is currently being dragged by outside input
                        // such as user touch input.
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            break;
                        // The RecyclerView is currently animating to a final position while
                        // not under
                        // outside control.
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            isPageOnScrolling = true;
                            break;
                        default:
                            break;
                    }
                }
            };

    /**
     * Any failure ends in showErrorDialogAndExit with the topic-detail error type: a null result,
     * an unsuccessful result (with a converted detail message), or a success that carries no items
     * or no album.
     */
    private EpgDataCallBack programmeListCallBack = new EpgDataCallBack() {

        @Override
        public void onReceiveEpgData(BesTVResult result) {
            hideFullScreenLoading();

            boolean flag = (result != null && result.isSuccessed());
            if (flag) {
                AlbumItemListResult albumItemListResult = (AlbumItemListResult) result.getResultObj();
                if (albumItemListResult == null || albumItemListResult.isEmpty()
                        || albumItemListResult.getAlbum() == null) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                } else {
                    int totalCount = albumItemListResult.getTotalCount();
                    // The index starts at the first item and takes the server's total count.
                    updateIndex(1, totalCount);
                    // 处理背景图
                    Album album = albumItemListResult.getAlbum();
                    String bgPic = album.getBgPic();
                    // The album's background replaces any image given in the intent, unless the
                    // album's image is blank.
                    updateBgImage(bgPic);
                    addAlbumToGroup(albumItemListResult);
                }
            } else {
                if (result == null) {
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL);
                } else {
                    String detailMsg = EpgErrorCode.INSTANCE.convertErrorMsg(result.getResultCode(),
                            result.getResultMsg());
                    showErrorDialogAndExit(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_TOPIC_VIDEO_DETAIL_FAIL,
                            detailMsg);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(2130968903, null);
        ImageUtils.loadRes(2130838210, view.findViewById(R.id.issue_background));
        setContentView(view);
        // The inflated root is kept as the container for the focus animation.
        mFocusAnimationUtils = new FocusAnimationUtils((ViewGroup) view);
        mFocusAnimationUtils.setAnimationFlag(2);
        // initView has to run before initData, because initData may call updateBgImage, which
        // writes into mImageBackground.
        initView();
        initData(getIntent());
        getData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same grid is reused: the new extras are read, both lists are cleared and the adapter
        // is told, and then the album is fetched again.
        initData(intent);
        resetAllView();
        getData();
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }


    private void resetAllView() {
        mAlbumItems.clear();
        mAlbumitemGroups.clear();
        mTopicVideoNewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * A count of -1 keeps the stored total. Example: the total is 37 and the fifth item gains
     * focus, so updateIndex(5, -1) shows "5/37".
     */
    protected void updateIndex(int index, int count) {
        if (-1 != count && count != totalCountSize) {
            totalCountSize = count;
        }
        mIndexText.setText((index) + "/" + totalCountSize);
    }


    /**
     * A non-blank intent background is shown at once, before the request returns.
     */
    private void initData(Intent intent) {
        mCode = intent.getStringExtra("AlbumCode");
        bg = intent.getStringExtra("BgImage");

        if (!TextUtils.isEmpty(bg)) {
            updateBgImage(bg);
        }
    }

    private void initView() {
        mImageBackground = (ImageView) findViewById(R.id.issue_background);
        mIndexText = (TextView) findViewById(R.id.grid_index_text);
        RelativeLayout pagerHolder = (RelativeLayout) findViewById(R.id.pager_holder);
        // The grid itself is not focusable, so focus lands on its cells; with one row it scrolls
        // sideways page by page.
        mRecyclerView = new HorizontalGridView(this);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setNumRows(1);
        mRecyclerView.addOnScrollListener(mPageOnScrollListener);
        pagerHolder.addView(mRecyclerView);
        mAlbumItems = new ArrayList<AlbumItem>();
        mAlbumitemGroups = new ArrayList<AlbumItemGroup>();
        // The 4 given here matches the capacity used for every AlbumItemGroup in addAlbumToGroup.
        // The activity is passed twice, since it implements both listener interfaces.
        mTopicVideoNewPagerAdapter=new TopicVideoAdapter(mAlbumitemGroups, 4,this,this);
        mRecyclerView.setAdapter(mTopicVideoNewPagerAdapter);
    }


    private void getData() {
        requestTopicVideos(1);
    }

    private void updateBgImage(String bg) {
        if (!StringUtils.isTrimEmpty(bg)) {
            ImageUtils.displayImageView(bg, mImageBackground);
        }
    }

    /**
     * A progress dialog is shown first; the result arrives in programmeListCallBack.
     */
    private void requestTopicVideos(int pageIndex) {
        DialogUtils.getInstance().showProgressDlg(this);
        OttDataManager.INSTANCE.queryAlbumProgramme(mCode, 1, pageIndex,
                100, programmeListCallBack);
    }

    /**
     * 组装adapter需要数据
     */
    protected void addAlbumToGroup(AlbumItemListResult album) {
        // A page is skipped, before any layout change, when it is null or empty or when its first
        // item is already loaded. Only that first item is compared.
        List<AlbumItem> albumItems = album.getAlbumItems();
        if (albumItems == null || albumItems.isEmpty() || //空数据
            mAlbumItems.contains(albumItems.get(0))) {    //重复
            return;
        }

        // 调整文字和节目表布局的位置
        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        RelativeLayout.LayoutParams mIndexParams = (RelativeLayout.LayoutParams) mIndexText.getLayoutParams();
        Resources res = getResources();
        int topMargin = res.getDimensionPixelSize(2131363148);
        int index_topMargin = res.getDimensionPixelSize(2131363081);
        mIndexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(2131363086));

        // A background position of 1 or 2 picks other top margins for the grid and the index text;
        // any other value keeps the defaults read above.
        if (album.getBgPosition() == 1) {
            topMargin = res.getDimensionPixelSize(2131363350);
            index_topMargin = res.getDimensionPixelSize(2131363297);
        } else if (album.getBgPosition() == 2) {
            topMargin = res.getDimensionPixelSize(2131363552);
            index_topMargin = res.getDimensionPixelSize(2131363063);
        }
        mLayoutParams.setMargins(0, topMargin, 0, 0);
        mIndexParams.setMargins(mIndexParams.leftMargin, index_topMargin, res.getDimensionPixelSize(2131362929),
                mIndexParams.bottomMargin);

        // Emptiness is captured before addAll so the first load can be told apart from later ones.
        final boolean isFirstAddedFlag = mAlbumItems.isEmpty();
        mAlbumItems.addAll(albumItems);
        AlbumItemGroup albumitemGroup = null;
        // Filling resumes in the last existing group. Example: the last group holds 3 items and 6
        // arrive. The first tops it up to 4, the next 4 make a new group, and the sixth starts a
        // third group, giving groups of 4, 4 and 1.
        if (mAlbumitemGroups.size() > 0) {
            albumitemGroup = mAlbumitemGroups.get(mAlbumitemGroups.size() - 1);
        } else {
            albumitemGroup = new AlbumItemGroup(4);
        }
        for (AlbumItem item : albumItems) {
            boolean flag = albumitemGroup.addItem(item);
            if (!flag) {
                // The last group reused from the list is already in it, so this check stops it
                // being added twice.
                if (!mAlbumitemGroups.contains(albumitemGroup)) {
                    mAlbumitemGroups.add(albumitemGroup);
                }
                albumitemGroup = new AlbumItemGroup(4);
                albumitemGroup.addItem(item);
            }
        }
        if (null != albumitemGroup) {
            if (!mAlbumitemGroups.contains(albumitemGroup)) {
                mAlbumitemGroups.add(albumitemGroup);
            }
        }
        mTopicVideoNewPagerAdapter.notifyDataSetChanged();
        if (isFirstAddedFlag) {
            // Only on the first load, after 300 ms, focus goes to the first cell of the first
            // page. This gives the grid time to lay out its children. If nothing is laid out yet
            // the exception is swallowed and focus is left as it was.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewGroup vg = (ViewGroup) mRecyclerView.getChildAt(0);
                        vg.getChildAt(0).requestFocus();
                    } catch (Exception e) {
                        //Ignore
                    }

                }
            }, 300);
        }

    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == null) {
            return;
        }
        TextView title = (TextView) v.findViewById(R.id.grid_item_program_title);
        // A title that is GONE stays GONE; otherwise it is visible only while its cell has focus.
        if (title != null && View.GONE != title.getVisibility()) {
            title.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
        TextView mNewTitle = (TextView) v.findViewById(R.id.grid_item_program_title_one);
        // Losing focus only resets the animation; the index keeps its last value.
        if (!hasFocus) {
            mFocusAnimationUtils.resetFocus();
            return;
        }

        Context context = v.getContext();
        if (context == null) {
            return;
        }

        // While settling, the animation and index update are skipped; the idle branch of
        // mPageOnScrollListener calls this method again.
        if (isPageOnScrolling) { // if recycler view is scrolling, ignore application logics.
            return;
        }

        mFocusAnimationUtils.setFocusAnimation(v);

        Object obj = v.getTag();
        if (obj == null || (!(obj instanceof AlbumItem))) {
            return;
        }
        // The tag must be an item found in mAlbumItems by equals; otherwise the index text is left
        // unchanged.
        int mItemPosition = mAlbumItems.indexOf(obj);
        if (mItemPosition >= 0) {
            updateIndex(mItemPosition + 1, -1);
        }
    }


    @Override
    public void onClick(View v) {
        // Only views tagged with an AlbumItem react.
        Object obj = v.getTag();
        if (obj == null || !(obj instanceof AlbumItem)) {
            return;
        }

        AlbumItem album = (AlbumItem) obj;
        int showType = album.getShowType();

        LogUtils.showLog("setContent mainRl onClick " + album.getItemCode());

        // Only show type 1 opens anything; every other type is ignored.
        switch (showType) {
            case 1:
                LogUtils.debug(TopicVideoActivity.class.getSimpleName(), "-----SHOW_TYPE_YS-------");
                Intent intent = new Intent();
                intent.putExtra("CategoryCode", album.getParentCode());
                intent.putExtra("ItemType", album.getItemType());
                intent.putExtra("ItemCode", album.getItemCode());
                // The detail screen is found by action, not by class, and gets the parent code,
                // item type and item code as extras.
                intent.setAction("com.lanvezo.online.detail");
                uiutils.startActivitySafely(TopicVideoActivity.this, intent);
                break;
            default:
                break;
        }
    }


    /**
     * A bucket with a fixed capacity; addItem returns false without adding once the bucket is
     * full, and the caller then starts a new group.
     */
    public class AlbumItemGroup {
        private final List<AlbumItem> mGroups;   //用于分组显示
        private final int mGroupMaxSize;

        public AlbumItemGroup(final int groupMaxSize) {

            // A capacity below 1 is rejected, since no item could ever be added.
            if (groupMaxSize < 1) {
                throw new IllegalArgumentException("mGroupMaxSize can not be small than 1");
            }

            mGroupMaxSize = groupMaxSize;
            mGroups = new ArrayList<AlbumItem>();
        }

        public boolean addItem(AlbumItem item) {
            boolean addSuccessFlag = false;

            if (mGroups.size() < mGroupMaxSize) {
                mGroups.add(item);
                addSuccessFlag = true;
            }

            return addSuccessFlag;
        }

        /**
         * Positions outside 0 to getItemCount() - 1 throw, as with any ArrayList.
         */
        public AlbumItem getItem(int position) {
            return mGroups.get(position);
        }

        public int getItemCount() {
            return mGroups.size();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The current focus is only logged; key handling is left entirely to the base class.
        View v = getCurrentFocus();
        LogUtils.debug("TopicVideoNewActivity getCurrentFocus="
                + v);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicVideoActivity","sendPageVisitedQosLog");

        // The album code is reported as the content category, with an empty content code and the
        // enter and leave times kept by the base activity.
        PageVisitedQosLog log = new PageVisitedQosLog();
        log.setPageName("TopicVideoPage");
        log.setPageType(2);
        log.setContentType(2);
        log.setContentCode("");
        log.setContentCategory(mCode);
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosService = AdapterManager.getInstance().getQosManagerProxy();
        qosService.send(log);
    }

}
