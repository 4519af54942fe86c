/*
 * Shows a topic album page: it reads an album code from the launching intent, hands it to a
 * presenter, and renders whatever the presenter sends back through the contract's view methods,
 * such as the item row, the focused item's details, the action buttons and dialogs. Clicks, focus
 * changes and button presses go back to the presenter, which loads data and calls the view again.
 * mIsActive, mIsScrolling, mImages and mCrtBgUrl are shared between the lifecycle methods, the
 * item row listeners and the background image loop. Views are bound before the presenter is built,
 * and the item row stays unfocusable until the first showProcessItemFinish call.
 */
package com.lanvezo.online.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.baseplayer.OnlineVideoBaseActivity;
import com.lanvezo.online.R;
import com.lanvezo.online.adapter.TopicVideoPlusAdapter;
import com.lanvezo.online.mvp.contract.TopicVideoPlusContract;
import com.lanvezo.online.presenter.TopicVideoPlusPresenter;
import com.lanvezo.online.view.EpisodeSelectionDialog;
import com.lanvezo.online.view.VideoDetailButton;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.intf.AdapterManager;
import com.lanvezo.ott.intf.IQosManagerProxy;
import com.lanvezo.ott.proxy.screensaver.ScreenSaverProxy;
import com.lanvezo.ott.qos.logs.PageVisitedQosLog;
import com.lanvezo.ott.ui.utils.DialogUtils;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.RatingUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.widget.utils.FocusAnimationUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TopicVideoPlusActivity extends OnlineVideoBaseActivity
        implements View.OnClickListener, View.OnFocusChangeListener, TopicVideoPlusContract.View {

    private static final String TAG = TopicVideoPlusActivity.class.getSimpleName();

    @BindView(R.id.iv_background)
    ImageSwitcher mImageSwitcher;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_rating)
    TextView mTvRating;
    @BindView(R.id.tv_basic)
    TextView mTvBasic;
    @BindView(R.id.tv_description)
    TextView mTvDesc;
    @BindView(R.id.rv_items)
    HorizontalGridView mRvItems;
    @BindView(R.id.rl)
    RelativeLayout mRelativeHolder;
    @BindView(R.id.tv_actors)
    TextView mTvActors;
    @BindView(R.id.tv_directors)
    TextView mTvDirectors;
    @BindView(R.id.tv_product_info)
    TextView mTvProductInfo;
    @BindView(R.id.ll_operations)
    LinearLayout mLinearOperations;
    @BindView(R.id.btn_play)
    VideoDetailButton mBtnPlay;
    @BindView(R.id.btn_order)
    VideoDetailButton mBtnOrder;
    @BindView(R.id.btn_episode_select)
    VideoDetailButton mBtnEpisode;
    @BindView(R.id.btn_favorite)
    VideoDetailButton mBtnFavorite;

    private boolean mIsLoading = false;
    /**
     * True from onResume until onStop; BgTarget callbacks check it through isActive() so
     * background images stop changing while the page is not in front.
     */
    private boolean mIsActive;
    private FocusAnimationUtils mFocusAnimationUtils;
    /**
     * True only while the item row is in SCROLL_STATE_SETTLING; onFocusChange ignores focus gains
     * during that time.
     */
    private boolean mIsScrolling;
    /**
     * Subscription of the running background slideshow timer; it is disposed before any new loop
     * starts and in onStop.
     */
    private Disposable mImageDisposable;
    /**
     * Stays true until the first showProcessItemFinish call, which uses it to run the focus setup
     * only once.
     */
    private boolean mIsFirstItemLoadFinished = true;
    /**
     * Assigned only in setPresenter; the presenter built in onCreate is not stored here directly.
     */
    private TopicVideoPlusContract.Presenter mPresenter;
    private String mCode;
    /**
     * URL of the image the switcher currently shows. BgTarget writes it after a flip, and loads of
     * the same URL are skipped.
     */
    private volatile String mCrtBgUrl = null;
    /**
     * Background URLs of the current item. BgTarget.onLoadFailed removes failed URLs from this
     * same list.
     */
    private List<String> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968904);
        // The layout must be inflated first so ButterKnife can resolve the @BindView fields.
        ButterKnife.bind(this);
        mFocusAnimationUtils = new FocusAnimationUtils(mRelativeHolder);
        mFocusAnimationUtils.setAnimationFlag(2);
        // mCode must be set before the presenter is created below, because the presenter takes it
        // as an argument.
        extractParam(getIntent());
        // ViewSwitcher calls the factory for both of its children, so the switcher holds two
        // full-size stretched ImageViews; BgTarget fills the hidden one and flips.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(TopicVideoPlusActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
                return imageView;
            }
        });
        // These fades play on every showNext, giving the cross-fade between background images.
        mImageSwitcher.setInAnimation(this, android.R.anim.fade_in);
        mImageSwitcher.setOutAnimation(this, android.R.anim.fade_out);
        // Items stay unfocusable until the first item has finished loading
        mRvItems.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        new TopicVideoPlusPresenter(this, mCode);
    }

    @Override
    public void setPresenter(TopicVideoPlusContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same instance can be reused for another album; the new code replaces mCode and the
        // presenter reloads with it.
        extractParam(intent);
        if (mPresenter != null) {
            mPresenter.updateAlbum(mCode);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        mIsActive = true;
        // Relies on setPresenter having run during onCreate. start runs on every resume, not only
        // the first.
        mPresenter.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the slideshow timer so no more loads begin; clearing mIsActive makes any load that
        // is still pending a no-op when it completes.
        stopChangeBackground();
        mIsActive = false;
    }

    private void stopChangeBackground() {
        if (mImageDisposable != null && !mImageDisposable.isDisposed()) {
            mImageDisposable.dispose();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }

        // DialogUtils is a shared singleton, so it is only reset when its current dialog belongs
        // to this activity. A dialog from another screen is left alone.
        if (DialogUtils.getInstance().isCrtContext(this)) {
            DialogUtils.getInstance().reset();
        }
    }

    private void extractParam(Intent intent) {
        // Yields null when the intent carries no "AlbumCode" extra.
        mCode = intent.getStringExtra("AlbumCode");
    }

    // 展示专题
    @Override
    public void showAlbumItems(List<AlbumItem> list) {
        // Show the first
        AlbumItem item = list.get(0);
        // The first item's details load at once, before the user focuses anything.
        showItem(item);
        // Show items
        displayAlbumItems(list, list.size() != 1);
    }

    private void displayAlbumItems(List<AlbumItem> itemList, boolean visible) {

        if (!visible) {
            mRvItems.setVisibility(View.GONE);
        } else {
            mRvItems.setVisibility(View.VISIBLE);
            // The layout manager is set only once; the adapter is replaced on every call.
            if (mRvItems.getLayoutManager() == null) {
                mRvItems.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            }
            TopicVideoPlusAdapter adapter = new TopicVideoPlusAdapter(itemList, TopicVideoPlusActivity.this, TopicVideoPlusActivity.this);
            mRvItems.setAdapter(adapter);
            mRvItems.setRowHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            mRvItems.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Only SETTLING counts as scrolling, so focus changes made while dragging are
                    // still handled.
                    mIsScrolling = newState == RecyclerView.SCROLL_STATE_SETTLING;

                    // When the row settles, the focus change that was ignored during settling is
                    // replayed for the view that now has focus, so its item's details load.
                    if (!mIsScrolling) {
                        View view = getCurrentFocus();
                        if (view != null) {
                            onFocusChange(view, true);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only item cards carry an AlbumItem tag; the action buttons are handled by the @OnClick
        // methods instead.
        if (v.getTag() != null && v.getTag() instanceof AlbumItem) {
            AlbumItem albumItem = (AlbumItem) v.getTag();
            Log.d(TAG, "==> onClick: albumItem = " + albumItem.getTitle());
            if (mPresenter != null){
                mPresenter.navToDetail(albumItem);
            }
        }
    }

    @Override
    public void navigatedToDetail(Intent intent) {
        if (intent != null) {
            // The action is set here rather than by the presenter, and startActivitySafely
            // launches the intent.
            intent.setAction("com.lanvezo.online.detail");
            uiutils.startActivitySafely(this, intent);
        }
    }

    // 设置item焦点动画
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus only resets the animation. Gaining focus animates the view and loads its
        // item, except while the row is settling.
        if (!hasFocus) {
            mFocusAnimationUtils.resetFocus();
        } else if (!mIsScrolling) {
            mFocusAnimationUtils.setFocusAnimation(v);
            if (hasFocus) {
                AlbumItem item = (AlbumItem) v.getTag();
                showItem(item);
            }
        }
    }

    public void showItem(AlbumItem albumItem) {
        // With no presenter or a null item, an error dialog is shown instead of loading.
        if (mPresenter != null && albumItem != null) {
            mPresenter.loadItem(albumItem);
        } else {
            showErrorDialog(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL);
        }
    }

    @Override
    public void showItemDetail(AlbumItem albumItem, ItemDetail itemDetail) {
        // A null detail is only logged, so the previous item's text and background stay on screen.
        if (itemDetail != null) {
            // 电影详情页面的UI组件需要填数据
            mTvTitle.setText(itemDetail.getName());
            // The same rating level sets both the rating style and its visible text.
            RatingUtils.setRating(mTvRating, itemDetail.getRatingLevel());
            mTvRating.setText(itemDetail.getRatingLevel());

            // 初始化剧集基本信息，如：地区 2016年 剧情 等；
            mTvBasic.setText(getItemBasicInfo(itemDetail));

            // 导演
            showDirectors(itemDetail);
            // 主演
            showActors(itemDetail);
            // 初始化简介
            showDesc(itemDetail);
            // 显示背景图片
            switchImage(albumItem.getBackgrounds());

        } else {
            LogUtils.debug(TAG, "itemCode = " + albumItem.getItemCode() + ", detail is null.");
        }
    }

    /**
     * Each non-empty field is appended followed by the separator, then the last separator is cut.
     * Example: type "Drama;Crime", year "2016", empty region, length 5430 with type 0, empty
     * language gives "Drama Crime  |  2016" plus the year suffix, then "  |  91" plus the minutes
     * text. The result is "" when no field is present.
     */
    private String getItemBasicInfo(ItemDetail itemDetail) {
        StringBuilder sb = new StringBuilder();
        String separator = "  |  ";

        // 剧目类型 -标签 ,由后台返回的“;”分割，替换为空格
        if (!TextUtils.isEmpty(itemDetail.getProgramType())) {
            sb.append(itemDetail.getProgramType().replace(";", " ")).append(separator);
        }

        // 发行年份
        if (!TextUtils.isEmpty(itemDetail.getIssueYear())) {
            sb.append(itemDetail.getIssueYear()).append(getString(2131428222)).append(separator);
        }

        // 地区
        if (!TextUtils.isEmpty(itemDetail.getRegion())) {
            sb.append(itemDetail.getRegion()).append(separator);
        }

        // 时长 分钟
        if (itemDetail.getLength() > 0 && itemDetail.getType() == 0) {
            String strMins = getString(2131428003);
            // Length is divided by 60 and rounded up, so 5400 gives 90 and 5430 gives 91.
            sb.append((int) (Math.ceil(itemDetail.getLength() / 60f))).append(strMins).append(separator);
        }

        // 语言
        if (!TextUtils.isEmpty(itemDetail.getLanguage())) {
            sb.append(itemDetail.getLanguage()).append(separator);
        }

        String result = sb.toString();
        // lastIndexOf finds the trailing separator appended after the final field, so only that
        // one is removed.
        if (result.contains(separator)) {
            result = result.substring(0, result.lastIndexOf(separator));
        }
        return result;
    }

    private void showDirectors(ItemDetail itemDetail) {
        if (TextUtils.isEmpty(itemDetail.getDirector())) {
            mTvDirectors.setVisibility(View.GONE);
            // The text is cleared as well as hidden so a previous item's names do not remain.
            mTvDirectors.setText("");
        } else {
            mTvDirectors.setVisibility(View.VISIBLE);
            String txtDirectorLabel;
            if (itemDetail.isDirectorActorStyle()) {
                // Comma-separated names become slash-separated, e.g. "A,B" gives "A / B".
                // isDirectorActorStyle only selects which label string goes in front.
                txtDirectorLabel = getResources().getString(2131427520) + itemDetail.getDirector().replace(",", " / ");
            } else {
                txtDirectorLabel = getResources().getString(2131427518) + itemDetail.getDirector().replace(",", " / ");
            }
            mTvDirectors.setText(txtDirectorLabel);
        }
    }

    private void showActors(ItemDetail itemDetail) {
        if (TextUtils.isEmpty(itemDetail.getActor())) {
            mTvActors.setVisibility(View.GONE);
            mTvActors.setText("");
        } else {
            mTvActors.setVisibility(View.VISIBLE);
            String txtActorLabel;
            if (itemDetail.isDirectorActorStyle()) {
                // Same formatting as directors: commas become " / " after a label picked by
                // isDirectorActorStyle.
                txtActorLabel = getResources().getString(2131427507) + itemDetail.getActor().replace(",", " / ");
            } else {
                txtActorLabel = getResources().getString(2131427505) + itemDetail.getActor().replace(",", " / ");
            }
            mTvActors.setText(txtActorLabel);
        }
    }

    private void showDesc(ItemDetail itemDetail) {
        if (TextUtils.isEmpty(itemDetail.getDesc())) {
            // INVISIBLE keeps the description's space in the layout, unlike the other hidden
            // fields, which use GONE.
            mTvDesc.setVisibility(View.INVISIBLE);
            mTvDesc.setText("");
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(itemDetail.getDesc());
        }
    }

    private void switchImage(List<String> images) {
        // A null list leaves the current background and any running loop untouched; otherwise the
        // loop restarts from index 0.
        if (images != null) {
            mImages = images;
            showBgImage();
        }
    }

    //顺序播放图片
    public void showBgImage() {
        stopChangeBackground();
        startLoopBgImage(0);
    }

    private void startLoopBgImage(final int start) {
        LogUtils.debug(TAG, "startLoopBgImage. start = " + start);
        // Any earlier loop is stopped so two timers never flip the switcher at once.
        if (mImageDisposable != null && !mImageDisposable.isDisposed()) {
            mImageDisposable.dispose();
        }

        if (mImages != null) {
            // An empty list shows plain black; a single image is loaded straight into the visible
            // view with no timer and no fade.
            if (mImages.size() == 0) {
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                imageView.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
            } else if (mImages.size() == 1) {
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                String targetUrl = mImages.get(0);
                if (targetUrl != null) {
                    // Skips reloading when the lone URL is already the one on screen.
                    if (!targetUrl.equals(mCrtBgUrl)) {
                        ImageUtils.displayImageView(targetUrl, imageView, android.R.color.black);
                    }
                } else {
                    imageView.setImageDrawable(new ColorDrawable(getResources().getColor(android.R.color.black)));
                }
            } else {
                // The first tick fires at once, then every 5 seconds. The index is (tick + start)
                // mod size; with 3 images and start 1, ticks 0 to 3 show indexes 1, 2, 0, 1.
                mImageDisposable = Observable.interval(0, 5, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long i) throws Exception {
                                int index = (int) ((i + start) % mImages.size());
                                String url = mImages.get(index);
                                LogUtils.debug(TAG, "startLoopBgImage. index = " + index + ", mUrl = " + url);
                                // The application context and a BgTarget holding only a weak
                                // reference are used, so a pending load does not keep this
                                // activity alive.
                                ImageUtils.loadImageView(url, GlobalContext.getInstance().getContext(), new BgTarget(TopicVideoPlusActivity.this, url), null, android.R.color.black, null);
                            }
                        });
            }
        }
    }

    /**
     * Receives a loaded background and either flips the switcher to it or, on failure, drops that
     * URL and restarts the loop.
     */
    private static class BgTarget extends SimpleTarget {
        private WeakReference<TopicVideoPlusActivity> mActRef;
        private String mUrl;

        public BgTarget(TopicVideoPlusActivity act, String url) {
            mActRef = new WeakReference<>(act);
            mUrl = url;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            // Nothing happens if the activity is gone or inactive, or if this URL is already
            // showing, which avoids fading to an identical image.
            if (mActRef.get() != null && mActRef.get().isActive() && !mUrl.equals(mActRef.get().mCrtBgUrl)) {
                ImageSwitcher imageSwitcher = mActRef.get().mImageSwitcher;
                // The image goes into the hidden child so showNext fades from the old background
                // to the new one.
                ImageView imageView = (ImageView) imageSwitcher.getNextView();
                if (resource instanceof Drawable) {
                    imageView.setImageDrawable((Drawable) resource);
                } else if (resource instanceof Bitmap) {
                    imageView.setImageBitmap((Bitmap) resource);
                }

                imageSwitcher.showNext();
                // Recorded only after the flip, so mCrtBgUrl always names what is actually
                // visible.
                mActRef.get().mCrtBgUrl = mUrl;
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (mActRef.get() != null && mActRef.get().isActive()) {
                final List<String> imageUrls = mActRef.get().mImages;
                // The failed URL is removed from the shared list, and the loop restarts at the
                // index it had, which now holds the next URL. Example: [a, b, c] with c failing at
                // 2 becomes [a, b]; start 2 then gives 2 mod 2 = 0, so a shows next. One URL left
                // takes the single-image branch, and none left shows black.
                if (imageUrls.contains(mUrl)) {
                    int index = imageUrls.indexOf(mUrl);
                    imageUrls.remove(mUrl);
                    mActRef.get().startLoopBgImage(index);
                }

                LogUtils.debug(TAG, "onLoadFailed. mUrl = " + mUrl);
            }
        }
    }

    @Override
    public void updatePlayState(String playState) {
        if (mBtnPlay != null) {
            // An empty state hides the play button; otherwise the given state string becomes its
            // label.
            if (!TextUtils.isEmpty(playState)) {
                mBtnPlay.setText(playState);
                mBtnPlay.setImageResId(2130837979);
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.btn_play)
    public void play() {
        if (mPresenter != null) {
            mPresenter.play();
        }
    }

    @Override
    public void showOrder(boolean isCouldOrder) {
        if (mBtnOrder != null) {
            // The order button is shown only when the presenter reports the content can be
            // ordered.
            if (isCouldOrder) {
                int imageId = 2130837974;
                String orderText = getString(2131428270);
                mBtnOrder.setVisibility(View.VISIBLE);
                mBtnOrder.setImageResId(imageId);
                mBtnOrder.setText(orderText);
            } else {
                mBtnOrder.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.btn_order)
    public void activateOrder(View view) {
        if (mPresenter != null) {
            mPresenter.order();
        }
    }

    @Override
    public void showEpisode(boolean visible) {
        if (mBtnEpisode != null) {
            if (visible) {
                mBtnEpisode.setVisibility(View.VISIBLE);
                mBtnEpisode.setText(getString(2131427537));
                mBtnEpisode.setImageResId(2130837967);
            } else {
                mBtnEpisode.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.btn_episode_select)
    public void activateEpisodeSelect(View view) {
        if (view != null) {
            // The presenter prepares the dialog builder and hands it back through
            // showEpisodeSelect.
            mPresenter.prepareEpisodeSelect(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The episode index passed to playVideo is the clicked view's id, not the list
                    // position.
                    int index = view.getId();
                    LogUtils.debug(TAG, "==> activateEpisodeSelect. index = " + index);
                    if (mPresenter != null) {
                        mPresenter.playVideo(index);
                    }
                }
            }, new EpisodeSelectionDialog.OnCancelListener() {
                @Override
                public void onCancel(boolean isBackKey) {
                    // Both cancel paths reload the button's image; only a back-key cancel also
                    // returns focus to the episode button.
                    if (isBackKey) {
                        if (mBtnEpisode != null) {
                            ImageUtils.loadRes(2130838406, mBtnEpisode);
                            mBtnEpisode.requestFocus();
                        }
                    } else {
                        if (mBtnEpisode != null) {
                            ImageUtils.loadRes(2130838406, mBtnEpisode);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void showEpisodeSelect(EpisodeSelectionDialog.Builder builder) {
        if (builder != null) {
            LogUtils.debug(TAG, "==> showEpisodeSelect: ");
            EpisodeSelectionDialog dialog = builder.build(this);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ScreenSaverProxy.getInstance().unpauseOnThisPage();
                }
            });
            // The episode button gets a different image while the dialog is open, and the cancel
            // listener above loads another one afterward.
            ImageUtils.loadRes(2130838408, mBtnEpisode);
            // The screen saver is paused only while the dialog shows; the dismiss listener
            // unpauses it.
            ScreenSaverProxy.getInstance().pauseOnThisPage();
            dialog.show();
        }
    }

    @Override
    public void startPlay(Intent intent) {
        if (intent != null) {
            // The presenter's intent keeps its extras, but its target is always set to
            // MoviePlayerActivity.
            intent.setClass(this, MoviePlayerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void updateFavoriteStatus(boolean inFavorate) {
        // The favorite button is always made visible; its icon and label both follow inFavorate.
        if (mBtnFavorite != null) {
            int imageId;
            if (inFavorate) {
                imageId = 2130837701;
            } else {
                imageId = 2130837700;
            }
            String favorate = inFavorate ? getString(2131427512)
                    : getString(2131427511);
            mBtnFavorite.setVisibility(View.VISIBLE);
            mBtnFavorite.setImageResId(imageId);
            mBtnFavorite.setText(favorate);
        }
    }

    @OnClick(R.id.btn_favorite)
    public void switchFavoriteStatus(View view) {
        // The presenter decides the new state; the button changes only when updateFavoriteStatus
        // is called.
        mPresenter.switchFavoriteStatus();
    }

    @Override
    public void showProductInfo(String productInfo) {
        if (!TextUtils.isEmpty(productInfo)) {
            mTvProductInfo.setVisibility(View.VISIBLE);
            mTvProductInfo.setText(productInfo);
        } else {
            mTvProductInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void showProcessItemFinish(AlbumItem item) {
        LogUtils.debug(TAG, "==> showProcessItemFinish.");
        // Runs only once per activity instance, after the first item finishes processing.
        if (mIsFirstItemLoadFinished) {
            mIsFirstItemLoadFinished = false;

            if (getFirstVisibleButton() != null) {
                // Focus goes to a button before the row is unblocked, so the buttons get the first
                // focus.
                getFirstVisibleButton().requestFocus();
            }
            if (mRvItems != null) {
                // Lifts the FOCUS_BLOCK_DESCENDANTS set in onCreate, so item cards can take focus
                // from now on.
                mRvItems.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
    }

    /**
     * Scans the operations bar in layout order and returns its first visible child, or null when
     * the bar is hidden or every child is hidden. Each child is cast to VideoDetailButton.
     */
    private VideoDetailButton getFirstVisibleButton() {
        VideoDetailButton button = null;
        if (mLinearOperations != null && mLinearOperations.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mLinearOperations.getChildCount(); i++) {
                VideoDetailButton childButton = (VideoDetailButton) mLinearOperations.getChildAt(i);
                if (childButton != null && childButton.getVisibility() == View.VISIBLE) {
                    button = childButton;
                    break;
                }
            }
        }

        return button;
    }

    @Override
    public void showProgress() {
        LogUtils.debug(TAG, "==>showProgress. time = " + System.currentTimeMillis());
        // mIsLoading stays true until hideDialog clears it.
        mIsLoading = true;
        DialogUtils.getInstance().showProgressDlg(this);
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType type) {
        LogUtils.debug(TAG, "==> showErrorDialog. time = " + System.currentTimeMillis());
        // The one-argument form passes error code 0 and empty tips text.
        DialogUtils.getInstance().showErrorDlg(this, type, 0, "");
    }

    @Override
    public void showErrorDialog(ErrorCodeUtils.ErrorType type, int errorcode, String errorTips) {
        DialogUtils.getInstance().showErrorDlg(this, type, errorcode, errorTips);
    }

    @Override
    public void hideDialog() {
        LogUtils.debug(TAG, "==> hideDialog. time = " + System.currentTimeMillis());
        mIsLoading = false;
        // Resetting the shared DialogUtils singleton dismisses whichever dialog it holds.
        DialogUtils.getInstance().reset();
    }

    @Override
    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public boolean allowScreenSaver() {
        return true;
    }

    @Override
    protected void sendPageVisitedQosLog() {
        LogUtils.debug("Qos:TopicVideoActivity", "sendPageVisitedQosLog");

        //send QOS log
        PageVisitedQosLog log = new PageVisitedQosLog();
        log.setPageName("TopicVideoPlusPage");
        log.setPageType(2);
        log.setContentType(2);
        log.setContentCode("");
        log.setContentCategory(mCode);
        // Enter and leave times are inherited fields, and the album code is reported as the
        // content category.
        log.setEnterTime(mEnterCurPageTime);
        log.setLeaveTime(mLeaveCurPageTime);

        IQosManagerProxy qosMgr = AdapterManager.getInstance().getQosManagerProxy();
        qosMgr.send(log);
    }

}
