/*
 * Drives a video detail screen. It turns the launch Intent into model input, then requests the
 * program detail, pre-roll ads and a shortcut sidebar in parallel. When the detail arrives it
 * loads the poster, history and favorite state, then authorization. A successful authorization
 * shows the description view, preloads the shared PlayEngine and, the first time, fetches the
 * recommendation flow that fills the rows below. All state lives in one VideoDetailModel shared by
 * these steps. Most asynchronous callbacks check the destroyed flag and compare their captured
 * item code with the model's current one, so answers for a program the user has left are dropped.
 */
package com.lanvezo.online.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvezo.baseplayer.PlayEngine;
import com.lanvezo.baseplayer.utils.BitRateDataSource;
import com.lanvezo.online.R;
import com.lanvezo.online.callback.OnRecDisplayListener;
import com.lanvezo.online.model.DetailObserver;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.online.model.VideoDetailFlow;
import com.lanvezo.online.model.VideoDetailInputParam;
import com.lanvezo.online.model.VideoDetailModel;
import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.online.mvp.contract.VideoDetailContract;
import com.lanvezo.online.utils.ObjectUtils;
import com.lanvezo.online.utils.ProductUtils;
import com.lanvezo.online.view.EpisodeSelectionView;
import com.lanvezo.online.view.VideoDetailRowFactory;
import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.adadapter.tools.AdTools;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.cache.MarketDataCache;
import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.LiteAlbum;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.onlinevideo.ProgramExt;
import com.lanvezo.ott.data.entity.onlinevideo.Spotlight;
import com.lanvezo.ott.data.entity.onlinevideo.Star;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.BatchSearchParams;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem;
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage;
import com.lanvezo.ott.data.entity.stream.ParamForQos;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramKt;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.data.entity.stream.RecommendStatus;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.mediaplayer.IBesTVMPEventListener;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.proxy.qos.IOTVMediaPlayer;
import com.lanvezo.ott.qos.logs.ItemShowQosLog;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.qos.logs.PositionClickQosLog;
import com.lanvezo.ott.smart.log.QOSConstants;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.BuildSwitch;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;
import com.lanvezo.ott.voice.base.OnVoiceExecute;
import com.lanvezo.ott.voice.base.VoiceExecuteResult;
import com.lanvezo.ott.voice.base.VoiceRegBag;
import com.lanvezo.ott.voice.base.VoiceTag;
import com.lanvezo.ott.voice.data.VoiceTagRepository;
import com.lanvezo.widget.utils.FastBlur;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 详情页Presenter逻辑层
 */
public class VideoDetailPresenter implements
        View.OnClickListener,
        OnRecDisplayListener,
        VideoDetailDescBean.OnDescAdLoadedListener,
        VideoDetailDescBean.OnFeeDescribeChangeListener,
        VideoDetailDescBean.OpChangeListener,
        VideoDetailContract.Presenter {
    private static final String TAG = "DetailPresenter2";
    /**
     * Request codes passed to showPlayPage; refreshFromPlay reads the order result extras only
     * when the first of the two comes back.
     */
    private static final int REQUEST_CODE_PLAY_VIDEO_ORDER = 2001;
    private static final int REQUEST_CODE_PLAY_VIDEO = 2002;

    /**
     * Set only by destroy(). It is volatile so callbacks that arrive after teardown see it and
     * skip their view and model updates.
     */
    private volatile boolean mDestroyed = false;
    private VideoDetailContract.View mView;
    private VideoDetailModel mModel; //model层
    /**
     * Created lazily by getView() and returned instead of mView once the presenter is destroyed,
     * so late calls still have a non-null target.
     */
    private VideoDetailContract.View mDummyView; //空壳view
    /**
     * Collects the subscriptions of every DetailObserver created here, and refresh() clears it
     * when a new program loads. The subscription in preloadVideo uses plain Consumers and is not
     * added.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private AdLoadListener mAdLoadListener; //片头广告的回调
    /**
     * Recorded by onEnterPage and onLeavePage and sent by sendPageVisitedQosLog; both stay 0 until
     * the matching call happens.
     */
    private long mEnterPageTime;  //进入页面时间
    private long mLeavePageTime;  //离开页面时间
    private final String PRELOAD_ACTION = "bestv.detail.preload.success";

    /**
     * Validates the view and context and creates the model. When an Intent is supplied, it is
     * parsed into the input parameters that later decide which program is loaded and whether it
     * autoplays. Nothing is fetched until start().
     */
    public VideoDetailPresenter(VideoDetailContract.View view, Context appContext, Intent intent) {
        mView = ObjectUtils.checkNotNull(view, "view can not be null.");
        ObjectUtils.checkNotNull(appContext, "appContext can not be null.");
        //model data
        mModel = new VideoDetailModel(appContext);

        if (intent != null) {
            //ProgramIntent
            VideoDetailInputParam inputParam = VideoDetailInputParam.exact(intent);
            mModel.setInputParam(inputParam);
        }
    }

    /**
     * 更换节目
     *
     * @param intent 详情Intent
     */
    @Override
    public void markProgramChangeByNewIntent(Intent intent) {
        // The model is cleaned before the new input is set, so the detail, bookmarks and flow of
        // the old program are not reused. No request is issued here; loading waits for a later
        // start() call, and only if the model reports that a refresh is needed.
        if (intent != null) {
            mModel.clean(); //清理model
            getView().updatePagePathQosLog();
            VideoDetailInputParam inputParam = VideoDetailInputParam.exact(intent);
            mModel.setInputParam(inputParam);
        }
    }

    /**
     * 从内部跳转到其它详情
     *
     * @param program 节目对象
     */
    void refreshInner(Program program) {
        // The model is not changed here. The view is asked to open the other program's detail and
        // is given the clicked program's recommendation QoS parameter.
        if (!mDestroyed) {
            getView().updatePagePathQosLog(); //更新页面路径
            getView().showAnotherDetail(program.getCategoryCode(), program.getCode(), program.getRecommendStatus().getQosLogParam());
        }
    }

    /**
     * 启动Presenter
     */
    @Override
    public void start() {
        // A program that still needs loading starts the full chain: detail, poster, history,
        // authorization, preload and flow. Otherwise, for example when the page is shown again,
        // only the favorite and bookmark state are re-read from the local store.
        LogUtils.debug(TAG, "==> start: ");
        if (mModel.isNeedRefresh()) {  //需要刷新节目详情
            refresh(); //刷新指定节目
        } else {
            refreshHisAndFav(); //刷新收藏暂停信息
        }
    }

    /**
     * 刷新收藏和暂停信息
     */
    private void refreshHisAndFav() {
        LogUtils.debug(TAG, "==> refreshHisAndFav: ");
        // Skipped until a detail has loaded, because the status query needs the detail's type.
        // Each time, the auto bookmark from the launch Intent is dropped and only the history read
        // now is kept.
        if (hasDetail()) {
            mModel.setAutoBookmark(null);  //每次都重新清除autoBookMark
            HisFavStatus hisFavStatus = DataProxy.getInstance().queryStatus(
                    mModel.getCategoryCode(), mModel.getItemCode(), mModel.mItemDetail.getType());
            refreshFav(hisFavStatus);  //刷新收藏状态
            refreshBookmark(hisFavStatus);  //刷新播放记录状态
            LogUtils.debug(TAG, "<== refreshHisAndFav: ");
        }
    }

    /**
     * 刷新收藏状态
     *
     * @param hisFavStatus 播放、收藏、浏览信息
     */
    private void refreshFav(HisFavStatus hisFavStatus) {
        LogUtils.debug(TAG, "==> refreshFav: ");
        if (hisFavStatus != null) {
            // XOR is true only when the two flags differ, so the button is rebuilt only on a
            // change. Example: the model says true and the store says false, which gives true, and
            // the model becomes false.
            if (mModel.isFavorited() ^ hisFavStatus.isFavorite()) { //收藏状态不一致，更新收藏状态
                mModel.setFavorited(hisFavStatus.isFavorite());
                updateFavoriteViewInfo();
            }
        } else {  //hisFavStatus为null
            if (!mModel.isFavorited()) {  //model中的收藏状态已经为false，要更新UI
                mModel.setFavorited(false);
                updateFavoriteViewInfo();
            }
        }
        LogUtils.debug(TAG, "<== refreshFav.");
    }

    /**
     * 刷新播放记录
     *
     * @param hisFavStatus 播放、收藏、浏览信息
     */
    private void refreshBookmark(HisFavStatus hisFavStatus) {
        LogUtils.debug(TAG, "==> refreshBookmark: ");
        // Runs only when the model already holds a record. A null status, or a different episode
        // or offset, starts a refresh: for example, model episode 2 at 300 while the store has
        // episode 3 at 40. The preloaded player is dropped, the new bookmark is stored and
        // authorization runs again. That authorization preloads again for the new position.
        if (mModel.hasPlayRecord()) {
            if ((hisFavStatus == null ||  //HisFavStatus有空或不相等的情况，进入刷新逻辑
                    !(mModel.getBookMark().getEpisodeIndex() == hisFavStatus.getItemIndex()
                            && mModel.getBookMark().getPlayTime() == hisFavStatus.getOffset()))) {
                removePreload();
                storeHistoryBookmark(hisFavStatus); //更新本地Bookmark
                getView().showProgress();    //显示进度加载框
                authProgram();   //鉴权，在鉴权中对Ext进行了刷新展示
            }
        }
        LogUtils.debug(TAG, "<== refreshBookmark.");
    }

    /**
     * 销毁Presenter
     */
    @Override
    public void destroy() {
        // Stops and closes a preloaded PlayEngine before the flag is set. mModel is kept, and
        // pending callbacks still arrive, so they rely on the mDestroyed checks to do nothing.
        removePreload();

        mDestroyed = true;   //Presenter已处于销毁状态
        // From here on, getView() hands out the dummy view.
        mView = null;   //引用置空
    }

    /**
     * 刷新节目详情
     */
    private void refresh() {
        LogUtils.debug(TAG, "==> refresh. categoryCode = " + mModel.getCategoryCode()
                + ",itemCode = " + mModel.getItemCode());
        // Clearing cancels outstanding detail, auth, poster and flow requests of the previous
        // program. Only the contained subscriptions are disposed, so the container keeps accepting
        // later additions.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.clear();   //先清空并将指定的所有{@code Disposable}设置为已释放
        }

        String itemCode = mModel.getItemCode();
        // Without an item code nothing can be requested, so the error is shown with code 0 and an
        // empty message.
        if (TextUtils.isEmpty(itemCode)) {
            getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, 0, "");
        } else {
            getView().showEmpty();
            getView().showProgress(); //显示数据加载中的Loading
            mModel.setNeedRefresh(false);   //防止二次刷新

            //为防止快速切换节目，导致加载的内容相互串台 ，故使用临时{@code requestProgramCode }来区分
            String requestProgramCode = mModel.getItemCode();
            // The three requests run in parallel. The ad answer only fills mAdResources, which
            // preloadVideoAuthVideoClip reads later, so ads that arrive after the preload are not
            // part of it.
            loadAdResource(mModel.getCategoryCode(), requestProgramCode); //请求广告资源
            loadDetail(requestProgramCode);  //请求节目详情
            loadShortcut(requestProgramCode); //下侧侧边栏
            LogUtils.debug(TAG, "<== refresh: ");
        }
    }

    /**
     * 加载广告资源
     *
     * @param categoryCode  分类CODE
     * @param requestItemId 此次请求的ItemId
     */
    private void loadAdResource(String categoryCode, final String requestItemId) {
        LogUtils.debug(TAG, "==> loadAdResource: itemCode = " + requestItemId);
        //1. 请求广告 (the ad SDK holds the listener weakly: it is kept in a field until it answers)
        mAdLoadListener = new AdLoadListener() {
                    @Override
                    public void onLoadAdSuccess(ADTYPE adtype, List<Advertising> list) {
                        if (ObjectUtils.isListEmpty(list)) {
                            LogUtils.debug(TAG, "==> onLoadAdSuccess: adContentList is empty.");
                        } else {
                            LogUtils.debug(TAG, "==> onLoadAdSuccess: adContentList.size = " + list.size());
                            // The captured item code is the only link between this answer and its
                            // request, so the list is stored only while that program is still
                            // shown.
                            if (!mDestroyed && isCrtProgram(requestItemId)) {
                                mModel.mAdResources = list;
                            }
                        }
                    }

                    @Override
                    public void onLoadAdFail(ADTYPE adtype, ErrorInfo errorInfo) {
                        LogUtils.debug(TAG, "==> onLoadAdFail: errorInfo = " + errorInfo);
                    }
                };
        AdProxy.INSTANCE.loadAdContent(ADTYPE.VIDEO_PRE, mAdLoadListener, categoryCode, requestItemId);
    }

    /**
     * 加载下侧边栏
     *
     * @param requestProgramCode 本次请求的ProgramCode
     */
    private void loadShortcut(final String requestProgramCode) {
        LogUtils.debug(TAG, "==> loadShortcut: ");
        // Requests shortcut page 1 on the IO scheduler and handles the answer on the main thread.
        // The sidebar is shown only for a successful result whose object is a ShortcutPage with at
        // least one item. Every other outcome, including an error, hides it, and nothing happens
        // once the program has changed.
        OttDataManager.INSTANCE.getShortcutPage(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DetailObserver<BesTVResult>(mDisposable) {
                    @Override
                    public void onNext(BesTVResult besTVResult) {
                        LogUtils.debug(TAG, "==> loadShortcut: success.");
                        if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                            if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ShortcutPage) {
                                ShortcutPage shortcutPage = (ShortcutPage) besTVResult.getResultObj();
                                List<ShortcutItem> items = shortcutPage.getShortcutItems();
                                if (!ObjectUtils.isListEmpty(items)) {
                                    LogUtils.debug(TAG, "==> loadShortcut: success. item size = " + items.size());
                                    getView().showSidebar(items);
                                } else {
                                    getView().hideSidebar();
                                }
                            } else {
                                getView().hideSidebar();
                            }
                        }

                        LogUtils.debug(TAG, "<== loadShortcut: success.");
                    }

                    @Override
                    public void onError2(Throwable e) {
                        LogUtils.debug(TAG, "==> loadShortcut: onError2.");
                        if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                            getView().hideSidebar();
                        }
                    }
                });
    }

    /**
     * 加载节目详情
     *
     * @param requestProgramCode 本次请求的ProgramCode
     */
    private void loadDetail(final String requestProgramCode) {
        // A failed result shows the server's code and message. A successful one must carry a
        // non-null ItemDetail with at least one video clip before it is stored, and storing it
        // starts the poster and history/favorite steps. The request reads the model's codes
        // directly, while the captured code guards the answer.
        OttDataManager.INSTANCE.getDetail(mModel.getCategoryCode(), mModel.getItemCode())
                .observeOn(AndroidSchedulers.mainThread()) //切回主线程
                .subscribe(new DetailObserver<BesTVResult>(mDisposable) { //添加Disposable
                    @Override
                    public void onNext(BesTVResult besTVResult) {
                        if (!mDestroyed) {
                            // A failure for a program the user has left falls into the else
                            // branch, where the second isCrtProgram check drops it.
                            if (!besTVResult.isSuccessed() && isCrtProgram(requestProgramCode)) {
                                getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL,
                                        besTVResult.getResultCode(), besTVResult.getResultMsg());
                            } else {
                                ItemDetail itemDetail = (ItemDetail) besTVResult.getResultObj();
                                if (itemDetail != null && isCrtProgram(requestProgramCode)) {
                                    if (itemDetail.getVideoClip() == null
                                            || itemDetail.getVideoClip().size() == 0) {
                                        getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "");
                                    } else {
                                        // Must come before loadPoster and loadFavHistory, which
                                        // both read mItemDetail through hasDetail().
                                        mModel.setItemDetail(itemDetail); //更新本地model
                                        loadPoster();    //加载背景、海报
                                        loadFavHistory(); //加载收藏暂停信息
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError2(Throwable e) {
                        LogUtils.debug(TAG, "==> loadDetail, onError2. " + e.getLocalizedMessage());
                        getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL, 0, "");
                    }
                });
    }

    /**
     * 加载海报
     */
    private void loadPoster() {
        // The poster bean is shown at once. The image itself is fetched at original size and
        // passed to loadBlurBg for the background, and a failed load shows the default background
        // instead. The item code is captured before any asynchronous work so Glide callbacks for a
        // program the user has left are ignored.
        if (hasDetail()) {
            final ItemDetail itemDetail = mModel.mItemDetail;
            if (itemDetail != null && !TextUtils.isEmpty(itemDetail.getPoster())) {
                final String requestProgramCode = mModel.getItemCode();
                getView().showProgramPoster(mModel.getPosterBean());
                Observable.just(itemDetail.getPoster())
                        .subscribe(new DetailObserver<String>(mDisposable) {
                            @Override
                            public void onNext(String posterUrl) {
                                ImageUtils.displayImageView(mModel.mAppContext, posterUrl,
                                        new SimpleTarget<Drawable>(Integer.MIN_VALUE, Integer.MIN_VALUE) {  //原始尺寸
                                            @Override
                                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                                LogUtils.debug(TAG, "==> onResourceReady.");
                                                if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                                                    loadBlurBg(requestProgramCode, resource);
                                                }
                                            }

                                            @Override
                                            public void onLoadFailed(Drawable errorDrawable) {
                                                // 加载失败
                                                if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                                                    getView().showDefaultBg();
                                                }
                                            }
                                        }, null);
                            }

                            @Override
                            public void onError2(Throwable e) {
                                LogUtils.debug(TAG, "==>loadPoster onError2: " + e.getLocalizedMessage());
                                if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                                    getView().showDefaultBg();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 加载模糊背景
     *
     * @param programCode 节目Code
     * @param orignDraw   原始海报
     */
    private void loadBlurBg(final String programCode, Drawable orignDraw) {
        // Draws the drawable at its intrinsic size into an ARGB_8888 bitmap on the computation
        // scheduler and blurs it with FastBlur; the result is shown on the main thread.
        // Bitmap.createBitmap rejects a width or height of zero or less. A drawable with no
        // intrinsic size therefore ends in onError2 and the default background.
        Observable.just(orignDraw)
                .map(new Function<Drawable, Bitmap>() {
                    @Override
                    public Bitmap apply(Drawable drawable) throws Exception {
                        Bitmap bitmap = Bitmap.createBitmap(
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight(),
                                Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bitmap);
                        // Bounds must be set before draw(); with the default empty bounds the
                        // drawable would paint nothing onto the canvas.
                        drawable.setBounds(0, 0,
                                drawable.getIntrinsicWidth(),
                                drawable.getIntrinsicHeight());
                        drawable.draw(canvas);
                        bitmap = FastBlur.applyBlur(bitmap);
                        return bitmap;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DetailObserver<Bitmap>(mDisposable) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (!mDestroyed && isCrtProgram(programCode)) {
                            getView().showBlurBg(bitmap);
                        }
                    }

                    @Override
                    public void onError2(Throwable e) {
                        if (!mDestroyed && isCrtProgram(programCode)) {
                            getView().showDefaultBg();
                        }
                    }
                });
    }

    /**
     * 加载收藏、历史暂停信息
     */
    private void loadFavHistory() {
        LogUtils.debug(TAG, "loadFavHistory.");
        // The order of steps matters. The local status is stored first, then the autoplay bookmark
        // is derived from that history. Only then does authorization start, because authProgram
        // picks its episode through getRecordOrFirstEpisodeIndex.
        if (hasDetail()) {
            //1.从本地DB中拉取收藏、播放Bookmark等状态数据
            HisFavStatus status = DataProxy.getInstance().queryStatus(
                    mModel.getCategoryCode(), mModel.getItemCode(), mModel.mItemDetail.getType());
            handleHisFavStatus(status); //处理收藏、播放Bookmark等状态数据

            handleAutoBookmark(); //处理通过mInputParam中自动Bookmark
            authProgram(); //2.处理成功后进行详情数据鉴权
        }
    }

    /**
     * 处理收藏、播放Bookmark等状态数据
     *
     * @param hisFavStatus 历史、收藏状态
     */
    private void handleHisFavStatus(HisFavStatus hisFavStatus) {
        LogUtils.debug(TAG, "==> handleHisFavStatus. status = " + hisFavStatus);
        // A null status counts as not favorited.
        mModel.setFavorited(hisFavStatus != null && hisFavStatus.isFavorite());      //更新收藏状态
        storeHistoryBookmark(hisFavStatus);  //将历史播放Item、播放位置存储在本地model
    }

    /**
     * 存储历史播放Item和播放位置
     *
     * @param hisFavStatus 收藏、历史等状态
     */
    private void storeHistoryBookmark(HisFavStatus hisFavStatus) {
        LogUtils.debug(TAG, "==> storeHistoryBookmark. status = " + hisFavStatus);
        // The store's item index and offset are kept only when isCorrectHistory accepts them. A
        // null or rejected status clears the history bookmark, so a position that does not fit the
        // current episode list is not resumed.
        if (hisFavStatus == null) {
            setNoBookMark(); //无效或空历史置空
        } else if (isCorrectHistory(hisFavStatus)) {  //Step0.如果是正确历史纪录
            Bookmark bookmark = new Bookmark();
            bookmark.setPlayTime(hisFavStatus.getOffset());
            bookmark.setEpisodeIndex(hisFavStatus.getItemIndex());
            mModel.setHistoryBookmark(bookmark);
        } else {
            setNoBookMark(); //无效或空历史置空
        }
    }

    /**
     * 置空Bookmark
     */
    private void setNoBookMark() {
        mModel.setHistoryBookmark(null);
    }

    /**
     * 判断是否为正确的历史数据
     *
     * @param hisFavStatus 历史数据
     * @return true：正常 false：不正常
     */
    private boolean isCorrectHistory(HisFavStatus hisFavStatus) {
        // Index and offset must both be positive. A single film also needs its offset below its
        // length: with length 3600, offset 3599 passes and 3600 fails. A series needs some clip
        // whose episode index equals the stored index, so a record for episode 8 fails when the
        // clips go up to 6. With no detail, or no clip list for a series, the result is false.
        boolean correctHistory = false;
        if (hisFavStatus == null) {
            correctHistory = false;
        } else if (hisFavStatus.getItemIndex() <= 0 || hisFavStatus.getOffset() <= 0) {
            correctHistory = false;
        } else if (mModel.mItemDetail == null) {
            correctHistory = false;
        } else if (mModel.mItemDetail.isSingle()) { //单片
            if (hisFavStatus.getOffset() < mModel.mItemDetail.getLength()) {
                correctHistory = true;
            } else {
                correctHistory = false;
            }
        } else if (mModel.getVideoClips() != null) {
            int index = hisFavStatus.getItemIndex(); //历史记录索引
            for (int i = 0; i < mModel.getVideoClips().size(); i++) {
                VideoClip videoClip = mModel.getVideoClips().get(i);
                if (videoClip != null && index == videoClip.getEpisodeIndex()) {
                    correctHistory = true;
                    break;
                }
            }
        }
        return correctHistory;
    }

    /**
     * 处理通过mInputParam中自动Bookmark
     */
    private void handleAutoBookmark() {
        // Acts only when the launch input asks for autoplay. The requested index and seek time are
        // completed from history or from the first episode, and the result becomes the auto
        // bookmark only if it ends with an index above 0 and a time of 0 or more.
        if (mModel != null && mModel.mInputParam != null) {
            VideoDetailInputParam inputParam = mModel.mInputParam;
            if (inputParam.isAutoPlay()) { //自动播放
                Bookmark historyBookmark = mModel.getHistoryBookmark(); //历史播放记录
                int autoPlayEpisodeIndex = inputParam.getAutoPlayIndex(); //期望自动播放索引
                int autoPlayTime = inputParam.getAutoPlaySeekTime();      //期望自动播放时间
                List<VideoClip> videoClips = mModel.getVideoClips();    //剧集列表

                //Step1.有效播放索引
                if (autoPlayEpisodeIndex <= 0) { //自动播放索引无效，自行处理
                    if (historyBookmark != null) {
                        autoPlayEpisodeIndex = historyBookmark.getEpisodeIndex();
                        autoPlayTime = historyBookmark.getPlayTime();
                    } else if (videoClips != null && videoClips.size() > 0) { //使用第一集
                        autoPlayEpisodeIndex = videoClips.get(0).getEpisodeIndex();
                        autoPlayTime = 0;
                    } else { //都取不到，置为无效
                        autoPlayEpisodeIndex = -1;
                        autoPlayTime = -1;
                    }
                }

                //Step2. 有效播放时间
                else { //autoPlayEpisodeIndex > 0
                    // Example: index 5 with seek time -1 takes the history play time when there is
                    // a history record, whatever episode it belongs to; otherwise 0.
                    if (autoPlayTime < 0) {//自动播放时间小于0，取历史播放时间
                        if (historyBookmark != null) {
                            autoPlayTime = historyBookmark.getPlayTime();
                        } else {
                            autoPlayTime = 0;
                        }
                    } else if (mModel.mItemDetail != null && mModel.mItemDetail.isSingle()
                            && autoPlayTime >= mModel.mItemDetail.getLength()
                            ) { //单片，autoPlayTime不能超过视频总时长
                        // Example: a single film of length 3600 asked to seek to 4000 starts at 0
                        // instead. Seek times for series are not checked against any length.
                        autoPlayTime = 0;
                    }
                }

                //Step3. 判断以上处理完之后，播放参数是否仍然有效
                if (autoPlayEpisodeIndex > 0 && autoPlayTime >= 0) {
                    // Values such as (-1, -1), or a valid index with a negative time, fail here,
                    // and then this call sets no auto bookmark.
                    Bookmark autoBookmark = new Bookmark();
                    autoBookmark.setEpisodeIndex(autoPlayEpisodeIndex);
                    autoBookmark.setPlayTime(autoPlayTime);
                    mModel.setAutoBookmark(autoBookmark);
                }
            }
        }
    }

    /**
     * 对节目进行鉴权
     */
    private void authProgram() {
        LogUtils.debug(TAG, "==> authProgram.");
        // Without a detail only the progress indicator is hidden. Otherwise the recorded episode,
        // or the first one, is authorized. Its clip is stored as the auth clip, which preload
        // logging and removeOutdatedPreload later read. The request carries the clip code, the
        // detail's service codes and type, and the episode index as a string.
        if (!hasDetail()) {
            getView().hideProgress();
        } else {
            //Step1.获取播放的剧集（播放记录或第一集）
            int authEpisodeIndex = mModel.getRecordOrFirstEpisodeIndex();
            VideoClip videoClip = mModel.getVideoClip(authEpisodeIndex);
            if (videoClip == null) {
                if (!mDestroyed) {
                    getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "");
                }
            } else {
                mModel.setAuthVideoClip(videoClip);
                //Step2. 获取切片Code，并进行鉴权处理
                String videoClipCode = videoClip.getVideoCode();

                //为防止快速切换节目，导致加载的内容相互串台 ，故使用临时{@code requestProgramCode }来区分
                final String requestProgramCode = mModel.getItemCode();
                OttDataManager.INSTANCE.getAuthObservable(
                        mModel.getCategoryCode(), mModel.getItemCode(),
                        videoClipCode, mModel.mItemDetail.getServiceCodes(), mModel.mItemDetail.getType(),
                        String.valueOf(videoClip.getEpisodeIndex()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new DetailObserver<BesTVResult>(mDisposable) {
                            @Override
                            public void onNext(BesTVResult besTVResult) {
                                if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                                    handleAuthResult(requestProgramCode, besTVResult);
                                    // The flow is fetched only while the model has none. A later
                                    // re-authorization of the same program, such as one from
                                    // refreshBookmark, finds it already stored.
                                    if (mModel.getFlow() == null) {
                                        loadFlow();
                                    }
                                }
                            }

                            @Override
                            public void onError2(Throwable e) {
                                if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                                    getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL, 0, "");
                                }
                            }
                        });

                LogUtils.debug(TAG, "<== authProgram.");
            }
        }
    }

    /**
     * 处理鉴权成功的结果
     *
     * @param requestProgramCode 本次请求鉴权的programCode
     * @param tempAuthResult     临时Bean
     */
    private void handleAuthResult(String requestProgramCode, BesTVResult tempAuthResult) {
        LogUtils.debug(TAG, "==> handleAuthResult. requestProgramCode = " + requestProgramCode);
        // Status handling comes first; if it fails it has already shown an error and nothing else
        // happens. The first success for a program shows the description view and registers this
        // presenter for its op, ad and fee callbacks; later successes only refresh the op buttons.
        // In both cases the progress is hidden and the player is preloaded. Focus moves to the
        // first button only the first time, so a re-authorization leaves the user's focus where it
        // is.
        if (tempAuthResult != null) {
            //Step1. 处理鉴权成功或失败的状态
            boolean authSuccess = processAuthResultSuccess(requestProgramCode, tempAuthResult);

            if (!authSuccess) { //鉴权失败
                return;
            }

            //Step2. 检查状态，更新UI
            if (!mDestroyed && isCrtProgram(requestProgramCode)) {
                VideoDetailDescBean detailBean = mModel.getDescBean();
                boolean hasDescShowBefore = mModel.isDescShowed();
                if (!hasDescShowBefore) { //描述页面未显示过
                    getView().showDescriptionView(detailBean);
                    detailBean.setOpChangeListener(this);
                    detailBean.setAdLoadedListener(this);
                    detailBean.setOnFeeDescChangeListener(this);
                    mModel.setDescShowed(true);
                } else {
                    mModel.updatOpBeans();
                }
                getView().hideProgress(); //隐藏加载中UI
                if (!hasDescShowBefore) {
                    getView().firstBtnRequestFocus(); //设置首个View获取焦点
                }

                preloadVideo(requestProgramCode);  //预加载播放器
            }
        }

        LogUtils.debug(TAG, "<== handleAuthResult.");
    }

    /**
     * 处理鉴权结果，如果返回true表示成功，返回false则表示鉴权失败
     *
     * @param requestProgramCode 当前请求的资源ID
     * @param tempAuthResult     当前请求结果
     * @return true：请求成功，false请求失败
     */
    private boolean processAuthResultSuccess(String requestProgramCode, BesTVResult tempAuthResult) {
        // Used for both authorization results and order results. Returns true only when the call
        // succeeded, carries an AuthResult and handleAuthError finds no error for its return code;
        // only then are play URLs and order data stored. The raw JSON is stored before the
        // AuthResult checks, so it is kept even when they fail.
        boolean bRet = false;
        LogUtils.debug(TAG, "==> processAuthResultSuccess: ");
        if (!tempAuthResult.isSuccessed()) {
            getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL,
                    tempAuthResult.getResultCode(), tempAuthResult.getResultMsg());
            return bRet;
        }
        String restMsg = tempAuthResult.getResultMsg();
        int retCode = tempAuthResult.getResultCode();
        //保存鉴权的原始数据，用于订购时透传到订购页面
        storeAuthOriginalJson(requestProgramCode, tempAuthResult);

        AuthResult authResult = (AuthResult) tempAuthResult.getResultObj();
        if (authResult == null) {
            LogUtils.debug(TAG, "authResult is null.");
            getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL, retCode, restMsg);
            return bRet;
        }

        //Step1. 处理鉴权失败情况
        int returnCode = authResult.getReturnCode();
        boolean errorShow = handleAuthError(requestProgramCode, returnCode, retCode, restMsg);
        if (errorShow) {
            return bRet;
        }

        //Step2. 存储鉴权获取到的信息
        storeAuthInfo(requestProgramCode, authResult);
        bRet = true;
        LogUtils.debug(TAG, "<== processAuthResultSuccess!!!");
        return bRet;
    }

    /**
     * 存储鉴权原始数据，在调用订购时透传
     *
     * @param requestProgramCode 资源ID
     * @param tempAuthResult     当前的请求的结果
     */
    private void storeAuthOriginalJson(String requestProgramCode, BesTVResult tempAuthResult) {
        // The raw body is kept only when getObj() is a BesTVHttpResult whose payload is a String
        // and the program is still current. It is later sent with the order request and the play
        // Intent.
        if (tempAuthResult.getObj() != null && tempAuthResult.getObj() instanceof BesTVHttpResult) {
            BesTVHttpResult httpResult = tempAuthResult.getHttpResult();
            if (httpResult.getObj() != null && httpResult.getObj() instanceof String) {
                //如果是当前的节目则保存返回结果
                if (isCrtProgram(requestProgramCode)) {
                    mModel.setAuthOriginalJson((String) httpResult.getObj());
                }
            }
        }
    }

    /**
     * 根据鉴权返回码处理错误
     *
     * @param retCode            鉴权返回码
     * @param requestProgramCode 当前请求的programCode
     * @param resultCode         请求返回值
     * @param restMsg            请求返回信息
     * @return true：处理错误了，false：没有处理错误
     */
    private boolean handleAuthError(String requestProgramCode, int retCode, int resultCode, String restMsg) {
        // Maps the AuthResult return code to an error type. -1 is a timeout. For 4 the request
        // result code decides: -1001 gives the PS error type and 500 the generic one. 10 is tested
        // before the above-5 rule and gets its own type, and any other value above 5 is generic.
        // Every remaining code, such as 0, 1, 2, 3 or 5, is not an error and goes on to
        // storeOrderInfo.
        boolean errorHandlered;
        ErrorCodeUtils.ErrorType tempErrorType = null;
        if (retCode == -1) { //超时
            tempErrorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PLAY_URL_TIME_OUT;
        } else if (retCode == 4) {
            if (Math.abs(resultCode) > 1000) {
                tempErrorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_PS_ERROR;
            } else {
                tempErrorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL;
            }
        } else if (retCode == 10) {
            tempErrorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL_OP_AUTH_FAIL;
        } else if (retCode > 5) {
            tempErrorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_AUTH_RESULT_FAIL;
        }
        if (tempErrorType == null) {
            errorHandlered = false;
        } else {
            // The error is shown only for the current program, but true is returned either way, so
            // the caller stops in both cases.
            if (isCrtProgram(requestProgramCode)) {
                getView().showError(tempErrorType, resultCode, restMsg);
            }
            errorHandlered = true;
        }
        return errorHandlered;
    }

    /**
     * 存储鉴权信息
     *
     * @param programCode 节目Code
     * @param authResult  鉴权结果
     */
    private void storeAuthInfo(String programCode, AuthResult authResult) {
        LogUtils.debug(TAG, "==> storeAuthInfo. programCode = " + programCode);
        // Skipped for a program the user has left. With a multi-CDN list, the first entry becomes
        // the play URL and the whole list is kept for the play Intent. Otherwise the single URL is
        // used and the list is cleared, so a list from an earlier authorization is not reused.
        if (isCrtProgram(programCode)) {
            //播放地址
            List<String> multyCDN = authResult.getPlayURLMultyCDN();
            if (multyCDN != null && !multyCDN.isEmpty()) {
                mModel.setPlayList(multyCDN);
                mModel.setPlayUrl(multyCDN.get(0));
            } else {
                mModel.setPlayList(null);
                mModel.setPlayUrl(authResult.getPlayURL());
            }

            //限免标识
            mModel.setAuthVideoClipLimitedFree(authResult.isLimitedFree());
            LogUtils.debug(TAG, "isLimitedFree = " + mModel.isAuthVideoClipLimitedFree());

            //试看时长
            mModel.setTrySeeTime(authResult.getTrySeeTime());

            //收费类型
            mModel.setChargeType(authResult.getChargeType());

            //订购相关信息
            storeOrderInfo(authResult);

            LogUtils.debug(TAG, "<== storeAuthInfo.");
        }
    }

    /**
     * 订购信息存储
     *
     * @param authResult 鉴权结果
     */
    private void storeOrderInfo(AuthResult authResult) {
        LogUtils.debug(TAG, "==> storeOrderInfo: ");
        int retCode = authResult.getReturnCode();

        // The order status follows from the return code. 0 gives 1 and stores the orderable
        // products plus the first PPV one for display. 1 gives 2, unless the result is free, in
        // which case it stays 0. 2 gives 2, and anything else gives 0. With status 2, pre-roll ads
        // stay out of the preload and the order callback goes on to play. The validity texts are
        // stored only in the status-2 paths.
        int orderStatus = 0;
        if (retCode == 0) {
            orderStatus = 1;
            mModel.setProductList(authResult.getOrderProduct());
            mModel.setProductDisplay(selectProductForDisplay(authResult.getOrderProduct()));
        } else if (retCode == 1) {
            if (!authResult.isFree()) {
                orderStatus = 2;
                storeOrderValidDesc(authResult);
            }

        } else if (retCode == 2) {
            orderStatus = 2;
            storeOrderValidDesc(authResult);
        }
        mModel.setOrderStatus(orderStatus);
        mModel.setProductCodeForQos(ProductUtils.getProductCodeForQos(authResult));
        LogUtils.debug(TAG, "<== storeOrderInfo: order status = " + orderStatus);
    }

    /**
     * 选取用于展示的产品，取第一个PPV产品
     *
     * @param productList 产品列表
     * @return PPV产品，没有则为null
     */
    private Product selectProductForDisplay(List<Product> productList) {
        // Returns the first non-null product whose type equals PPV; null when none does, including
        // for an empty list.
        LogUtils.debug(TAG, "selectProductForDisplay. product List=" + productList);
        Product product;
        Product productPPV = null;
        for (int i = 0; i < productList.size(); i++) {
            product = productList.get(i);
            if (product == null) {
                continue;
            }
            LogUtils.debug(TAG, "productType = " + product.getType() + " productName = " + product.getName());
            if ("PPV".equals(product.getType())) {
                productPPV = product;
                break;
            }
        }
        return productPPV;
    }

    /**
     * 存储订购有效期描述信息
     *
     * @param authResult 鉴权结果
     */
    private void storeOrderValidDesc(AuthResult authResult) {
        // When the validity description is null and OemUtils.isAhyd() holds, it is replaced by a
        // single space, so the model does not keep null for it in that case.
        mModel.setOrderValidDesc(authResult.getValidTimeDesc());
        mModel.setOrderValidTime(authResult.getOrderedValidTime());
        mModel.setOrderExpireTime(authResult.getOrderedExpireTime());
        // 有效期描述为空时置为空格
        if (authResult.getValidTimeDesc() == null && OemUtils.isAhyd()) {
            mModel.setOrderValidDesc(" ");
        }
    }

    /**
     * 操作按钮状态变化,更新按钮
     *
     * @param newBean 新的操作按钮信息
     * @param oldBean 原操作按钮信息
     */
    @Override
    public void onOpChange(VideoDetailDescBean.OperationBean newBean, VideoDetailDescBean.OperationBean oldBean) {
        // Callback from VideoDetailDescBean, registered in handleAuthResult or after a successful
        // order. Only the new bean's type, visibility, title and image are passed to the view.
        LogUtils.debug(TAG, "==> onOpChange: isShow = " + newBean.mIsShow + ", title = " + newBean.mTitle);

        getView().updateOperationBtn(newBean.mOpType, newBean.mIsShow, newBean.mTitle, newBean.mImgResId);

        LogUtils.debug(TAG, "<== onOpChange:");
    }

    /**
     * 广告位加载完成
     *
     * @param adPosition 广告位置信息
     */
    @Override
    public void onAdPositionLoaded(LitePosition adPosition) {
        // Raised by the description bean when its ad position is ready. It goes through the same
        // updateAdPosition call that loadFlow uses, so the view keeps whichever position arrives
        // last.
        LogUtils.debug(TAG, "==> onAdPositionLoaded: adPosition = " + adPosition);
        getView().updateAdPosition(adPosition);
        LogUtils.debug(TAG, "<== onAdPositionLoaded.");
    }

    /**
     * 更新资费描述信息
     *
     * @param desc 资费描述
     */
    @Override
    public void onFeeDescChange(String desc) {
        LogUtils.debug(TAG, "==> onFeeDescChange: feeDesc = " + desc);
        getView().showFeeDesc(desc);
    }

    /**
     * 预加载播放器
     *
     * @param requestProgramCode 本次请求项目Code
     */
    private void preloadVideo(final String requestProgramCode) {
        // Nothing is preloaded without a play URL from authorization. The player setup runs on the
        // IO scheduler. Back on the main thread, playback starts at once only if the launch input
        // asked for autoplay and the program has not changed. This subscription is not held in
        // mDisposable, so refresh() does not cancel it.
        if (TextUtils.isEmpty(mModel.getPlayUrl())) {
            LogUtils.debug(TAG, "==> preloadVideo. pre load url is empty!!! return.");
            return;
        }
        //0. 预加载Player，完成后返回Boolean标识是否AutoPlay, 如果是立即自动播放
        Observable.just(requestProgramCode)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, Boolean>() {
                    @Override
                    public Boolean apply(String itemID) throws Exception {
                        preloadVideoAuthVideoClip();
                        return mModel.mInputParam.isAutoPlay();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean autoPlay) throws Exception {
                        if (!mDestroyed && isCrtProgram(requestProgramCode) && autoPlay) {
                            playVideo(); //自动播放已预加载视频
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "preloadVideo, exception = " + throwable.getLocalizedMessage());
                        // Any exception from the player setup marks the preload as failed, so
                        // assemblePlayIntent takes the branch for no preload.
                        mModel.setPreLoaded(false);
                    }
                });
    }

    /**
     * 准备预加载播放器，存储状态
     *
     * @throws RuntimeException 播放相关异常
     */
    private void preloadVideoAuthVideoClip() throws RuntimeException {
        // Prepares the shared PlayEngine for the authorized clip. It stops and closes any earlier
        // preload, seeks to the record position and sets the URL, wrapped with pre-roll ads when
        // allowed. It then attaches log info and calls preLoad(). It runs off the main thread and
        // sets the preload flags that the play Intent later reports.
        LogUtils.debug(TAG, "==> preloadVideo: ");
        String playURLStr = mModel.getPlayUrl();
        LogUtils.debug(TAG, "==> preloadVideo: playUrl = " + playURLStr);

        PlayEngine mediaPlayer = PlayEngine.getInstance(mModel.mAppContext);
        mediaPlayer.setEventListener(new IOTVMediaPlayer.IOTVMediaPlayerEventL() {
            @Override
            public void onBesTVMediaPlayerEvent(IBesTVMPEventListener.BesTVMediaPlayerEvent besTVMediaPlayerEvent) {
                // An event whose third parameter is 9 clears the preload flag, so a later play
                // does not count on this preload.
                if (besTVMediaPlayerEvent.getParam3() == 9) {
                    if (mModel != null) {
                        mModel.setPreLoaded(false);
                    }
                    LogUtils.debug(TAG, "==> preloadVideo: error.");
                }
            }
        });


        //1. 停止预加载
        mediaPlayer.stop();
        // Stop and close come before any new setting, so the engine drops whatever it had loaded
        // for an earlier clip or program.
        mediaPlayer.close();

        //2. 设置播放资源
        //播放记录
        if (mModel.hasPlayRecord()) {
            // The stored play time is multiplied by 1000 before the engine receives it; for
            // example, 120 becomes 120000.
            mediaPlayer.setBookmark(mModel.getBookMark().getPlayTime() * 1000); //播放时间
        }


        //码率
        int mBitRate = BitRateDataSource.INSTANCE.getSelectBitRate();
        //3 预加载视频
        //需要订购或广告资源为空时不加片前广告
        if (mModel.getOrderStatus() != 2 && !ObjectUtils.isListEmpty(mModel.mAdResources)) {
            if (ObjectUtils.isListEmpty(mModel.mAdResources)) { //如果广告资源为空，尝试拉取更新广告数据
                AdTools.INSTANCE.checkVideoPreAdLoading();  //检查是否正在加载片前广
            }

            if (ObjectUtils.isListEmpty(mModel.mAdResources)) { //依旧为空，直接预播放
                mediaPlayer.setPlayUrl(playURLStr, mBitRate);
                mModel.setPreLoadedAdd(false);
            } else {
                // With ads, the engine receives an M3U list that AdTools builds from the ad
                // resources and the program URL, and the ad flag is set. The order callback
                // removes this kind of preload before playing.
                mediaPlayer.setPlayUrl(
                        AdTools.INSTANCE.buildM3UListWithAD(mModel.mAdResources, playURLStr),
                        null,
                        mBitRate);
                mModel.setPreLoadedAdd(true);
            }
        } else {
            // Order status 2, or no ad resources: the plain URL is preloaded.
            mediaPlayer.setPlayUrl(playURLStr, mBitRate);
            mModel.setPreLoadedAdd(false);
        }

        //4. 设置播放日志参数
        IOTVMediaPlayer.VideoPlayLogItemInfo logInfo = new IOTVMediaPlayer.VideoPlayLogItemInfo();
        // The log info always carries the bare program URL, even when the ad list was preloaded.
        logInfo.playUrl = playURLStr;
        logInfo.categroyCode = mModel.getCategoryCode();
        logInfo.itemCode = mModel.getItemCode();
        VideoClip videoClip = mModel.getAuthVideoClip();
        if (videoClip != null) {
            logInfo.videoClipCode = videoClip.getVideoCode();
        }
        mediaPlayer.setPlayLogInfo(logInfo);

        //5. 预加载播放器
        mediaPlayer.preLoad();
        // Set only after preLoad() returns. An exception before this point reaches the error
        // consumer in preloadVideo instead.
        mModel.setPreLoaded(true);

        LogUtils.debug(TAG, "<== preloadVideo: ");
    }

    /**
     * 加载详情页下方的推荐数据流
     */
    public void loadFlow() {
        // Runs only with a loaded detail and an item code. The ext, recommendation and batch
        // search requests run together and are zipped into one VideoDetailFlow. Each request turns
        // its failures into an empty result, so one failing request still lets the zip emit. The
        // flow is stored in the model as soon as it is built, but the view is updated only for the
        // program still shown.
        if (!mDestroyed && mModel != null
                && !TextUtils.isEmpty(mModel.getItemCode()) && mModel.mItemDetail != null) {
            final ItemDetail itemDetail = mModel.mItemDetail;
            final String itemCode = mModel.getItemCode();
            final String categoryCode = mModel.getCategoryCode();

            Observable<ProgramExt> extObservable = loadProgramExt(itemCode, categoryCode);
            Observable<List<Program>> recommendObservable = loadRecommend(categoryCode, itemCode, itemDetail.getContentType());
            Observable<BatchSearchResult> batchSearchObservable = batchSearch(categoryCode, itemDetail);

            // All three sources end with observeOn on the main thread, so the zip function, and
            // buildFlow with it, runs on the main thread.
            Observable.zip(extObservable, recommendObservable, batchSearchObservable,
                    new Function3<ProgramExt, List<Program>, BatchSearchResult, VideoDetailFlow>() {
                        @Override
                        public VideoDetailFlow apply(ProgramExt programExt, List<Program> recommends, BatchSearchResult searchResult) throws Exception {
                            VideoDetailFlow flow = buildFlow(itemCode, programExt, recommends, searchResult);
                            mModel.setFlow(flow);
                            return flow;
                        }
                    })
                    .subscribe(new DetailObserver<VideoDetailFlow>(mDisposable) {
                        @Override
                        public void onNext(VideoDetailFlow flow) {
                            if (!mDestroyed && isCrtProgram(itemCode)) {
                                getView().updateAdPosition(flow.getAdOpPosition());
                                getView().showProgramExt(itemCode, flow.getRows());
                                MarketDataCache.INSTANCE.tryUpdateMarketRules();
                            }
                        }

                        @Override
                        public void onError2(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }

    }

    /**
     * 加载节目展开数据
     *
     * @param programCode  节目Code
     * @param categoryCode 分类Code
     */
    private Observable<ProgramExt> loadProgramExt(final String programCode, String categoryCode) {
        LogUtils.debug(TAG, "==> loadProgramExt: ");
        // An unsuccessful result, a payload of another type or an exception all become an empty
        // ProgramExt instead of an error, which keeps the zip in loadFlow from failing.
        return OttDataManager.INSTANCE.getProgramExt(categoryCode, programCode)
                .map(new Function<BesTVResult, ProgramExt>() {
                    @Override
                    public ProgramExt apply(BesTVResult besTVResult) throws Exception {
                        ProgramExt programExt;
                        if (besTVResult != null
                                && besTVResult.isSuccessed() &&
                                besTVResult.getResultObj() instanceof ProgramExt) {
                            programExt = (ProgramExt) besTVResult.getResultObj();
                        } else {
                            LogUtils.debug(TAG, "==> apply: ext is not successful.");
                            programExt = new ProgramExt();
                        }

                        return programExt;
                    }
                }).onErrorReturn(new Function<Throwable, ProgramExt>() {
                    @Override
                    public ProgramExt apply(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> apply: exception occurs in request ext." + throwable.getMessage());
                        return new ProgramExt();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载节目推荐数据
     *
     * @param categoryCode 分类Code
     * @param programCode  节目Code
     * @return 推荐节目列表
     */
    private Observable<List<Program>> loadRecommend(final String categoryCode, final String programCode, final String contentType) {
        LogUtils.debug(TAG, "==> loadRecommend:");
        // The recommendation service is asked first, with the third argument passed as the string
        // 1. Four or more programs are used as they are. Fewer, including the empty list left by a
        // failure, switch to loadCategoryPrograms: for example, 3 recommended programs lead to the
        // category's first page of 20, shuffled. Both stages fall back to an empty list on errors.
        return OttDataManager.INSTANCE.getRecommendProgram(programCode, contentType, "1")
                .map(new Function<BesTVResult, List<Program>>() {
                    @Override
                    public List<Program> apply(BesTVResult besTVResult) throws Exception {
                        List<Program> intelPrograms;
                        if (besTVResult != null && besTVResult.isSuccessed()
                                && besTVResult.getResultObj() instanceof RecommendProgram) {
                            intelPrograms = ((RecommendProgram) besTVResult.getResultObj()).getPrograms();
                            LogUtils.debug(TAG, "loadIntelRecommend:size = " + intelPrograms.size());
                        } else {
                            LogUtils.debug(TAG, "==> apply: loadIntelRecommend is not successful.");
                            intelPrograms = new ArrayList<>();
                        }

                        return intelPrograms;
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Program>>() {
                    @Override
                    public List<Program> apply(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> apply: exception occurs in request loadIntelRecommend. exception = " + throwable.getMessage());
                        return new ArrayList<>();
                    }
                })
                .flatMap(new Function<List<Program>, Observable<List<Program>>>() {
                    @Override
                    public Observable<List<Program>> apply(List<Program> intelPrograms) throws Exception {
                        // Four is also the least buildProgramBlock needs to show one row.
                        if (intelPrograms != null && intelPrograms.size() >= 4) {
                            return Observable.just(intelPrograms);
                        }

                        return loadCategoryPrograms(categoryCode, programCode);
                    }
                })
                .onErrorReturn(new Function<Throwable, List<Program>>() {
                    @Override
                    public List<Program> apply(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> apply: exception occurs in loadRecommend. exception = " + throwable.getMessage());
                        return new ArrayList<>();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 加载分类下节目
     *
     * @param categoryCode 分类Code
     * @param itemCode     节目Code
     * @return 本分类下节目
     */
    private Observable<List<Program>> loadCategoryPrograms(final String categoryCode, final String itemCode) {
        LogUtils.debug(TAG, "==> loadCategoryPrograms: ");
        // Fetches page 1 with 20 entries of the category, converts each Item to a Program and
        // shuffles them, so the fallback rows vary between visits. The current program is filtered
        // out later by buildProgramBlock. There is no observeOn here; loadRecommend adds one after
        // its flatMap.
        return OttDataManager.INSTANCE.getProgrammeObservable(categoryCode, 1, 20)
                .map(new Function<BesTVResult, List<Program>>() {
                    @Override
                    public List<Program> apply(BesTVResult besTVResult) throws Exception {
                        List<Program> programs;
                        if (besTVResult != null && besTVResult.isSuccessed() &&
                                besTVResult.getResultObj() instanceof ItemResult) {

                            ItemResult itemResult = (ItemResult) besTVResult.getResultObj();
                            programs = new ArrayList<>();
                            List<Item> items = itemResult.getItems();
                            if (items != null) {
                                for (Item item : items) {
                                    programs.add(ProgramKt.convertFromProgramItem(item));
                                }
                            }

                            LogUtils.debug(TAG, "loadCategoryPrograms:size = " + programs.size());
                            Collections.shuffle(programs);
                        } else {
                            LogUtils.debug(TAG, "apply: categoryPrograms is not successful.");
                            programs = new ArrayList<>();
                        }

                        return programs;
                    }
                }).onErrorReturn(new Function<Throwable, List<Program>>() {
                    @Override
                    public List<Program> apply(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> apply: exception occurs in request categoryPrograms. exception = " + throwable.getMessage());
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * 按标签、演员批量搜索相关节目
     */
    private Observable<BatchSearchResult> batchSearch(String categoryCode, ItemDetail itemDetail) {
        LogUtils.debug(TAG, "==> batchSearch: ");
        // One request covers the detail's tags and actors. The result holds programs per tag, used
        // for the tag blocks in buildFlow, and per actor, used by getStarUniquePrograms. Failures
        // give an empty BatchSearchResult.
        BatchSearchParams batchSearchParams = new BatchSearchParams(categoryCode,
                itemDetail.getContentType(), itemDetail.getTags(), itemDetail.getActors());
        return OttDataManager.INSTANCE.batchSearch(batchSearchParams)
                .map(new Function<BesTVResult, BatchSearchResult>() {
                    @Override
                    public BatchSearchResult apply(BesTVResult besTVResult) throws Exception {
                        BatchSearchResult batchSearchResult;
                        if (besTVResult != null && besTVResult.isSuccessed()
                                && besTVResult.getResultObj() instanceof BatchSearchResult) {
                            batchSearchResult = (BatchSearchResult) besTVResult.getResultObj();
                        } else {
                            LogUtils.debug(TAG, "==> apply: batchSearch is not successful.");
                            batchSearchResult = new BatchSearchResult();
                        }

                        return batchSearchResult;
                    }
                }).onErrorReturn(new Function<Throwable, BatchSearchResult>() {
                    @Override
                    public BatchSearchResult apply(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "==> apply: exception occurs in batch search. exception = " + throwable.getMessage());
                        return new BatchSearchResult();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 构建详情页数据流
     *
     * @param itemCode        节目id
     * @param programExt      节目展开数据
     * @param recommendedList 推荐节目
     * @param searchResult    搜索结果
     * @return 详情数据流
     */
    private VideoDetailFlow buildFlow(String itemCode, ProgramExt programExt, List<Program> recommendedList, BatchSearchResult searchResult) {
        // Rows are added in a fixed order. First comes the ext position row: 1x2 from rec2, else
        // 1x1 from recommend3. Then spotlights with a title, recommended programs (up to 2 rows),
        // actor programs (up to 2 rows), at most 3 albums with a title, and finally the blocks for
        // each tag. buildProgramBlock records every program code it shows, so a program shown by
        // an earlier block is not shown again by a later one.
        LogUtils.debug(TAG, "==> buildFlow: ");
        VideoDetailFlow videoDetailFlow = new VideoDetailFlow();
        if (programExt != null) {
            List<LitePosition> rec2 = programExt.getRec2();
            if (!ObjectUtils.isListEmpty(rec2)) {
                videoDetailFlow.addRow(new VideoDetailRowBean(rec2, VideoDetailRowFactory.RowType.POSITION_1X2, this));
            } else {
                if (programExt.getRecommend3() != null) {
                    videoDetailFlow.addRow(new VideoDetailRowBean(programExt.getRecommend3(), VideoDetailRowFactory.RowType.POSITION_1X1, this));
                }
            }
            //底部Bar运营位
            videoDetailFlow.setAdOpPosition(programExt.getRecommend1());
        }

        //看点
        if (mModel != null && mModel.mItemDetail != null) {
            if (!ObjectUtils.isListEmpty(mModel.mItemDetail.getSpotlights())) {
                videoDetailFlow.addRow(new VideoDetailRowBean(getResString(R.string.str_spot), VideoDetailRowFactory.RowType.TITLE, this));
                videoDetailFlow.addRow(new VideoDetailRowBean(mModel.mItemDetail.getSpotlights(), VideoDetailRowFactory.RowType.SPOTLIGHT, this));
            }
        }

        //2 推荐节目
        if (!ObjectUtils.isListEmpty(recommendedList)) {
            buildProgramBlock(itemCode, getResString(R.string.program_same_tv), recommendedList, 2, videoDetailFlow);
        }

        //3 演员相关节目
        ArrayList<Program> TotalStarSet = getStarUniquePrograms(itemCode, searchResult);
        // This block is added without an empty-list check; buildProgramBlock adds nothing when
        // fewer than 4 candidates remain.
        buildProgramBlock(itemCode, getResString(R.string.title_starlist), TotalStarSet, 2, videoDetailFlow);

        //4 相关专辑
        if (programExt != null && !ObjectUtils.isListEmpty(programExt.getAlbums())) {
            videoDetailFlow.addRow(new VideoDetailRowBean(getResString(R.string.str_program_albums), VideoDetailRowFactory.RowType.TITLE, null));
            List<LiteAlbum> albums = programExt.getAlbums();
            // Only the first three albums are kept; subList returns a view backed by the ext's
            // list, not a copy.
            if (albums.size() > 3) {
                albums = albums.subList(0, 3);
            }
            videoDetailFlow.addRow(new VideoDetailRowBean(albums, VideoDetailRowFactory.RowType.ALBUM, this));
        }

        //5.更多推荐，按标签批量搜索的结果
        if (mModel != null && mModel.mItemDetail != null) {
            List<String> tags = mModel.mItemDetail.getTags();
            HashMap<String, List<Program>> tagPrograms = searchResult.getTagPrograms();
            if (!ObjectUtils.isListEmpty(tags) && tagPrograms != null) {
                for (String tag : tags) {
                    // A tag with no entry in the map passes null, which buildProgramBlock ignores.
                    buildProgramBlock(itemCode, tag, tagPrograms.get(tag), 1, videoDetailFlow);
                }
            }

        }
        LogUtils.debug(TAG, "<== buildFlow.");

        return videoDetailFlow;

    }

    private String getResString(int id) {
        // Returns an empty string when no context is available. With that text, buildProgramBlock
        // adds no title row, while the spotlight and album title rows are still added with empty
        // text.
        String res = "";
        if (mModel != null && mModel.mAppContext != null) {
            res = mModel.mAppContext.getString(id);
        }

        return res;
    }

    /**
     * 获取不重复的演员相关节目，依次轮流从各演员的节目中取，最多12个
     *
     * @param itemCode          当前节目Code
     * @param batchSearchResult 批量搜索结果
     * @return 演员相关节目
     */
    private ArrayList<Program> getStarUniquePrograms(String itemCode, BatchSearchResult batchSearchResult) {
        // Takes one program per actor per round, in the map's insertion order. Example: actor A
        // has [p1, p2] and actor B has [p3]. Round 0 takes p1 and p3, round 1 takes p2, and round
        // 2 finds no list long enough, so the result is [p1, p3, p2]. A round counts as found even
        // when its programs are skipped as duplicates or as the current program, so the loop goes
        // on until every list runs out or 12 programs are collected.
        LogUtils.debug(TAG, "==> getStarUniquePrograms: ");
        ArrayList<Program> TotalStarSet = new ArrayList<>();
        //剔除重复
        HashSet<String> codeSet = new HashSet<>();
        //有序结果
        LinkedHashMap<String, List<Program>> actorsPrograms = batchSearchResult.getStarPrograms();
        boolean find;
        int i = 0;
        do {
            find = false;
            for (String actor : actorsPrograms.keySet()) {
                List<Program> actorList = actorsPrograms.get(actor);
                if (actorList.size() <= i) {
                    continue;
                }

                if (!find) {
                    find = true;
                }

                Program program = actorList.get(i);
                if (program != null && itemCode != null
                        && !itemCode.equals(program.getCode()) //不等于本节目
                        && !codeSet.contains(program.getCode())) {  //不要重复
                    TotalStarSet.add(program);
                    codeSet.add(program.getCode());
                    // This break leaves only the actor loop; the while condition then ends the
                    // rounds because the size is no longer below 12.
                    if (TotalStarSet.size() == 12) {
                        break;
                    }
                }
            }
            if (find) {
                i++;
            }
        } while (find && TotalStarSet.size() < 12);

        LogUtils.debug(TAG, "<== getStarUniquePrograms.starProgramsSet.size = " + TotalStarSet.size());
        return TotalStarSet;
    }

    /**
     * 构建节目一块的展示List
     *
     * @param itemCode           节目代码
     * @param blockName          块展示名，如果少于4个，就不展示了
     * @param srcPrograms        源搜索的节目
     * @param desiredRows        要展示的最大行数
     * @param targetFlowPrograms 目标节目
     */
    private void buildProgramBlock(String itemCode, String blockName, List<Program> srcPrograms, int desiredRows, VideoDetailFlow targetFlowPrograms) {
        // Candidates exclude nulls, empty codes, the current program and codes already shown in
        // the flow. They are cut into chunks of 6, and a chunk becomes a row only with at least 4
        // programs, up to desiredRows rows. Example with desiredRows 2: 15 candidates give rows
        // 0-6 and 6-12; 10 candidates give 0-6 and 6-10; 9 candidates give only 0-6, because 6-9
        // has 3. The title appears only with at least 4 candidates and a non-empty name.
        LogUtils.debug(TAG, "==> buildProgramBlock:");
        if (srcPrograms != null) {
            LogUtils.debug(TAG, "==> buildProgramBlock:title = " + blockName + ",rowCount = " + desiredRows + ",programs.size = " + srcPrograms.size());
            List<Program> tempPrograms = new ArrayList<>();
            for (Program program : srcPrograms) {
                if (program != null && !TextUtils.isEmpty(program.getCode())
                        && !program.getCode().equals(itemCode)  //不重复展示当前的节目
                        && !targetFlowPrograms.containsProgram(program.getCode())) {//不重复添加
                    tempPrograms.add(program);
                }
            }
            LogUtils.debug(TAG, "==> buildProgramBlock:title = " + blockName + ",rowCount = " + desiredRows + ",candidatePrograms.size = " + tempPrograms.size());
            if (tempPrograms.size() >= 4 && !TextUtils.isEmpty(blockName)) {  //不少于4个，才展示一块的名字
                targetFlowPrograms.addRow(new VideoDetailRowBean(blockName, VideoDetailRowFactory.RowType.TITLE, this));
            }

            int currentIndex = 0;
            int rows = 0;
            while (currentIndex < tempPrograms.size() && rows < desiredRows) {
                int endIndex = Math.min(currentIndex + 6, tempPrograms.size());
                if (endIndex - currentIndex >= 4) {  //足够4个节目，才显示一行
                    List<Program> rowPrograms = tempPrograms.subList(currentIndex, endIndex);
                    VideoDetailRowBean bean = new VideoDetailRowBean(rowPrograms, VideoDetailRowFactory.RowType.PROGRAM, this);
                    // Only the first program of the row decides whether the row reports its
                    // displays through onRecommendDisplay.
                    if (rowPrograms.get(0) != null && rowPrograms.get(0).getRecommendStatus().getFromRecommend()) {  //如果是推荐节目
                        bean.setRecDisplayListener(this);
                    }

                    targetFlowPrograms.addRow(bean);
                    //需要将节目添加进去，防止后续块重复显示
                    for (Program program : rowPrograms) {
                        // Only shown codes are recorded; candidates in a dropped chunk or beyond
                        // the row limit stay free for later blocks.
                        targetFlowPrograms.addProgramCode(program.getCode());
                    }
                    rows++;
                }
                // The index always moves by 6, so a tail chunk of 1 to 3 programs is dropped
                // rather than merged into the previous row.
                currentIndex += 6;
            }
        }

    }

    /**
     * 简介页面点击响应
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        LogUtils.debug(TAG, "==> onClick: view = " + view);
        // Dispatches on the type of the clicked view's tag. Positions and albums open their URI,
        // spotlights stop the preload and play directly, and stars open the actor page. A program
        // reports a recommendation click when it carries a QoS parameter and then opens its own
        // detail.
        Object tag = view.getTag();
        if (tag instanceof LitePosition) {   //点击了运营位
            LitePosition position = (LitePosition) tag;
            LogUtils.debug(TAG, "==> onClick: LitePosition click. name = " + position.getTitle());
            getView().showPageByUri(position.getUri());
        } else if (tag instanceof Spotlight) {  //点击了看点
            Spotlight spotlight = (Spotlight) tag;
            LogUtils.debug(TAG, "==> onClick: Spotlight click. name = " + spotlight.getTitle());
            // The preload belongs to the main program, so it is dropped before a spotlight plays.
            removePreload(); //移除预播放
            playSpotLight(spotlight);  //播放看点内容
        } else if (tag instanceof Program) {    //点击了推荐区域下的program
            Program program = (Program) tag;
            LogUtils.debug(TAG, "==> onClick: Program click. name = " + program.getName());
            if (program.getRecommendStatus().getFromRecommend() && !TextUtils.isEmpty(program.getRecommendStatus().getQosLogParam())) {
                sendRecProgramClickQosLog(program); //上报推荐节目点击Log
            } else {
                LogUtils.debug(TAG, "==> onClick: not rec program");
            }

            refreshInner(program);
        } else if (tag instanceof Star) {    //点击了演员信息
            Star star = (Star) tag;
            LogUtils.debug(TAG, "==> onClick: Star click. name = " + star.getName());
            getView().showActorPage(star.getName());//显示演员页面
        } else if (tag instanceof LiteAlbum) {    //点击了专辑
            LiteAlbum liteAlbum = (LiteAlbum) tag;
            LogUtils.debug(TAG, "==> onClick: LiteAlbum click. name = " + liteAlbum.getName());
            getView().showPageByUri(liteAlbum.getUri());
        } else {
            LogUtils.debug(TAG, "==>onClick. can not handle the view's onClick event.");
        }
    }

    /**
     * 推荐
     *
     * @param data 推荐展示数据
     */
    @Override
    public void onRecommendDisplay(List<Program> data) {
        LogUtils.debug(TAG, "==> onRecommendDisplay: ");
        //上报推荐展示日志
        sendRecProgramsDisplayLog(data);
        LogUtils.debug(TAG, "<== onRecommendDisplay.");
    }

    /**
     * 播放看点视频
     *
     * @param spotlight 看点对象
     */
    private void playSpotLight(Spotlight spotlight) {
        // The play Intent carries a minimal ItemDetail holding only type 0 and the spotlight
        // title, plus PlayType 1005. It is sent with request code 0, not either of this class's
        // play request codes.
        Intent intent = new Intent("bestv.ott.action.movieplay");
        intent.putExtra("CategoryCode", spotlight.getCategoryPath());
        intent.putExtra("ItemCode", spotlight.getCode());
        intent.putExtra("fromDetail", true);
        ItemDetail itemDetail = new ItemDetail();
        itemDetail.setType(0);
        itemDetail.setName(spotlight.getTitle());
        intent.putExtra("detail", itemDetail);
        intent.putExtra("PlayType", 1005);
        getView().showPlayPage(intent, 0, true);
    }

    @Override
    public void playVideo() {
        // Plays the recorded episode, or the first one when there is no record.
        playVideo(mModel.getRecordOrFirstEpisodeIndex());
    }

    /**
     * 根据剧集索引播放视频
     *
     * @param episodeIndex 剧集索引
     */
    public void playVideo(int episodeIndex) {
        // A preload made for another episode is stopped first, so the Intent then reports no
        // preload. The request code tells refreshFromPlay whether to read order results. After the
        // play page is shown, the preload, ad, auto-bookmark and order-success flags are reset so
        // the next play does not reuse them; the engine itself is not stopped there.
        removeOutdatedPreload(episodeIndex);

        LogUtils.debug(TAG, "==> playVideo. episodeIndex = " + episodeIndex + ",hasPreLoaded = " + mModel.isPreLoaded());
        Intent intent = assemblePlayIntent(episodeIndex); //获取播放参数
        int requestCode = mModel.isNeedOrder() ? REQUEST_CODE_PLAY_VIDEO_ORDER : REQUEST_CODE_PLAY_VIDEO;

        getView().showPlayPage(intent, requestCode, false);
        updateEnvAfterPlay(); //更新播放环境相关
    }

    /**
     * 移除过期的预播放信息
     *
     * @param episodeIndex 播放的剧集索引
     */
    private void removeOutdatedPreload(int episodeIndex) {
        // Example: the preload was prepared for episode 3 and the user picks episode 5, so the
        // engine is stopped and the flag cleared; picking episode 3 keeps the preload.
        if (mModel.isPreLoaded()) {
            VideoClip preLoadVideoClip = mModel.getAuthVideoClip();
            if (preLoadVideoClip != null) {
                if (episodeIndex != preLoadVideoClip.getEpisodeIndex()) { //播放的不等于已预加载好的
                    removePreload();
                }
            }
        }
    }

    /**
     * 移除预播放
     */
    @Override
    public void removePreload() {
        // Does nothing unless a preload is marked. Otherwise it stops and closes the shared engine
        // and clears the flag. It runs on destroy, when the bookmark changes, before spotlights,
        // on episode switches, and after an order whose preload included ads.
        if (mModel != null && mModel.isPreLoaded()) {
            LogUtils.debug(TAG, "==> removePreload: ");
            PlayEngine mediaPlayer = PlayEngine.getInstance(mModel.mAppContext);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.close();
            }
            mModel.setPreLoaded(false);
            LogUtils.debug(TAG, "<== removePreload: ");
        }
    }

    /**
     * 获取点播Intent
     *
     * @param episodeIndex 剧集索引（优先播放）
     * @return 播放Intent
     */
    private Intent assemblePlayIntent(int episodeIndex) {
        // Gathers what the play page needs: codes, the detail, the episode, order data when
        // ordering is needed, the bookmark as JSON and a PlayType. PlayType is 1001 only when a
        // preload exists, ordering is needed and the clip is not limited free; every other case
        // gives 1002. Without a preload, a play right after a successful order also carries the
        // play URL and URL list from the latest authorization.
        Intent intent = new Intent("bestv.ott.action.movieplay");
        intent.putExtra("CategoryCode", mModel.getCategoryCode());
        intent.putExtra("ItemCode", mModel.getItemCode());
        intent.putExtra("detail", mModel.mItemDetail);
        intent.putExtra("episodeIndex", episodeIndex);
        intent.putExtra("fromDetail", true);
        int playType;

        // The recommendation QoS parameter from the launch Intent is attached only to the first
        // play of the page.
        if (mModel.isFirstPlay()) {
            if (mModel.mInputParam != null && !TextUtils.isEmpty(mModel.mInputParam.getRecommendQosParam())) {
                LogUtils.debug(TAG, "==> assemblePlayIntent: rec qos param:" + mModel.mInputParam.getRecommendQosParam());
                intent.putExtra("RecommendQosParam", mModel.mInputParam.getRecommendQosParam());
            }
            mModel.setFirstPlay(false);
        }

        //1. 需要订购的情况
        if (mModel.isNeedOrder()) {
            intent.putExtra("video_need_order", true);
            intent.putExtra("productList", JsonUtils.ObjToJson(mModel.getProductList()));
            intent.putExtra("auth_original_json", mModel.getAuthOriginalJson());
            intent.putExtra("trySeeTime", mModel.getTrySeeTime());
        }

        //2. 播放记录
        if (mModel.getBookMark() != null) { //播放record
            intent.putExtra("bookMark", JsonUtils.ObjToJson(mModel.getBookMark()));
        }

        //3.1 类型1: 预加载成功
        if (mModel.isPreLoaded()) {
            // 未订购播放试看
            if (mModel.isNeedOrder()) {
                if (mModel.isAuthVideoClipLimitedFree()) {
                    playType = 1002;
                } else {
                    playType = 1001;
                }
            } else {
                playType = 1002;
            }
        }
        //3.2 类型2: 预加载失败
        else {
            playType = 1002;
            // 订购成功后（见订购回调）透传鉴权返回的播放地址
            if (mModel.isPlayFromOrderSuccess()) {  //订购成功立即点播鉴权返回的播放地址
                LogUtils.debug(TAG, "==> assemblePlayIntent: isPlayFromOrderSuccess.");
                intent.putExtra("playURL", mModel.getPlayUrl());
                if (!ObjectUtils.isListEmpty(mModel.getPlayList())) {
                    // Copied into an ArrayList because putStringArrayListExtra needs that type.
                    ArrayList<String> playURLList = new ArrayList<>(mModel.getPlayList());
                    intent.putStringArrayListExtra("playURLList", playURLList);
                }
            }
        }

        intent.putExtra("PlayType", playType);
        // Reports the flag as it stands now; playVideo clears it only after this Intent has been
        // built.
        intent.putExtra("havePrePlay", mModel.isPreLoaded());
        intent.putExtra("programme_charge_type", mModel.getChargeType());
        intent.putExtra("product_code_list_for_qos", mModel.getProductCodeForQos());

        LogUtils.debug(TAG, "==> assemblePlayIntent: playIntent = " + intent.toString());
        return intent;
    }

    /**
     * 播放完成后，恢复播放或预播放环境
     */
    private void updateEnvAfterPlay() {
        //1.重置播放状态
        mModel.setPreLoaded(false);
        //2.重置预加载广告状态
        mModel.setPreLoadedAdd(false);
        //3.清空autoPlay记录
        mModel.setAutoBookmark(null);
        //4.重置playFromOrderSuccess状态
        mModel.setPlayFromOrderSuccess(false);
    }


    /**
     * 设置选集的简介数据
     */
    @Override
    public void assembleEpisodeSelection() {
        LogUtils.debug(TAG, "==> assembleEpisodeSelection: ");
        ItemDetail detailContent = mModel.mItemDetail;
        // Nothing is shown before the detail has loaded.
        if (detailContent == null) {
            LogUtils.debug(TAG, "==> assembleEpisodeSelection: itemDetail is null.");
        } else {
            EpisodeSelectionView.Builder builder =
                    new EpisodeSelectionView
                            .Builder()
                            .setItemDetail(mModel.mItemDetail)  //剧集数据来源
                            .setRecordedEpisodeIndex(mModel.getRecordOrFirstEpisodeIndex())  //记录的播放剧集
                            .setItemClickListener(new View.OnClickListener() {  //剧集点击监听
                                @Override
                                public void onClick(View v) {
                                    //立即播放
                                    getView().hideEpisodeSelection();
                                    // The clicked view's id is used as the episode index, so the
                                    // selection view's item ids must be episode indexes.
                                    playVideo(v.getId());
                                }
                            });
            if (!mDestroyed) {
                getView().showEpisodeSelection(builder);
            }
        }
    }

    /**
     * 订购
     */
    @Override
    public void order() {
        // Orders the recorded episode, or the first one. The param carries the product list and
        // the raw authorization JSON stored by the last authorization, so it relies on an
        // authorization having completed.
        LogUtils.debug(TAG, "==> order: ");
        if (mModel != null && mModel.mItemDetail != null) {
            final ItemDetail itemDetail = mModel.mItemDetail;
            VideoClip videoClip = mModel.getVideoClip(mModel.getRecordOrFirstEpisodeIndex());
            if (videoClip != null) { //视频Clip非空,开始订购
                int episodeNum = videoClip.getEpisodeIndex();
                OrderParam orderParam = new OrderParam();
                orderParam.setCategoryCode(mModel.getCategoryCode())
                        .setItemCode(mModel.getItemCode())
                        .setItemName(itemDetail.getName())
                        .setClipCode(videoClip.getVideoCode())
                        .setType(itemDetail.getType())
                        .setProductList(mModel.getProductList())
                        .setActor(itemDetail.getActor())
                        .setDirector(itemDetail.getDirector())
                        .setDesc(itemDetail.getDesc())
                        .setEpisodeNum(episodeNum)
                        .setAuthOrigenalResult(mModel.getAuthOriginalJson());

                LogUtils.debug(TAG, "==> order: begin order.");
                order(mModel.getItemCode(), orderParam);
            } else {  //视频Clip为空,展示错误
                LogUtils.debug(TAG, "==> order: videoClip is empty.");
                getView().showError(ErrorCodeUtils.ErrorType.ERROR_TYPE_VIDEOCLIP_EMPTY, 0, "");
            }
        }
        LogUtils.debug(TAG, "<== order: ");
    }


    /**
     * 订购
     *
     * @param itemCode   节目Code
     * @param orderParam 订购参数对象
     */
    private void order(final String itemCode, OrderParam orderParam) {
        LogUtils.debug(TAG, "==> order: orderParam = " + orderParam);
        // The order answer has the same form as an authorization result and goes through
        // processAuthResultSuccess, which stores play URLs and order state. Only when the program
        // is current and the status is now 2 are buttons, focus and fee text refreshed and
        // playback started, with navigation keys blocked during the update. A preload with ads is
        // removed, so the play Intent carries the URL from this answer.
        OttDataManager.INSTANCE.getOrderObservable(orderParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DetailObserver<BesTVResult>(mDisposable) {
                    @Override
                    public void onNext(BesTVResult besTVResult) {
                        LogUtils.debug(TAG, "==> onOrder call. requestProgramCode = " + itemCode
                                + ",result code = " + besTVResult.getRetCode());
                        getView().showProgress();
                        if (!processAuthResultSuccess(itemCode, besTVResult)) {
                            LogUtils.debug(TAG, "==> onOrder call: auth result error.");
                            getView().hideProgress();
                        } else {
                            if (!mDestroyed && isCrtProgram(itemCode)
                                    && mModel.getOrderStatus() == 2) {
                                LogUtils.debug(TAG, "==>onOrder call. order success.");
                                VideoDetailDescBean bean = mModel.getDescBean();
                                // Registered only when missing, so a bean that already has these
                                // listeners keeps them.
                                if (bean.getOpChangeListener() == null) {
                                    bean.setOpChangeListener(VideoDetailPresenter.this);
                                }
                                if (bean.getOnFeeDescChangeListener() == null) {
                                    bean.setOnFeeDescChangeListener(VideoDetailPresenter.this);
                                }

                                getView().markNavFocusable(false);
                                //1.更新订购信息
                                updateOrderViewInfo();
                                //2.更新播放位置信息
                                updatePlayViewInfo();
                                //3.请求第一个View获取焦点
                                getView().firstBtnRequestFocus();
                                //4. 更新资费信息
                                updateFeeViewInfo();
                                getView().markNavFocusable(true);
                                //5. 清除之前的预加载信息
                                if (mModel.isPreLoaded() && mModel.isPreLoadedAdd()) {
                                    // Only a preload that included ads is dropped; a plain preload
                                    // stays, and the play Intent reports it.
                                    removePreload();
                                }
                                //6.再次鉴权后将资源地址透传给播放器
                                mModel.setPlayFromOrderSuccess(true);
                                //7. 立即播放
                                playVideo();
                            }
                            // Progress is hidden after any successful result, even when the
                            // program changed or the status is not 2.
                            getView().hideProgress();
                            LogUtils.debug(TAG, "<== onOrder call finish.");
                        }
                    }

                    @Override
                    public void onError2(Throwable throwable) {
                        LogUtils.debug(TAG, "<== onError2: onOrder Call. onError2 : " + throwable.getLocalizedMessage());
                    }
                });
    }

    /**
     * 收藏
     */
    @Override
    public void switchFavorite() {
        // Toggles on the model's flag, not on the store. True deletes by item code and type. False
        // inserts a Favorite built from the detail, using the first clip's URI when that entry is
        // non-null. After either call the model flag is inverted and the button rebuilt.
        if (mModel != null && mModel.mItemDetail != null) {
            boolean toggleFavorite = mModel.isFavorited();
            ItemDetail itemDetail = mModel.mItemDetail;
            if (toggleFavorite) { //true表示删除
                DataProxy.getInstance().deleteFavorite(mModel.getItemCode(), itemDetail.getType());
            } else { //false表示添加
                Favorite favorite = new Favorite();
                favorite.setType(itemDetail.getType());
                favorite.setBigIcon(ImageUtils.buildFinalImageUrl(itemDetail.getPoster()));
                favorite.setItemTitle(itemDetail.getName());
                favorite.setCategoryCode(mModel.getCategoryCode());
                favorite.setItemCode(itemDetail.getCode());
                favorite.setContentType(itemDetail.getContentType());
                if (itemDetail.getVideoClip() != null && itemDetail.getVideoClip().get(0) != null
                        ) { //使用第一集的Uri
                    favorite.setUri(itemDetail.getVideoClip().get(0).getUri());
                }

                DataProxy.getInstance().insertFavorite(favorite);
            }
            mModel.setFavorited(!toggleFavorite);
            updateFavoriteViewInfo();
        }
    }

    /**
     * 从播放页返回后刷新订购和播放记录
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        返回的数据
     */
    @Override
    public void refreshFromPlay(int requestCode, int resultCode, Intent data) {
        // Ignored unless the play page returned data and exited normally. On the order request
        // code, a successful order restores the returned AuthResult JSON through storeAuthInfo and
        // refreshes the order and fee views. The history bookmark is then replaced by the returned
        // one when playback can continue, or cleared when it finished, and the play button is
        // rebuilt. Navigation keys stay blocked between the two markNavFocusable calls.
        LogUtils.debug(TAG, "==> refreshFromPlay: requestCode = " + requestCode + ",data = " + data);
        if (data == null) {
            return;
        }

        boolean playerNormalExited = data.getBooleanExtra("playerNormalExited", false);
        if (!playerNormalExited) {
            LogUtils.debug(TAG, "==> refreshFromPlay:it is not normal Exited!!!");
            return;
        }
        //阻止快捷键事件
        getView().markNavFocusable(false);

        //1. 需要订购的播放返回
        if (requestCode == REQUEST_CODE_PLAY_VIDEO_ORDER) {
            boolean bSuccess = data.getBooleanExtra("isOrderSuccess", false);
            LogUtils.debug(TAG, "==> refreshFromPlay: isOrderSuccess = " + bSuccess);
            if (bSuccess) {
                //更新订购、鉴权相关数据
                String authOrderStr = data.getStringExtra("orderAuthResult");
                if (!TextUtils.isEmpty(authOrderStr)) {
                    AuthResult orderAuthResult = JsonUtils.ObjFromJson(authOrderStr, AuthResult.class);
                    if (orderAuthResult != null) {
                        //将鉴权信息存储到本地
                        storeAuthInfo(mModel.getItemCode(), orderAuthResult);
                        //更新订购View
                        updateOrderViewInfo();
                        updateFeeViewInfo();
                    }
                }
            }

        }

        //2. 是否继续播放
        boolean isContinuePlay = data.getBooleanExtra("isContinuePlay", false);
        LogUtils.debug(TAG, "==> refreshFromPlay: isContinuePlay = " + isContinuePlay);

        if (isContinuePlay) {
            String resultBook = data.getStringExtra("bookMark");
            // An empty or missing bookmark extra leaves the current history bookmark in place.
            if (!"".equals(resultBook) && resultBook != null) { // 首先保存播放记录
                Bookmark resultBookmark = JsonUtils.ObjFromJson(resultBook, Bookmark.class);
                mModel.setHistoryBookmark(resultBookmark);
            }
        } else { // 正片播放完毕
            mModel.setHistoryBookmark(null);
        }

        //3. 更新播放View
        updatePlayViewInfo();
        //4. 重新请求首个View获取焦点
        getView().firstBtnRequestFocus();
        //5. 恢复快捷键事件
        getView().markNavFocusable(true);
        LogUtils.debug(TAG, "<== refreshFromPlay: ");
    }


    /**
     * 更新播放按钮的状态
     */
    private void updatePlayViewInfo() {
        mModel.updatePlayOpBean();
    }

    /**
     * 更新订购按钮状态
     */
    private void updateOrderViewInfo() {
        mModel.updateOrderOpBean();
    }

    /**
     * 更新收藏按钮状态
     */
    private void updateFavoriteViewInfo() {
        mModel.updateFavOpBean();
    }

    /**
     * 更新资费信息
     */
    private void updateFeeViewInfo() {
        mModel.getDescBean().setVideoFee(mModel.getOrderValid());
    }


    /**
     * 判断当前资源ID是否为此次请求的ItemId
     *
     * @param itemId 此次请求的ItemId
     * @return true，表示当前为此次请求的ItemId
     */
    private boolean isCrtProgram(String itemId) {
        // Example: a detail answer captured for program A arrives after the user switched to B;
        // comparing A with B fails, so it is dropped. An empty captured code never matches.
        return !TextUtils.isEmpty(itemId) && mModel != null && itemId.equals(mModel.getItemCode());
    }

    private boolean hasDetail() {
        // Also false after destroy, so the loaders stop there and the page-visit log leaves out
        // the content fields.
        return !mDestroyed && mModel != null && mModel.mItemDetail != null;
    }

    public VideoDetailContract.View getView() {
        // Never returns null: after destroy, or whenever mView is null, every caller gets the same
        // dummy instance, so callers need no null checks.
        if (mView == null || mDestroyed) {
            if (mDummyView == null) {
                mDummyView = new VideoDetailContract.VideoDetailDummyView();
            }
            return mDummyView;
        }

        return mView;
    }

    @Override
    public void onEnterPage() {
        mEnterPageTime = System.currentTimeMillis();
    }

    @Override
    public void onLeavePage() {
        mLeavePageTime = System.currentTimeMillis();
    }

    @Override
    public void sendPageVisitedQosLog() {
        LogUtils.debug(TAG, "==> sendPageVisitedQosLog: ");
        // Sent with the last recorded enter and leave times. Page type 3 and content type 99 are
        // fixed, and the content code, name and category are filled only while a detail is loaded.
        PageVisitedQosLog pageVisitedQosLog = new PageVisitedQosLog();
        pageVisitedQosLog.setPageName("VideoDetailPage");
        pageVisitedQosLog.setPageType(3);
        if (hasDetail()) {
            pageVisitedQosLog.setContentType(99);
            pageVisitedQosLog.setContentCode(mModel.getItemCode());
            pageVisitedQosLog.setContentName(mModel.mItemDetail.getName());
            pageVisitedQosLog.setContentCategory(mModel.getCategoryCode());
        }
        pageVisitedQosLog.setEnterTime(mEnterPageTime);
        pageVisitedQosLog.setLeaveTime(mLeavePageTime);
        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(pageVisitedQosLog);
        LogUtils.debug(TAG, "<== sendPageVisitedQosLog: ");
    }

    /**
     * 推荐节目点击上报
     *
     * @param program 节目对象
     */
    private void sendRecProgramClickQosLog(Program program) {
        LogUtils.debug(TAG, "==> sendRecProgramClickQosLog: " + program.getName());

        PositionClickQosLog positionClickQosLog = new PositionClickQosLog();

        // The EPG version depends on the build switch. Show type 11 and item type 1 are constants,
        // and the rec ID fills both the rec ID and the transaction number.
        if (BuildSwitch.INSTANCE.isBrick()) {
            positionClickQosLog.setEpgVersion("5.0");
        } else {
            positionClickQosLog.setEpgVersion("AlphaTV");
        }
        positionClickQosLog.setTabType("normal");
        positionClickQosLog.setShowType(String.valueOf(11));
        positionClickQosLog.setItemType(1);
        positionClickQosLog.setPositionCode(program.getCode());
        positionClickQosLog.setItemName(program.getName());
        positionClickQosLog.setItemUri(program.onlineUri());
        positionClickQosLog.setLinkValueCode(program.getCode());
        positionClickQosLog.setLinkCategoryCode(program.getCategoryCode());

        RecommendStatus recommendInfo = program.getRecommendStatus();
        ParamForQos paramForQos = recommendInfo.paramForQos();
        positionClickQosLog.setSceneCode(paramForQos.getSceneID());
        positionClickQosLog.setRecId(paramForQos.getRecmdID());
        positionClickQosLog.setRecTransNo(paramForQos.getRecmdID());
        positionClickQosLog.setStrategyId(paramForQos.getStrategyId());
        positionClickQosLog.setRetrieveId(paramForQos.getRetrieveId());
        positionClickQosLog.setExpId(paramForQos.getExpId());

        IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
        qosManagerProxy.send(positionClickQosLog);
        LogUtils.debug(TAG, "<== sendRecProgramClickQosLog.");
    }

    /**
     * 推荐节目展示日志上报
     *
     * @param programs 需要上报的推荐节目
     */
    private void sendRecProgramsDisplayLog(List<Program> programs) {
        LogUtils.debug(TAG, "==> sendRecProgramsDisplayLog: ");
        // Each non-null program adds an entry of the form type$code$position, with the position
        // taken from its place in the list (i + 1), so skipped null entries still use up a
        // position. The first program's recommendation status supplies every QoS ID for the whole
        // batch.
        if (programs != null && programs.size() > 0) {

            ItemShowQosLog itemShowQosLog = new ItemShowQosLog();
            ParamForQos paramForQos = programs.get(0).getRecommendStatus().paramForQos();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < programs.size(); i++) {
                Program program = programs.get(i);
                if (program != null) {
                    stringBuilder.append(QOSConstants.ContentType.VOD.getType()).append("$")
                            .append(program.getCode()).append("$").append(i + 1).append(";");
                }
            }

            String programInfo = stringBuilder.toString();
            // Drops the single trailing separator; for example, T$a$1;T$b$2; becomes T$a$1;T$b$2.
            if (programInfo.endsWith(";")) {
                programInfo = programInfo.substring(0, programInfo.length() - 1);
            }
            LogUtils.debug(TAG, "==> sendRecProgramsDisplayLog: contentTypeCode = " + programInfo);

            itemShowQosLog.setContentTypeCode(programInfo);
            itemShowQosLog.setSceneId(paramForQos.getSceneID());
            itemShowQosLog.setRecId(paramForQos.getRecmdID());
            itemShowQosLog.setStrategyId(paramForQos.getStrategyId());
            itemShowQosLog.setRetrieveId(paramForQos.getRetrieveId());
            itemShowQosLog.setExpId(paramForQos.getExpId());
            IQosManagerProxy qosManagerProxy = AdapterManager.getInstance().getQosManagerProxy();
            qosManagerProxy.send(itemShowQosLog);
        }
        LogUtils.debug(TAG, "<== sendRecProgramsDisplayLog.");

    }

    @Override
    public VoiceTag getPersonalVoiceTag() {
        // An empty tag is returned after destroy. The exit command is registered with no extra
        // phrases, and indexed playback only for a series. The executor always reports the command
        // as executed. It acts only on indexed playback while the episode button is visible, and a
        // missing index extra counts as 1.
        VoiceTag voiceTag = new VoiceTag();
        if (mDestroyed || mModel == null) {
            return voiceTag;
        }
        VoiceRegBag voiceRegBag = new VoiceRegBag();
        final Context context = mModel.mAppContext;
        if (context != null) {
            final String voiceExit = mModel.mAppContext.getString(R.string.cmd_exit);
            voiceRegBag.addCommands(voiceExit, new ArrayList<String>());
            //增加按集数播放的语音指令注册
            final String voiceIndexPlay = context.getString(R.string.player_voice_index_play);
            if (mModel.mItemDetail != null && !mModel.mItemDetail.isSingle()) {
                voiceRegBag.addCommands(voiceIndexPlay, Arrays.asList(context.getResources()
                        .getStringArray(R.array.cmds_of_index)));
            }

            voiceTag.setVoiceExecuter(new OnVoiceExecute() {
                @Override
                public VoiceExecuteResult onVoice(String cmd, Intent voiceIntent) {
                    VoiceExecuteResult voiceExeResult = VoiceExecuteResult.create();
                    voiceExeResult.setExecuted(true);
                    if (voiceIndexPlay.equals(cmd) && !mDestroyed
                            && getView().isEpisodeBtnVisible()) {
                        int indexTag = voiceIntent.getIntExtra("index", 1);
                        voiceExeResult = playIndexVideoByVoice(indexTag);
                    }
                    return voiceExeResult;
                }
            });
            voiceTag.setVoiceRegBag(voiceRegBag);
        }
        return voiceTag;
    }

    /**
     * The highest allowed index is the last clip's episode index, not the number of clips.
     * Example: clips numbered 1 to 30 accept index 30 and reject 31 with the failure feedback. A
     * negative index returns a result with no feedback.
     */
    public VoiceExecuteResult playIndexVideoByVoice(int index) {
        VoiceExecuteResult voiceExecuteResult = VoiceExecuteResult.create();
        voiceExecuteResult.setExecuted(true);
        if (index >= 0) {
            //超过最大剧集索引时反馈失败
            int currentMaxIndex = 0;   //最大剧集索引
            List<VideoClip> videoClips = mModel.mItemDetail.getVideoClip();
            if (videoClips != null) {
                int posiClip = videoClips.size();        //剧集个数
                VideoClip clip = videoClips.get(posiClip - 1);
                currentMaxIndex = clip.getEpisodeIndex();
            }
            if (index > currentMaxIndex) {
                voiceExecuteResult.setFeedback(R.string.str_player_voice_index_fail);
            } else {
                playVideo(index);
                voiceExecuteResult.setFeedback(String.format(mModel.mAppContext.getResources()
                        .getString(R.string.voice_play_index), index));
            }
        }
        return voiceExecuteResult;
    }
}
