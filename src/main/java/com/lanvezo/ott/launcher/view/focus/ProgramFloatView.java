/*
 * A floating detail panel for one program, driven by remote-control keys: it shows the poster,
 * title, genre, directors, actors, description and rating, plus order, play, favorite and episode
 * buttons. bindData stores a ProgramFloatBean and refreshView fills the views. The operations row
 * stays hidden until three flags are all set: the auth result, the play state and the favorite
 * status. Later auth, play-state and favorite results arrive as EventBus events while the view is
 * attached, and each is applied only when its program code matches the bound program. The episode
 * button loads program detail asynchronously into an IndexSelectionView, which takes all key
 * events while it is shown.
 */
package com.lanvezo.ott.launcher.view.focus;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.data.entity.param.OrderParam;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.bean.ProgramFloatBean;
import com.lanvezo.ott.launcher.busevent.AuthEvent;
import com.lanvezo.ott.launcher.busevent.FavEvent;
import com.lanvezo.ott.launcher.busevent.FilmPlayEvent;
import com.lanvezo.ott.launcher.busevent.OrderRequestEvent;
import com.lanvezo.ott.launcher.busevent.PlayStateEvent;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.utils.SplitConcatUtil;
import com.lanvezo.ott.launcher.view.FloatViewFocusRecorder;
import com.lanvezo.ott.launcher.view.SwitchImageView;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.PaletteUtil;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *悬浮视图
 */

public class ProgramFloatView extends RelativeLayout implements IndexSelectionView.IVisibilityChangeListener {


    @BindView(R.id.rl_program_float)
    RelativeLayout mRelativeContainer;
    @BindView(R.id.switch_view)
    SwitchImageView mSwitchImageView;
    /**
     * Follows this view's own visibility through the setVisibility override, and can also be
     * hidden or shown on its own.
     */
    @BindView(R.id.wave_view)
    View mWaveView;
    @BindView(R.id.tv_product)
    TextView mTvProgram;
    /**
     * Row of order, play and favorite buttons; updateLinearOperations keeps it INVISIBLE until the
     * auth, play-state and favorite parts have all been applied.
     */
    @BindView(R.id.ll_operations)
    LinearLayout mLinearOperations;
    @BindView(R.id.tv_order)
    TextView mTvOrder;
    @BindView(R.id.tv_label)
    TextView mTvLabel;
    @BindView(R.id.tv_directors)
    TextView mTvDirectors;
    @BindView(R.id.tv_actors)
    TextView mTvActors;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    @BindView(R.id.tv_favorite)
    TextView mTvFavorite;
    @BindView(R.id.tv_index_select)
    TextView mTvEpisodeSelect;
    @BindView(R.id.tv_play)
    TextView mTvPlay;
    @BindView(R.id.tv_rate)
    TextView mTvRate;
    /**
     * Episode list; while it is shown, dispatchKeyEvent sends every key to it instead of to the
     * buttons.
     */
    @BindView(R.id.icv_select)
    IndexSelectionView mIcvSelect;

    /**
     * Held weakly so this view does not keep the presenter alive; it is read only when episode
     * detail arrives, to find the clip now playing.
     */
    private WeakReference<SmartPresenter> mSmartPresenterRef; // 策略管理类
    /**
     * Null until the first bindData call. It carries the program, auth result and raw auth JSON,
     * play state, favorite flag and channel code for the rest of the class.
     */
    private ProgramFloatBean mProgramFloatBean;

    //需要记录是否是同一个信息认证查询结果返回
    private boolean mIsFavoriteUpdated;
    private boolean mIsAuthUpdated;
    private boolean mIsStateUpdated;

    //需要记录操作的影片
    private Program mWaitingProgram;

    public void setPresenter(SmartPresenter smartPresenter) {
        mSmartPresenterRef = new WeakReference<>(smartPresenter);
    }

    public ProgramFloatView(Context context) {
        this(context, null);
    }

    public ProgramFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends in initView, so the layout and bindings exist before any other
     * method runs.
     */
    public ProgramFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Four-argument constructor using the defStyleRes form added in API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgramFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent, binds the fields, attaches the focus
     * listener to the three buttons, and registers this view for the episode list's show and hide
     * callbacks.
     */
    protected void initView(Context context){
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_float_program, this);
        ButterKnife.bind(this, mView);
        initSharedData();
        mTvOrder.setOnFocusChangeListener(focusChangeListener);
        mTvPlay.setOnFocusChangeListener(focusChangeListener);
        mTvFavorite.setOnFocusChangeListener(focusChangeListener);
        mIcvSelect.setVisibilityChangeListener(this);
    }

    private void initSharedData() {
    }

    /**
     * Only logs focus changes with the button text; it changes no state.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            LogUtils.debug("ProgramFloatView", "onFocusChange hasFocus:" + hasFocus + ",title:" + ((TextView) v).getText());
        }
    };

    /**
     * 绑定数据
     */
    public void bindData(FloatBean floatBean) {

        if (floatBean == null){
            return;
        }

        if (mProgramFloatBean != null && floatBean.toString().equalsIgnoreCase(mProgramFloatBean.toString())){
            return;
        }

        mProgramFloatBean = (ProgramFloatBean) floatBean;
        refreshView();
    }

    /**
     * Clears the three flags, which hides the operations row until fresh results arrive, and
     * closes any episode list left open from the previous program.
     */
    private void resetState(){

        mIsStateUpdated = false;
        mIsAuthUpdated = false;
        mIsFavoriteUpdated = false;
        updateLinearOperations();

        if (mIcvSelect.isShown()){
            mIcvSelect.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新视图
     */
    public void refreshView() {

        if (isDataEmpty()) {
            return;
        }

        resetState();

        final Program program = mProgramFloatBean.getProgram();
        showAuthInfo();
        updatePlayState(mProgramFloatBean.getPlayState());
        queryFavorite(program);

        mTvProgram.setText(program.getName());

        SplitConcatUtil.displayMaxConcatInfo(mTvLabel, program.getGenre(), ";", " / ");
        SplitConcatUtil.displayMaxConcatInfo(mTvDirectors, program.getDirector());
        SplitConcatUtil.displayMaxConcatInfo(mTvActors, program.getActor());
        // The episode button appears only for programs that are not single, i.e. have episodes.
        showTvEpisodeSelection(!(mProgramFloatBean.getProgram().isSingle()));

        mTvDesc.setText(program.getDesc());
        // An empty rating uses INVISIBLE rather than GONE, so the rating still keeps its space in
        // the layout.
        if (!TextUtils.isEmpty(program.getRating())) {
            mTvRate.setText(program.getRating());
            mTvRate.setVisibility(View.VISIBLE);
        } else {
            mTvRate.setVisibility(View.INVISIBLE);
        }
        final String posterUri = program.getPoster();
        // The placeholder goes in first so the previous program's poster is not shown while the
        // new one loads.
        mSwitchImageView.setImageResource(R.mipmap.bg_normal_tab_title);
        // Loads asynchronously. Both callbacks check isPosterUriChange so that a late result is
        // dropped: bind A, start loading A, bind B; when A's bitmap arrives, the bound poster is
        // B's, so changed is true and nothing is drawn.
        ImageUtils.displayImageBitmap(posterUri, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                final boolean changed = isPosterUriChange(posterUri);
                if (!changed) {
                    Drawable drawable = new BitmapDrawable(resource);
                    mSwitchImageView.setImageDrawable(drawable);
                    // PaletteUtil builds a background drawable and a text colour from the bitmap,
                    // keyed by the poster URI, and applies them to the container and to the
                    // director and actor text.
                    PaletteUtil.getInstance().init(resource, posterUri, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable mutate, int titleColor) {
                            // Below API 16, setBackgroundDrawable is used because setBackground
                            // does not exist there.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mRelativeContainer.setBackgroundDrawable(mutate);
                            } else {
                                mRelativeContainer.setBackground(mutate);
                            }
                            mTvActors.setTextColor(titleColor);
                            mTvDirectors.setTextColor(titleColor);
                        }
                    });
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                LogUtils.debug("ProgramFloatView", "==> onLoadFailed: ");
                final boolean changed = isPosterUriChange(posterUri);
                if (!changed) {
                    Resources resource = getResources();
                    final Drawable drawable = resource.getDrawable(R.mipmap.bg_normal_tab_title);
                    mSwitchImageView.setImageDrawable(drawable);
                    PaletteUtil.getInstance().init(resource, R.mipmap.bg_normal_tab_title, posterUri, new PaletteUtil.PatternCallBack() {
                        @Override
                        public void onCallBack(Drawable mutate, int titleColor) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                mRelativeContainer.setBackgroundDrawable(mutate);
                            } else {
                                mRelativeContainer.setBackground(mutate);
                            }
                            mTvActors.setTextColor(titleColor);
                        }
                    });
                }
            }
        }, R.mipmap.bg_normal_tab_title);
    }

    /**
     * Returns true when nothing is bound or the bound poster differs from the given URI, ignoring
     * case.
     */
    private boolean isPosterUriChange(String prePostUri) {
        boolean isChanged = false;
        if (isDataEmpty()) {
            isChanged = true;
        } else {
            if (!mProgramFloatBean.getProgram().getPoster().equalsIgnoreCase(prePostUri)) {
                isChanged = true;
            }
        }
        return isChanged;
    }

    /**
     * Sets mWaitingProgram before querying so that updateFavorite accepts the result; the
     * DataProxy query returns its status directly and is applied at once.
     */
    private void queryFavorite(Program program) {
        mWaitingProgram = program;
        if (program != null) {
            HisFavStatus hisFavStatus = DataProxy.getInstance().queryStatus(
                    program.getCategoryCode(),
                    program.getCode(),
                    program.getType());
            onReceiveFavoriteQueryResult(hisFavStatus);
        }
    }

    /**
     * Toggles by the favorite flag cached in the bean and updates the button right away, without
     * waiting for any result from DataProxy.
     */
    @OnClick(R.id.tv_favorite)
    public void switchFavorite() {

        if (isDataEmpty()){
            return;
        }

        final Program program = mProgramFloatBean.getProgram();

        if (isFavorited()) {
            //从收藏中删除
            mWaitingProgram = program;
            DataProxy.getInstance().deleteFavorite(program.getCode(), program.getType());
            updateFavorite(false);
        } else {
            //执行收藏
            mWaitingProgram = program;
            Favorite favorite = new Favorite();
            favorite.setCategoryCode(program.getCategoryCode());
            favorite.setItemCode(program.getCode());
            favorite.setUri(program.onlineUri());
            favorite.setItemTitle(program.getName());
            // The stored icon is the poster path passed through buildFinalImageUrl, not the raw
            // poster value.
            favorite.setBigIcon(ImageUtils.buildFinalImageUrl(program.getPoster()));
            favorite.setType(program.getType());
            favorite.setContentType(program.getContentType());
            DataProxy.getInstance().insertFavorite(favorite);
            updateFavorite(true);
        }
    }

    /**
     * A null status is treated the same as not favorited.
     */
    public void onReceiveFavoriteQueryResult(HisFavStatus hisFavStatus) {

        if (hisFavStatus != null && hisFavStatus.isFavorite()) {
            //已收藏
            updateFavorite(true);
        } else {
            //未收藏
            updateFavorite(false);
        }
    }

    /**
     * Applies only when mWaitingProgram is the same instance as the bound program (compared with
     * ==). It sets the button text and icon and the bean flag, then marks the favorite part done.
     */
    public void updateFavorite(boolean isFavorite) {
        if (mWaitingProgram == null)
            return;
        if (isDataEmpty()) {
            return;
        }
        if (mProgramFloatBean.getProgram() == mWaitingProgram) {

            if (isFavorite) {
                //添加收藏
                mTvFavorite.setText(getResources().getString(R.string.favorite_home_added));
                mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.favorite_home_added), null, null);
                setFavorited(true);
            } else {
                //取消收藏
                mTvFavorite.setText(getResources().getString(R.string.favorite_home_add));
                setFavorited(false);
                mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.favorite_home_add), null, null);
            }

            mTvFavorite.setVisibility(View.VISIBLE);
            mIsFavoriteUpdated = true;

            updateLinearOperations();
        }
    }

    private void setFavorited(boolean isFavorited){
        if (mProgramFloatBean != null){
            mProgramFloatBean.setFavorited(isFavorited);
        }
    }

    private boolean isFavorited(){
        return (mProgramFloatBean != null)?mProgramFloatBean.isFavorited():false;
    }

    /**
     * State 24 returns without setting mIsStateUpdated, so the row stays hidden. Any other value
     * marks the state part done, and the play button shows only for a single program in state 25;
     * a series in state 25, for example, still hides it.
     */
    public void updatePlayState(int playState){

        if (playState == 24){
            return;
        }

        mIsStateUpdated = true;
        boolean visible = !isDataEmpty() && mProgramFloatBean.getProgram().isSingle()
                && playState == 25;

        showTvPlay(visible);
        updateLinearOperations();
    }

    private void showTvPlay(boolean visple){
        if (visple) {
            mTvPlay.setText(getResources().getString(R.string.smart_pre_play));
            mTvPlay.setVisibility(View.VISIBLE);
        } else {
            mTvPlay.setVisibility(View.GONE);
        }
    }

    private void showTvEpisodeSelection(boolean visible){
        if (visible){
            mTvEpisodeSelect.setVisibility(View.VISIBLE);
        } else {
            mTvEpisodeSelect.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only when a program is bound and the episode button is visible. It clears the list and
     * shows loading, then fetches the detail; map turns an unsuccessful result or one of another
     * type into null, and results are handled on the main thread.
     */
    @OnClick(R.id.tv_index_select)
    public void requestDetail(){

        LogUtils.debug("ProgramFloatView", "==> requestDetail: ");
        if (isDataEmpty() || mTvEpisodeSelect.getVisibility() != VISIBLE){
            return;
        }

        final Program program = mProgramFloatBean.getProgram();
        mIcvSelect.showEmpty();
        mIcvSelect.showLoading(true);
        LogUtils.debug("ProgramFloatView", "==> requestDetail: programCode = " + program.getCode());
        OttDataManager.INSTANCE.getProgramDetail(mProgramFloatBean.getProgram().getCategoryCode(),
                mProgramFloatBean.getProgram().getCode())
                .map(new Function<BesTVResult, ProgramDetail>() {
            @Override
            public ProgramDetail apply(BesTVResult besTVResult) throws Exception {
                if (besTVResult.isSuccessed() && besTVResult.getResultObj() instanceof ProgramDetail){
                    return (ProgramDetail) besTVResult.getResultObj();
                } else {
                    return null;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ProgramDetail>() {
            @Override
            public void accept(ProgramDetail detail) throws Exception {

                // If the list was closed before the result came back, the result is dropped.
                if (!mIcvSelect.isShown()){
                    return;
                }

                LogUtils.debug("ProgramFloatView", "==> accept: " + detail);
                List<VideoClip> videoClips = detail.getVideoClips();
                LogUtils.debug("ProgramFloatView", "==> accept: videoClips = " + videoClips);

                // Defaults to episode 1. If the presenter's play bean has a clip code, the
                // matching clip's episode index is used instead: a code matching the clip with
                // index 3 gives 3.
                int currentIndex = 1;

                SmartPresenter tSmartPresenter = mSmartPresenterRef.get();
                SmartPlayItemBean bean = tSmartPresenter == null?null:tSmartPresenter.getPlayBean();

                if (videoClips != null && bean != null){

                    LogUtils.debug("ProgramFloatView", "==> accept: detail = " + videoClips.size());
                    final String crtVideoClip = bean.playVideoClipCode;
                    LogUtils.debug("ProgramFloatView", "==> accept: crtVideoClip = " + crtVideoClip);

                    if (!TextUtils.isEmpty(crtVideoClip)){
                        for (VideoClip videoClip:videoClips) {
                            if (crtVideoClip.equals(videoClip.getVideoCode())){
                                currentIndex = videoClip.getEpisodeIndex();
                                break;
                            }
                        }
                    }
                }

                if (mIcvSelect.isShown()){

                    mIcvSelect.showLoading(false);
                    mIcvSelect.show(detail, currentIndex);
                }
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.debug("ProgramFloatView", "==> accept: error in requestDetail. StackTrace: "
                        + Log.getStackTraceString(throwable));
                if (mIcvSelect != null && mIcvSelect.isShown()){
                    mIcvSelect.showLoading(false);
                    mIcvSelect.hide(true);
                }

            }
        });

    }

    /**
     * Does nothing while no auth result is bound, which leaves mIsAuthUpdated false. Return code 0
     * shows the order button and any other code hides it; either way the auth part is marked done.
     */
    private void showAuthInfo(){
        if (mProgramFloatBean == null || mProgramFloatBean.getAuthResult() == null){
            return;
        }

        mIsAuthUpdated = true;
        AuthResult authResult = mProgramFloatBean.getAuthResult();
        switch (authResult.getReturnCode()){
            case 0:
                mTvOrder.setVisibility(View.VISIBLE);
                break;
            default:
                mTvOrder.setVisibility(View.GONE);
                break;
        }

        updateLinearOperations();

    }


    /**
     * When all three parts are in, the row is shown, laid out again, and given a layout listener.
     * That listener requests focus for the row when nothing inside it has focus, and removes
     * itself only after doing so. Otherwise the row is INVISIBLE.
     */
    private void updateLinearOperations(){

        if (mIsAuthUpdated && mIsStateUpdated && mIsFavoriteUpdated){
            LogUtils.debug("ProgramFloatView", "updateLinearOperations. visible = "
                    + (getVisibility() == View.VISIBLE));
            mLinearOperations.setVisibility(View.VISIBLE);
            mLinearOperations.requestLayout();
            mLinearOperations.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v.findFocus() == null || v.findFocus() == v){
                        v.requestFocus();
                        LogUtils.showLog("ProgramFloatView", "onLayoutChange.");
                        v.removeOnLayoutChangeListener(this);
                    }
                }
            });
        } else {
            mLinearOperations.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Needs both a bound program and an auth result. It builds an OrderParam with empty category
     * and clip codes, the products from the auth result and the raw auth JSON, then posts it with
     * the program and channel codes on EventBus.
     */
    @OnClick(R.id.tv_order)
    public void order() {
        if (isDataEmpty() || mProgramFloatBean.getAuthResult() == null){
            if (isDataEmpty()){
                LogUtils.debug("ProgramFloatView", "==> order: isDataEmpty() = " + isDataEmpty() + " authResult");
            } else {
                LogUtils.debug("ProgramFloatView", "==> order: authResult is null");
            }
            return;
        }

        final Program program = mProgramFloatBean.getProgram();
        AuthResult authResult = mProgramFloatBean.getAuthResult();
        String authOrigenalResultJson = mProgramFloatBean.getAuthOrigenalResultJson();

        OrderParam orderParam = new OrderParam();
        orderParam.setCategoryCode("")
                .setItemName(program.getName())
                .setItemCode(program.getCode())
                .setClipCode("")
                .setType(program.getType())
                .setProductList(authResult.getOrderProduct())
                .setActor(program.getActor())
                .setDirector(program.getDirector())
                .setDesc(program.getDesc())
                .setAuthOrigenalResult(authOrigenalResultJson);


        OrderRequestEvent orderRequestEvent = new OrderRequestEvent(program.getCode(), mProgramFloatBean.getChannelCode(), orderParam);
        EventBus.getDefault().post(orderRequestEvent);
    }

    /**
     * Posts the bound program on EventBus; this view starts no playback itself.
     */
    @OnClick(R.id.tv_play)
    public void playFilm() {
        EventBus.getDefault().post(new FilmPlayEvent(mProgramFloatBean.getProgram()));
    }

    /**
     * Only DPAD_RIGHT is handled; other keys do nothing here.
     */
    public void dealFocus(int keyCode){
        switch (keyCode){
            case KeyEvent.KEYCODE_DPAD_RIGHT:{
                dealRightDirectionFocus();
            }
            break;
        }
    }

    /**
     * Calls the RelativeLayout requestFocus directly on this view.
     */
    public void requestDeafaultFocus(){
        super.requestFocus();
    }

    /**
     * Takes focus only when nothing inside this view has it, so an existing focus is kept.
     */
    private void dealRightDirectionFocus(){
        if (findFocus() == null){
            requestFocus();
        }
    }

    /**
     * 判断数据是否为空
     */
    private boolean isDataEmpty(){
        return mProgramFloatBean == null || mProgramFloatBean.getProgram() == null;
    }


    /**
     * A view that is not shown dispatches nothing and returns false. While the episode list is
     * shown, every key goes to it alone.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        LogUtils.debug("ProgramFloatView", "dispatchKeyEvent() called with: event = [" + event + "]");
        boolean result = false;
        if (isShown()){

            if (mIcvSelect != null && mIcvSelect.isShown()){

                LogUtils.debug("ProgramFloatView", "IcvSelect is visible to dispatch KeyEvent.");
                result = mIcvSelect.dispatchKeyEvent(event);
            } else {
                result = super.dispatchKeyEvent(event);
            }
        }
        return result;
    }

    /**
     * Blocks focus on the container and its buttons while the list shows, but only when this view
     * is VISIBLE.
     */
    @Override
    public void onIndexSelectionShow() {

        if (getVisibility() == View.VISIBLE){
            mRelativeContainer.setFocusable(false);
            mRelativeContainer.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Restores focus on the container. On confirm, focus goes to the episode button; otherwise
     * that button is recorded in FloatViewFocusRecorder.
     */
    @Override
    public void onIndexSelectionHide(boolean isConfirm) {
        mRelativeContainer.setFocusable(true);
        mRelativeContainer.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        if (isConfirm){
            mTvEpisodeSelect.requestFocus();
        } else {
            FloatViewFocusRecorder.getInstance().record(mTvEpisodeSelect);
        }
    }

    /**
     * When this view or an ancestor stops being visible, an open episode list is hidden with
     * false.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtils.debug("ProgramFloatView", "changedView = " + changedView + " visibility = " + visibility);

        if (visibility != View.VISIBLE && mIcvSelect != null && mIcvSelect.getVisibility() == View.VISIBLE){
            mIcvSelect.hide(false);
        }

    }

    /**
     * Stores the auth result and its raw JSON on the bean, then showAuthInfo updates the order
     * button and the auth flag.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onAuthEvent(AuthEvent authEvent){
        LogUtils.debug("ProgramFloatView", "==> onAuthEvent: ");
        if (authEvent == null){
            return;
        }

        String programCode = authEvent.getProgramCode();
        if (isTheSameProgram(programCode)){
            mProgramFloatBean.setAuthResult(authEvent.getAuthResult());
            mProgramFloatBean.setAuthOrigenalResultJson(authEvent.getAuthOrigenalResultJson());

            showAuthInfo();
        }
    }

    /**
     * Applies the play state only for the bound program; state 24 is still ignored inside
     * updatePlayState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayStateEvent(PlayStateEvent playStateEvent){
        LogUtils.debug("ProgramFloatView", "==> onPlayStateEvent: ");
        if (playStateEvent == null){
            return;
        }

        String programCode = playStateEvent.getProgramCode();
        if (isTheSameProgram(programCode)){
            updatePlayState(playStateEvent.getPlayState());
        }
    }

    /**
     * Updates the bean flag and the button text and icon. Unlike updateFavorite, it does not set
     * mIsFavoriteUpdated or change the row's visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavEvent(FavEvent favEvent){
        LogUtils.debug("ProgramFloatView", "==> onFavEvent.");
        if (favEvent == null){
            return;
        }

        String programCode = favEvent.getProgramCode();
        if (isTheSameProgram(programCode)){

            mProgramFloatBean.setFavorited(favEvent.isFavorite());
            if (mProgramFloatBean.isFavorited()) {
                //已收藏
                mTvFavorite.setText(getResources().getString(R.string.favorite_home_added));

                mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.favorite_home_added), null, null);
            } else {
                //未收藏
                mTvFavorite.setText(getResources().getString(R.string.favorite_home_add));

                mTvFavorite.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.favorite_home_add), null, null);
            }
        }
    }

    /**
     * An empty code never matches; otherwise it must equal the bound program's code exactly.
     */
    private boolean isTheSameProgram(String programCode){
        return !TextUtils.isEmpty(programCode) && !isDataEmpty()
                && programCode.equals(mProgramFloatBean.getProgram().getCode());
    }


    /**
     * Events are received only while this view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Keeps the wave view in step with this view. The null check covers calls made before
     * ButterKnife has bound the field.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mWaveView != null) {
            mWaveView.setVisibility(visibility);
        }
    }

    /**
     * Hides the wave view without changing this view's own visibility.
     */
    public void hideWaveView() {
        if (mWaveView != null) {
            mWaveView.setVisibility(INVISIBLE);
        }
    }

    public void showWaveView() {
        if (mWaveView != null) {
            mWaveView.setVisibility(VISIBLE);
        }
    }
}
