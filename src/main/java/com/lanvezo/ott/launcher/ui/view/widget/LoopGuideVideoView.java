/*
 * A launcher cell that cycles through the items of one CellDataBean. For the video show types (4,
 * 5 and 9) it shows a cover and title, waits two seconds, obtains a play URL through the auth or
 * EPG calls, and plays it on a SurfaceView with a BesTVMediaPlayer; when playback ends or fails it
 * advances to the next item and repeats. For show type 8 it shows posters instead, cross-fading to
 * the next one every three seconds. Playback needs two flags: bindData sets mDataBound, and the
 * visibility callbacks set mShowing and drive start and stop. The timed steps and player results
 * go through a Handler that holds the view weakly, fetched URLs are cached per index in mPlayUrls,
 * and a static map keeps the next start index for each cell code.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.callback.EpgDataCallBack;
import com.lanvezo.ott.data.callback.EpgDataCallBackWithParam;
import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.kit.forwardUri.GuideVideoPlayRecordSource;
import com.lanvezo.ott.launcher.GuideVideoPlayerActivity;
import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.contract.LauncherContract;
import com.lanvezo.ott.launcher.data.plugin.PluginRepository;
import com.lanvezo.ott.launcher.ui.fragment.DesktopFragment;
import com.lanvezo.ott.launcher.ui.view.LifecycleListener;
import com.lanvezo.ott.launcher.ui.view.RecommendView;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.mediaplayer.BesTVMediaPlayer;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.qos.logs.ErrorQosLog;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.FocusStateListener;
import com.lanvezo.ott.ui.view.GlideCustomViewTarget;
import com.lanvezo.ott.utils.DeviceUtils;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.voice.view.BestvRelativeLayout;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Besides the layout, the view receives surface callbacks, desktop visibility, activity lifecycle,
 * pager scroll, recycle, plugin UI state, player events and focus state; each feeds the same
 * start/stop cycle through mShowing, mDataBound and mHandler.
 */
public class LoopGuideVideoView extends BestvRelativeLayout implements SurfaceHolder.Callback,
        DesktopFragment.OnStableVisibilityListener, LifecycleListener, RecommendView,
        DirectionalViewPager.OnScrollStateListener, PageView.OnViewRecycleListener, PluginUIContainer,
        IBesTVMPEventListener, FocusStateListener {
    private static final String TAG = "LoopGuideVideoView";
    /**
     * Message codes handled by VolumeHandler: SHOW_NEXT advances the poster loop, AUTH_START
     * fetches or reuses a URL for the index in arg1, NEXT_END moves to the next video, and
     * AUTO_PLAYING hides the cover.
     */
    private static final int MSG_SHOW_NEXT = 5;
    private static final int MSG_AUTH_START = 6;
    private static final int MSG_NEXT_END = 7;
    private static final int MSG_AUTO_PLAYING = 8;
    /**
     * Static, so it is shared by every instance and outlives any one view. It is keyed by cell
     * code and holds the index the next start should resume from.
     */
    private static Map<String, Integer> INDEX_RECORDS = new HashMap<>();

    /**
     * Holds this view through a weak reference and must exist before any message is posted, so it
     * is created in initViews.
     */
    private VolumeHandler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private SurfaceView mSurfaceView;
    private ImageView mCoverView;
    private CirclePageIndicator mIndicatorView;
    private TextView mTitleView;
    /**
     * One slot per item index, holding the fetched URL; a null slot means no request has finished
     * for that index yet. Cleared by stopPlay, so every new start fetches again.
     */
    private PlayUrlInfo[] mPlayUrls;
    /**
     * Set from player events only; it is read for logging in stopPlay.
     */
    private boolean mPlaying;
    private int mDefaultVolume;
    private int mSpanWidth;
    private int mSpanHeight;
    private int mLeftPosition;
    private int mTopPosition;
    private Drawable mDefaultDrawable;
    private String mTitle = "";
    private String mItemCode = "";
    private String mChannelCode = "";
    /**
     * Item list for show type 5, filled by loadNewsItems. For that type both the item count and
     * the loop index refer to this list, not to the cell's ItemBeans.
     */
    private List<Item> mNewsItemList = new ArrayList<>();
    private final String mCellCode;
    private String mTabCode;
    /**
     * Index of the item being shown or played. It is advanced by incrementAndShowNext and restored
     * by initIndex.
     */
    private AtomicInteger mCurItemIndex = new AtomicInteger(0);
    private CellDataBean mCellDataBean;
    /**
     * The poster currently on the cover in show type 8; it is used as the first layer of the
     * cross-fade. While it is the default drawable, the next poster is set without a fade.
     */
    private Drawable mPrevLoopDrawable;
    /**
     * Mask view from the layout; it receives focus changes and is returned as the plugin UI state.
     */
    private DownloadStateView mMaskView;
    /**
     * True once bindData has accepted data with a non-null item list; it is never reset here.
     */
    private boolean mDataBound;
    /**
     * True while the cell is stably visible. Every async callback checks it, so results that
     * arrive after the cell is hidden are dropped.
     */
    private boolean mShowing;
    /**
     * Tag for this instance's log lines, with the hash code appended so that log lines from
     * several cells can be told apart.
     */
    private String mTAG = TAG + hashCode();
    /**
     * Created together with each player in createMediaPlayer and dropped in releaseMediaPlayer; it
     * is sent only from stopPlay.
     */
    private GuideVideoPlayLog mVideoPlayLog;
    private BesTVMediaPlayer mMediaPlayer;

    /**
     * Copies the cell geometry and codes, then builds the views. The view tag is the plain
     * concatenation of tab key and cell code, for example "home" and "c1" give "homec1".
     */
    public LoopGuideVideoView(Context context, CellBean cell, String tabKey) {
        super(context);

        mSpanWidth = cell.getWidth();
        mSpanHeight = cell.getHeight();
        mLeftPosition = cell.getLeft();
        mTopPosition = cell.getTop();
        mCellCode = cell.getCode();
        mTabCode = tabKey;
        setTag(tabKey + cell.getCode());

        initViews(context);
    }

    /**
     * Inflates the layout into this view and wires up the surface, cover, title and indicator. It
     * also sets this cell's own layout size.
     */
    private void initViews(Context context) {
        LogUtils.error(mTAG, ">> initViews", new Object[0]);

        LayoutInflater.from(context).inflate(R.layout.loop_guide_video_view, this, true);

        mMaskView = (DownloadStateView) findViewById(R.id.v_recommend_mask);

        // The cell itself takes focus and clicks; a click arrives at onClick.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(this);

        Resources res = context.getResources();
        // Height of the title strip. It is applied to the title container and subtracted from the
        // cell height below.
        int mTextAreaHeight = res.getDimensionPixelSize(R.dimen.px52);

        mSurfaceView = (SurfaceView) findViewById(R.id.loop_video);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Registers for surface callbacks so that surfaceDestroyed can cancel pending starts and
        // release the player.
        mSurfaceHolder.addCallback(this);

        mCoverView = (ImageView) findViewById(R.id.video_cover);

        //设置标题背景高度
        View titleView = findViewById(R.id.video_info_container);
        titleView.getLayoutParams().height = mTextAreaHeight;

        //设置title字体大小
        mTitleView = (TextView) findViewById(R.id.tv_title);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.px30));

        mIndicatorView = (CirclePageIndicator) findViewById(R.id.loop_indicator);
        mIndicatorView.setCentered(false);

        // Only this layout ever gets focus; the children never take it, so focus changes arrive at
        // onFocusChanged here.
        this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        mHandler = new VolumeHandler(this);

        mDefaultDrawable = getResources().getDrawable(R.drawable.default_picture_small);
        mCoverView.setBackgroundDrawable(mDefaultDrawable);

        // The cell is laid out shorter than its span by the title strip height. For example, a
        // 400×300 span with a 40 px strip gives 400×260.
        setLayoutParams(new RelativeLayout.LayoutParams(mSpanWidth, mSpanHeight - mTextAreaHeight));
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        LauncherLogUtil.debugLog(mTAG + " dispatchKeyEventPreIme, event: " + event.getKeyCode());
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LauncherLogUtil.debugLog(mTAG + " dispatchKeyEvent, event: " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }

    /**
     * Passes focus on to the mask view when it implements the focus or plugin-state interfaces,
     * and switches the title between scrolling and an end ellipsis.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mMaskView instanceof UIFocusChangable) {
            ((UIFocusChangable) mMaskView).onFocusChanged(gainFocus);
        }
        if (mMaskView instanceof UiStateChangeable) {
            pluginFocusChanged(mMaskView, gainFocus);
        }

        //如果设备支持跑马灯特性，则设置TitleView焦点改变时相关的属性
        if (MarqueeSwitcher.INSTANCE.isDeviceSupportMarquee() && mTitleView != null) {
            if (gainFocus) {//如果获取到焦点
                mTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                // A repeat limit of -1 makes the marquee scroll without end. Selecting the title
                // is what starts it, because the title itself never holds focus.
                mTitleView.setMarqueeRepeatLimit(-1);
                mTitleView.setSelected(true);
            } else {//如果失去焦点
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
                mTitleView.setMarqueeRepeatLimit(0);
                mTitleView.setSelected(false);
            }
        }
    }

    /**
     * Only logs; playback does not wait for this callback and is started from the handler flow
     * instead.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.error(mTAG, ">> @ surfaceCreated.", new Object[0]);
    }

    /**
     * Playback only opens when the holder exists, the cell is showing and data is bound; otherwise
     * the URL is silently ignored and no player is created.
     */
    @SuppressWarnings("deprecation")
    private void openVideo(String curPlayUrl) {
        LogUtils.error(mTAG, ">> @ openVideo, mCurPlayUrl = " + curPlayUrl + ", mShowing = " + mShowing
                + ", mDataBound = " + mDataBound, new Object[0]);

        if (mSurfaceHolder == null || !mShowing || !mDataBound) {
            return;
        }
        LogUtils.error(mTAG, ">> @ openVideo ...", new Object[0]);
        // This releases any previous player first, so at most one player exists per view. It must
        // come before setVideoPlayLogInfo, which writes into the play log created here.
        createMediaPlayer();

        setVideoPlayLogInfo(curPlayUrl);
        playAsync(curPlayUrl);
    }

    /**
     * Fills the play log for the current index according to the show type. For types 4 and 5 it
     * also updates mItemCode, which later error reports use; type 9 leaves mItemCode unchanged.
     */
    private void setVideoPlayLogInfo(String curPlayUrl) {
        // 开始播放后调用
        int dataType = getShowType();
        int curIndex = mCurItemIndex.get();
        List<ItemBean> itemBeanList = getItemBeans();

        String title = getTitleByType(curIndex);
        LogUtils.debug(mTAG, ">> @ start, mDataType = " + dataType + ", curIndex = " + curIndex, new Object[0]);
        if (dataType == 4) {
            mVideoPlayLog.setChannelName(title);
            mVideoPlayLog.setPlayType(1);
            mVideoPlayLog.setVideoType(2);

            // For type 4 the index addresses the cell's ItemBeans directly.
            mItemCode = itemBeanList.get(curIndex).getItemCode();
            String categoryCode = itemBeanList.get(curIndex).getCategoryCode();

            mVideoPlayLog.setCategoryCode(categoryCode);
            mVideoPlayLog.setItemCode(mItemCode);

        } else if (dataType == 5) {
            mVideoPlayLog.setChannelName(title);

            mVideoPlayLog.setVideoType(1);
            mVideoPlayLog.setPlayType(1);

            // For type 5 the index addresses mNewsItemList, and the category comes from the first
            // ItemBean.
            mItemCode = mNewsItemList.get(curIndex).getCode();
            String categoryCode = getNewsCatogeryCode();

            mVideoPlayLog.setCategoryCode(categoryCode);
            mVideoPlayLog.setItemCode(mItemCode);
        } else if (dataType == 9) {
            mVideoPlayLog.setChannelName(title);
            mVideoPlayLog.setChannelCode(mChannelCode);

            mVideoPlayLog.setVideoType(1);
            mVideoPlayLog.setPlayType(3);
        }
        mVideoPlayLog.setPlayUrl(curPlayUrl);
    }

    /**
     * Reached for the list-changed player event and only logs the index it carries.
     */
    private void onNext(int item) {
        LogUtils.error(mTAG, ">> @ onNext, item = " + item, new Object[0]);
    }

    private void onEnd() {
        LogUtils.error(mTAG, ">> @ onEnd.", new Object[0]);
        runOnEndOnUiThread();
    }

    /**
     * Posts MSG_NEXT_END rather than calling playEnd directly, so the advance to the next item
     * runs on the handler's thread whatever thread reported the end.
     */
    private void runOnEndOnUiThread() {
        LogUtils.error(mTAG, ">> @runOnEndOnUiThread", new Object[0]);
        Message msg = Message.obtain();
        msg.what = MSG_NEXT_END;
        mHandler.sendMessage(msg);
    }

    /**
     * errorCode is the player's error parameter and is reported as the error code. The URL is empty
     * when no URL has been cached for the current index.
     */
    private void sendPlayErrorQosLog(int errorCode) {

        // Reports a playback failure for the current index. When no URL is cached for it, the
        // report carries an empty URL.
        ErrorQosLog qosLog = new ErrorQosLog();
        qosLog.setErrorCode(String.valueOf(errorCode));
        qosLog.setErrorMsg("trailer 播放出错");
        qosLog.setErrorType(1);//1:播放失败
        int curIndex = mCurItemIndex.get();
        PlayUrlInfo playUrlInfoItem = getCurPlayUrlInfoItem(curIndex);
        String url = "";
        if (playUrlInfoItem != null) {
            url = playUrlInfoItem.playUrl;
        }
        qosLog.setUrl(url);
        // mItemCode holds whatever setVideoPlayLogInfo last stored, so for type 9 it is an earlier
        // item code or the empty initial value.
        qosLog.setItemCode(mItemCode);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(qosLog);
    }

    /**
     * Hides the cover through the handler once the player reports that playback is running.
     */
    private void onPlaying() {
        // 确认播放
        mHandler.sendEmptyMessage(MSG_AUTO_PLAYING);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtils.error(mTAG, ">> @ surfaceChanged, format = " + format + ", width = " + width + ", height = " + height, new Object[0]);
    }

    /**
     * Without a surface the player cannot render, so a pending auth start is cancelled and the
     * player is released. The URL cache is kept.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtils.error(mTAG, ">> @ surfaceDestroyed. ", new Object[0]);
        mHandler.removeMessages(MSG_AUTH_START);
        releaseMediaPlayer();
    }

    @Override
    public int getSpanWidth() {
        return mSpanWidth;
    }

    @Override
    public int getSpanHeight() {
        return mSpanHeight;
    }

    @Override
    public int getLeftPosition() {
        return mLeftPosition;
    }

    @Override
    public int getTopPosition() {
        return mTopPosition;
    }

    @Override
    public View asAndroidView() {
        return this;
    }

    /**
     * Always returns null; this cell exposes no poster.
     */
    public Drawable getCurrentPoster() {
        return null;
    }

    @Override
    public CellDataBean getContentData() {
        return mCellDataBean;
    }

    /**
     * Returns 0 when no data is bound. No branch handles 0, so start and stop then only toggle the
     * screen saver.
     */
    public int getShowType() {
        return mCellDataBean != null ? mCellDataBean.getShowType() : 0;
    }

    /**
     * The index reported to the presenter on click. Types 5 and 9 always report 0 because their
     * details come from the first ItemBean; for other types it is the real loop index, and the
     * SHOW_NEXT handler uses it to see whether the poster changed.
     */
    public int getCurrentItemIndex() {
        int dataType = getShowType();
        boolean needSkip = (dataType == 9 || dataType == 5);
        return needSkip ? 0 : mCurItemIndex.get();
    }

    @Override
    public String getCellCode() {
        return mCellCode;
    }

    public String getTabCode() {
        return mTabCode;
    }

    /**
     * Accepts new data unless the cell is already showing with data bound, so a rebind during
     * playback is ignored. It prepares the indicator, surface and URL cache per type, then starts
     * at once if the cell is already showing.
     */
    @Override
    public void bindData(CellDataBean dataBean) {
        if (dataBean == null) {
            LogUtils.error(mTAG, ">> @ bindData, dataBean is null!!!", new Object[0]);
            return;
        }
        if (mShowing && mDataBound) {
            return;
        }

        //校验数据类型
        mCellDataBean = dataBean;
        int dataType = dataBean.getShowType();
        List<ItemBean> itemBeanList = dataBean.getItems();
        // Returning here keeps the new bean but leaves mDataBound untouched, so playback cannot
        // begin from this call.
        if (itemBeanList == null) {
            LogUtils.error(mTAG, ">> @ bindData, mItemBeanList == null !!!", new Object[0]);
            return;
        }
        // For type 5 this counts mNewsItemList, which is empty until the news items are loaded. In
        // that case the indicator stays hidden until handleLoadNewsTitleSucceed updates it.
        int size = getItemCount();
        LogUtils.error(mTAG, ">> @ bindData, mDataType = " + dataType + ", size = " + size, new Object[0]);
        if (dataType == 4) {
            setSurfaceVisible(View.VISIBLE);

            updateIndicator(size);
            // Types 4 and 9 get a cache sized to the item count now; type 5 gets its cache once
            // the news list arrives.
            mPlayUrls = new PlayUrlInfo[size];
        } else if (dataType == 5) {
            updateIndicator(size);

            setSurfaceVisible(View.VISIBLE);
        } else if (dataType == 8) {
            // An empty poster list is only logged; showPoster returns early later when the list is
            // empty.
            if (size <= 0) {
                LogUtils.error(mTAG, ">> @ bindData, size is illegal !!!", new Object[0]);
            }
            mCoverView.setBackgroundDrawable(mDefaultDrawable);

            setSurfaceVisible(View.INVISIBLE);
            updateIndicator(size);
            // Resetting to the default drawable makes the first poster replace the cover without a
            // cross-fade.
            mPrevLoopDrawable = mDefaultDrawable;
        } else if (dataType == 9) {
            setSurfaceVisible(View.VISIBLE);

            mPlayUrls = new PlayUrlInfo[size];
            updateIndicator(size);
        }
        // Data is only marked as bound after each type branch has run. Playback can begin at this
        // point or later, when doVisible sees the flag.
        mDataBound = true;
        if (mShowing) {
            start();
        }
    }

    /**
     * Restores the saved index for this cell code, or 0. A saved index that no longer fits is
     * removed. For example, a saved 3 with 3 items falls back to 0. For type 5 before the news
     * list loads the count is 0, so any saved index is dropped.
     */
    private void initIndex() {
        // 初始化播放序号
        Integer index = INDEX_RECORDS.get(mCellCode);
        final int cnt = getItemCount();
        if (null != index && index >= cnt) {
            INDEX_RECORDS.remove(mCellCode);
            index = null;
        }
        LogUtils.debug("LoopGuideVideoView", "autoLoop initIndex: cellCode = " + mCellCode + " - " + index, new Object[0]);
        mCurItemIndex.set(index != null ? index : 0);
    }

    /**
     * Saves the index after the current one, wrapping to 0. With 3 items, current index 2 saves 0;
     * with no items it saves 0. It is called before each fetch and before each cached play, so a
     * later start resumes on the following item.
     */
    private void recordNextRecordIndex(int currentIndex) {

        final int itemCount = getItemCount();
        LogUtils.debug("LoopGuideVideoView", "autoLoop recordNextRecordIndex: cellCode = " + mCellCode + " - " + (itemCount == 0 ? 0 : (currentIndex + 1) % itemCount) + " itemCount = " + itemCount, new Object[0]);
        INDEX_RECORDS.put(mCellCode, (itemCount == 0 ? 0 : (currentIndex + 1) % itemCount));
    }

    /**
     * Never returns null. A missing bean or item list yields a new empty list, so callers only
     * need to check for emptiness.
     */
    private List<ItemBean> getItemBeans() {
        List<ItemBean> list;
        if (mCellDataBean == null) {
            list = new ArrayList<>();
        } else {
            list = mCellDataBean.getItems();
            if (list == null) {
                list = new ArrayList<>();
            }
        }
        return list;
    }

    /**
     * Type 5 counts loaded news items; every other type counts the cell's ItemBeans.
     */
    private int getItemCount() {
        int count = 0;
        if (getShowType() == 5) {
            count = mNewsItemList == null ? 0 : mNewsItemList.size();
        } else {
            count = getItemBeans().size();
        }
        return count;
    }

    /**
     * Returns null when there is no cache, when the index is past its end, or when no request has
     * filled that slot yet.
     */
    private PlayUrlInfo getCurPlayUrlInfoItem(int curIndex) {
        return (mPlayUrls != null && curIndex < mPlayUrls.length) ? mPlayUrls[curIndex] : null;
    }

    /**
     * Shows the indicator only for two or more items; with one item or none it is removed from
     * layout with GONE.
     */
    private void updateIndicator(int size) {
        if (size > 1) {//总数大于1才显示圆点,为1时不显示圆点
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.setCount(size);
        } else {
            mIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        LogUtils.error(mTAG, ">> @ onStart ", new Object[0]);
    }

    @Override
    public void onResume() {
        LogUtils.error(mTAG, ">> @ onResume ", new Object[0]);
        LogUtils.info(mTAG, "mShowing=" + mShowing, new Object[0]);
        // Playback resumes only if this cell is showing, holds a video type and was paused by
        // onPause; without a cached URL for the current item, the auth start is scheduled again.
        if (mShowing == false) {
            return;
        }
        int type = getShowType();
        if (type == 8 || type == 0) {
            return;
        }
        // The surface view's tag doubles as the paused flag that onPause sets.
        Object tag = mSurfaceView.getTag();
        if (tag != null && tag instanceof String && "pause".equals(tag)) {
            mCoverView.setVisibility(View.GONE);
            int curIndex = mCurItemIndex.get();
            PlayUrlInfo playUrlInfo = getCurPlayUrlInfoItem(curIndex);
            if (playUrlInfo != null && !TextUtils.isEmpty(playUrlInfo.playUrl)) {
                startPlay(playUrlInfo.playUrl);
                mSurfaceView.setTag(null);
            } else if (!mHandler.hasMessages(MSG_AUTH_START)) {
                delayToStartPlay(curIndex, 2 * 1000);
            }
        }
    }

    /**
     * Marks the pause on the surface tag, covers the video, cancels a pending start and releases
     * the player. mPlayUrls is kept so that onResume can replay a cached URL.
     */
    @Override
    public void onPause() {
        LogUtils.error(mTAG, ">> @ onPause ", new Object[0]);
        mSurfaceView.setTag("pause");
        mCoverView.setVisibility(View.VISIBLE);
        mHandler.removeMessages(MSG_AUTH_START);
        releaseMediaPlayer();
    }

    @Override
    public void onStop() {
        LogUtils.error(mTAG, ">> @ onStop,", new Object[0]);
    }

    @Override
    public void onScrollInBegin() {
        LogUtils.error(mTAG, ">> @ onScrollInBegin", new Object[0]);
    }

    /**
     * In touch mode, showing is driven by the scroll end; in key mode it is driven by
     * onVisibleStably instead.
     */
    @Override
    public void onScrollInEnd() {
        LogUtils.error(mTAG, ">> @ onScrollInEnd," + " mDataBound = " + mDataBound, new Object[0]);
        if (this.isInTouchMode()) {
            doVisible();
        }
    }

    /**
     * Pauses the screen saver on this page and restores the loop index, then starts the video or
     * poster flow for the show type. stop undoes the screen-saver pause.
     */
    private void start() {
        ScreenSaverProxy.getInstance().pauseOnThisPage();
        initIndex();

        int dataType = getShowType();
        LogUtils.error(mTAG, ">> @ start, mDataType = " + dataType, new Object[0]);
        if (dataType == 4) {
            preparePlay();
        } else if (dataType == 5) {
            preparePlay();
        } else if (dataType == 8) {
            showPoster();
        } else if (dataType == 9) {
            preparePlay();
        }
    }

    /**
     * Remembers the title, then shows the cover. The cover's load callback schedules the actual
     * play, so no URL is fetched until the image request finishes, whether it succeeds or fails.
     */
    private void preparePlay() {
        int curIndex = mCurItemIndex.get();
        String imageUrl = getImageUrlByType(curIndex);
        String title = getTitleByType(curIndex);

        LogUtils.error(mTAG, ">> @ preparePlay, imageUrl = " + imageUrl + ", title = " + title, new Object[0]);
        mTitle = title;
        showVideoInfo(curIndex, imageUrl, title);
    }

    /**
     * Returns "" when the item list is empty or the type has no image. Types 5 and 9 always use
     * the first ItemBean's image, whatever the index.
     */
    private String getImageUrlByType(int curIndex) {
        String imageUrl = "";
        int dataType = getShowType();
        List<ItemBean> itemBeanList = getItemBeans();
        if (itemBeanList.isEmpty()) {
            LogUtils.error(TAG, "getImageUrlByType itembean is empty.", new Object[0]);
        } else if (dataType == 4) {
            imageUrl = itemBeanList.get(curIndex).getImage();
        } else if (dataType == 5 || dataType == 9) {
            imageUrl = itemBeanList.get(0).getImage();
        }
        return imageUrl;
    }

    /**
     * Type 4 titles come from the ItemBean at the index, type 9 from the first ItemBean, and type
     * 5 from the news item at the index. Other types, and empty lists, give "".
     */
    private String getTitleByType(int curIndex) {
        String title = "";
        int dataType = getShowType();
        List<ItemBean> itemBeanList = getItemBeans();
        if (dataType == 4) {
            if (itemBeanList.isEmpty()) {
                LogUtils.error(TAG, "getTitleByType itembean is empty.", new Object[0]);
            } else {
                title = itemBeanList.get(curIndex).getTitle();
            }
        } else if (dataType == 9) {
            if (itemBeanList.isEmpty()) {
                LogUtils.error(TAG, "getTitleByType itembean is empty.", new Object[0]);
            } else {
                title = itemBeanList.get(0).getTitle();
            }
        } else if (dataType == 5) {
            if (mNewsItemList == null || mNewsItemList.isEmpty()) {
                LogUtils.error(TAG, "getTitleByType mNewsItemList is empty.", new Object[0]);
            } else {
                title = mNewsItemList.get(curIndex).getTitle();
            }
        }
        return title;
    }

    /**
     * Loads the cover with Glide. Both outcomes set the title and indicator and schedule the play,
     * so a broken cover image never stops playback.
     */
    private void showVideoInfo(final int curIndex,
                               final String imageUrl, final String title) {
        SimpleTarget<Object> simpleTarget = new GlideCustomViewTarget(mCoverView);
        ImageUtils.loadImageView(mCoverView.getContext(), imageUrl, null, simpleTarget, new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                       Target target, boolean isFirstResource) {
                LogUtils.error(mTAG, ">> @ showVideoInfo::onLoadFailed.", new Object[0]);

                mTitleView.setText(title);
                mIndicatorView.setSelection(curIndex);

                // A failed cover leaves the current cover in place; the play is still scheduled
                // two seconds (2 * 1000 ms) later.
                delayToStartPlay(curIndex, 2 * 1000);
                // Returning false lets Glide go on and deliver the result to the target as well.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                LogUtils.error(mTAG, ">> @ showVideoInfo::onResourceReady.", new Object[0]);

                mTitleView.setText(title);
                mCoverView.setBackgroundDrawable((Drawable) resource);
                mIndicatorView.setSelection(curIndex);

                delayToStartPlay(curIndex, 2 * 1000);
                return false;
            }
        }, 0, mDefaultDrawable);
    }

    /**
     * Posts MSG_AUTH_START after the delay. arg1 carries the index, so the handler works on the
     * index that was current when the message was scheduled.
     */
    private void delayToStartPlay(int curIndex, long mSec) {
        LogUtils.error(mTAG, ">> @delayToStartPlay", new Object[0]);
        Message msg = Message.obtain();
        msg.what = MSG_AUTH_START;
        msg.arg1 = curIndex;
        // 先授权，再初始化播放器资源，优化后面的播放
        mHandler.sendMessageDelayed(msg, mSec);
    }

    /**
     * Fetches a URL when the slot is empty and was never requested; otherwise it plays the cached
     * value. A slot that holds "" after a failed request goes to the play branch. With the cell
     * shown and data bound, playAsync then sees the empty URL and calls onEnd, which moves to the
     * next item without asking again.
     */
    private void setVideoPlayUrl(int curIndex) {
        LogUtils.error(mTAG, ">> @ setVideoPlayUrl, mCurItemIndex = " + curIndex, new Object[0]);
        int dataType = getShowType();
        PlayUrlInfo playUrlInfoItem = getCurPlayUrlInfoItem(curIndex);
        if (playUrlInfoItem == null || (TextUtils.isEmpty(playUrlInfoItem.playUrl) && !playUrlInfoItem.hasRequested)) {
            if (dataType == 4) {
                fetchGuideVideoPlayUrlAsync(curIndex);
            } else if (dataType == 5) {

                // Without the news list there is nothing to index yet, so the list is loaded
                // first; its success handler then fetches the URL for the current index.
                if (mNewsItemList == null || mNewsItemList.isEmpty()) {
                    loadNewsItems();
                } else if (curIndex < getItemCount()) {
                    Item item = mNewsItemList.get(curIndex);
                    String title = item.getTitle();
                    mTitleView.setText(title);
                    fetchNewsVideoPlayUrlAsync(curIndex, item.getCode());
                } else {
                    LogUtils.error(mTAG, "DATA_TYPE_NEWS_VIDEO index error.", new Object[0]);
                }
            } else if (dataType == 9) {
                fetchLiveVideoPlayUrlAsync(curIndex);
            }
        } else {
            // The next index is saved here as well, because this branch skips the fetch methods
            // that would otherwise save it.
            recordNextRecordIndex(curIndex);
            startPlay(playUrlInfoItem.playUrl);
        }
    }

    /**
     * Requests the news items for the category of the first ItemBean. Results are ignored once the
     * cell is no longer showing. A result whose object is not an ItemResult counts as a failure,
     * which is only logged.
     */
    private void loadNewsItems() {

        String categoryCode = getNewsCatogeryCode();
        OttDataManager.INSTANCE.getLoopProgramsForLauncher(categoryCode, new EpgDataCallBack() {
            @Override
            public void onReceiveEpgData(BesTVResult result) {
                if (mShowing) {
                    if (result == null) {
                        LogUtils.error(mTAG, ">> @ loadNewsItems::onReceiveEpgData, result is null !!", new Object[0]);
                    } else {
                        Object obj = result.getResultObj();
                        if (obj instanceof ItemResult) {
                            handleLoadNewsTitleSucceed((ItemResult) obj);
                        } else {
                            handleLoadNewsTitleFailed(result.getRetCode());
                        }
                    }
                }
            }
        });
    }

    /**
     * Replaces the news list, resizes the indicator and creates a new URL cache for the new count,
     * dropping any cached URLs. It then shows the title of the current index and fetches its URL.
     */
    private void handleLoadNewsTitleSucceed(ItemResult result) {
        List<Item> items = result.getItems();
        if (items != null) {
            mNewsItemList.clear();
            mNewsItemList.addAll(items);
            int itemCount = mNewsItemList.size();
            LogUtils.error(mTAG, ">> @ handleLoadNewsTitleSucceed, mItemCount = " + itemCount, new Object[0]);
            updateIndicator(itemCount);
            if (itemCount > 0) {
                mPlayUrls = new PlayUrlInfo[itemCount];

                int index = mCurItemIndex.get();
                Item item = mNewsItemList.get(index);
                String title = item.getTitle();
                LogUtils.error(mTAG, ">> @ handleLoadNewsTitleSucceed, title = " + title, new Object[0]);
                mTitleView.setText(title);
                fetchNewsVideoPlayUrlAsync(index, item.getCode());
            } else {
                LogUtils.error(mTAG, ">> @ handleLoadNewsTitleSucceed, mItemCount < 0 !!!", new Object[0]);
            }
        } else {
            LogUtils.error(mTAG, ">> @ handleLoadNewsTitleSucceed, items == null !!!", new Object[0]);
        }
    }

    private void handleLoadNewsTitleFailed(int retCode) {
        LogUtils.error(mTAG, ">> @ handleLoadNewsTitleFailed, retCode = " + retCode, new Object[0]);
    }

    /**
     * Shows the poster at the current index and schedules the next one three seconds later,
     * whether or not the image loads. With an empty list the loop stops here.
     */
    private void showPoster() {
        List<ItemBean> itemBeanList = getItemBeans();
        final int curIndex = mCurItemIndex.get();
        LogUtils.error(mTAG, ">> @ showPoster, mCurItemIndex = " + curIndex
                + ", mDefaultDrawable == null" + (mDefaultDrawable == null), new Object[0]);
        if (itemBeanList.isEmpty()) {
            LogUtils.error(mTAG, ">> @ showPoster, itemBeanList is empty", new Object[0]);
            return;
        }
        ItemBean curItem = itemBeanList.get(curIndex);
        final String title = curItem.getTitle();
        ImageUtils.loadImageView(curItem.getImage(), null,
                new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                               Target target, boolean isFirstResource) {
                        LogUtils.error(mTAG, ">> @ showPoster::onLoadFailed", new Object[0]);
                        // On failure the previous poster is put back, so the cover never goes
                        // blank.
                        mCoverView.setBackgroundDrawable(mPrevLoopDrawable);
                        mTitleView.setText(title);
                        mIndicatorView.setSelection(curIndex);
                        delayToShowNext();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model,
                                                   Target target, DataSource dataSource, boolean isFirstResource) {
                        LogUtils.error(mTAG, ">> @ showPoster::onResourceReady", new Object[0]);
                        mTitleView.setText(title);
                        mIndicatorView.setSelection(curIndex);

                        Drawable curDrawable = null;
                        if (resource instanceof Drawable) {
                            curDrawable = (Drawable) resource;
                        }
                        if (mPrevLoopDrawable == mDefaultDrawable) {
                            mCoverView.setBackgroundDrawable(curDrawable);
                        } else {
                            // The cross-fade goes from the previous poster to the new one over the
                            // platform's medium animation time.
                            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{
                                    mPrevLoopDrawable,
                                    curDrawable});
                            transitionDrawable.setCrossFadeEnabled(true);
                            mCoverView.setBackgroundDrawable(transitionDrawable);
                            transitionDrawable.startTransition(getResources().getInteger(
                                    android.R.integer.config_mediumAnimTime));
                            mPrevLoopDrawable = curDrawable;
                        }
                        delayToShowNext();
                        return false;
                    }
                }, mPrevLoopDrawable);
    }

    /**
     * Keeps at most one pending MSG_SHOW_NEXT, so overlapping load callbacks cannot speed up the
     * loop. The delay is 3 * 1000 = 3000 ms.
     */
    private void delayToShowNext() {
        if (mHandler == null || !mHandler.hasMessages(MSG_SHOW_NEXT)) {
            Message msg = Message.obtain();
            msg.what = MSG_SHOW_NEXT;
            mHandler.sendMessageDelayed(msg, 3 * 1000);
        }
    }

    /**
     * For type 4, saves the next index, checks that the index is in range and asks for auth with
     * the item's category and item codes. A successful reply with a non-empty first URL is cached
     * and played; each failure goes to handleError, which caches "" and moves on.
     */
    private void fetchGuideVideoPlayUrlAsync(final int curIndex) {
        recordNextRecordIndex(curIndex);
        LogUtils.error(mTAG, ">> @ fetchGuideVideoPlayUrlAsync.", new Object[0]);
        int itemCount = getItemCount();
        if (curIndex >= itemCount) {
            LogUtils.error(mTAG, ">> @ fetchGuideVideoPlayUrlAsync, mCurItemIndex out of bounds", new Object[0]);
            return;
        }
        // 授权，获取播放地址
        List<ItemBean> itemBeanList = getItemBeans();
        if (itemBeanList.isEmpty()) {
            LogUtils.error(mTAG, ">> @ fetchGuideVideoPlayUrlAsync, item is empty !!", new Object[0]);
            return;
        }
        ItemBean item = itemBeanList.get(curIndex);
        if (item == null) {
            LogUtils.error(mTAG, ">> @ fetchGuideVideoPlayUrlAsync, item is null !!", new Object[0]);
            return;
        }

        String guideCategoryCode = item.getCategoryCode();
        String guideItemCode = item.getItemCode();
        OttDataManager.INSTANCE.auth(guideCategoryCode, guideItemCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... param) {
                // Replies that arrive after the cell is hidden are dropped, so they neither play
                // nor change the cache.
                if (mShowing) {
                    if (result == null) {
                        handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, -1, "", curIndex);
                    } else {
                        AuthResult authResult = (AuthResult) result.getResultObj();
                        if (authResult == null || !result.isSuccessed()) {
                            // With return code 4, the magnitude of the result code picks the error
                            // type. For example, -1500 gives 1500 > 1000 and selects the PS error
                            // type with its message, while -200 selects the empty-URL type.
                            if (authResult != null && authResult.getReturnCode() == 4) {
                                int retCode = result.getResultCode();
                                if (Math.abs(retCode) > 1000) {
                                    String resultMsg = result.getResultMsg();
                                    if (resultMsg == null) {
                                        resultMsg = "";
                                    }
                                    handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, retCode, resultMsg, curIndex);
                                } else {
                                    handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, retCode, "", curIndex);
                                }
                            } else {
                                handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, result.getRetCode(), "", curIndex);
                            }
                        } else {
                            List<String> playUrlList = authResult.getPlayURLs();
                            if (playUrlList.size() > 0) {
                                String playUrl = playUrlList.get(0);
                                if (TextUtils.isEmpty(playUrl)) {
                                    handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, result.getRetCode(), "", curIndex);
                                } else {
                                    LogUtils.error(mTAG, ">> @ fetchGuideVideoPlayUrlAsync::onReceiveEpgData, playUrl = "
                                            + playUrl, new Object[0]);
                                    // The URL is cached before playing, so a later visit to this
                                    // index can reuse it without a new auth.
                                    handleAuthResult(playUrl, curIndex);
                                    startPlay(playUrl);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void startPlay(String playUrl) {
        LogUtils.error(mTAG, ">> @ startPlay, mDefaultVolume = " + mDefaultVolume, new Object[0]);
        openVideo(playUrl);
    }

    /**
     * The error type, code and message are only logged. The index is cached as requested with an
     * empty URL, so it is not fetched again until the cache is cleared; then onEnd moves to the
     * next item.
     */
    private void handleError(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg, int index) {
        LogUtils.debug(mTAG, ">> @ handleError, errorType = " + errorType + ", errorCode = " + errorCode
                + ", errorMsg = " + errorMsg + ", index = " + index, new Object[0]);
        handleAuthResult("", index);
        onEnd();
    }

    /**
     * For type 5, asks for the play URL of one news item in the shared news category. It uses the
     * same failure branches as the type 4 fetch, and on success also shows that item's title.
     */
    private void fetchNewsVideoPlayUrlAsync(final int index, String itemCode) {
        LogUtils.error(mTAG, ">> @ fetchNewsVideoPlayUrlAsync, itemCode = " + itemCode, new Object[0]);
        recordNextRecordIndex(index);
        int itemCount = getItemCount();
        String categoryCode = getNewsCatogeryCode();
        OttDataManager.INSTANCE.getPlayUrl(categoryCode, itemCode, new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... param) {
                if (mShowing) {
                    if (result == null) {
                        handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, -1, "", index);
                    } else {
                        AuthResult authResult = (AuthResult) result.getResultObj();
                        if (authResult == null || !result.isSuccessed()) {
                            if (authResult != null && authResult.getReturnCode() == 4) {
                                int retCode = result.getResultCode();
                                if (Math.abs(retCode) > 1000) {
                                    String resultMsg = result.getResultMsg();
                                    if (resultMsg == null) {
                                        resultMsg = "";
                                    }
                                    handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR, retCode, resultMsg, index);
                                } else {
                                    handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, result.getRetCode(), "", index);
                                }
                            } else {
                                handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, result.getRetCode(), "", index);
                            }
                        } else {
                            List<String> playUrlList = authResult.getPlayURLs();
                            if (playUrlList.size() > 0) {
                                String playUrl = playUrlList.get(0);
                                if (TextUtils.isEmpty(playUrl)) {
                                    handleError(ErrorCodeUtils.ErrorType.ERROR_TYPE_PLAY_URL_EMPTY, result.getRetCode(), "", index);
                                } else {
                                    LogUtils.error(mTAG, ">> @ fetchNewsVideoPlayUrlAsync::onReceiveEpgData, playUrl = "
                                            + playUrl, new Object[0]);
                                    handleAuthResult(playUrl, index);
                                    setNewsTitle(index);
                                    startPlay(playUrl);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void setNewsTitle(int curIndex) {
        Item item = mNewsItemList.get(curIndex);
        String title = item.getTitle();
        mTitleView.setText(title);
    }

    /**
     * Type 5 cells take the news category from the first ItemBean; with no ItemBeans it returns
     * null and logs.
     */
    private String getNewsCatogeryCode() {
        String categoryCode;
        List<ItemBean> itemBeans = getItemBeans();
        if (!itemBeans.isEmpty()) {
            categoryCode = itemBeans.get(0).getCategoryCode();
        } else {
            LogUtils.error(mTAG, ">> @ bindData data type is news, mItemBeanList size is zero !!!", new Object[0]);
            categoryCode = null;
        }
        return categoryCode;

    }

    /**
     * For type 9 the channel code is the item code of the first ItemBean; with no ItemBeans it
     * returns null.
     */
    private String getChannelCode() {
        String liveVideoCode;
        List<ItemBean> itemBeans = getItemBeans();
        if (!itemBeans.isEmpty()) {
            liveVideoCode = itemBeans.get(0).getItemCode();
        } else {
            LogUtils.error(mTAG, ">> @ bindData data type is live video, mItemBeanList size is zero !!!", new Object[0]);
            liveVideoCode = null;
        }
        return liveVideoCode;

    }

    /**
     * For type 9, saves the next index and asks for auth for the live channel. The channel code is
     * kept in mChannelCode for the play log. Failures here only cache an empty URL; unlike the
     * other fetches they do not call onEnd.
     */
    private void fetchLiveVideoPlayUrlAsync(final int curIndex) {
        recordNextRecordIndex(curIndex);
        String channelCode = getChannelCode();
        if (TextUtils.isEmpty(channelCode)) {
            LogUtils.error(mTAG, ">> @ fetchLiveVideoPlayUrlAsync::onReceiveEpgData, mChannelCode = " + channelCode, new Object[0]);
            return;
        }

        mChannelCode = channelCode;
        OttDataManager.INSTANCE.auth("", channelCode, "", "1", 2, "", new EpgDataCallBackWithParam() {
            @Override
            public void onReceiveEpgData(BesTVResult result, Object... param) {
                // A hidden cell ignores the reply and leaves the cache unchanged.
                if (!mShowing) {
                    LogUtils.error(mTAG, ">> @ fetchLiveVideoPlayUrlAsync::onReceiveEpgData, mShowing == false", new Object[0]);
                    return;
                }
                if (result == null) {
                    handleAuthResult("", curIndex);
                    return;
                }

                AuthResult authResult = (AuthResult) result.getResultObj();
                if (authResult == null || !result.isSuccessed()) {
                    if (authResult != null && authResult.getReturnCode() == 4) {
                        int retCode = result.getResultCode();
                        if (Math.abs(retCode) > 1000) {
                            String resultMsg = result.getResultMsg();
                            if (resultMsg == null) {
                                handleAuthResult("", curIndex);
                            }
                        } else {
                            handleAuthResult("", curIndex);
                        }
                    } else {
                        handleAuthResult("", curIndex);
                    }
                } else {
                    List<String> playUrlList = authResult.getPlayURLs();
                    if (playUrlList.size() > 0) {
                        String playUrl = playUrlList.get(0);
                        if (TextUtils.isEmpty(playUrl)) {
                            handleAuthResult("", curIndex);
                        } else {
                            LogUtils.error(mTAG, ">> @ fetchLiveVideoPlayUrlAsync::onReceiveEpgData, playUrl = " + playUrl, new Object[0]);
                            handleAuthResult(playUrl, curIndex);
                            startPlay(playUrl);
                        }
                    }
                }
            }
        });
    }

    /**
     * Caches the URL for the index and marks it as requested, so setVideoPlayUrl will not fetch it
     * again. The cache is created on demand at the current item count, because stopPlay may have
     * cleared it while a reply was still in flight.
     */
    private void handleAuthResult(String playUrl, int index) {
        if (mPlayUrls == null) {
            mPlayUrls = new PlayUrlInfo[getItemCount()];
        }
        PlayUrlInfo item = new PlayUrlInfo();
        item.playUrl = playUrl;
        item.hasRequested = true;
        mPlayUrls[index] = item;
    }

    @Override
    public void onScrollOutBegin() {
        LogUtils.error(mTAG, ">> @ onScrollOutBegin.", new Object[0]);
    }

    /**
     * Stops playback for the video types or the poster loop for type 8. It always lifts the
     * screen-saver pause that start set.
     */
    private void stop() {
        int dataType = getShowType();
        if (dataType == 4
                || dataType == 5
                || dataType == 9) {//视频类型
            // 停止播放
            stopPlay();
        } else if (dataType == 8) {
            // 图片停止循环
            stopLoop();
        }

        ScreenSaverProxy.getInstance().unpauseOnThisPage();
    }

    /**
     * Clears the URL cache, sends the play log, releases the player and drops every pending
     * handler message, so no scheduled start or advance runs after the stop.
     */
    private void stopPlay() {
        LogUtils.error(mTAG, ">> stopPlay, mCurItemIndex = " + mCurItemIndex
                + ", mPlaying = " + mPlaying, new Object[0]);
        mPlayUrls = null;
        if (mPlaying) {
            LogUtils.error(mTAG, ">> stopPlayback", new Object[0]);
            mPlaying = false;
        }
        if (DeviceUtils.isR1229()) {
            setSurfaceVisible(View.INVISIBLE);//r1229设备上隐藏surfaceview
        }
        //上报播放日志
        sendPlayLog();

        // The log is sent before the release, because releaseMediaPlayer sets mVideoPlayLog to
        // null.
        releaseMediaPlayer();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Marks the exit type as 2, stamps the end time and sends the log; nothing happens when no
     * player was created.
     */
    private void sendPlayLog() {
        if (mVideoPlayLog != null) {
            mVideoPlayLog.setPlayExitType(2);
            mVideoPlayLog.setPlayEndTime(System.currentTimeMillis());
            LogUtils.info(mTAG, ">>> @ stopPlay, sendPlayLog", new Object[0]);
            //上报播放日志
            mVideoPlayLog.sendPlayLog();

        }
    }

    /**
     * Removing every pending message ends the poster loop, because each poster only schedules the
     * next one from its load callback.
     */
    private void stopLoop() {
        LogUtils.error(mTAG, ">> @ stopLoop ", new Object[0]);

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * This is the touch-mode counterpart of onScrollInEnd.
     */
    @Override
    public void onScrollOutEnd() {
        LogUtils.error(mTAG, ">> @ onScrollOutEnd.", new Object[0]);
        if (this.isInTouchMode()) {
            doInvisible();
        }

    }

    /**
     * Releases the player and unregisters from the holder, so no more surface callbacks reach this
     * view.
     */
    @Override
    public void onViewDestroy() {
        LogUtils.debug(mTAG, ">> @ onViewDestroy.", new Object[0]);
        releaseMediaPlayer();
        if (mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        mSurfaceView = null;
    }

    public void setFocusShadowDrawable(Drawable resDrawable) {
    }

    public Drawable getFocusShadowDrawable() {
        return null;
    }

    /**
     * Focus never scales this cell up; the focus-shadow setter and getter around it do nothing.
     */
    @Override
    public boolean isScaleUpFocus() {
        return false;
    }

    public void setIsScaleUpFocus(boolean isscaleUpfocus) {

    }

    /**
     * Opens the full-screen guide player with the URL and a live flag as extras. Nothing happens
     * for an empty URL. The context is cast to Activity.
     */
    private void startGuideVideoActivity(String playurl, boolean isLive) {
        final Activity contextActivity = (Activity) getContext();
        if (contextActivity != null && !TextUtils.isEmpty(playurl)) {
            Intent intent = new Intent(contextActivity, GuideVideoPlayerActivity.class);
            intent.putExtra("play_url", playurl);
            intent.putExtra("is_live", isLive);
            contextActivity.startActivity(intent);
        }
    }

    /**
     * Type 9 opens the full-screen player with the cached live URL, and only if one is cached.
     * Other types pass the click to the Launcher presenter with the outer index from
     * getCurrentItemIndex.
     */
    @Override
    public void onClick(View v) {
        int curIndex = mCurItemIndex.get();
        PlayUrlInfo playUrlInfo = getCurPlayUrlInfoItem(curIndex);

        Activity contextActivity = (Activity) getContext();
        if (getShowType() == 9) {
            if (contextActivity != null && playUrlInfo != null && !TextUtils.isEmpty(playUrlInfo.playUrl)) {
                startGuideVideoActivity(playUrlInfo.playUrl, true);
                LogUtils.debug(mTAG, ">> @ onClick, mCurItemIndex = " + curIndex
                        + ", play url = " + playUrlInfo.playUrl, new Object[0]);
            }
            return;
        }

        if (contextActivity instanceof Launcher) {
            Launcher activity = (Launcher) contextActivity;
            LauncherContract.Presenter p = activity.getPresenter();

            int outerIndex = getCurrentItemIndex();
            List<ItemBean> itemBeanList = getItemBeans();
            if (p != null && itemBeanList != null &&
                    !itemBeanList.isEmpty() && outerIndex < itemBeanList.size()) {
                // The playback position is recorded before the presenter handles the click, so the
                // target screen can find it.
                recordCrtTime(itemBeanList.get(outerIndex), curIndex);
                p.onRecommendClick(v, getTabCode(), getCellCode(),
                        itemBeanList.get(outerIndex), outerIndex, getShowType());
            }
        }
    }

    /**
     * Only for type 5 with a live player: stores "seek|index|time" under the item's URI. For
     * example, index 2 at time 15000 gives "seek|2|15000". A negative time is stored as 0.
     */
    private void recordCrtTime(ItemBean itemBean, int index) {
        LogUtils.debug("LoopGuideVideoView", "into recordCrtTime", new Object[0]);
        if (itemBean != null && getShowType() == 5 && mMediaPlayer != null) {
            int crtPlayTime = mMediaPlayer.getCurrentTime();
            if (crtPlayTime < 0) {
                crtPlayTime = 0;
            }
            String params = "seek" + "|" + index + "|" + crtPlayTime;
            GuideVideoPlayRecordSource.INSTANCE.putPlayRecord(itemBean.getUri(), params);
            LogUtils.debug("LoopGuideVideoView", "into recordCrtTime success " + itemBean.getUri() + "|" + params, new Object[0]);
        }
    }

    /**
     * 获取插件ui状态返回的控件类型为UiStateChangeable
     */
    @Override
    public UiStateChangeable getState() {
        return mMaskView;
    }

    /**
     * Marks the cell as showing in every mode, but starts it here only in key mode; in touch mode
     * onScrollInEnd starts it.
     */
    @Override
    public void onVisibleStably(String tabKey, int index) {
        LogUtils.error(mTAG, ">> @ onVisibleStably, tabCode: " + tabKey + ", index: " + index + ",intouchmode=" + this.isInTouchMode(), new Object[0]);
        mShowing = true;
        if (!this.isInTouchMode()) {
            doVisible();
        }
    }

    /**
     * Sets the surface visibility for the type (hidden for posters), resets the poster fade, marks
     * the cell as showing and starts once data is bound. If data is not bound yet, bindData starts
     * it later.
     */
    private void doVisible() {
        int dataType = getShowType();
        if (dataType == 4) {
            setSurfaceVisible(View.VISIBLE);
        } else if (dataType == 5) {
            setSurfaceVisible(View.VISIBLE);
        } else if (dataType == 8) {
            setSurfaceVisible(View.INVISIBLE);
            mPrevLoopDrawable = mDefaultDrawable;
        } else if (dataType == 9) {
            setSurfaceVisible(View.VISIBLE);
        }

        mShowing = true;
        if (mDataBound) {
            start();
        }
    }

    private void doInvisible() {
        // The flag is cleared first, so callbacks still in flight see the cell as hidden and drop
        // their results.
        mShowing = false;
        mCoverView.setBackgroundDrawable(mDefaultDrawable);
        mCoverView.setVisibility(View.VISIBLE);

        stop();
    }

    /**
     * Changes visibility only when it differs, which avoids needless work on the surface.
     */
    private void setSurfaceVisible(int visibility) {
        if (mSurfaceView.getVisibility() != visibility) {
            mSurfaceView.setVisibility(visibility);
        }
    }

    /**
     * Key-mode counterpart of onVisibleStably; touch mode relies on onScrollOutEnd.
     */
    @Override
    public void onInvisibleOrNotStably(String tabKey, int index) {
        LogUtils.error(mTAG, ">> @ onInvisibleOrNotStably, tabCode: " + tabKey + ", index: " + index, new Object[0]);
        if (!this.isInTouchMode()) {
            doInvisible();
        }
    }

    /**
     * Advances and wraps the index only when there are at least two items. With 3 items, index 2
     * becomes 3 and is reset to 0; with one item the index stays put. Despite its name it shows
     * nothing itself.
     */
    private void incrementAndShowNext() {
        int itemCount = getItemCount();
        if (itemCount > 1) {
            int index = mCurItemIndex.incrementAndGet();
            if (index >= itemCount) {
                mCurItemIndex.set(0);
            }
        }
    }


    private void playing() {
        mCoverView.setVisibility(View.GONE);
    }

    /**
     * Brings the cover back, advances the index and starts the cycle again through preparePlay. A
     * single item is therefore replayed at the same index.
     */
    private void playEnd() {
        LogUtils.error(mTAG, ">> @ playEnd.", new Object[0]);
        mCoverView.setVisibility(View.VISIBLE);
        incrementAndShowNext();
        preparePlay();
    }

    /**
     * When focus is gained while the plugin UI state is 4, new plugin data is requested; losing
     * focus does nothing.
     */
    private void pluginFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            Integer value = null;
            if (v instanceof UiStateChangeable) {
                value = ((UiStateChangeable) v).getUiState();
            }
            if (value != null) {
                if (value == 4) {
                    PluginRepository.INSTANCE.requestNewPluginDatas();
                }
            }
        }
    }

    @Override
    public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent event) {
        // The list-changed event only logs through onNext. It returns before the state switch and
        // before the play log sees the event.
        if(event.getParam2() == 8) {
            LogUtils.error(mTAG, ">> @ onBesTVMediaPlayerEvent event.getParam2() == MPLAYER_LIST_CHANGED, return", new Object[0]);
            onNext(event.getParam6());
            return;
        }

        // Events 3, 6 and 9 drive the cycle: 3 posts MSG_AUTO_PLAYING, while 6 and 9 call onEnd,
        // and 9 also reports param8 as the error code. The other listed codes only update
        // mPlaying.
        switch (event.getParam3()) {
            case 1:
                mPlaying = false;
                break;
            case 2:
                mPlaying = true;
                break;
            case 3:
                mPlaying = true;
                onPlaying();
                break;
            case 5:
                mPlaying = false;
                break;
            case 6:
                mPlaying = false;
                onEnd();
                break;
            case 7:
                mPlaying = true;
                break;
            case 9:
                mPlaying = false;
                sendPlayErrorQosLog(event.getParam8());
                onEnd();
                break;
            default:
                break;
        }
        // Every event except list-changed is also passed to the play log while one exists.
        if (mVideoPlayLog != null) {
            mVideoPlayLog.onBesTVMediaPlayerEvent(event);
        }
    }

    /**
     * Replaces any previous player with a new one bound to this view's surface and listener. It
     * also creates a new play log attached to that player.
     */
    private void createMediaPlayer(){
        LogUtils.info(mTAG, ">> @ createMediaPlayer, releaseMediaPlayer...", new Object[0]);
        releaseMediaPlayer();
        mMediaPlayer = new BesTVMediaPlayer();
        mMediaPlayer.setContext(getContext());
        mMediaPlayer.setSurfaceView(mSurfaceView);
        mMediaPlayer.setEventListener(this);
        mVideoPlayLog = new GuideVideoPlayLog(mMediaPlayer);
    }

    private void playAsync(String curPlayUrl){
        // An empty URL ends the item right away, which moves the loop to the next index.
        if(TextUtils.isEmpty(curPlayUrl)){
            LogUtils.error("[playAsync] playUrl is empty");
            onEnd();
            return ;
        }
        final boolean isLive = (getShowType() == 9);
        // setPlayUrl runs on the AsyncTask background thread; play runs in onPostExecute on the
        // main thread.
        new AsyncTask<Object, Void, BesTVMediaPlayer>(){

            @Override
            protected BesTVMediaPlayer doInBackground(Object... params) {

                BesTVMediaPlayer player = (BesTVMediaPlayer) params[0];
                String playUrl = (String) params[1];
                boolean isLive = (Boolean) params[2];
                if(player == null || TextUtils.isEmpty(playUrl)){
                    return player;
                }

                player.setPlayUrl(playUrl, isLive);
                return player;
            }

            @Override
            protected void onPostExecute(BesTVMediaPlayer player) {
                // Plays only if the player is still the current one. A release or re-create during
                // the background step sets mMediaPlayer to something else, so the outdated player
                // is never started.
                if(player != null && player == mMediaPlayer){
                    player.play();
                }
            }

        }.execute(mMediaPlayer, curPlayUrl, isLive);
    }

    /*
     *Release this video player. Frees resources of this instance
     */
    private void releaseMediaPlayer(){

        // The play log is dropped without being sent; only stopPlay sends it. The field is set to
        // null before the old player is stopped, so the onPostExecute identity check fails for it.
        // The player is stopped, closed and destroyed before its listener is removed.
        if(mVideoPlayLog != null){
            mVideoPlayLog = null;
        }

        BesTVMediaPlayer player = mMediaPlayer;
        mMediaPlayer = null;

        if(player != null){
            player.stop();
            player.close();
            player.destroy();
            player.setEventListener(null);
        }
    }

    /**
     * A cache slot holds a URL and whether a request has finished. An empty URL with hasRequested
     * set marks a failed fetch.
     */
    private static final class PlayUrlInfo {
        public String playUrl = "";
        public boolean hasRequested = false;
    }

    /**
     * The handler for the four timed messages. It holds the view weakly so that pending delayed
     * messages do not keep a removed cell alive, and messages for a collected view are logged and
     * ignored.
     */
    private static final class VolumeHandler extends Handler {
        private WeakReference<LoopGuideVideoView> mTargetView;
        private String mTAG;

        public VolumeHandler(LoopGuideVideoView view) {
            mTargetView = new WeakReference<>(view);
            mTAG = TAG + view.hashCode();
        }

        @Override
        public void handleMessage(Message msg) {
            if (mTargetView == null) {
                LogUtils.error(mTAG, ">> @ VolumeHandler::handleMessage, mTargetView is null !!", new Object[0]);
                return;
            }
            LoopGuideVideoView target = mTargetView.get();
            if (target == null) {
                LogUtils.error(mTAG, ">> @ VolumeHandler::handleMessage, target is null !!", new Object[0]);
                return;
            }

            switch (msg.what) {
                // The index is compared before and after the advance; with one item it does not
                // change, so the poster is not reloaded and the loop stops.
                case MSG_SHOW_NEXT: {
                    int curIndex = target.getCurrentItemIndex();
                    target.incrementAndShowNext();
                    int newIndex = target.getCurrentItemIndex();
                    if (newIndex != curIndex) {
                        target.showPoster();
                    }
                    break;
                }
                // arg1 is the index captured by delayToStartPlay, not necessarily the current one.
                case MSG_AUTH_START: {
                    target.setVideoPlayUrl(msg.arg1);
                    break;
                }
                case MSG_NEXT_END: {
                    target.playEnd();
                    break;
                }
                case MSG_AUTO_PLAYING: {
                    target.playing();
                    break;
                }
                default:
                    break;
            }
        }
    }
}
