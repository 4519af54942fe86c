/*
 * The top overlay layer of the player inflates a fixed layout of child overlays: back-key tip,
 * operation tip, next-episode tip, episode chooser, pause ad, pause clock and top/bottom cover
 * bars. Each child starts hidden. The public methods pair overlays with the cover bars: the
 * back-key tip and the chooser come with both bars, and the pause clock comes with the top bar
 * only. Hiding the pause view clears the ad and both bars. setIBaseControl forwards one control
 * object to every child, and clearMessageTask stops the timed work of three of them.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.utils.LogUtils;

/**
 * 顶部视图容器
 */

public class TopContainer extends FrameLayout implements ITopContainer {

    private IBaseControl mBaseControl;

    private IViewBase mReclickTipView;
    private INextEpisodeTipView mNextEpisodeTipView;
    /**
     * Public, so outside code can reach the episode chooser and the ad view directly as well as
     * through the methods below.
     */
    public ITVchooseView mTVchooseView;
    public IAdView mAdView;
    // pause广告时间view
    private ITimeView mTimeView;

    // 操作提示
    private ITimeView mOpTipView;

    // 上下黑边
    private IUpDownCoverView mUpDownCover;

    /**
     * Both fields are assigned before initView() because it hands them to the episode chooser. The
     * field initializer that sets mItemDisplayAsc to true runs before this body, so the argument
     * wins.
     */
    public TopContainer(Context context, int mItemDisplayTemplate, boolean mItemDisplayAsc) {
        super(context);
        this.mItemDisplayTemplate = mItemDisplayTemplate;
        this.mItemDisplayAsc = mItemDisplayAsc;
        initView();
    }

    /**
     * The XML constructors leave these at 0 and true.
     */
    private int mItemDisplayTemplate;
    private boolean mItemDisplayAsc = true;

    public TopContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Each child is cast to its concrete class, so the layout ids must name views of those
        // types or construction throws ClassCastException.
        LayoutInflater.from(context).inflate(R.layout.top_container, this, true);
        if (mReclickTipView == null) {
            mReclickTipView = (ReclickTipView) findViewById(R.id.backKeyView);
            mReclickTipView.hide();
        }
        if (mOpTipView == null) {
            mOpTipView = (OpTipView) findViewById(R.id.opKeyView);
            mOpTipView.hide();
        }
        if (mNextEpisodeTipView == null) {
            mNextEpisodeTipView = (NextEpisodeTipView) findViewById(R.id.nextEpisodeTipView);
            mNextEpisodeTipView.hide();
        }
        if (mTVchooseView == null) {
            mTVchooseView = (TVchooseView) findViewById(R.id.tvchooseView);
            mTVchooseView.setItemDisplayTemplate(mItemDisplayTemplate);
            mTVchooseView.setItemDisplayAsc(mItemDisplayAsc);
            mTVchooseView.hide();
        }
        if (mAdView == null) {
            mAdView = (AdView) findViewById(R.id.adView);
            // The close button removes only the ad; the clock and the cover bar stay until
            // hidePauseView().
            mAdView.setCloseBtnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdView.hide();
                }
            });
            mAdView.hide();
        }
        if (mTimeView == null) {
            mTimeView = (TimeView) findViewById(R.id.time_view);
            mTimeView.hide();
        }
        if (mUpDownCover == null) {
            mUpDownCover = (UpDownCoverView) findViewById(R.id.up_down_cover);
            mUpDownCover.hide();
        }

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public ITopContainer getInterface() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the container's layout space, unlike TimeView.hide(), which uses GONE.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isShow() {
        return (this.getVisibility() == View.VISIBLE);
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        // Relies on the children found in initView(), which every constructor runs first; the same
        // control object is shared by all of them.
        mBaseControl = ctrl;
        mTimeView.setIBaseControl(mBaseControl);
        mReclickTipView.setIBaseControl(mBaseControl);
        mOpTipView.setIBaseControl(mBaseControl);
        mNextEpisodeTipView.setIBaseControl(mBaseControl);
        mTVchooseView.setIBaseControl(mBaseControl);
        mAdView.setIBaseControl(mBaseControl);
        mTimeView.setIBaseControl(mBaseControl);
        mUpDownCover.setIBaseControl(mBaseControl);
    }

    @Override
    public void showBackKeyView() {
        LogUtils.debug("TopContainer", "into showBackKeyView");
        mReclickTipView.show();
        // The back-key tip comes with both cover bars. Hiding it removes both bars, even if
        // another overlay had shown them.
        mUpDownCover.show();
    }

    @Override
    public void hideBackKeyView() {
        mReclickTipView.hide();
        mUpDownCover.hide();
    }

    @Override
    public boolean isShowBackKeyView() {
        return mReclickTipView.isShow();
    }

    @Override
    public void showNextTipView(int count) {
        mNextEpisodeTipView.setTipText(count);
        mNextEpisodeTipView.show();

    }

    @Override
    public void showNextTipView(String tip) {
        mNextEpisodeTipView.setTipText(tip);
        mNextEpisodeTipView.show();
    }

    @Override
    public void hideNextTipView() {
        mNextEpisodeTipView.hide();
    }

    @Override
    public void showUpDownKeyView() {
        mTVchooseView.show();
        mUpDownCover.show();
    }

    @Override
    public void hideUpDownKeyView() {
        mTVchooseView.hide();
        mUpDownCover.hide();
    }

    @Override
    public boolean isShowUpDownKeyView() {
        return mTVchooseView.isShow();
    }

    @Override
    public void showPauseView() {
        mTimeView.show();
        // showUp() shows only the top bar, so the paused picture keeps its bottom uncovered.
        mUpDownCover.showUp();
    }

    @Override
    public void showPauseADView() {
        // The ad is shown separately from the pause clock, but hidePauseView() hides both.
        mAdView.show();
    }

    @Override
    public void hidePauseView() {
        mTimeView.hide();
        mAdView.hide();
        mUpDownCover.hide();
    }

    @Override
    public boolean isShowPauseView() {
        // Pause state is judged by the clock alone, whether or not the ad is showing.
        return mTimeView.isShow();
    }

    @Override
    public void setAd(Drawable drawable) {
        mAdView.setAdPic(drawable);
    }

    @Override
    public void setTotalEpisode(ItemDetail detail) {
        // A null detail is skipped, and the chooser keeps its previous episode data.
        if (detail != null) {
            mTVchooseView.setTotalEpisode(detail);
        }
    }

    @Override
    public void setCrtEpisode(int episodeNum) {
        mTVchooseView.setCrtEpisode(episodeNum);
    }

    @Override
    public void clearMessageTask() {
        // Stops the timed work of the clock, the chooser and the operation tip; the other children
        // are not called.
        if (mTimeView != null) {
            mTimeView.clearMessageTask();
        }

        if (mTVchooseView != null) {
            mTVchooseView.clearMessageTask();
        }

        if (mOpTipView != null) {
            mOpTipView.clearMessageTask();
        }
    }

    @Override
    public void showOpTipView() {
        if (mOpTipView != null) {
            mOpTipView.show();
        }
    }
}
