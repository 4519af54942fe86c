/*
 * Shows the exit panel over playback, with a favorite toggle, an exit button and up to a row of
 * recommended programs. A host sets the play item and a Callback, then calls show(). When the base
 * view calls requestShowData, a non-live item has its favorite status read and its recommendations
 * taken from the cache or fetched. Fetched programs are cached, drawn into the poster views with
 * chained right-key focus, and logged for exposure. Clicks on exit, favorite and posters come back
 * from the base view and are passed to the Callback, with a click log for recommendations.
 */
package com.lanvezo.ott.launcher.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.beans.ExposureMain;
import com.lanvezo.ott.data.OttDataManager;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendProgram;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.HisFavStatus;
import com.lanvezo.ott.smart.log.ExposureLogManager;
import com.lanvezo.ott.smart.log.QOSConstants;
import com.lanvezo.ott.smart.log.RecommendQosLogUtil;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.VideoExitOpView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ExitOpView extends VideoExitOpView<Program> {
    private static final String TAG = VideoExitOpView.class.getSimpleName();

    /**
     * The item being played; requestShowData and the favorite click read from it.
     */
    private SmartPlayItemBean mSmartPlayItemBean;
    /**
     * Local favorite state; every toggle and status query updates it together with the favorite
     * icon.
     */
    private boolean mIsFaved;
    private Callback mCallback;
    /**
     * Recommendation id from the last fetch, passed along with a click to the Callback and the
     * click log.
     */
    protected String mRecommendId;

    /**
     * Lets the host act on panel actions; each method is called only while a Callback is set.
     */
    public interface Callback {
        void doExitToRecommendPoolOrOut();

        void doRecommendAction(Program clickRecmItem, String mRecommendId);

        boolean isLivePlay();

        void onAddFavSuccess(SmartPlayItemBean smartPlayItemBean);

        void onDelFavSuccess(SmartPlayItemBean smartPlayItemBean);
    }

    public ExitOpView(Context context) {
        super(context);
    }

    public ExitOpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExitOpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initView(context, attrs, defStyleAttr);

    }

    /**
     * Does nothing when the panel is hidden or the list is null, so a late network result does not
     * draw onto a closed panel. The list is narrowed by checkAndGet5Item, and an empty result
     * leaves the views untouched.
     */
    public void showRecommends(List<Program> listRecommend) {
        if (listRecommend == null
                || getVisibility() != View.VISIBLE) {
            return;
        }
        List<Program> list = checkAndGet5Item(listRecommend);

        if (list.size() <= 0) {
            return;
        }

        mRecmItemList = list;
        LogUtils.debug(TAG, "[showRecommends] 2 ---- " + list.size());
        assert(list.size() <= 5);

        // Right from the favorite button goes to the first poster.
        if (list.size() > 0) {
            mFavoriteView.setNextFocusRightId(mRecommendImageViewList.get(0).getId());
        }

        // Each poster's right key leads to the next one, and the last leads to itself, so focus
        // stops there. For example, with three items focus runs 0→1, 1→2, 2→2. Only the first
        // list.size() poster views are shown and filled.
        for (int i=0; i < list.size(); i++) {
            mRecommendImageViewList.get(i).setNextFocusRightId(
                    i == list.size()-1 ? mRecommendImageViewList.get(i).getId()
                            : mRecommendImageViewList.get(i+1).getId());

            mRecommendImageViewList.get(i).setVisibility(View.VISIBLE);
            mRecommendImageViewList.get(i).setInfo(list.get(i).getName(), list.get(i).getRating());
            // default poster drawable
            ImageUtils.displayImageView(list.get(i).getPoster(), mRecommendImageViewList.get(i).getPosterImgView(),
                    2130837697);
        }
        LogUtils.debug(TAG, "[showRecommends] setRecmTipVisibility(VISIBLE)");
        setRecmTipVisibility(View.VISIBLE);

        startExposure();
    }

    /**
     * Starts one exposure record for the whole visible list, with the current time and the
     * exit-retain page type.
     */
    private void startExposure() {
        if (mRecmItemList != null && !mRecmItemList.isEmpty()) {
            // 曝光统计
            ExposureLogManager.Companion.getInstance(getContext()).startExposure(new ExposureMain(
                    System.currentTimeMillis(),
                    ExposureLogManager.PageType.EXIT_RETAIN.getType(),
                    null,
                    null
            ), mRecmItemList);
        }
    }

    /**
     * Keeps only non-null programs that have a non-empty poster, keeping their order.
     */
    @Override
    protected List<Program> filterValidItem(List<Program> list){
        List<Program> validListRecommend = new ArrayList<>();


        for(Program item : list){
            if(item != null && !TextUtils.isEmpty(item.getPoster())){
                validListRecommend.add(item);
            }
        }

        return validListRecommend;
    }

    @Override
    protected void onExitViewClick() {
        if (mCallback != null) {
            mCallback.doExitToRecommendPoolOrOut();
        }
    }

    /**
     * Toggles based on the local flag, not on a fresh query. Removal notifies the Callback before
     * the flag and icon change. Adding builds a Favorite from the play item, then updates the flag
     * and icon before notifying.
     */
    @Override
    protected void onFavViewClick() {
        if (mIsFaved) {
            DataProxy.getInstance().deleteFavorite(mSmartPlayItemBean.program.getCode(), mSmartPlayItemBean.program.getType());
            onDelFavSuccess();

            mIsFaved = false;
            mFavoriteView.showNotFavorite();
        } else {
            Favorite favorite = new Favorite();
            favorite.setType(mSmartPlayItemBean.program.getType());
            favorite.setBigIcon(ImageUtils.buildFinalImageUrl(mSmartPlayItemBean.program.getPoster()));
            favorite.setItemTitle(mSmartPlayItemBean.program.getName());
            favorite.setCategoryCode(mSmartPlayItemBean.program.getCategoryCode());
            favorite.setItemCode(mSmartPlayItemBean.program.getCode());
            favorite.setUri(mSmartPlayItemBean.program.onlineUri());
            favorite.setContentType(mSmartPlayItemBean.program.getContentType());
            DataProxy.getInstance().insertFavorite(favorite);

            mIsFaved = true;
            mFavoriteView.showFavorited();
            onAddFavSuccess();
        }
    }

    /**
     * The index is checked against the list size so a stale click on a poster beyond the current
     * list is ignored. The scene type depends on whether the Callback reports live play.
     */
    @Override
    protected void onRecmViewIClick(int clickRecmItemIndex) {
        if (mCallback != null && mRecmItemList != null && mRecmItemList.size() > clickRecmItemIndex) {
            Program clickRecmItem = mRecmItemList.get(clickRecmItemIndex);
            mCallback.doRecommendAction(clickRecmItem, mRecommendId);

            //QoS日志上报
            RecommendQosLogUtil.INSTANCE.sendRecommendClickLog(clickRecmItem,
                    mCallback.isLivePlay() ? QOSConstants.SceneType.LIVE_QUIT : QOSConstants.SceneType.VIDEO_QUIT,
                    mRecmItemList.size(),
                    clickRecmItemIndex,
                    mRecommendId);

        }
    }

    /**
     * Live channels get no favorite status and no recommendations.
     */
    @Override
    protected void requestShowData() {
        if (!mSmartPlayItemBean.isLiveChannel()) {
            // 点播退出 查询收藏状态
            HisFavStatus status = DataProxy.getInstance().queryStatus(mSmartPlayItemBean.program.getCategoryCode(),
                    mSmartPlayItemBean.program.getCode(), mSmartPlayItemBean.program.getType());
            onReceiveFavHisInfo(status);

            LogUtils.debug(TAG, "[requestShowData] " + (mRecmItemList == null));
            // A non-empty cache is shown without a request. Otherwise the request runs, and its
            // result is handled on the main thread because it touches views.
            if(mCacheRecmItemList != null && mCacheRecmItemList.size() != 0) {
                showRecommends(mCacheRecmItemList);
            } else {
                // 点播真实推荐集请求
                OttDataManager.INSTANCE.getRecommendProgram(mSmartPlayItemBean.program.getCode(),
                        mSmartPlayItemBean.program.getContentType() + "", "2")
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult result) throws Exception {
                        LogUtils.debug(TAG, "[requestShowData] accept result ");
                        if (result != null && result.getResultObj() != null
                                && result.getResultObj() instanceof RecommendProgram) {
                            List<Program> programList = ((RecommendProgram) result.getResultObj()).getPrograms();
                            // The recommendation id is stored even when the program list turns out
                            // empty.
                            mRecommendId = ((RecommendProgram) result.getResultObj()).getRecmdID();
                            if (programList != null && programList.size() > 0) {
                                LogUtils.debug(TAG, "[requestShowData] result " + programList.size());
                                // Caches the fetched list so later requests skip the network until
                                // clearRecommendCache runs.
                                mCacheRecmItemList = programList;
                                showRecommends(programList);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged, so the panel stays without recommendations.
                        LogUtils.error(TAG, "[requestShowData] " + throwable.getMessage());
                    }
                });
            }
        }
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setPlayBean(SmartPlayItemBean smartPlayItemBean) {
        mSmartPlayItemBean = smartPlayItemBean;
    }

    /**
     * Passes true to the base show when there is no play item, it is a live channel, or its
     * channel template code is "NEWS".
     */
    public void show() {
        LogUtils.debug(TAG, "[show]");
        show(mSmartPlayItemBean == null || mSmartPlayItemBean.isLiveChannel()
                || TextUtils.equals("NEWS", mSmartPlayItemBean.channelTemplCode));
    }

    /**
     * A null status counts as not favorited.
     */
    public void onReceiveFavHisInfo(HisFavStatus status) {
        if (status != null && status.isFavorite()) {
            LogUtils.debug(TAG, "[onReceiveFavHisInfo] faved");
            mIsFaved = true;
            mFavoriteView.showFavorited();
        } else {
            LogUtils.debug(TAG, "[onReceiveFavHisInfo] not faved");
            mIsFaved = false;
            mFavoriteView.showNotFavorite();
        }
    }

    public void onAddFavSuccess() {
        if (mCallback != null) {
            mCallback.onAddFavSuccess(mSmartPlayItemBean);
        }
    }

    public void onDelFavSuccess() {
        if (mCallback != null) {
            mCallback.onDelFavSuccess(mSmartPlayItemBean);
        }
    }

    /**
     * Items currently shown; click handling and exposure read this list.
     */
    protected List<Program> mRecmItemList;
    /**
     * Last fetched list, reused by requestShowData until cleared.
     */
    protected List<Program> mCacheRecmItemList;

    /**
     * Clearing forces the next requestShowData for a non-live item to fetch again.
     */
    public void clearRecommendCache() {
        mCacheRecmItemList = null;
    }
}
