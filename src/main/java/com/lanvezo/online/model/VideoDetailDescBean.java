/*
 * Holds what a video detail page shows, including name, fee, rating, people, description and four
 * button beans, and pushes some changes out through listeners. setVideoFee tells the fee listener,
 * each of the four button setters passes the new and the old bean to the shared OpChangeListener,
 * and setAdPosition tells the ad listener. A listener hears only the setter calls made after it is
 * registered; earlier values are not replayed. getOpBeanIterator walks the buttons in a fixed
 * order: play, episode, order, then favourite.
 */
package com.lanvezo.online.model;

import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;

import java.util.Iterator;

/**
 * 影片详情描述信息JavaBean.
 * 其信息可以分为几类：
 * <ul>
 * <li>基本描述</li>
 * <li>文字描述</li>
 * <li>按钮图标以及标题</li>
 * </ul>
 */
public class VideoDetailDescBean {

    /*****************************基本描述**********************************/
    //影片名称
    private String mVideoName;
    //影片标签
    private String mVideoLabel;
    //影片费用描述
    private String mVideoFee;
    //影片评级等级
    private String mRatingLevel;
    //影片评级图标
    private String mRatingSrc;

    /*****************************文字描述*********************************/
    //导演标签
    private String mDirectorLabel;
    //主演标签
    private String mActorLabel;
    //影片描述
    private String mVideoDesc;
    //导演列表
    private String[] mDirectors;
    //主演列表
    private String[] mActors;


    /*****************************按钮组合*********************************/
    private OperationBean mPlayOpBean;  // 播放按钮组
    private OperationBean mOrderOpBean; // 预订按钮组
    private OperationBean mEpisodeOpBean;   // 选集按钮组
    private OperationBean mFavOpBean;   // 收藏按钮组

    /**
     * A single listener serves all four button setters; setting a new one replaces the old.
     */
    private OpChangeListener mOpChangeListener;


    //相关标签存放区域
    private LitePosition mAdPosition;
    /**
     * Called from setAdPosition with whatever value is set, null included.
     */
    private OnDescAdLoadedListener mAdLoadedListener;
    //费用描述变化监听
    private OnFeeDescribeChangeListener mOnFeeDescChangeListener;

    public String getVideoName() {
        return mVideoName;
    }

    public void setVideoName(String videoName) {
        this.mVideoName = videoName;
    }

    public String getVideoLabel() {
        return mVideoLabel;
    }

    public void setVideoLabel(String videoLabel) {
        this.mVideoLabel = videoLabel;
    }

    public String getVideoFee() {
        return mVideoFee;
    }

    public void setVideoFee(String videoFee) {
        this.mVideoFee = videoFee;
        // The listener is called on every call, even when the fee is unchanged or null.
        if(mOnFeeDescChangeListener != null)
            mOnFeeDescChangeListener.onFeeDescChange(mVideoFee);
    }

    public String getRatingLevel() {
        return mRatingLevel;
    }

    public void setRatingLevel(String ratingLevel) {
        this.mRatingLevel = ratingLevel;
    }

    public String getRatingSrc() {
        return mRatingSrc;
    }

    public void setRatingSrc(String ratingSrc) {
        this.mRatingSrc = ratingSrc;
    }

    public String getDirectorLabel() {
        return mDirectorLabel;
    }

    public void setDirectorLabel(String directorLabel) {
        this.mDirectorLabel = directorLabel;
    }

    public String getActorLabel() {
        return mActorLabel;
    }

    public void setActorLabel(String actorLabel) {
        this.mActorLabel = actorLabel;
    }

    public String getVideoDesc() {
        return mVideoDesc;
    }

    public void setVideoDesc(String videoDesc) {
        this.mVideoDesc = videoDesc;
    }

    public String[] getDirectors() {
        return mDirectors;
    }

    public void setDirectors(String[] directors) {
        this.mDirectors = directors;
    }

    public String[] getActors() {
        return mActors;
    }

    public void setActors(String[] actors) {
        this.mActors = actors;
    }


    public Iterator<OperationBean> getOpBeanIterator() {
        return new Iterator<OperationBean>() {
            // index counts the beans already returned, from 0 up to 4.
            int index = 0;
            @Override
            public boolean hasNext() {
                // index runs from 0 to 3, so hasNext is true four times, once per bean.
                return index < 4;
            }

            @Override
            public OperationBean next() {
                // Because index is raised before the switch, the first call hits case 1 (play),
                // then episode, order and favourite; any call after the fourth also falls to
                // default and returns the favourite bean.
                index++;
                switch(index) {
                    case 1:
                        return mPlayOpBean;
                    case 2:
                        return mEpisodeOpBean;
                    case 3:
                        return mOrderOpBean;
                    default:
                        return mFavOpBean;
                }
            }
        };
    }


    public OperationBean getPlayOpBean() {
        return mPlayOpBean;
    }

    public void setPlayOpBean(OperationBean bean) {
        // The old bean is saved before the assignment so the listener gets both. It is called even
        // when the new bean is the same object or null.
        OperationBean old = mPlayOpBean;
        this.mPlayOpBean = bean;

        if(mOpChangeListener != null)
            mOpChangeListener.onOpChange(mPlayOpBean, old);
    }

    public OperationBean getOrderOpBean() {
        return mOrderOpBean;
    }

    public void setOrderOpBean(OperationBean orderOpBean) {
        OperationBean old = mOrderOpBean;
        this.mOrderOpBean = orderOpBean;
        if(mOpChangeListener != null)
            mOpChangeListener.onOpChange(mOrderOpBean, old);
    }

    public OperationBean getEpisodeOpBean() {
        return mEpisodeOpBean;
    }

    public void setEpisodeOpBean(OperationBean episodeOpBean) {
        OperationBean old = mEpisodeOpBean;
        this.mEpisodeOpBean = episodeOpBean;
        if(mOpChangeListener != null)
            mOpChangeListener.onOpChange(mEpisodeOpBean, old);
    }

    public OperationBean getFavOpBean() {
        return mFavOpBean;
    }

    public void setFavOpBean(OperationBean favOpBean) {
        OperationBean old = mFavOpBean;
        this.mFavOpBean = favOpBean;
        if(mOpChangeListener != null)
            mOpChangeListener.onOpChange(mFavOpBean, old);
    }

    public OpChangeListener getOpChangeListener() {
        return mOpChangeListener;
    }

    public void setOpChangeListener(OpChangeListener listener) {
        this.mOpChangeListener = listener;
    }


    public LitePosition getAdPosition() {
        return mAdPosition;
    }

    public void setAdPosition(LitePosition adPosition) {
        this.mAdPosition = adPosition;
        if(mAdLoadedListener != null)
            mAdLoadedListener.onAdPositionLoaded(adPosition);
    }

    public OnDescAdLoadedListener getAdLoadedListener() {
        return mAdLoadedListener;
    }

    public void setAdLoadedListener(OnDescAdLoadedListener listener) {
        this.mAdLoadedListener = listener;
    }

    public OnFeeDescribeChangeListener getOnFeeDescChangeListener() {
        return mOnFeeDescChangeListener;
    }

    public void setOnFeeDescChangeListener(OnFeeDescribeChangeListener onFeeDescChangeListener) {
        this.mOnFeeDescChangeListener = onFeeDescChangeListener;
    }

    public static class OperationBean {
        /**
         * Only the operation type is fixed at construction; visibility, title and image are public
         * and can change later.
         */
        public final int mOpType;
        public boolean mIsShow;
        public String mTitle;
        public int mImgResId;

        public OperationBean(int opType) {
            this.mOpType = opType;
        }

        @Override
        public boolean equals(Object o) {
            // mOpType is not compared. A null mTitle makes the result false for any argument, even
            // the same object.
            if(o != null && o instanceof OperationBean) {
                OperationBean bean = (OperationBean)o;
                if(mIsShow == bean.mIsShow && mTitle != null && mTitle.equals(bean.mTitle)
                    && mImgResId == bean.mImgResId)
                    return true;
            }
            return false;
        }
    }

    public static interface OpChangeListener {
        /**
         * The bean just set comes first, and the one it replaced comes second.
         */
        public void onOpChange(OperationBean newBean, OperationBean oldBean);
    }

    public static interface OnDescAdLoadedListener {
        public void onAdPositionLoaded(LitePosition litePosition);
    }

    public static interface OnFeeDescribeChangeListener {
        public void onFeeDescChange(String feeDescText);
    }
}
