/*
 * Shows a three-level browser of channel packages, channels and programs in vertical grids and
 * hands every selection to VideoStreamPresenter, which tracks the current layer and decides what
 * to play. Focus callbacks from the grids update item visuals and the floating focus view, then
 * post a delayed PLAY_PROGRAM message to PlayHandler, whose realPlay starts playback after 500 or
 * 1000 ms. A second delayed message, HIDE_PROGRAMS_ONBACK, makes SmartPresenter switch fragments
 * after ten seconds without keys. Extra pages of channels and programs load on demand and are
 * inserted only if their package or channel is still selected. onCreate reads mSmartPresenter, so
 * setPresenter must run first for VideoStreamPresenter to receive it.
 */
package com.lanvezo.ott.launcher.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.ChannelPage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.adapter.ChannelMovieListAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelPackageTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelPageAdapter;
import com.lanvezo.ott.launcher.adapter.ChannelTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramMovieListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramNewsListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramNewsTextListAdapter;
import com.lanvezo.ott.launcher.adapter.ProgramPageAdapter;
import com.lanvezo.ott.launcher.busevent.AuthEvent;
import com.lanvezo.ott.launcher.busevent.BaseEvent;
import com.lanvezo.ott.launcher.busevent.FavEvent;
import com.lanvezo.ott.launcher.busevent.FilmPlayEvent;
import com.lanvezo.ott.launcher.busevent.OrderRequestEvent;
import com.lanvezo.ott.launcher.busevent.PlayStateEvent;
import com.lanvezo.ott.launcher.busevent.VideoClipPlayEvent;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.recycleview.ChannelRecyclerView;
import com.lanvezo.ott.launcher.recycleview.CommonAdapter;
import com.lanvezo.ott.launcher.recycleview.TvVerticalGridView;
import com.lanvezo.ott.launcher.recycleview.base.ChannelViewHolder;
import com.lanvezo.ott.launcher.recycleview.wrapper.HeaderFooterWrapper;
import com.lanvezo.ott.launcher.videostream.DialogMediator;
import com.lanvezo.ott.launcher.videostream.IVideoStreamView;
import com.lanvezo.ott.launcher.videostream.LoadingpagePresenter;
import com.lanvezo.ott.launcher.videostream.RealSelectInfo;
import com.lanvezo.ott.launcher.videostream.VideoStreamPresenter;
import com.lanvezo.ott.launcher.videostream.VideoStreamUiLayer;
import com.lanvezo.ott.launcher.videostream.iml.LoadingDialogListener;
import com.lanvezo.ott.launcher.videostream.iml.PlayerDataDialogListener;
import com.lanvezo.ott.launcher.view.FloatFocusView;
import com.lanvezo.ott.launcher.view.FloatViewFocusRecorder;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.contract.StreamContract;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.view.OnChildSelectedListener;
import com.lanvezo.widget.view.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoStreamFragment extends Fragment implements
        CommonAdapter.AdapterCallback, IVideoStreamView, StreamContract.VideoStreamView {
    private static final String TAG = "VideoStreamFragment";
    /**
     * Delay before playing when the package layer is current; refreshCurPlayUri uses
     * PLAY_FRAME_DELAY for the channel and program layers.
     */
    private static final int PLAY_PRD_DELAY = 500; //播放间隔
    private static final int PLAY_FRAME_DELAY = 1000; //播放间隔
    /**
     * Message codes handled by PlayHandler: PLAY_PROGRAM leads to realPlay, HIDE_PROGRAMS_ONBACK
     * to switchFragmts(2, 3) on SmartPresenter.
     */
    private static final int PLAY_PROGRAM = 0;
    private static final int HIDE_PROGRAMS_ONBACK = 1;
    @BindView(R.id.UI_root)
    View mRootView;
    @BindView(R.id.channel_package_recycle_view)
    TvVerticalGridView mChannelPkgRecyclerView;
    @BindView(R.id.channel_recycle_view)
    TvVerticalGridView mChannelRecyclerView;
    @BindView(R.id.program_recycle_view)
    TvVerticalGridView mProgramRecyclerView;
    @BindView(R.id.float_focus_view)
    FloatFocusView mFloatFocusView;
    @BindView(R.id.tv_loading)
    TextView mTvLoading;
    @BindView(R.id.iv_left_arrow)
    ImageView mLeftArrow;
    @BindView(R.id.iv_right_arrow)
    ImageView mRightArrow;
    @BindView(R.id.programs_channels_layer)
    View mPackageAndChannelLayer;
    private ChannelPageAdapter mChannelAdapter;
    private CommonAdapter<ChannelPackage> mChannelPkgAdapter;
    private ProgramPageAdapter mProgramAdapter;
    private LoadingpagePresenter mLoadingpagePresenter;
    private Handler mHandler;
    private SmartPresenter mSmartPresenter;
    private Unbinder mUnbinder;
    /**
     * Set by an item click, or by canceling the loading dialog in the package layer; show() ORs it
     * into its reload decision and then clears it.
     */
    private boolean mIChangeUi = false;
    private DialogMediator mDialogMediator;
    private VideoStreamPresenter mVideoStreamPresenter;
    /**
     * Written by updateChannels; the preLoadChannel callback compares incoming pages with it and
     * drops pages of a package the user has left.
     */
    private String mCurPackageCode; //当前所选的频道包code
    /**
     * Taken from the first channel in updateChannels and replaced by updatePrograms;
     * isMovieTemplate treats any value other than "NEWS", null included, as a movie template.
     */
    private String mCurTemplate;
    /**
     * Raised by hide(1), cleared by show(), and reported through isSwitchToHomeView.
     */
    private boolean mIsSwitchToHomeView = false;

    public VideoStreamFragment() {
        LogUtils.debug(TAG, "VideoStreamFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PlayHandler holds the fragment through a WeakReference, so queued delayed messages do
        // not keep it reachable.
        mHandler = new PlayHandler(this);
        // mSmartPresenter is read here, so it holds whatever setPresenter stored before onCreate,
        // or null if setPresenter has not run yet.
        mVideoStreamPresenter = new VideoStreamPresenter(this, mSmartPresenter);
        mLoadingpagePresenter = new LoadingpagePresenter();
        mDialogMediator = new DialogMediator();
        LogUtils.debug(TAG, "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_video_stream, container, false);
        // ButterKnife fills the @BindView fields from the inflated layout; they stay usable until
        // mUnbinder.unbind() in onDestroyView.
        mUnbinder = ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times; the check avoids registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug(TAG, "onStop");
        // Paired with onStart, so the @Subscribe handlers receive events only while the fragment
        // is started.
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        // The three grids share one OnItemListener, which works out the layer by comparing the
        // parent with each grid field.
        mChannelPkgRecyclerView.setOnChildSelectedListener(mChannelPkgChildSelectedListener);
        mChannelRecyclerView.setOnChildSelectedListener(mChannelChildSelectedListener);
        mProgramRecyclerView.setOnChildSelectedListener(mProgramChildSelectedListener);
        mChannelPkgRecyclerView.setOnItemListener(mItemFocusListener);
        mChannelRecyclerView.setOnItemListener(mItemFocusListener);
        mProgramRecyclerView.setOnItemListener(mItemFocusListener);
        // The float view gets the same SmartPresenter instance, so setPresenter has to be called
        // before the view is created for it to be non-null.
        mFloatFocusView.setPresenter(mSmartPresenter);
        changeToDarkStyle();
    }

    /**
     * 选中前动效
     */
    private void beforeItemFocused(TvVerticalGridView parent, View itemView, int position, VideoStreamUiLayer layer) {
        // Called from onItemPreFocused for an item that focus is leaving; text-list adapters first
        // fade the item out.
        LogUtils.debug(TAG, "beforeItemFocused position:" + position);
        boolean isSelect = false;
        if (parent.getAdapter() instanceof ChannelTextListAdapter) {
            ((ChannelTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        } else if (parent.getAdapter() instanceof ProgramNewsTextListAdapter) {
            ((ProgramNewsTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        } else if (parent.getAdapter() instanceof ChannelPackageTextListAdapter) {
            ((ChannelPackageTextListAdapter) parent.getAdapter()).fadeOut(itemView);
        }
        // Compares with the grid's selected position at this moment; the adapter is told the item
        // lost focus (isFocused false) while it may still be the selected one.
        isSelect = position == parent.getSelectedPosition();
        if (parent.getAdapter() instanceof CommonAdapter) {
            ((CommonAdapter) parent.getAdapter()).onItemSelected((ChannelViewHolder) parent
                    .getChildViewHolder(itemView), itemView, position, isSelect, false);
        } else if (parent.getAdapter() instanceof HeaderFooterWrapper) {
            ((HeaderFooterWrapper) parent.getAdapter()).onItemSelected((ChannelViewHolder) parent
                    .getChildViewHolder(itemView), itemView, position, isSelect, false);
        }
        // Posting lets the grid update its selection first; the check is repeated inside run()
        // because the selected position may have changed by then.
        parent.post(new Runnable() {
            @Override
            public void run() {
                setUnfocusView(itemView, layer, position == parent.getSelectedPosition());
            }
        });

    }

    /**
     * 选中并播放频道
     */
    private void selectAndPlayChannelIndex(VideoStreamUiLayer uiLayer, RealSelectInfo selectInfo) {
        // getRealSelectItemInfo gives null for an empty adapter or one that is not a
        // CommonAdapter, so nothing is selected or played in that case.
        if (selectInfo == null) {
            LogUtils.error(TAG, "selectAndPlayChannelIndex selectInfo is null");
            return;
        }
        mVideoStreamPresenter.selectChannelIndex(uiLayer, selectInfo);
        // The program layer asks for force = true, the package and channel layers for false; the
        // flag travels to PlayHandler in msg.arg1.
        refreshCurPlayUri(uiLayer == VideoStreamUiLayer.PROGRAM_LAYER);

    }

    private void cancelStartPlay() {
        mHandler.removeMessages(PLAY_PROGRAM);
    }

    private void refreshCurPlayUri(boolean force) {
        // The message goes to mHandler, which runs it on the main thread after the delay and then
        // calls realPlay.
        Message msg = new Message();
        msg.what = PLAY_PROGRAM;
        msg.arg1 = force ? 1 : 0;

        // Removing the pending message first means that when focus moves quickly only the last
        // item plays; for example three channel moves 300 ms apart give one realPlay, 1000 ms
        // after the third.
        mHandler.removeMessages(msg.what);
        if (VideoStreamFragment.this.getCurrentLayer() == VideoStreamUiLayer.PACKAGE_LAYER) {
            mHandler.sendMessageDelayed(msg, PLAY_PRD_DELAY);
        } else {
            mHandler.sendMessageDelayed(msg, PLAY_FRAME_DELAY);
        }
    }

    @OnClick({R.id.iv_left_arrow, R.id.iv_right_arrow})
    public void onClickArrowView(View view) {
        LogUtils.debug(TAG, "onClickArrowView view id:" + view.getId());
        // Right arrow moves to the next layer, left arrow to the previous one; any other id keeps
        // the false default and also moves back.
        boolean isnextShow = false;
        switch (view.getId()) {
            case R.id.iv_left_arrow:
                isnextShow = false;
                break;
            case R.id.iv_right_arrow:
                isnextShow = true;
                break;
            default:

                break;
        }

        extendUiLayer(isnextShow);
    }

    /**
     * 预加载频道
     */
    private void preLoadChannel(int channelPosition, String channelPkgCode) {

        // The callback runs after an async load, so it checks that the fragment is still attached
        // and that the page's parent code still equals mCurPackageCode before inserting it.
        LoadingpagePresenter.ChannelLoadCallback callback = new LoadingpagePresenter.ChannelLoadCallback() {
            @Override
            public void onLoadSuccess(ChannelPage channelPage) {
                if (!isViewActive()) {
                    LogUtils.error(TAG, "[preLoadChannel] fragment被移除.");
                    return;
                }

                if (channelPage.getParentCode().equals(mCurPackageCode)) {
                    mChannelAdapter.insertChannel(channelPage, true);
                }
            }
        };

        // 加载下一页
        if (mChannelAdapter.needLoadNext(channelPosition)) {
            // Page index of the selected channel plus one; both this and the previous-page load
            // below can fire for the same position when the adapter reports both as needed.
            mLoadingpagePresenter.loadPageChannels(channelPkgCode, mChannelAdapter.getPageIndex(channelPosition) + 1, callback);
        }

        // 加载上一页
        if (mChannelAdapter.needLoadPrev(channelPosition)) {
            // For example a channel on page 2 that sits near both page edges triggers loads of
            // page 3 here and page 1 here.
            mLoadingpagePresenter.loadPageChannels(channelPkgCode, mChannelAdapter.getPageIndex(channelPosition) - 1, callback);
        }
    }

    private void preLoadProgram(final int programPosition, final String channelCode) {

        LoadingpagePresenter.ProgramLoadCallback callback = new LoadingpagePresenter.ProgramLoadCallback() {
            @Override
            public void onLoadSuccess(ProgramPage programPage) {
                if (!isViewActive()) {
                    LogUtils.error(TAG, "[preLoadProgram] fragment被移除.");
                    return;
                }

                // Reads the channel that is selected when the page arrives, not the one at request
                // time, so a program page is kept only if the user stayed on that channel.
                Channel selectChannel = (Channel) mChannelAdapter.getData(VideoStreamFragment.this.getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));
                if (selectChannel != null) {
                    LogUtils.error(TAG, "[preLoadProgram] selectChannel code:" + selectChannel.getCode() + ",channelCode:" + channelCode);
                }
                // Programs of a channel the user has moved away from are dropped here, so they
                // never mix with the new channel's list.
                if (selectChannel != null && selectChannel.getCode().equals(channelCode)) {  // 频道未发生改变
                    mProgramAdapter.insertProgram(programPage, true);
                }
            }
        };

        // 加载下一页
        if (mProgramAdapter.needLoadNext(programPosition)) {
            // Same paging rule as preLoadChannel, keyed by channel code and the adapter's page
            // index of the selected program.
            mLoadingpagePresenter.loadPagePrograms(channelCode, mProgramAdapter.getPageIndex(programPosition) + 1, callback);
        }

        // 加载上一页
        if (mProgramAdapter.needLoadPrev(programPosition)) {
            mLoadingpagePresenter.loadPagePrograms(channelCode, mProgramAdapter.getPageIndex(programPosition) - 1, callback);
        }

    }

    private OnChildSelectedListener mChannelPkgChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            // Package selection only updates item visuals; unlike channels and programs it starts
            // no page preload.
            Log.d(TAG, "==> mChannelPkgChildSelectedListener onChildSelected: position = " + position);
            if (parent instanceof TvVerticalGridView) {
                onSelectedAdapterView(((TvVerticalGridView) parent), view, position,
                        true, false, VideoStreamUiLayer.PACKAGE_LAYER);
            }
        }

    };

    private OnChildSelectedListener mChannelChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, final int position, long id) {
            // Adapter position minus header count, wrapped by the inner item count; see
            // getRealPos.
            final int channelPosition = VideoStreamFragment.this.getRealPos(position, ((RecyclerView) parent).getAdapter());
            LogUtils.debug(TAG, "==> mChannelChildSelectedListener onChildSelected: position = " + position + ", realPos = " + channelPosition);
            if (parent instanceof TvVerticalGridView) {
                onSelectedAdapterView(((TvVerticalGridView) parent), view, position,
                        true, false, VideoStreamUiLayer.CHANNEL_LAYER);
            }

            LogUtils.debug(TAG, "needLoadNext:" + mChannelAdapter.needLoadNext(channelPosition)
                    + ",needLoadPrev:" + mChannelAdapter.needLoadPrev(channelPosition)
                    + ",pageIndex = " + mChannelAdapter.getPageIndex(channelPosition));

            // Preloading waits until updateChannels has set a package code.
            if (!TextUtils.isEmpty(mCurPackageCode)) {
                preLoadChannel(channelPosition, mCurPackageCode);
            }
        }
    };

    private OnChildSelectedListener mProgramChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View view, final int position, long id) {
            final int realPos = VideoStreamFragment.this.getRealPos(position, ((RecyclerView) parent).getAdapter());
            LogUtils.debug(TAG, "==> mProgramChildSelectedListener: realPos = " + realPos +
                    " needLoadNext = " + mProgramAdapter.needLoadNext(realPos) +
                    " needLoadPrev = " + mProgramAdapter.needLoadPrev(realPos) +
                    " pageIndex = " + mProgramAdapter.getPageIndex(realPos));
            // Program pages are requested by the code of the channel selected in the channel grid;
            // without a channel or code no load is made.
            Channel channel = (Channel) mChannelAdapter.getData(
                    VideoStreamFragment.this.getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));
            if (channel == null || TextUtils.isEmpty(channel.getCode())) {
                return;
            }
            preLoadProgram(realPos, channel.getCode());
        }
    };

    private TvVerticalGridView.OnItemListener mItemFocusListener = new TvVerticalGridView.OnItemListener() {
        @Override
        public void onItemPreFocused(TvVerticalGridView parent, View itemView, int position, int director) {
            // The presenter's current layer is the fallback when the parent is none of the three
            // grids.
            VideoStreamUiLayer layer = getCurrentLayer();
            if (parent == mChannelPkgRecyclerView) {
                layer = VideoStreamUiLayer.PACKAGE_LAYER;
            } else if (parent == mChannelRecyclerView) {
                layer = VideoStreamUiLayer.CHANNEL_LAYER;
            } else if (parent == mProgramRecyclerView) {
                layer = VideoStreamUiLayer.PROGRAM_LAYER;
            }
            beforeItemFocused(parent, itemView, position, layer);
        }

        @Override
        public void onItemFocused(TvVerticalGridView parent, View itemView, int position, int director) {
            // Same parent-to-layer mapping as onItemPreFocused; the focused grid becomes the
            // current layer.
            VideoStreamUiLayer layer = getCurrentLayer();
            if (parent == mChannelPkgRecyclerView) {
                layer = VideoStreamUiLayer.PACKAGE_LAYER;
            } else if (parent == mChannelRecyclerView) {
                layer = VideoStreamUiLayer.CHANNEL_LAYER;
            } else if (parent == mProgramRecyclerView) {
                layer = VideoStreamUiLayer.PROGRAM_LAYER;
            }
            // Set before the selection work so that getCurrentLayer, used further down and in
            // refreshCurPlayUri, already returns the focused grid's layer.
            mVideoStreamPresenter.setCurrentUiLayer(layer);
            onSelectedAdapterView(parent, itemView, position, true, true, layer);
            // Position inside the real data, after headers are removed and wrapped by item count,
            // plus the data object at that index.
            RealSelectInfo realSelectInfo = getRealSelectItemInfo(position, parent.getAdapter());
            if (parent == mProgramRecyclerView) {
                // Program selections carry the selected channel's code as parentCode so the
                // presenter knows which channel the program belongs to.
                Channel channel = (Channel) mChannelAdapter.getData(
                        VideoStreamFragment.this.getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));
                if (realSelectInfo != null) {
                    realSelectInfo.parentCode = channel.getCode();
                    selectAndPlayChannelIndex(VideoStreamUiLayer.PROGRAM_LAYER, realSelectInfo);
                    return;
                }
            }
            // Package and channel layers, and a program focus whose info is null, go through here;
            // a null info only logs inside selectAndPlayChannelIndex.
            selectAndPlayChannelIndex(getCurrentLayer(), realSelectInfo);
        }
    };

    private void onSelectedAdapterView(final TvVerticalGridView parent,
                                       final View itemView, final int position, final boolean isSelected,
                                       final boolean isFocused, final VideoStreamUiLayer layer) {
        // Focus is read now, before the post below, so the posted code uses the state from the
        // time of the selection.
        boolean isParentHasFocus = false;
        LogUtils.showLog(TAG, "onSelectedAdapterView position:" + position + ",isSelected:" + isSelected
                + ",isFocused:" + isFocused);
        RecyclerView.Adapter adapter = parent.getAdapter();

        // A wrapped adapter forwards the call to its inner adapter; a bare CommonAdapter is called
        // directly after text adapters fade the item in.
        if (adapter instanceof HeaderFooterWrapper) {
            ((HeaderFooterWrapper) adapter).onItemSelected((ChannelViewHolder) parent
                    .getChildViewHolder(itemView), itemView, position, isSelected, isFocused);
        } else if (adapter instanceof CommonAdapter) {
            if (adapter instanceof ChannelTextListAdapter && isSelected) {
                ((ChannelTextListAdapter) adapter).fadeIn(itemView);
            } else if (adapter instanceof ChannelPackageTextListAdapter && isSelected) {
                ((ChannelPackageTextListAdapter) adapter).fadeIn(itemView);
            }

            ((CommonAdapter) adapter).onItemSelected((ChannelViewHolder) parent
                    .getChildViewHolder(itemView), itemView, position, isSelected, isFocused);

        }
        if (parent.findFocus() != null) {
            isParentHasFocus = true;
        }
        final boolean hasFocus = isParentHasFocus;
        parent.post(new Runnable() {
            @Override
            public void run() {

                // After a focus in the package or channel layer both of those grids are locked
                // with setFocusUnChange(true); in the program layer only the program grid is
                // locked.
                if (isFocused) {
                    if (layer != VideoStreamUiLayer.PROGRAM_LAYER) {
                        changePkgAndChannlLayerViewFocusChange(true);
                    } else {
                        parent.setFocusUnChange(true);
                    }
                }

                // The package layer has no floating focus view, so only channels and programs move
                // it.
                if (layer != VideoStreamUiLayer.PACKAGE_LAYER) {
                    setFocusView(itemView, layer, hasFocus);
                }
            }
        });
    }

    /**
     * 显示浮动按钮焦点
     */
    private void setFocusView(final View focusView, final VideoStreamUiLayer layer, boolean isfocus) {
        // -1 means a text or news style list; setFocusView passes it to FloatFocusView as it is.
        int viewType = getFocusType(layer);
        LogUtils.debug(TAG, "setFocusView mChannelAdapter = " + mChannelAdapter + " mProgramAdapter = " + mProgramAdapter + ",viewType:" + viewType);


        // Data is bound to the float view only when it reports that it accepted the new focus
        // target.
        boolean isDone = mFloatFocusView.setFocusView(focusView, viewType, isfocus);
        if (isDone) {
            mVideoStreamPresenter.bindFloatViewData(viewType, mFloatFocusView);
        }
    }

    private void setUnfocusView(final View focusView, final VideoStreamUiLayer layer, final boolean selected) {
        // Unfocus uses the same view type as setFocusView so the float view clears the matching
        // style.
        int viewtype = getFocusType(layer);
        mFloatFocusView.setUnfocusView(viewtype, focusView, selected);
    }

    private int getFocusType(final VideoStreamUiLayer layer) {
        // Returns 2000 only for a movie channel list in the channel layer, 3000 only for a movie
        // program list in the program layer, and -1 in every other case, including the package
        // layer.
        int viewType = -1;
        if (layer == VideoStreamUiLayer.CHANNEL_LAYER) {
            if (mChannelAdapter != null && mChannelAdapter instanceof ChannelMovieListAdapter) {
                viewType = 2000;
            }
        } else if (layer == VideoStreamUiLayer.PROGRAM_LAYER) {
            if (mProgramAdapter != null && mProgramAdapter instanceof ProgramMovieListAdapter) {
                viewType = 3000;
            }
        }
        return viewType;
    }

    // 获取真实的 position 数值
    private int getRealPos(int position, RecyclerView.Adapter adapter) {
        // Null adapter yields position 0.
        if (adapter == null) {
            return 0;
        }
        RecyclerView.Adapter realAdapter = adapter;
        if (adapter instanceof HeaderFooterWrapper) {
            int hederCount = ((HeaderFooterWrapper) adapter).getHeadersCount();
            // For example 3 header views and 10 items: list position 15 becomes 12 after removing
            // headers and 2 after the modulo below.
            position = position - hederCount;
            realAdapter = ((HeaderFooterWrapper) adapter).getInnerAdapter();
        }
        int realPos = 0;
        if (realAdapter instanceof CommonAdapter) {
            CommonAdapter commonAdapter = (CommonAdapter) realAdapter;
            if (commonAdapter.getItemCount() != 0) {
                realPos = position % commonAdapter.getItemCount();
            } else {
                // An empty CommonAdapter yields 0 instead of dividing by zero.
                realPos = 0;
            }
        } else {
            // Any other adapter yields the last index of the outer adapter.
            realPos = adapter.getItemCount() - 1;
        }
        return realPos;
    }

    /**
     * Same header removal and wrapping as getRealPos, plus a lookup of the data object; returns
     * null when the adapter is null, empty or not a CommonAdapter.
     */
    private RealSelectInfo getRealSelectItemInfo(int position, RecyclerView.Adapter adapter) {
        if (adapter == null) {
            return null;
        }
        RecyclerView.Adapter realAdapter = adapter;
        if (adapter instanceof HeaderFooterWrapper) {
            int hederCount = ((HeaderFooterWrapper) adapter).getHeadersCount();
            position = position - hederCount;
            realAdapter = ((HeaderFooterWrapper) adapter).getInnerAdapter();
        }
        RealSelectInfo realInfo = null;
        if (realAdapter instanceof CommonAdapter) {
            CommonAdapter commonAdapter = (CommonAdapter) realAdapter;
            if (commonAdapter.getItemCount() != 0) {
                realInfo = new RealSelectInfo();
                // realPos is wrapped by item count and then by data count; with 20 items over 5
                // data entries, realPos 12 reads data index 2.
                realInfo.realPos = position % commonAdapter.getItemCount();

                int dataIndex = realInfo.realPos % commonAdapter.getDataCount();
                realInfo.selectItemData = commonAdapter.getData(dataIndex);

            }
        } else {
            LogUtils.error(TAG, "getRealSelectItemInfo null");
        }
        return realInfo;

    }

    @Override
    public void onAttach(Context context) {
        LogUtils.debug(TAG, "onattach");
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.debug(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
        // The wave view is hidden only when the fragment becomes hidden; show() makes it visible
        // again when it keeps the current UI.
        if (mFloatFocusView != null && hidden) {
            mFloatFocusView.hideWaveView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        LogUtils.info(TAG, "onViewCreated ");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        LogUtils.debug(TAG, "onDetach ");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtils.debug(TAG, "onPause ");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy ");
        super.onDestroy();
        // Presenters are released here, after the view is gone, so none of their callbacks reach
        // this fragment afterwards.
        if (mVideoStreamPresenter != null) {
            mVideoStreamPresenter.destoryView();
        }
        if (mSmartPresenter != null) {
            mSmartPresenter.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.debug(TAG, "onSaveInstanceState ");

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onViewStateRestored ");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        LogUtils.info(TAG, "onDestroyView ");
        super.onDestroyView();
        // The progress dialog is dismissed before the bound views are released, since after unbind
        // the @BindView fields are no longer usable.
        DialogUtils.getInstance().cancelProgressDialog();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }

    }

    private VideoStreamUiLayer getCurrentLayer() {
        // Current layer lives in VideoStreamPresenter; the fragment keeps no copy.
        return mVideoStreamPresenter.getCurrentUiLayer();
    }

    private void clearRecyclerViewAnim() {
        // Stops any layer slide animation still running before a new layer change starts.
        mChannelPkgRecyclerView.clearAnimation();
        mChannelRecyclerView.clearAnimation();
        mProgramRecyclerView.clearAnimation();
    }

    private void resetRecyclerViewFocus() {
        // Unlocks the grid of the current layer and gives it focus; every other branch of the
        // check ends in the TvVerticalGridView call.
        if (getCurrentRecycleView(getCurrentLayer()) instanceof ChannelRecyclerView) {
            ((ChannelRecyclerView) getCurrentRecycleView(getCurrentLayer())).setFocusUnChange(false);
        } else if (getCurrentRecycleView(getCurrentLayer()) instanceof TvVerticalGridView) {
            ((TvVerticalGridView) getCurrentRecycleView(getCurrentLayer())).setFocusUnChange(false);
        }
        getCurrentRecycleView(getCurrentLayer()).requestFocus();

    }

    public boolean dispatchKeyEvent(final KeyEvent event) {
        LogUtils.showLog(TAG, "dispatchKeyEvent" + event.getAction());
        // Each key event restarts the ten-second hide timer; false lets dispatch continue to the
        // normal handlers.
        sendHideUIMessage();
        return false;

    }

    /**
     * Returns true when the key was handled here and false to let the default focus search move
     * focus.
     */
    public boolean onKeyDown(View view, final int keyCode, final KeyEvent event) {
        boolean result = false;
        View rootview = getActivity().getWindow().getDecorView();
        // The focused view is only logged.
        View focusView = rootview.findFocus();
        boolean isDeal = false;
        LogUtils.showLog(TAG, "onKeyDown current focus=" + focusView);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // When the float view holds focus and can still move left inside itself, false is
                // returned so focus moves there; only at its left edge does left change the layer.
                if ((mFloatFocusView.getFocusedChild()) != null && (!isFloatViewLeftChildhasFocus())) {
                    return result;
                }
                // layer 左移
                extendUiLayer(false);
                isDeal = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Up at the top edge of the program layer is consumed so focus does not leave the
                // list.
                if (KeyEvent.KEYCODE_DPAD_UP == keyCode && mVideoStreamPresenter.isProgramLayerTopEdge()) {
                    return true;
                }

                boolean isNextPageLoading = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;
                // If the next or previous page in that direction is still loading the key is
                // consumed and a loading hint appears; otherwise the grid is unlocked and focused,
                // and false lets it move.
                boolean isNeedloading = isNeedLoadingData(isNextPageLoading);
                if (isNeedloading) {
                    isDeal = true;
                } else {
                    resetRecyclerViewFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // In the program layer with focus inside the float view, right is left to the
                // default focus search.
                if (isFloatViewHasFocus()) {
                    return result;
                }

                // When the float view shows program focus it takes the key itself and the layer
                // does not change.
                if (isFloatViewDealFocus(keyCode)) {
                    return true;
                }
                //layer .右移
                extendUiLayer(true);
                isDeal = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back dismisses the progress dialog, stops the hide timer and asks SmartPresenter
                // to switch with (2, 3).
                DialogUtils.getInstance().cancelProgressDialog();
                mHandler.removeMessages(HIDE_PROGRAMS_ONBACK);
                mSmartPresenter.switchFragmts(2, 3);
                isDeal = true;
                break;
            default:
                break;
        }
        Log.i(TAG, "onKeyDown isDeal:" + isDeal);
        return isDeal;
    }

    /**
     * 扩展视频流 Layer
     *
     * @param isNext 向左向右标记
     */
    private void extendUiLayer(boolean isNext) {
        LogUtils.debug(TAG, "extendUiLayer start:" + isNext);
        // Nothing happens when the presenter reports no layer in that direction, apart from a log
        // line.
        if (mVideoStreamPresenter.isHaveNextLayer(isNext)) {
            // From the package layer the move is blocked unless the channel list on screen belongs
            // to the package of the item now playing.
            if (getCurrentLayer() == VideoStreamUiLayer.PACKAGE_LAYER
                    && !isInSamePackage()) {
                return;
            }
            // All grids are locked, leftover animations cleared and any pending play canceled
            // before the layer changes.
            clearAllRecyclerViewState();
            clearRecyclerViewAnim();
            cancelStartPlay();

            // package 和 channel 焦点切换不加载数据
            if (mVideoStreamPresenter.isChangInPackageChannelLayer(isNext)) {

                VideoStreamUiLayer nextLayer = null;
                if (isNext) {
                    nextLayer = mVideoStreamPresenter.getNextLayer(getCurrentLayer());
                } else {
                    nextLayer = mVideoStreamPresenter.getPreLayer(getCurrentLayer());
                }
                // Set before the focus reset so that resetRecyclerViewFocus focuses the grid of
                // the new layer.
                mVideoStreamPresenter.setCurrentUiLayer(nextLayer);
                changePkgAndChannlLayerViewFocusChange(false);
                resetRecyclerViewFocus();
            } else {
                // With a null presenter, canceling this dialog goes back through mSmartPresenter
                // with (2, 3); see buildLoadingDiaogListener.
                LoadingDialogListener loadingDiaogListener = buildLoadingDiaogListener(null, true);
                showLoadingDialog(loadingDiaogListener);
                // The presenter loads the next layer's data and later calls updatePackages,
                // updateChannels or updatePrograms, which dismiss the dialog.
                mVideoStreamPresenter.extendUiLayer(isNext, loadingDiaogListener);
            }
        } else {
            LogUtils.debug(TAG, "extendUiLayer end:" + getCurrentLayer());
        }

    }

    private boolean isInSamePackage() {
        boolean isSame = false;
        // Any exception, for example a null channel adapter or play item bean, leaves the result
        // false and so blocks the move.
        try {
            String packageCode = mChannelAdapter.getPackageCode();
            if (mVideoStreamPresenter.getCrtPlayItemBean().channelPackageCode.equals(packageCode)) {
                isSame = true;
            } else {
                LogUtils.debug(TAG, "current packageCode:" + mVideoStreamPresenter.getCrtPlayItemBean().channelPackageCode
                        + ",channel packageCode:" + packageCode);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSame;
    }


    @Override
    public void showLoadingDialog(LoadingDialogListener loadingDiaogListener) {
        // The hide timer is stopped so the UI stays up while loading; hideLoadingDialog restarts
        // it.
        mHandler.removeMessages(HIDE_PROGRAMS_ONBACK);
        mDialogMediator.showLoadingDialog(this, loadingDiaogListener);
    }

    public void hideLoadingDialog() {
        // Restarts the ten-second hide timer before dismissing the dialog.
        sendHideUIMessage();
        DialogUtils.getInstance().cancelProgressDialog();
    }


    private LoadingDialogListener buildLoadingDiaogListener(StreamContract.SmartChannelPresenter presenter, boolean isfromPool) {
        final StreamContract.SmartChannelPresenter cancelPresenter = presenter;
        final boolean cancelFromPool = isfromPool;
        // Each listener has its own cancel flag, which the presenter and dialog mediator read and
        // set through isCancel and setIsCancel.
        LoadingDialogListener loadingDiaogListener = new LoadingDialogListener() {
            boolean mIsCancel;

            @Override
            public boolean isCancel() {
                return mIsCancel;
            }

            @Override
            public void setIsCancel(boolean isCancel) {
                mIsCancel = isCancel;
            }

            @Override
            public void cancel() {
                // With a presenter, cancel switches with the pool flag; without one,
                // mSmartPresenter is used with (2, 3), and in the package layer mIChangeUi makes
                // the next show() reload.
                if (cancelPresenter != null) {
                    switchFragment(cancelPresenter, cancelFromPool);
                } else {
                    if (getCurrentLayer() == VideoStreamUiLayer.PACKAGE_LAYER) {
                        mIChangeUi = true;
                    }
                    switchFragment(mSmartPresenter, false);

                }

            }
        };
        return loadingDiaogListener;

    }

    private void switchFragment(StreamContract.BasePresenter presenter, boolean isfromPool) {
        // No switch is made for a null presenter or while the fragment is hidden.
        if (presenter == null || isHidden()) {
            return;
        }
        // A true flag switches with (2, 1), false with (2, 3).
        if (isfromPool) {
            presenter.switchFragmts(2, 1);
        } else {
            presenter.switchFragmts(2, 3);
        }
    }

    public void sendHideUIMessage() {
        // Removing first keeps at most one hide message queued, so the ten seconds count from the
        // last call.
        mHandler.removeMessages(HIDE_PROGRAMS_ONBACK);
        mHandler.sendEmptyMessageDelayed(HIDE_PROGRAMS_ONBACK, 10 * 1000);
    }

    /**
     * 判断当前选中项的上一页/下一页数据是否正在加载
     *
     * @param isNextPageLoading
     */
    private boolean isNeedLoadingData(boolean isNextPageLoading) {
        boolean isloading = false;
        // Only the channel and program layers are checked; the package layer always returns false.
        if (mVideoStreamPresenter.isChannelLayer()) {
            int crtSelectChannelIndex = getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter());
            if (isNextPageLoading) {
                isloading = mChannelAdapter.isNextChannelLoading(crtSelectChannelIndex);
            } else {
                isloading = mChannelAdapter.isPrevChannelLoading(crtSelectChannelIndex);
            }
        } else if (mVideoStreamPresenter.isProgramLayer()) {
            int crtSelectProgramIndex = getRealPos(mProgramRecyclerView.getSelectedPosition(), mProgramRecyclerView.getAdapter());
            if (isNextPageLoading) {
                isloading = mProgramAdapter.isNextProgramLoading(crtSelectProgramIndex);
            } else {
                isloading = mProgramAdapter.isPrevProgramLoading(crtSelectProgramIndex);
            }
        }
        // The hint appears only when a load is in progress; a false result leaves it as it is.
        if (isloading) {
            showTvLoading(true);
        }
        return isloading;
    }

    private void showTvLoading(boolean show) {
        if (show) {
            // The three-second timer starts only when the hint was not yet visible, so repeated
            // key presses do not stack timers.
            if (mTvLoading.getVisibility() != View.VISIBLE) {
                mTvLoading.setVisibility(View.VISIBLE);
                Observable.timer(3, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The fragment may have been removed during the three seconds, so the view
                        // is touched only while it is added.
                        if (isAdded()) {
                            mTvLoading.setVisibility(View.GONE);
                        }
                    }
                });
            }
        } else {
            mTvLoading.setVisibility(View.GONE);
        }

    }

    public void clearAllRecyclerViewState() {
        // Locks all three grids; resetRecyclerViewFocus and changePkgAndChannlLayerViewFocusChange
        // unlock them again.
        mChannelRecyclerView.setFocusUnChange(true);
        mChannelPkgRecyclerView.setFocusUnChange(true);
        mProgramRecyclerView.setFocusUnChange(true);
    }

    private boolean isFloatViewHasFocus() {
        boolean ishasfocus = false;
        // True only in the program layer with focus somewhere inside the float view.
        if (mVideoStreamPresenter.getCurrentUiLayer() == VideoStreamUiLayer.PROGRAM_LAYER
                && mFloatFocusView.findFocus() != null) {
            ishasfocus = true;
        }
        return ishasfocus;
    }

    private boolean isFloatViewDealFocus(int keyCode) {
        boolean isDealFocus = false;
        // The program grid is locked so it does not react while the float view moves its own
        // focus.
        if (mVideoStreamPresenter.getCurrentUiLayer() == VideoStreamUiLayer.PROGRAM_LAYER
                && mFloatFocusView.isShowProgramFocus()) {
            mProgramRecyclerView.setFocusUnChange(true);
            mFloatFocusView.dealFocus(keyCode);
            isDealFocus = true;
        }
        return isDealFocus;
    }

    private boolean isFloatViewLeftChildhasFocus() {
        boolean islefthasfocus = false;
        // Outside the program layer, or with no focus in the float view, the answer is false.
        if (mVideoStreamPresenter.getCurrentUiLayer() != VideoStreamUiLayer.PROGRAM_LAYER) {
            return islefthasfocus;
        }
        View floatFocusChild = mFloatFocusView.findFocus();
        if (floatFocusChild == null) {
            return islefthasfocus;
        }
        // True means there is no visible view to the left inside the float view, so focus is at
        // its left edge.
        View nextLeftFocusView = FocusFinder.getInstance().findNextFocus(mFloatFocusView, floatFocusChild, View.FOCUS_LEFT);
        if (nextLeftFocusView != null
                && (nextLeftFocusView.getVisibility() == View.VISIBLE)) {
            islefthasfocus = false;
        } else {
            islefthasfocus = true;
        }
        return islefthasfocus;
    }


    /**
     * 切换dispay 的呈现
     *
     * @param layer
     */
    @Override
    public void displayViewLayer(VideoStreamUiLayer layer) {
        // Package and channel grids share one container, so both layers show it and hide the
        // program grid.
        switch (layer) {

            case PACKAGE_LAYER:
                mPackageAndChannelLayer.setVisibility(View.VISIBLE);
                mProgramRecyclerView.setVisibility(View.INVISIBLE);
                break;
            case CHANNEL_LAYER:
                mPackageAndChannelLayer.setVisibility(View.VISIBLE);
                mProgramRecyclerView.setVisibility(View.INVISIBLE);
                break;
            case PROGRAM_LAYER:
                mProgramRecyclerView.setVisibility(View.VISIBLE);
                mPackageAndChannelLayer.setVisibility(View.INVISIBLE);
            default:
                break;
        }
        LogUtils.debug("VideoStreamUiLayer:" + layer);
    }


    private void addBlankViewWithTvChannelView(TvVerticalGridView recyclerView, CommonAdapter adapter) {
        // Every list gets the same click listener before being wrapped.
        adapter.setOnItemClickListener(mOnItemClickListener);
        HeaderFooterWrapper headerFooterWrapper = new HeaderFooterWrapper(getActivity(), adapter);

        int top = recyclerView.getTopSpan();
        // Padding lets the first and last items reach the middle of the grid. With free height
        // 600, focus item height 100 and top span 50, topSpace is 300 - 50 - 50 = 200 and
        // bottomSpace is 250.
        int topSpace = recyclerView.getFullFreeHeight() / 2 - (adapter.getFocusItemHeight() / 2) - top;
        int bottomSpace = recyclerView.getFullFreeHeight() / 2 - (adapter.getFocusItemHeight() / 2);
        LogUtils.showLog(TAG, "topSpace:" + topSpace + ",bottomSpace" + bottomSpace);
        // Integer division comes before the floor; with item height 80 the example gives headCnt
        // 200/80 + 1 = 3 and bottomCnt 250/80 + 1 = 4.
        int headCnt = (int) Math.floor(topSpace / adapter.getItemHeight()) + 1;
        int bottomCnt = (int) Math.floor(bottomSpace / adapter.getItemHeight()) + 1;

        // Movie lists get the larger count of item-height blank rows at each end (4 and 4 in the
        // example); other lists get one header of topSpace and one footer of bottomSpace.
        if (adapter instanceof ProgramMovieListAdapter
                || adapter instanceof ChannelMovieListAdapter) {
            int count = headCnt > bottomCnt ? headCnt : bottomCnt;

            for (int index = 0; index < count; index++) {
                View topBlankView = createBlankView(adapter.getItemHeight());
                headerFooterWrapper.addHeaderView(topBlankView);

                View bottomBlankView = createBlankView(adapter.getItemHeight());
                headerFooterWrapper.addFooterView(bottomBlankView);
            }

        } else {
            View topBlankView = createBlankView(topSpace);
            headerFooterWrapper.addHeaderView(topBlankView);

            View bottomBlankView = createBlankView(bottomSpace);
            headerFooterWrapper.addFooterView(bottomBlankView);
        }

        // The grid always holds a HeaderFooterWrapper after this, which the update methods rely on
        // when they cast it to read the header count.
        recyclerView.setAdapter(headerFooterWrapper);
    }

    private View createBlankView(int height) {
        View blankView = new View(getActivity());
        // Blank rows cannot take focus, so the D-pad skips over the padding.
        blankView.setFocusable(false);
        blankView.setBackgroundColor(Color.TRANSPARENT);
        blankView.setLayoutParams(new RelativeLayout.LayoutParams(1, height));
        return blankView;
    }

    @Override
    public void updatePackages(List<ChannelPackage> datas, int currentPackage, boolean isfocus) {
        Log.i(TAG, "updatePackages datas.size:" + datas.size());
        // A new adapter replaces the old one on each update rather than appending to it.
        mChannelPkgAdapter = new ChannelPackageTextListAdapter<>(getActivity(), datas);
        mChannelPkgAdapter.setAdapterCallback(this);

        addBlankViewWithTvChannelView(mChannelPkgRecyclerView, mChannelPkgAdapter);
        if (isfocus) {
            mFloatFocusView.hideFocusView();
            changePkgAndChannlLayerViewFocusChange(false);
        }
        // The wanted package index is shifted by the header count because the grid counts the
        // blank header rows.
        mChannelPkgRecyclerView.setSelectedPosition(((HeaderFooterWrapper) mChannelPkgRecyclerView.getAdapter())
                .getHeadersCount() + currentPackage);
        // Dismissing the dialog also restarts the hide timer.
        hideLoadingDialog();
        if (isfocus) {
            // Focus is requested only when the caller asked for it, and posted so it runs after
            // the new adapter is laid out.
            postRecyclerViewToRequestFocus(mChannelPkgRecyclerView);
        }
    }

    public void changePkgAndChannlLayerViewFocusChange(boolean unchange) {
        LogUtils.debug(TAG, "changePkgAndChannlLayerViewFocusChange:" + unchange);
        // Locks or unlocks the package and channel grids together; the program grid is not
        // touched.
        mChannelPkgRecyclerView.setFocusUnChange(unchange);
        mChannelRecyclerView.setFocusUnChange(unchange);
    }

    @Override
    public void updateChannels(ChannelPage channelPage, String templateCode, int currentChannel, boolean isfocus) {
        List<Channel> datas = channelPage.getChannels();
        mCurPackageCode = channelPage.getParentCode();
        // The first channel's template decides the list style, so the page has to hold at least
        // one channel.
        mCurTemplate = datas.get(0).getTemplCode();
        List<ChannelPackage> allChannelPackages = mVideoStreamPresenter.getmAllChannelPackage();
        ChannelPackage channelPackage = findChannelPackageByCode(allChannelPackages, mCurPackageCode);
        // The package's total count is passed to the adapter, 0 if the package is not found; the
        // page may hold only part of it.
        int channelCount = channelPackage == null ? 0 : channelPackage.getCount();

        Log.i(TAG, "updateChannels datas.size:" + datas.size() + ", channelCount : " + channelCount + ", mCurTemplate:" + mCurTemplate);

        // "NEWS" in any case gives a text list; every other template gives a movie list.
        if ("NEWS".equalsIgnoreCase(mCurTemplate)) {
            mChannelAdapter = new ChannelTextListAdapter<>(getActivity(), channelPage, channelCount);
        } else {
            mChannelAdapter = new ChannelMovieListAdapter<>(getActivity(), channelPage, channelCount);
        }

        mChannelAdapter.setAdapterCallback(this);
        addBlankViewWithTvChannelView(mChannelRecyclerView, mChannelAdapter);
        if (isfocus) {
            mFloatFocusView.hideFocusView();
            changePkgAndChannlLayerViewFocusChange(false);
        }

        // As in updatePackages, the channel index is shifted by the header count.
        mChannelRecyclerView.setSelectedPosition(((HeaderFooterWrapper) mChannelRecyclerView.getAdapter()).getHeadersCount() + currentChannel);
        hideLoadingDialog();
        if (isfocus) {
            postRecyclerViewToRequestFocus(mChannelRecyclerView);
        }

    }

    private ChannelPackage findChannelPackageByCode(List<ChannelPackage> channelPackages, String packageCode) {
        ChannelPackage cp;
        // Linear scan returning the first package whose code matches.
        for (Iterator<ChannelPackage> iterator = channelPackages.iterator(); iterator.hasNext(); ) {
            cp = iterator.next();
            if (packageCode.equals(cp.getCode())) {
                return cp;
            }
        }
        return null;
    }

    @Override
    public void updatePrograms(ProgramPage programPage, String templateCode, int currentProgram) {
        // The program list style is chosen from the template code passed in, not from
        // mCurTemplate.
        List<Program> datas = programPage.getPrograms();
        Log.i(TAG, "updatePrograms datas.size:" + datas.size() + ",currentProgram:" + currentProgram);
        mCurTemplate = templateCode;
        // The selected channel supplies the total program count, so a channel must be selected
        // when programs arrive.
        Channel channel = (Channel) mChannelAdapter.getData(VideoStreamFragment.this.getRealPos(mChannelRecyclerView.getSelectedPosition(), mChannelRecyclerView.getAdapter()));
        Log.d(TAG, "==> updatePrograms: channel " + channel.getName() + " channel.code = " + channel.getCode() + " channel.getCount = " + channel.getCount());
        if ("NEWS".equalsIgnoreCase(templateCode)) {
            // News programs without a horizontal poster on the first entry get a text list, with
            // one a news list; other templates get a movie list.
            if (datas != null && datas.size() > 0 && TextUtils.isEmpty(datas.get(0).getHorizPoster())) {
                mProgramAdapter = new ProgramNewsTextListAdapter(getActivity(), programPage, channel.getCount());
            } else {
                mProgramAdapter = new ProgramNewsListAdapter(getActivity(), programPage, channel.getCount());
            }
        } else {
            mProgramAdapter = new ProgramMovieListAdapter(getActivity(), programPage, channel.getCount());
        }
        mProgramAdapter.setAdapterCallback(this);
        addBlankViewWithTvChannelView(mProgramRecyclerView, mProgramAdapter);

        // The float view is hidden and the grid unlocked before selection, so the first focus of
        // the new list places it afresh.
        mFloatFocusView.hideFocusView();
        mProgramRecyclerView.setFocusUnChange(false);
        mProgramRecyclerView.setSelectedPosition(((HeaderFooterWrapper) mProgramRecyclerView.getAdapter()).getHeadersCount() + currentProgram);
        hideLoadingDialog();
        // Program updates request focus unconditionally, unlike packages and channels.
        postRecyclerViewToRequestFocus(mProgramRecyclerView);
    }

    private void postRecyclerViewToRequestFocus(View listenerView) {
        final View postListenerView = listenerView;
        listenerView.post(new Runnable() {
            @Override
            public void run() {
                // Focus can fail before layout; the listener below then tries again after each
                // layout.
                boolean isfocus = postListenerView.requestFocus();
                LogUtils.showLog(TAG, "postRecyclerViewFocus:" + isfocus);
                if (!isfocus) {
                    postListenerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view,
                                                   int left,
                                                   int top,
                                                   int right,
                                                   int bottom,
                                                   int oldLeft,
                                                   int oldTop,
                                                   int oldRight,
                                                   int oldBottom) {

                            VideoStreamUiLayer uiLayer = mVideoStreamPresenter.getCurrentUiLayer();
                            Log.d(TAG, "==> onLayoutChange: uiLayer = " + uiLayer);

                            // Retrying continues while nothing or only the grid itself has focus;
                            // once a child holds focus the listener removes itself.
                            if (view.findFocus() == null || view.findFocus() == view) {
                                Log.i(TAG, "onLayoutChange: requestFocus");
                                view.requestFocus();
                            } else {
                                view.removeOnLayoutChangeListener(this);
                            }
                        }
                    });
                }
            }
        });
    }

    private View getCurrentRecycleView(VideoStreamUiLayer layer) {
        // Anything other than the program or channel layer, null included, maps to the package
        // grid.
        return layer == VideoStreamUiLayer.PROGRAM_LAYER ? mProgramRecyclerView :
                (layer == VideoStreamUiLayer.CHANNEL_LAYER ? mChannelRecyclerView : mChannelPkgRecyclerView);
    }

    private View getAnimateViewByLayer(VideoStreamUiLayer layer) {
        // Package and channel share one animated container; the program grid animates on its own.
        return layer == VideoStreamUiLayer.PROGRAM_LAYER ? mProgramRecyclerView : mPackageAndChannelLayer;
    }

    @Override
    public void refreshTopContainerView(VideoStreamUiLayer currentLayerMode, String title) {
        refreshArrows(currentLayerMode);
    }

    /**
     * 刷新左右箭头
     *
     * @param layer
     */
    private void refreshArrows(VideoStreamUiLayer layer) {
        // The program layer shows only the left arrow; the other layers show only the right arrow.
        mLeftArrow.setVisibility(layer == VideoStreamUiLayer.PROGRAM_LAYER ? View.VISIBLE : View.INVISIBLE);
        mRightArrow.setVisibility(layer == VideoStreamUiLayer.PROGRAM_LAYER ? View.INVISIBLE : View.VISIBLE);

        if (layer != VideoStreamUiLayer.PROGRAM_LAYER) {
            // With a movie template and no touch mode the right arrow stays hidden; otherwise it
            // is moved and shown.
            if (isMovieTemplate() && (!mRightArrow.isInTouchMode())) {
                mRightArrow.setVisibility(View.INVISIBLE);
            } else {
                // 改变箭头位置
                refreshArrowWidth(getActivity().getResources().getDimensionPixelSize(R.dimen.channel_layer_arrow_with), mChannelRecyclerView.getPaddingLeft(), mChannelRecyclerView.getPaddingRight());
            }
        }
    }

    /**
     * 调整右箭头的位置并显示
     */
    private void refreshArrowWidth(int width, int paddingLeft, int paddingRight) {
        LogUtils.debug(TAG, "refreshArrowWidth change " + "width=" + width + "," + (mRightArrow.getLeft() - mLeftArrow.getRight()));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRightArrow.getLayoutParams();
        // The arrow's left margin becomes the dimension width minus the channel grid's right
        // padding.
        lp.leftMargin = width - paddingRight;
        mRightArrow.setLayoutParams(lp);
        mRightArrow.setVisibility(View.VISIBLE);

    }

    /**
     * 改变样式风格
     */
    private void changeToDarkStyle() {
    }


    /**
     * 切换 layer
     *
     * @param fromLayer
     * @param toLayer
     */
    @Override
    public void switchRecycleView(VideoStreamUiLayer fromLayer, VideoStreamUiLayer toLayer) {

        Animation animFrom = null;
        Animation animTo = null;
        final View from = getAnimateViewByLayer(fromLayer);
        final View to = getAnimateViewByLayer(toLayer);
        // Only the program grid is a RecyclerView here, so only leaving the program layer clears
        // the float view's focus style.
        if (from instanceof RecyclerView) {
            setUnfocusView(((RecyclerView) from).findFocus(), fromLayer, false);
        }

        // The layer mode order picks the slide direction; equal modes leave both animations null
        // and nothing is animated.
        if (fromLayer.getMode() > toLayer.getMode()) {
            animFrom = AnimationUtils.loadAnimation(getActivity(), R.anim.view_anim_right_out);
            animTo = AnimationUtils.loadAnimation(getActivity(), R.anim.view_anim_right_in);
        } else if (fromLayer.getMode() < toLayer.getMode()) {
            animFrom = AnimationUtils.loadAnimation(getActivity(), R.anim.view_anim_left_out);
            animTo = AnimationUtils.loadAnimation(getActivity(), R.anim.view_anim_left_in);
        }
        if (animFrom != null) {
            from.startAnimation(animFrom);
            to.startAnimation(animTo);
            // The listener sits on the incoming animation; its end hides the outgoing view and
            // reapplies the visibility rules for the presenter's current layer.
            animTo.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    doSwitchAnimStart(from, to);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    doSwitchAnimEnd(from, to);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    private void doSwitchAnimStart(View from, View to) {
        // Both views are visible during the slide so the outgoing one can be seen leaving.
        from.setVisibility(View.VISIBLE);
        to.setVisibility(View.VISIBLE);
    }

    private void doSwitchAnimEnd(View from, View to) {
        LogUtils.showLog(TAG, "doSwitchAnimEnd:" + mVideoStreamPresenter.getCurrentUiLayer());
        to.setVisibility(View.VISIBLE);
        from.setVisibility(View.INVISIBLE);
        // Visibility is finally set from the presenter's layer, which may have changed during the
        // animation.
        displayViewLayer(mVideoStreamPresenter.getCurrentUiLayer());
    }

    @Override
    public void setPresenter(StreamContract.BasePresenter presenter) {
        // The presenter is cast to SmartPresenter, so any other BasePresenter type fails here; the
        // fragment then registers itself as its view.
        mSmartPresenter = (SmartPresenter) presenter;
        if (presenter != null) {
            presenter.setView(this);
        }
    }

    @Override
    public void hide(int to) {
        // A target of 1 sets the flag read through isSwitchToHomeView; any other target leaves it
        // unchanged.
        if (to == 1) {
            mIsSwitchToHomeView = true;
        }

        DialogUtils.getInstance().cancelProgressDialog();
        // The hide timer is stopped so it cannot fire while the fragment slides out.
        mHandler.removeMessages(HIDE_PROGRAMS_ONBACK);
        LogUtils.debug(TAG, "hide");
        hideRootView();
    }

    private void hideRootView() {
        // Slides the root view left by one screen width in 300 ms; fill-after keeps it off screen
        // until the transaction hides the fragment.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, -DisplayUtils.getScreenWidth(getActivity()), 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // save focus
                saveViewFocus();

                // Focus is recorded first so showRootView can return it; commitAllowingStateLoss
                // allows the hide to commit even after state was saved.
                getActivity().getFragmentManager().beginTransaction().hide(VideoStreamFragment.this).commitAllowingStateLoss();
                LogUtils.debug(TAG, "==> onAnimationEnd. hide.");

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mRootView.startAnimation(translateAnimation);
    }

    private void saveViewFocus() {
        View focus = null;

        // The focused view of the current layer's grid is recorded; with no focus nothing is
        // recorded.
        switch (getCurrentLayer()) {
            case PACKAGE_LAYER:
                focus = mChannelPkgRecyclerView.findFocus();
                break;
            case CHANNEL_LAYER:
                focus = mChannelRecyclerView.findFocus();
                break;
            case PROGRAM_LAYER:
                focus = mProgramRecyclerView.findFocus();
                break;
        }
        if (focus != null) {
            FloatViewFocusRecorder.getInstance().record(focus);
        }
    }

    @Override
    public void show(int from, boolean showChannel, boolean playContentChanged, String uri, String programCode) {
        mIsSwitchToHomeView = false;
        // A from value of 1 is treated as the pool case, which also decides the switch done on
        // canceling the loading dialog.
        boolean isfromPool = from == 1;
        LogUtils.debug(TAG, "show isfromPool:" + isfromPool + ",showChannel:" + showChannel + " | " + playContentChanged);
        boolean ischange = false;
        ischange = mVideoStreamPresenter.isNeedRefreshByPlayer(mSmartPresenter, playContentChanged);
        LogUtils.debug(TAG, "show ischange:" + ischange + "  | " + programCode);
        // Non-short-circuit ORs combine the triggers for a reload: the pool case, a channel
        // request, a player content change or an earlier play-data query error.
        boolean needChange = isfromPool | showChannel | ischange | mVideoStreamPresenter.getIsQueryPlayDataError();
        // A non-empty uri or a pending mIChangeUi also forces the reload; the flag is cleared
        // right after it is read.
        boolean isChangUI = needChange | (!TextUtils.isEmpty(uri)) | mIChangeUi;
        mIChangeUi = false;
        if (isChangUI) {

            // 令所有焦点为无效焦点 为了重新加载
            clearAllRecyclerViewState();
            mFloatFocusView.hideFocusView();

            LoadingDialogListener loadingDiaogListener = buildLoadingDiaogListener(mSmartPresenter, isfromPool);
            showLoadingDialog(loadingDiaogListener);
            mVideoStreamPresenter.showUI(mSmartPresenter, loadingDiaogListener, isfromPool | showChannel, uri, programCode);
        } else {
            // Without a reload the current lists stay, the wave view comes back, the play item is
            // synced from SmartPresenter and the hide timer restarts.
            mFloatFocusView.showWaveView();
            mVideoStreamPresenter.setCrtPlayItemBean(mSmartPresenter.getCrtPlayItemBean());
            sendHideUIMessage();
        }
        // The slide-in runs only when the fragment was hidden, so a show() while visible does not
        // animate again.
        if (isHidden()) {
            showRootView(isChangUI);
        }
    }

    private void showRootView(final boolean isChangeUi) {
        // Mirror of hideRootView: slides in from one screen width to the left over 300 ms, then
        // commits the show.
        TranslateAnimation translateAnimation = new TranslateAnimation(-DisplayUtils.getScreenWidth(getActivity()), 0, 0, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(300);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getActivity().getFragmentManager().beginTransaction().show(VideoStreamFragment.this).commitAllowingStateLoss();
                LogUtils.showLog(TAG, "showRootView isChangeUi:" + isChangeUi);
                // Recorded focus is restored only when the lists were not reloaded, since a reload
                // replaces the views that focus was on.
                if (!isChangeUi && mFloatFocusView != null) {
                    View lastFocusView = FloatViewFocusRecorder.getInstance().getLastFocusView();

                    if (lastFocusView != null && lastFocusView.getVisibility() == View.VISIBLE) {
                        lastFocusView.requestFocus();
                    } else {
                        LogUtils.showLog(TAG, "showRootView lastFocusView is null or not visible");
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(translateAnimation);
    }

    /**
     * 判断是否是电影模板
     *
     * @return
     */
    private boolean isMovieTemplate() {
        return !"NEWS".equalsIgnoreCase(mCurTemplate);
    }

    @Override
    public void onPlayError(int errorType, String errorMsg) {

        // The error toast and hide timer apply only while the fragment is visible.
        if (mSmartPresenter != null && isVisible()) {
            sendHideUIMessage();
            mSmartPresenter.showErrorToast(getActivity(), errorType);
        }
    }

    @Override
    public void onFirstFramePlay() {

    }

    @Override
    public void onFilmOrTryseePlayEnd() {

    }

    @Override
    public void onActivityRestart() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    private void realPlay(boolean force) {
        if (mVideoStreamPresenter != null) {
            // A null presenter in the listener makes a canceled dialog go back through
            // mSmartPresenter with (2, 3).
            LoadingDialogListener diaogListener = buildLoadingDiaogListener(null, false);
            mVideoStreamPresenter.realPlay(mSmartPresenter, diaogListener);

        }
    }

    @Override
    public void onPlayStateChange(SmartPlayItemBean crtPlayItem, int stateChangTo) {
        // Events need a program code, so items without a program are ignored.
        if (crtPlayItem == null || crtPlayItem.program == null) {
            return;
        }
        LogUtils.debug(TAG, "==>updatePlayState. programCode = " + crtPlayItem.program.getCode() + " playState = " + stateChangTo);
        // State changes reach EventBus subscribers by program code, and only while the float view
        // is bound.
        notifyFloatFocusView(new PlayStateEvent(crtPlayItem.program.getCode(), stateChangTo));

    }

    @Override
    public void onFavStateChange(SmartPlayItemBean playItemBean, boolean changeToFaved) {
        if (playItemBean == null || playItemBean.program == null) {
            return;
        }

        LogUtils.debug(TAG, "[onFavStateChange] " + playItemBean.program.getName() + "| " + changeToFaved);
        // Same event path as onPlayStateChange, carrying the new favourite state.
        notifyFloatFocusView(new FavEvent(playItemBean.program.getCode(), changeToFaved));
    }

    @Override
    public void onFilmAuthSuccess(SmartPlayItemBean playItemBean, AuthResult authResult, String authOrigenalResultJson) {
        if (playItemBean == null || playItemBean.program == null) {
            return;
        }
        LogUtils.debug(TAG, "==>onFilmAuthSuccess. programCode = " + playItemBean.program.getCode());
        // The auth result and its raw JSON travel with the program code to EventBus subscribers.
        notifyFloatFocusView(new AuthEvent(playItemBean.program.getCode(), authResult, authOrigenalResultJson));
    }

    private void notifyFloatFocusView(final BaseEvent event) {
        // Nothing is posted while the float view is null, as happens before binding or after
        // unbind.
        if (mFloatFocusView != null && event != null) {
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onPlayerDataError(ErrorCodeUtils.ErrorType errorType, String paramMsg, String hintMsg) {
        LogUtils.debug(TAG, "onPlayerDataError paramMsg:" + paramMsg);
        // The hide timer stops while the error dialog is shown; both dialog buttons switch with
        // (2, 3) unless the fragment is already hidden.
        mHandler.removeMessages(HIDE_PROGRAMS_ONBACK);
        PlayerDataDialogListener dialogListener = new PlayerDataDialogListener() {

            @Override
            public void cancelDialog() {
                if (isHidden()) {
                    return;
                }
                switchFragment(mSmartPresenter, false);
            }

            @Override
            public void confirmDialog() {
                if (isHidden()) {
                    return;
                }
                switchFragment(mSmartPresenter, false);
            }
        };

        mDialogMediator.showPlayerDataErrorDialog(this, dialogListener, errorType, paramMsg, hintMsg);

    }

    private static class PlayHandler extends Handler {
        /**
         * A weak reference, so the fragment can be collected even while delayed messages are still
         * queued.
         */
        WeakReference<VideoStreamFragment> mFragment;

        public PlayHandler(VideoStreamFragment fragment) {
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PLAY_PROGRAM) {
                if (mFragment != null && mFragment.get() != null) {
                    // arg1 is 1 when refreshCurPlayUri was asked to force.
                    boolean force = msg.arg1 == 1 ? true : false;
                    mFragment.get().realPlay(force);
                }
            } else if (msg.what == HIDE_PROGRAMS_ONBACK) {
                // The hide switch happens only while the fragment is visible; a hidden fragment
                // ignores the timer.
                if (mFragment != null && mFragment.get() != null && mFragment.get().isVisible()) {
                    if (mFragment.get().mSmartPresenter != null) {
                        mFragment.get().mSmartPresenter.switchFragmts(2, 3);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }

    private CommonAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = new CommonAdapter.OnRecyclerViewItemClickListener() {
        @Override
        public void onItemClick(View view, Object data, int position) {
            LogUtils.debug(TAG, "mOnItemClickListener position:" + position);
            // A click on the item that already has focus is ignored.
            if (view.isFocused()) {
                LogUtils.debug(TAG, "mOnItemClickListener view focusd");
                return;

            }
            // The click gives the raw adapter position and its data, with no header removal or
            // wrapping.
            RealSelectInfo realInfo = new RealSelectInfo();
            realInfo.realPos = position;
            realInfo.selectItemData = data;
            selectAndPlayChannelIndex(mVideoStreamPresenter.getCurrentUiLayer(), realInfo);
            // The next show() then rebuilds the UI, since this click also switches away with (2,
            // 3).
            mIChangeUi = true;
            mSmartPresenter.switchFragmts(2, 3);

        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilmPlayEvent(FilmPlayEvent event) {
        // Switches away first, then plays the current play item again through SmartPresenter.
        mSmartPresenter.switchFragmts(2, 3);
        mSmartPresenter.play(mSmartPresenter.getCrtPlayItemBean(), true, false, 2, 3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoClipPlayEvent(VideoClipPlayEvent event) {
        Log.d(TAG, "VideoClipPlayEvent() called with: event = [" + event + "]");
        // An item derived from the current play item gets the clip code from the event as both
        // current and next clip, plus the event's program detail.
        SmartPlayItemBean smartPlayItemBean = SmartPlayItemBean.getBasicSmartPlayItemBean(mSmartPresenter.getCrtPlayItemBean());
        if (event != null && smartPlayItemBean != null) {
            if (smartPlayItemBean.program != null) {
                Log.d(TAG, "==> VideoClipPlayEvent: " + smartPlayItemBean.program.getName());
            }
            smartPlayItemBean.playVideoClipCode = event.getVideoClipCode();
            smartPlayItemBean.playNextVideoClipCode = event.getVideoClipCode();
            smartPlayItemBean.programDetail = event.getProgramDetail();
            mSmartPresenter.play(smartPlayItemBean, true, true, 2, 3);
            mSmartPresenter.switchFragmts(2, 3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderRequestEvent event) {
        // A null event is ignored; otherwise the order request goes to SmartPresenter after
        // switching away.
        if (event != null) {
            mSmartPresenter.switchFragmts(2, 3);
            mSmartPresenter.order(event.getProgramCode(), event.getOrderParam());
        }
    }

    @Override
    public void onConnectivityChanged(boolean hasConnectivity) {
        // Playback resumes only when connectivity comes back; losing it is not handled here.
        if (hasConnectivity && (mSmartPresenter != null)) {
            mSmartPresenter.resumePlay();
        }
    }

    @Override
    public boolean isViewActive() {
        // Async callbacks use this to skip work after the fragment is detached or its activity is
        // ending.
        return isAdded() && activityIsAlive();
    }

    @Override
    public boolean isSwitchToHomeView() {
        return mIsSwitchToHomeView;
    }

    @Override
    public Fragment getOriginView() {
        return this;
    }

    public boolean activityIsAlive() {

        boolean alive = true;
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            alive = false;
        } else {
            // Activity.isDestroyed exists from API 17, so older platforms can check only
            // isFinishing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (currentActivity.isDestroyed() || currentActivity.isFinishing()) {
                    alive = false;
                } else {
                    alive = true;
                }
            } else {
                if (currentActivity.isFinishing()) {
                    alive = false;
                }
            }
        }
        return alive;
    }


}
