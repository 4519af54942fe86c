/*
 * Drives a video topic screen: it loads an album's item list, then runs a chained lookup for
 * whichever item the view selects, and turns the results into play, favorite, order and
 * episode-selection actions. The per-item chain runs loadItem, then loadItemFavHistory and
 * handleHisFavStatus, then auth and processAuthResult. That last step updates the play button
 * text, the fee text and the finished state. Each step reads its input back from the repository
 * model keyed by item code (detail, history/favorite status, auth result), so a later step stops
 * if an earlier one left nothing cached. mCrtAlbumItem marks the item being shown, and any step
 * whose item is no longer current drops its result. The view is held weakly, and every UI call is
 * made on the main thread after an isViewActive check.
 */
package com.lanvezo.online.presenter;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.widget.AdapterView;

import com.lanvezo.online.model.TopicVideoPlusModel;
import com.lanvezo.online.mvp.contract.TopicVideoPlusContract;
import com.lanvezo.online.repository.TopicVideoPlusRepository;
import com.lanvezo.online.topic.object.AuthResultWrapper;
import com.lanvezo.online.utils.AuthResultUtils;
import com.lanvezo.online.utils.ProductUtils;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItemListResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.exception.RxChainDataException;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class TopicVideoPlusPresenter implements TopicVideoPlusContract.Presenter {
    private static final String TAG = TopicVideoPlusPresenter.class.getSimpleName();

    /**
     * Held weakly so the presenter does not keep a destroyed view alive; every UI call re-reads
     * get() only after isViewActive() has confirmed it is non-null and active.
     */
    private WeakReference<TopicVideoPlusContract.View> mViewRef;
    /**
     * Album whose items are listed; an empty or null value makes start() show the programme-fail
     * error instead of loading anything.
     */
    private String mAlbumCode;

    /**
     * Collects the subscriptions of the album load, item detail, auth and order requests so
     * reset() and destroy() can cancel them; clear() is used, which keeps the container usable for
     * later adds.
     */
    private CompositeDisposable mDisposables;

    /**
     * Source of the album list and of the per-item models that hold detail, history/favorite
     * status and auth result, looked up by item code.
     */
    private TopicVideoPlusRepository mRepository;

    /**
     * Becomes true only after a non-empty album list arrives; together with a current item it lets
     * start() re-run just that item's chain instead of reloading the album.
     */
    private boolean mLoadAlbumSuccess = false;
    /**
     * Item currently being displayed; compared by reference in isTaskStopped. It is volatile
     * because it is also read inside the delayed timer callback of loadItem, which RxJava's timer
     * runs off the main thread.
     */
    private volatile AlbumItem mCrtAlbumItem;

    /**
     * Only wires state and registers itself with the view; nothing is loaded until start() is
     * called.
     */
    public TopicVideoPlusPresenter(TopicVideoPlusContract.View view, String albumCode) {
        mViewRef = new WeakReference<>(view);
        mAlbumCode = albumCode;
        mDisposables = new CompositeDisposable();
        mRepository = new TopicVideoPlusRepository();

        view.setPresenter(this);
    }

    @Override
    public void start() {
        if(TextUtils.isEmpty(mAlbumCode)){
            Log.d(TAG, "==> start: mAlbumCode is null.");
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
        } else {
            if(isViewActive()) {
                mRepository.refresh();
                // Returning to a screen whose album already loaded, e.g. after resuming, refreshes
                // only the selected item's detail, status and auth instead of the whole list.
                if(mLoadAlbumSuccess && mCrtAlbumItem != null) {
                    reloadItem(mCrtAlbumItem);
                } else {
                    loadAlbum();
                }
            }
        }
    }

    @Override
    public void updateAlbum(String albumCode) {
        reset();
        mAlbumCode = albumCode;
        start();
    }

    private void reset(){
        if(mDisposables != null) {
            mDisposables.clear();
        }
        if(mRepository != null) {
            mRepository.refresh();
        }
        mLoadAlbumSuccess = false;
        mCrtAlbumItem = null;
    }

    /**
     * Wrapped in Observable.just with observeOn(main) so it may be called from a background
     * thread, as it is from the timer callback in loadItem.
     */
    private void processLoading() {
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if(isViewActive()) {
                            mViewRef.get().showProgress();
                        }
                    }
                });
    }

    /**
     * The exception's type is used as an ordinal into ErrorType; a negative or too-large value
     * throws inside values()[...], which is caught, leaving the programme-fail default. A null
     * exception shows nothing.
     */
    private void processError(RxChainDataException e) {
        if(e == null) {
            return;
        }
        int errorType = e.getType();
        ErrorCodeUtils.ErrorType et = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL;
        try{
            et = ErrorCodeUtils.ErrorType.values()[errorType];
        }catch (Exception ex) {
            LogUtils.debug(TAG, "==>processError when get ErrorType.");
        }
        final int errorCode = e.getCode();
        final String errorMsg = e.getMsg();

        processError(et, errorCode, errorMsg);
    }

    /**
     * Hops to the main thread, hides any progress or dialog first, then shows the error dialog for
     * the given type.
     */
    private void processError(ErrorCodeUtils.ErrorType errorType) {
        Observable.just(errorType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorCodeUtils.ErrorType>() {
                    @Override
                    public void accept(ErrorCodeUtils.ErrorType errorType) {
                        if(isViewActive()) {
                            mViewRef.get().hideDialog();
                            mViewRef.get().showErrorDialog(errorType);
                        }
                    }
                });
    }

    /**
     * Same main-thread hop as the single-argument form, but passes the server code and message
     * through to the error dialog.
     */
    private void processError(ErrorCodeUtils.ErrorType errorType, int errorCode, String errorMsg) {
        Observable.just(errorType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ErrorCodeUtils.ErrorType>() {
                    @Override
                    public void accept(ErrorCodeUtils.ErrorType errorType) {
                        if(isViewActive()) {
                            mViewRef.get().hideDialog();
                            mViewRef.get().showErrorDialog(errorType, errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * True only when a view was given, has not been collected, and reports itself active.
     */
    private boolean isViewActive() {
        return (mViewRef != null && mViewRef.get() != null && mViewRef.get().isActive());
    }

    /**
     * Stale check by identity. Example: the user selects item A and then item B. When A's response
     * arrives, mCrtAlbumItem is B, so A's result is ignored. After reloadItem nulls the field, the
     * check also reports stopped.
     */
    private boolean isTaskStopped(AlbumItem albumItem) {
        return (albumItem == null || albumItem != mCrtAlbumItem);
    }

    // 加载专辑的item列表
    private void loadAlbum() {
        // Progress is shown before the request. In this class it is hidden only by processError or
        // by the auth result's onNext, not by a successful album load.
        processLoading();

        // Fetched on the io scheduler and delivered on the main thread; the subscription is added
        // to mDisposables so reset() or destroy() cancels it.
        mRepository.getAlbum(mAlbumCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AlbumItemListResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(AlbumItemListResult albumItemGroups) {
                        // A null or empty item list counts as a failure; mLoadAlbumSuccess stays
                        // false, so the next start() retries the full album load.
                        if(albumItemGroups.getAlbumItems() == null || albumItemGroups.getAlbumItems().size() <= 0) {
                            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);

                            return;
                        }

                        // The flag is set even if the view has gone inactive, so a later start()
                        // only reloads the current item.
                        mLoadAlbumSuccess = true;
                        if(isViewActive()) {
                            mViewRef.get().showAlbumItems(albumItemGroups.getAlbumItems());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG, "==> loadAlbum. onError :" + e.getMessage());
                        e.printStackTrace();
                        // RxChainDataException carries a type, code and message for the dialog;
                        // any other error falls back to the generic programme-fail type.
                        if(e instanceof RxChainDataException) {
                            processError((RxChainDataException) e);
                        } else {
                            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Nulling the current item first defeats loadItem's same-item check and makes its delay 0, so
     * the current item is fetched again immediately.
     */
    private void reloadItem(AlbumItem albumItem) {
        mCrtAlbumItem = null;
        loadItem(albumItem);
    }

    @Override
    public void loadItem(final AlbumItem item) {
        if(!isCorrect(item)) {
            return;
        }

        LogUtils.debug(TAG, "==> loadItemDetail: " + item.getTitle());

        if(item != mCrtAlbumItem){
            int delay = 0;
            if(mCrtAlbumItem != null) {
                delay = 500;
            }

            // Set before the timer starts, so a later selection within the delay makes this one
            // stale.
            mCrtAlbumItem = item;

            Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .flatMap(new Function<Long, ObservableSource<ItemDetail>>() {
                        @Override
                        public ObservableSource<ItemDetail> apply(Long aLong) throws Exception {
                            // Checked after the delay, not before, so skipping past an item
                            // cancels its request; the callback runs off the main thread, which is
                            // why processLoading does its own thread hop.
                            if(isTaskStopped(item)) {
                                return Observable.empty();
                            } else {
                                processLoading();
                                // Later steps read the detail back through mRepository.getModel
                                // rather than from this emission, so loadItemFavHistory continues
                                // only if that model then holds the detail.
                                return mRepository.getItemDetail(item.getCategoryCode(), item.getItemCode());
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ItemDetail>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(ItemDetail itemDetail) {
                            LogUtils.debug(TAG, "==> get itemDetail: " + itemDetail.toString());
                            // Staleness is checked again on delivery, because the item may have
                            // changed while the request was in flight. A detail type of 1 enables
                            // the episode UI.
                            if(!isTaskStopped(item) && isViewActive()){
                                mViewRef.get().showItemDetail(item, itemDetail);
                                mViewRef.get().showEpisode(itemDetail.getType() == 1);
                                // Continues the chain; the status lookup is followed by auth
                                // inside handleHisFavStatus.
                                loadItemFavHistory(item);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.debug(TAG, "==> loadItem. onError :" + e.getMessage());
                            e.printStackTrace();
                            if(e instanceof RxChainDataException) {
                                processError((RxChainDataException) e);
                            } else {
                                processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Reads the detail cached in the repository model for the item's code; returns null for a null
     * item, a missing model or a model without detail.
     */
    private ItemDetail getCachedItemDetail(AlbumItem item){
        if(item != null) {
            TopicVideoPlusModel imodel = mRepository.getModel(item.getItemCode());
            if(imodel != null) {
                return imodel.getItemDetail();
            }
        }

        return null;
    }

    /**
     * Runs only for a valid, still-current item whose detail is cached, because the detail's type
     * is part of the status query.
     */
    public void loadItemFavHistory(final AlbumItem item) {
        if(!isCorrect(item) || isTaskStopped(item) || getCachedItemDetail(item) == null) {
            return;
        }

        LogUtils.debug(TAG, "==> loadItemFavHistory. item title = " + item.getTitle());
        ItemDetail itemDetail = getCachedItemDetail(item);
        mRepository.getHisFavStatus(item.getCategoryCode(), item.getItemCode(), itemDetail.getType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HisFavStatus>() {
                    @Override
                    public void accept(HisFavStatus hisFavStatus) throws Exception {
                        LogUtils.debug(TAG, "<== loadItemFavHistory.");
                        handleHisFavStatus(item, hisFavStatus);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.debug(TAG, "<== exception when query history and status.");
                        throwable.printStackTrace();
                        // A failed status query is treated like "no status", so the item shows as
                        // not favorited and auth still runs.
                        handleHisFavStatus(item, null);
                    }
                });
    }

    /**
     * Stale or invalid items end the chain here. A null status or one that is not favorite
     * displays as not favorited. Auth starts only while the view is active.
     */
    private void handleHisFavStatus(final AlbumItem item, HisFavStatus hisFavStatus){
        if(!isCorrect(item) || isTaskStopped(item)){
            return;
        }

        LogUtils.debug(TAG, "==> receiveFavHistory. item title =  " + item.getTitle() + ", status  = " + hisFavStatus);

        boolean isFavorited = false;
        if (hisFavStatus != null && hisFavStatus.isFavorite()) {
            isFavorited = true;
        }
        if (isViewActive()) {
            mViewRef.get().updateFavoriteStatus(isFavorited);
            auth(item);
        }
    }

    @Override
    public void switchFavoriteStatus() {
        if(mCrtAlbumItem != null) {
            TopicVideoPlusModel model = mRepository.getModel(mCrtAlbumItem.getItemCode());
            HisFavStatus hisFavStatus = model.getHisFavStatus();
            if(hisFavStatus == null) {
                hisFavStatus = new HisFavStatus();
                model.setHisFavStatus(hisFavStatus);
            }
            hisFavStatus.setFavorite(!(hisFavStatus.isFavorite()));

            if(isViewActive()) {
                mViewRef.get().updateFavoriteStatus(hisFavStatus.isFavorite());
                reportFavoriteStatus(mCrtAlbumItem,hisFavStatus.isFavorite());
            }
        }
    }

    /**
     * Persists the toggle through DataProxy: true inserts a Favorite built from the cached detail,
     * false deletes by item code and detail type. Nothing is written if the model or its detail is
     * missing.
     */
    private void reportFavoriteStatus(AlbumItem crtDetailItem, boolean isFavorited){
        if(crtDetailItem !=null) {
            LogUtils.debug(TAG, "==> reportFavoriteStatus. item = " + crtDetailItem.getTitle()
                    + " isFavorited = " + isFavorited);
            TopicVideoPlusModel model = mRepository.getModel(crtDetailItem.getItemCode());
            if(model  != null && model.getItemDetail() != null){
                LogUtils.debug(TAG, "==> reportFavoriteStatus. data is correct.");
                ItemDetail itemDetail = model.getItemDetail();

                if(isFavorited) {
                    Favorite favorite = new Favorite();
                    favorite.setType(itemDetail.getType());
                    favorite.setBigIcon(ImageUtils.buildFinalImageUrl(itemDetail.getPoster()));
                    favorite.setItemTitle(itemDetail.getName());
                    favorite.setCategoryCode(crtDetailItem.getCategoryCode());
                    favorite.setItemCode(itemDetail.getCode());
                    favorite.setContentType(itemDetail.getContentType());
                    // The playback URI is taken from the first clip only when the clip list and
                    // its first element are present; otherwise the favorite is saved without one.
                    if(itemDetail.getVideoClip() != null && itemDetail.getVideoClip().get(0) != null) {
                        favorite.setUri(itemDetail.getVideoClip().get(0).getUri());
                    }

                    DataProxy.getInstance().insertFavorite(favorite);
                }else {
                    DataProxy.getInstance().deleteFavorite(crtDetailItem.getItemCode(), itemDetail.getType());
                }

                LogUtils.debug(TAG, "<== reportFavoriteStatus.");
            }
        }
    }

    /**
     * Needs the cached detail for its type; the clip sent is the one getFirstAvailVideoClip picks
     * from history or list order. onNext hides the progress started by loadItem, after
     * processAuthResult has run; errors that are not RxChainDataException map to the auth-fail
     * type.
     */
    public void auth(final AlbumItem item) {
        if(!isCorrect(item) || getCachedItemDetail(item) == null) {
            return;
        }

        LogUtils.debug(TAG, "==> auth: item title = " + item.getTitle());
        ItemDetail itemDetail = getCachedItemDetail(item);
        mRepository.authAlbumItem(item, itemDetail.getType(), getFirstAvailVideoClip(item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthResultWrapper>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(AuthResultWrapper authResultWrapper) {
                        processAuthResult(item, authResultWrapper);
                        if(isViewActive()) {
                            mViewRef.get().hideDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG, "==> auth. onError :" + e.getMessage());
                        e.printStackTrace();
                        if(e instanceof RxChainDataException) {
                            processError((RxChainDataException)e);
                        } else {
                            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Drops stale or invalid items and empty results. Otherwise it stores the wrapper in the
     * model, where play(), playVideo(), order() and handleProductInfo read it. An error derived by
     * AuthResultUtils shows the dialog and skips all UI updates below.
     */
    private void processAuthResult(AlbumItem albumItem, AuthResultWrapper authResultWrapper) {
        if(isTaskStopped(albumItem) || !isCorrect(albumItem) || authResultWrapper == null || authResultWrapper.getAuthResult() == null) {
            return;
        }

        TopicVideoPlusModel model = mRepository.getModel(albumItem.getItemCode());
        model.setAuthResultWrapper(authResultWrapper);
        final AuthResult authResult = authResultWrapper.getAuthResult();
        final AuthResultUtils.AuthErrorInfo authErrorInfo = AuthResultUtils.from(authResult);
        if(authErrorInfo != null) {
            processError(authErrorInfo.mErrorType, authErrorInfo.mErrorCode, authErrorInfo.mErrorMsg);
        } else {
            // Defaults to needing an order; return codes other than 0, 1 and 2 keep this default
            // and leave the order button untouched.
            boolean first_clip_need_order = true;
            switch (authResult.getReturnCode()) {
                case 0:
                    // Code 0 shows the order button but needs no order for the first clip when the
                    // content is limited free. Example: code 0 with limited-free true gives false,
                    // so changePlayBtnState takes its no-order branch.
                    first_clip_need_order = !authResult.isLimitedFree();
                    LogUtils.debug(TAG, "crt clip is limitedFree.");
                    if (isViewActive()) {
                        mViewRef.get().showOrder(true);
                    }
                    break;

                case 1:
                case 2:
                    // Codes 1 and 2 both mean playable without ordering, so the order button is
                    // hidden.
                    first_clip_need_order = false;
                    if (isViewActive()) {
                        mViewRef.get().showOrder(false);
                    }
                    break;
            }
            // 1.先处理播放按钮状态，获取到AuthResult.
            changePlayBtnState(albumItem, authResult, first_clip_need_order);

            // 2.处理收费信息
            handleProductInfo(albumItem);

            // 3、最后更新当前Controller状态,显示元素.
            if(isViewActive()) {
                mViewRef.get().showProcessItemFinish(albumItem);
            }
        }
    }

    /**
     * Picks the play button text from the cached detail. When an order is needed, text appears
     * only if trial time is above 0: a fixed string for single items or the episode title for
     * series, otherwise empty. When no order is needed, a single item gets one of two fixed
     * strings depending on hasPlayRecord, and a series gets the episode title.
     */
    private void changePlayBtnState(AlbumItem albumItem, AuthResult result, boolean first_clip_need_order) {
        TopicVideoPlusModel model = mRepository.getModel(albumItem.getItemCode());

        String displayState = "";
        // Strings are read from the application context, so this works without touching the view.
        Resources res = GlobalContext.getInstance().getContext().getResources();
        ItemDetail itemDetail = model.getItemDetail();
        if(itemDetail != null) {
            if (first_clip_need_order) {
                if (result.getTrySeeTime() > 0) {
                    if (itemDetail.isSingle()) {
                        displayState = res.getString(2131427548);
                    } else {
                        displayState = getEpisodePlayTitle(albumItem, model);
                    }
                }
            } else {
                if (itemDetail.isSingle()) {
                    HisFavStatus favStatus = model.getHisFavStatus();
                    if (hasPlayRecord(favStatus)) {
                        displayState = res.getString(2131427513);
                    } else {
                        displayState = res.getString(2131427536);
                    }
                } else {
                    displayState = getEpisodePlayTitle(albumItem, model);
                }
            }

            if(isViewActive()) {
                mViewRef.get().updatePlayState(displayState);
            }
        }
    }

    /**
     * With a play record, uses the record's item index: numeric-selection style shows the number
     * itself, e.g. index 5 gives "5"; otherwise it shows the title of the clip with that episode
     * index, or "" if none matches. Without a record, it uses the first available clip's index or
     * title.
     */
    private String getEpisodePlayTitle(AlbumItem albumItem, TopicVideoPlusModel model) {
        String episodeTitle = "";

        HisFavStatus favStatus = model.getHisFavStatus();
        if (hasPlayRecord(favStatus)) {
            int offset_clip_index = favStatus.getItemIndex();
            if (model.getItemDetail().isNumSelectionStyle()) {
                episodeTitle = String.valueOf(offset_clip_index);
            } else {
                VideoClip videoClip = getVideoClip(model.getItemDetail(), offset_clip_index);
                if (videoClip != null) {
                    episodeTitle = videoClip.getVideoTitle();
                }
            }
        } else {
            VideoClip videoClip = getFirstAvailVideoClip(albumItem);
            if(videoClip != null){
                if (model.getItemDetail().isNumSelectionStyle()) {
                    episodeTitle = String.valueOf(videoClip.getEpisodeIndex());
                } else {
                    episodeTitle = videoClip.getVideoTitle();
                }
            }
        }

        return episodeTitle;
    }

    /**
     * Returns null for an invalid item or a missing model, detail or clip list, and for an empty
     * clip list. With a play record, returns the clip whose episode index matches the record,
     * which may be null. Without a record, returns the first clip in ascending style, otherwise
     * the last. Example: 3 clips in descending style gives list position 2.
     */
    public VideoClip getFirstAvailVideoClip(AlbumItem albumItem) {
        if(!isCorrect(albumItem)){
            return null;
        }

        TopicVideoPlusModel model = mRepository.getModel(albumItem.getItemCode());
        if(model == null || model.getItemDetail() == null
                || model.getItemDetail().getVideoClip() == null
                || model.getItemDetail().getVideoClip().size() <= 0) {
            return null;
        }

        VideoClip videoClip = null;
        HisFavStatus favStatus = model.getHisFavStatus();
        if (hasPlayRecord(favStatus)) {
            final int offset_clip_index = favStatus.getItemIndex();
            videoClip = getVideoClip(model.getItemDetail(), offset_clip_index);
        } else {
            if (model.getItemDetail().isAscStyle()) {
                videoClip = model.getItemDetail().getVideoClip().get(0);
            } else {
                videoClip = model.getItemDetail().getVideoClip().get(model.getItemDetail().getVideoClip().size() - 1);
            }
        }

        return videoClip;
    }

    /**
     * Matches on the clip's episode index, not on its list position; the first match wins, and
     * null means no clip carries that index.
     */
    private VideoClip getVideoClip(ItemDetail detail, int index) {
        if(detail != null && detail.getVideoClip() != null) {
            for (VideoClip videoClip : detail.getVideoClip()) {
                if (videoClip.getEpisodeIndex() == index) {
                    return videoClip;
                }
            }
        }

        return null;
    }

    /**
     * The fee text comes from the auth result stored by processAuthResult; with no model the view
     * is given an empty string.
     */
    private void handleProductInfo(AlbumItem albumItem) {
        if(!isCorrect(albumItem) || isTaskStopped(albumItem)) {
            return;
        }

        TopicVideoPlusModel model = mRepository.getModel(albumItem.getItemCode());

        String displayFeeStr = "";
        if(model != null) {
            displayFeeStr = AuthResultUtils.getChargeFeeInfo(model.getAuthResult());
        }

        if(isViewActive()) {
            mViewRef.get().showProductInfo(displayFeeStr);
        }
    }

    @Override
    public void prepareEpisodeSelect(AdapterView.OnItemClickListener onItemClickListener, EpisodeSelectionDialog.OnCancelListener onCancelListener) {
        EpisodeSelectionDialog.Builder builder = new EpisodeSelectionDialog.Builder();
        TopicVideoPlusModel model = mCrtAlbumItem != null ? mRepository.getModel(mCrtAlbumItem.getItemCode()) : null;
        if(model != null && mCrtAlbumItem != null) {
            ItemDetail itemDetail = model.getItemDetail();
            if(itemDetail != null) {
                HisFavStatus hisFavStatus = model.getHisFavStatus();
                if (hisFavStatus != null) {
                    builder.setLastWatchEpisode(hisFavStatus.getItemIndex());
                } else{
                    VideoClip videoClip = getFirstAvailVideoClip(mCrtAlbumItem);
                    if(videoClip != null){
                        builder.setLastWatchEpisode(videoClip.getEpisodeIndex());
                    } else {
                        builder.setLastWatchEpisode(1);
                    }
                }

                builder.setUpdateEpisodeNum(itemDetail.getUpdateEpisodeNum())
                        .setUpdateEpisodeTitle(itemDetail.getUpdateEpisodeTitle())
                        .setTotalEpisode(itemDetail.getEpisodeNum())
                        .setVideoClips(itemDetail.getVideoClip())
                        .setEpisodeMarks(itemDetail.getEpisodeMarks())
                        .setDisplayCustoms(itemDetail.isNumSelectionStyle(), itemDetail.isNumUpdateStyle(), itemDetail.isAscStyle())
                        .setOnItemClickListener(onItemClickListener)
                        .setOnCancelListener(onCancelListener);

                if(isViewActive()) {
                    mViewRef.get().showEpisodeSelect(builder);
                }
                return;
            }
        }

        processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
    }

    @Override
    public void play() {
        LogUtils.debug(TAG, "==> play.");
        TopicVideoPlusModel model = mRepository.getModel(mCrtAlbumItem.getItemCode());
        int playEpisodeIndex = 0;
        if(model != null) {
            final HisFavStatus hisFavStatus = model.getHisFavStatus();
            final AuthResult authResult = model.getAuthResult();
            if (authResult != null) {
                if (authResult.getReturnCode() == 1
                        || authResult.getReturnCode() == 2) {
                    if (hasPlayRecord(hisFavStatus)) {
                        playEpisodeIndex = hisFavStatus.getItemIndex();
                    } else {
                        // 无播放记录时取第一个可用剧集
                        VideoClip videoClip = getFirstAvailVideoClip(mCrtAlbumItem);
                        if(videoClip != null) {
                            playEpisodeIndex = videoClip.getEpisodeIndex();
                        }
                    }
                } else if (authResult.getTrySeeTime() > 0) {
                    // 试看时取第一个可用剧集
                    VideoClip videoClip = getFirstAvailVideoClip(mCrtAlbumItem);
                    if(videoClip != null) {
                        playEpisodeIndex = videoClip.getEpisodeIndex();
                    }
                }
            }
        }

        if(playEpisodeIndex < 1) {
            LogUtils.debug(TAG, "==> error when play. episode index = " + playEpisodeIndex);
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
        } else {
            playVideo(playEpisodeIndex);
        }
    }

    @Override
    public void playVideo(int index) {
        LogUtils.debug(TAG, "==> playVideo = " + index);
        TopicVideoPlusModel model = mRepository.getModel(mCrtAlbumItem.getItemCode());
        if(model == null){
            LogUtils.debug(TAG, "==> error when play index video. episode index = " + index);
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
            return;
        }

        final ItemDetail itemDetail = model.getItemDetail();
        final HisFavStatus hisFavStatus = model.getHisFavStatus();
        final AuthResult authResult = model.getAuthResult();

        if(itemDetail == null || authResult == null){
            LogUtils.debug(TAG, "==> error when play index video. episode index = " + index);
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("CategoryCode", mCrtAlbumItem.getCategoryCode());
        intent.putExtra("ItemCode", itemDetail.getCode());
        intent.putExtra("fromDetail", false);
        intent.putExtra("episodeIndex", index);

        intent.putExtra("detail", itemDetail);

        if (itemDetail.isNumSelectionStyle()) {
            // Display template 1 is used for numeric episode selection and 2 for everything else.
            intent.putExtra("item_display_template", 1);
        } else {
            intent.putExtra("item_display_template", 2);
        }

        intent.putExtra("item_display_asc", itemDetail.isAscStyle());
        intent.putExtra("PlayType", 1002);

        // Only return code 0 adds the need-order flag, the product list as JSON and the trial
        // time.
        if (authResult.getReturnCode() == 0) {
            intent.putExtra("video_need_order", true);
            intent.putExtra("productList", JsonUtils.ObjToJson(authResult.getOrderProduct()));
            intent.putExtra("trySeeTime", authResult.getTrySeeTime());
        }

        intent.putExtra("programme_charge_type", authResult.getChargeType());

        String productCodeForQos = ProductUtils.getProductCodeForQos(authResult);
        intent.putExtra("product_code_list_for_qos", productCodeForQos);

        // A bookmark with the stored offset and episode is attached only when hasPlayRecord holds,
        // so playback resumes where it stopped.
        if (hasPlayRecord(hisFavStatus)) {
            Bookmark bookmark = new Bookmark();
            bookmark.setPlayTime(hisFavStatus.getOffset());
            bookmark.setEpisodeIndex(hisFavStatus.getItemIndex());
            intent.putExtra("bookMark", JsonUtils.ObjToJson(bookmark));
        }

        if(isViewActive()) {
            mViewRef.get().startPlay(intent);
        }
    }

    @Override
    public void order() {
        if(mCrtAlbumItem == null || TextUtils.isEmpty(mCrtAlbumItem.getItemCode())) {
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
            return;
        }

        TopicVideoPlusModel model = mRepository.getModel(mCrtAlbumItem.getItemCode());
        if(model == null) {
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
            return;
        }

        ItemDetail itemDetail = model.getItemDetail();
        AuthResultWrapper wrapper = model.getAuthResultWrapper();
        if(itemDetail == null || itemDetail.getVideoClip() == null
                || itemDetail.getVideoClip().size() <= 0
                || wrapper == null || wrapper.getAuthResult() == null) {
            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_ORDER_FAIL);
            return;
        }

        OrderParam params = new OrderParam();
        AuthResult authResult = wrapper.getAuthResult();
        params.setCategoryCode(mCrtAlbumItem.getCategoryCode())
                .setItemCode(itemDetail.getCode())
                .setItemName(itemDetail.getName())
                .setClipCode(itemDetail.getVideoClip().get(0).getVideoCode())
                .setType(itemDetail.getType())
                .setProductList(authResult.getOrderProduct())
                .setActor(itemDetail.getActor())
                .setDirector(itemDetail.getDirector())
                .setDesc(itemDetail.getDesc());

        // The raw auth response is forwarded only when the extension map exists and its
        // "original_json" entry is a String; any other value is skipped.
        if(wrapper.getExtendPrams()!=null &&
                wrapper.getExtendParam("original_json") != null &&
                wrapper.getExtendParam("original_json") instanceof String){
            params.setAuthOrigenalResult((String)wrapper.getExtendParam("original_json"));
        }

        mRepository.order(params)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(AuthResult authResult) {
                        LogUtils.debug(TAG, "==> order. success .");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.debug(TAG, "==> order. onError :" + e.getMessage());
                        e.printStackTrace();
                        if(e instanceof RxChainDataException) {
                            processError((RxChainDataException)e);
                        } else {
                            processError(ErrorCodeUtils.ErrorType.ERROR_TYPE_AUTH_FAIL);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Only a positive playback offset counts as a record; a status with offset 0, such as a
     * favorite never played, does not.
     */
    private boolean hasPlayRecord(HisFavStatus hisFavStatus) {
        return hisFavStatus != null && hisFavStatus.getOffset() > 0;
    }

    /**
     * Both codes must be non-empty because they key the repository model lookups and every request
     * for the item.
     */
    private boolean isCorrect(AlbumItem item){
        return item != null && !TextUtils.isEmpty(item.getItemCode()) && !TextUtils.isEmpty(item.getCategoryCode());
    }

    @Override
    public void navToDetail(AlbumItem item) {
        if(item != null) {
            Intent intent = new Intent();
            intent.putExtra("CategoryCode", item.getCategoryCode());
            intent.putExtra("ItemCode", item.getItemCode());

            if(isViewActive()) {
                mViewRef.get().navigatedToDetail(intent);
            }
        }
    }

    @Override
    public void destroy() {
        LogUtils.debug(TAG, "==> enter destroy.");
        if(mDisposables != null) {
            mDisposables.clear();
        }
    }
}
