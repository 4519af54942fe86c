/*
 * Gathers an item's detail record, its launch parameters, bookmarks, authentication result and
 * order and product state, and turns them into display beans for the detail page. Callers fill the
 * state through setters. getDescBean then builds and caches one description bean whose play,
 * order, episode and favourite operation beans are derived from that state. The update methods
 * rebuild single operation beans after the state changes, while poster, total and update texts are
 * built anew on each call. clean resets all fields so the instance can be reused for another item.
 */
package com.lanvezo.online.model;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvezo.online.R;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 详情页数据结构， 将影片、播放、订购的数据进行整合
 */
public class VideoDetailModel {
    /**
     * Used for string and resource lookups in the description and operation beans. getTotalStr and
     * getUpdateStr use GlobalContext's context instead.
     */
    public final Context mAppContext;
    public List<Advertising> mAdResources;
    public VideoDetailInputParam mInputParam;
    public ItemDetail mItemDetail;
    /**
     * 标记是否为收藏对象，该字段与历史播放记录无关
     */
    private boolean mIsFavorited;
    /**
     * 默认播放时可能依赖或直接是播放历史
     */
    private Bookmark mHistoryBookmark;
    /**
     * 优先于播放历史使用的断点记录
     */
    private Bookmark mAutoBookmark;
    /**
     * 鉴权成功的视频剧集实体
     */
    private VideoClip mAuthVideoClip;
    /**
     * 鉴权后json串，因为鉴权服务会有鉴权信息
     */
    private String mAuthOriginalJson;
    private List<String> mPlayList;
    private String mPlayUrl;
    /**
     * When true, getPlayOpBean treats an item with order status 1 as normally playable instead of
     * preview-only.
     */
    private boolean mIsAuthVideoClipLimitedFree;
    /**
     * 试看时间
     */
    private int mTrySeeTime;
    /**
     * 计费类型
     */
    private int mChargeType;
    /**
     * 订购状态，1为需要订购，2为已订购
     */
    private int mOrderStatus;
    /**
     * 该影片包含的产品列表
     */
    private List<Product> mProductList;
    /**
     * 需要订购链接展示的产品
     */
    private Product mProductDisplay;
    /**
     * 订购有效期描述
     */
    private String mOrderValidDesc;
    /**
     * 有效起止时间，用于"XX-XX时段有效"的字段描述
     */
    private Date mOrderValidTime;
    /**
     * End of the range started by mOrderValidTime. getOrderedProductDesc prints the range only
     * when both dates are set.
     */
    private Date mOrderExpireTime;
    /**
     * 进入播放的产品编码或产品包编码
     */
    private String mProductCodeForQos;

    /**
     * True after construction and after clean. This class only stores it through its accessors.
     */
    private boolean mNeedRefresh;

    /**
     * Cache filled by the first getDescBean call. The update methods replace parts of it in place,
     * and setDescBean(null) or clean forces a full rebuild.
     */
    private VideoDetailDescBean mDescBean;

    /**
     * volatile, so a write on one thread is seen by reads on other threads without locking.
     */
    private volatile boolean mPreLoaded;
    private volatile boolean mPreLoadedAdd;

    private boolean mIsPlayFromOrderSuccess = false;

    private VideoDetailFlow mFlow;
    private boolean mIsDescShowed;
    private boolean mIsFirstPlay = true;


    public VideoDetailModel(Context context) {
        mNeedRefresh = true;
        mAppContext = context;
    }

    /**
     * 设置输入参数
     */
    public void setInputParam(VideoDetailInputParam inputParam) {
        mInputParam = inputParam;
    }

    /**
     * 设置影片数据
     */
    public void setItemDetail(ItemDetail itemDetail) {
        mItemDetail = itemDetail;
    }

    /**
     * 获取影片对应的code
     */
    public String getItemCode() {
        // Returns "" only when no input parameter is set. If the parameter came from an Intent
        // without the extra, the result is null.
        return mInputParam != null ? mInputParam.getItemCode() : "";
    }

    /**
     * 获取影片对应的分类code
     */
    public String getCategoryCode() {
        return mInputParam != null ? mInputParam.getCategoryCode() : "";
    }

    /**
     * 描述了该剧集海报、角标和更新信息的集合
     */
    public VideoDetailPosterBean getPosterBean() {
        VideoDetailPosterBean posterBean = null;
        // Returns null when no item detail is set, so callers must check the result.
        if (mItemDetail != null) {
            posterBean = new VideoDetailPosterBean();
            posterBean.setMarkImagePos(mItemDetail.getMarkPosition());
            posterBean.setMarkImageUrl(mItemDetail.getMarkImageUrl());
            posterBean.setPosterUrl(mItemDetail.getPoster());
            // Total and update texts are added only for multi-episode items. Single items get just
            // the poster and the corner mark.
            if (!mItemDetail.isSingle()) {
                posterBean.setTotalContent(getTotalStr());
                posterBean.setUpdateContent(getUpdateStr());
            }
        }
        return posterBean;
    }

    /**
     * 获取总集数的提示文本
     */
    public String getTotalStr() {
        String totalStr = "";
        if (mItemDetail != null) {
            Context context = GlobalContext.getInstance().getContext();
            boolean isNumUpdateStyle = mItemDetail.isNumUpdateStyle();
            if (isNumUpdateStyle) {
                totalStr = String.format(context.getString(R.string.total_style_format), mItemDetail.getEpisodeNum());
            } else {
                //按时间更新
                totalStr = String.format(context.getString(R.string.update_style_format), mItemDetail.getUpdateEpisodeNum() + "");
            }
        }
        return totalStr;

    }

    public String getUpdateStr() {
        String updateStr = "";
        if (mItemDetail != null) {
            Context context = GlobalContext.getInstance().getContext();
            //是否已经全部更新完
            if (mItemDetail.getEpisodeNum() == mItemDetail.getUpdateEpisodeNum()) {
                updateStr = context.getString(R.string.update_finish);
            } else {
                //简单版显示更新到XX集
                if (mItemDetail.isNumUpdateStyle()) {
                    updateStr = String.format(context.getString(R.string.update_process_format), mItemDetail.getUpdateEpisodeNum() + "");
                } else {
                    //复杂版显示更新到的剧集标题
                    updateStr = String.format(context.getString(R.string.update_process_time_format), mItemDetail.getUpdateEpisodeTitle());
                }
            }
        }
        return updateStr;

    }

    /**
     * 当前设置的鉴权视频剧集，可能为空
     */
    public void setAuthVideoClip(VideoClip clip) {
        this.mAuthVideoClip = clip;
    }

    public VideoClip getAuthVideoClip() {
        return mAuthVideoClip;
    }

    /**
     * 获取播放记录或第一集对应的index
     */
    public int getRecordOrFirstEpisodeIndex() {
        int index;
        // Priority is the automatic bookmark first, then the history bookmark, then the first
        // available episode.
        if (mAutoBookmark != null) {
            index = mAutoBookmark.getEpisodeIndex();
        } else if (mHistoryBookmark != null) {
            index = mHistoryBookmark.getEpisodeIndex();
        } else {
            index = getFirstAvailEpisodeIndex();
        }
        return index;
    }

    private int getFirstAvailEpisodeIndex() {
        // Falls back to 1 when there are no clips or the chosen clip is null.
        int index = 1;
        if (getVideoClips() != null && !getVideoClips().isEmpty()) {
            VideoClip videoClip;
            // In ascending style the first clip in the list is the first episode. Otherwise the
            // list is in reverse, so the last element is used.
            if (mItemDetail.isAscStyle()) {
                videoClip = getVideoClips().get(0);
            } else {
                videoClip = getVideoClips().get(getVideoClips().size() - 1);
            }
            if (videoClip != null) {
                index = videoClip.getEpisodeIndex();
            }
        }
        return index;
    }

    /**
     * 根据剧集索引获取对应剧集
     */
    public VideoClip getVideoClip(int episodeIndex) {
        VideoClip episode = null;
        if (getVideoClips() != null) {
            // Linear scan that returns the first clip with the matching index, skips null entries,
            // and returns null when nothing matches.
            for (int i = 0; i < getVideoClips().size(); i++) {
                VideoClip curEpisode = getVideoClips().get(i);
                if (curEpisode != null && curEpisode.getEpisodeIndex() == episodeIndex) {
                    episode = curEpisode;
                    break;
                }
            }
        }
        return episode;
    }

    /**
     * 描述了该剧集演员、导演和简介的集合
     (实际为描述演员、导演、简介、播放操作、订购操作、选集操作等)
     */
    public VideoDetailDescBean getDescBean() {
        // Later calls return the cached bean even if the state has changed. Use the update methods
        // or setDescBean(null) to refresh it.
        if (mDescBean != null) {
            return mDescBean;
        }
        VideoDetailDescBean descBean = new VideoDetailDescBean();
        //影片名及描述
        descBean.setVideoName(mItemDetail.getName());
        descBean.setVideoDesc(mItemDetail.getDesc());
        descBean.setRatingLevel(mItemDetail.getRatingLevel());
        //影片标签
        descBean.setVideoLabel(getLabel());
        //导演、演员
        if (!TextUtils.isEmpty(mItemDetail.getDirector())) {
            // Commas and any run of whitespace both separate names. For example, "A,B  C" becomes
            // "A B  C" and splits into A, B and C.
            String[] directors = mItemDetail.getDirector().replace(",", " ").split("\\s+");
            descBean.setDirectors(directors);
            if (mItemDetail.isDirectorActorStyle()) {
                descBean.setDirectorLabel(mAppContext.getString(R.string.director_category));
            } else {
                descBean.setDirectorLabel(mAppContext.getString(R.string.director));
            }
        }
        if (!TextUtils.isEmpty(mItemDetail.getActor())) {
            String[] actors = mItemDetail.getActor().replace(",", " ").split("\\s+");
            descBean.setActors(actors);
            if (mItemDetail.isDirectorActorStyle()) {
                descBean.setActorLabel(mAppContext.getString(R.string.actor_category));
            } else {
                descBean.setActorLabel(mAppContext.getString(R.string.starring));
            }
        }
        //播放操作结构集合
        descBean.setPlayOpBean(getPlayOpBean());
        //订购操作结构
        descBean.setOrderOpBean(getOrderOpBean());
        //选集操作结构
        descBean.setEpisodeOpBean(getEpisodeOpBean());
        //收藏操作结构
        descBean.setFavOpBean(getFavOpBean());
        // The fee text is computed only at build time. updatOpBeans does not recompute it.
        descBean.setVideoFee(getOrderValid());
        mDescBean = descBean;
        return mDescBean;
    }

    /**
     * 获取影片的标签名称
     */
    private String getLabel() {
        StringBuilder label = new StringBuilder();
        String splitStr = "  |  ";
        if (!TextUtils.isEmpty(mItemDetail.getProgramType())) {
            //节目类型;分割需替换掉
            label.append(mItemDetail.getProgramType().replace(";", " ")).append(splitStr);
        }
        if (!TextUtils.isEmpty(mItemDetail.getIssueYear())) {
            label.append(mItemDetail.getIssueYear()).append(mAppContext.getString(R.string.year)).append(splitStr);
        }
        if (!TextUtils.isEmpty(mItemDetail.getRegion())) {
            label.append(mItemDetail.getRegion()).append(splitStr);
        }
        // Length is shown only for single items, rounded up to whole units of 60. For example,
        // 5400 gives 90 and 5401 gives 91.
        if (mItemDetail.isSingle() && mItemDetail.getLength() > 0) {
            String unit = mAppContext.getString(R.string.minute);
            label.append((int) Math.ceil(mItemDetail.getLength() / 60f)).append(unit).append(splitStr);
        }
        if (!TextUtils.isEmpty(mItemDetail.getLanguage())) {
            label.append(mItemDetail.getLanguage()).append(splitStr);
        }
        String result = label.toString();
        // Every part ends with the separator, so this cuts the last one. "Drama  |  2020Y  |  "
        // becomes "Drama  |  2020Y", and an empty label stays "".
        if (result.contains(splitStr)) {
            result = result.substring(0, result.lastIndexOf(splitStr));
        }
        return result;
    }

    /**
     * 获取播放操作链接的集合
     */
    public VideoDetailDescBean.OperationBean getPlayOpBean() {
        VideoDetailDescBean.OperationBean playOpBean = new VideoDetailDescBean.OperationBean(0);
        playOpBean.mImgResId = R.drawable.movie_detail_play_icon_normal;
        boolean preViewPlay;
        // The item is preview-only when it needs an order (status 1) and the authenticated clip is
        // not limited-time free.
        if (mOrderStatus == 1 && !mIsAuthVideoClipLimitedFree) {
            preViewPlay = true;
        } else {
            preViewPlay = false;
        }
        Resources res = mAppContext.getResources();
        if (preViewPlay) {
            //预览播放
            if (mTrySeeTime > 0) {
                markPlayOpVisible(playOpBean, res, true);
            } else {
                playOpBean.mIsShow = false;
            }
        } else {
            markPlayOpVisible(playOpBean, res, false);
        }
        return playOpBean;
    }

    /**
     * If the description bean is not cached yet, getDescBean builds it whole first, which already
     * includes a fresh play bean.
     */
    public void updatePlayOpBean() {
        getDescBean().setPlayOpBean(getPlayOpBean());
    }

    private void markPlayOpVisible(VideoDetailDescBean.OperationBean playOpBean, Resources res, boolean preViewPlay) {
        playOpBean.mIsShow = true;
        // Single items get the try, continue or play text. Series items show the episode they
        // would start from instead.
        if (mItemDetail.isSingle()) {
            if (preViewPlay) {
                playOpBean.mTitle = res.getString(R.string.try_play);
            } else {
                // A "continue" title requires a bookmark whose play time is above 0. A bookmark at
                // time 0 counts as no record.
                if (hasPlayRecord()) {
                    playOpBean.mTitle = res.getString(R.string.continue_play);
                } else {
                    playOpBean.mTitle = res.getString(R.string.play);
                }
            }
        } else {
            int curEpisodeIndex = getRecordOrFirstEpisodeIndex();
            playOpBean.mTitle = getEpisodePlayTitle(curEpisodeIndex);
        }
    }

    /**
     * 获取选集的播放标签
     */
    private String getEpisodePlayTitle(int curEpisodeIndex) {
        String episodePlayTitle = "";

        if (mItemDetail != null) {
            // Number style shows the bare episode index, such as "5". Otherwise the title comes
            // from the clip with that index, or "" if no clip has it.
            if (mItemDetail.isNumSelectionStyle()) {
                //按集数显示
                episodePlayTitle = String.valueOf(curEpisodeIndex);
            } else {
                //按时间分类每集显示片名
                VideoClip curEpisode = getVideoClip(curEpisodeIndex);
                if (curEpisode != null) {
                    episodePlayTitle = getVideoClip(curEpisodeIndex).getVideoTitle();
                }
            }
        }
        return episodePlayTitle;
    }

    /**
     * 获取订购操作链接的集合
     */
    public VideoDetailDescBean.OperationBean getOrderOpBean() {
        VideoDetailDescBean.OperationBean orderBean = new VideoDetailDescBean.OperationBean(3);
        // The order link is shown only while the item needs an order.
        if (mOrderStatus == 1) {
            orderBean.mIsShow = true;
            orderBean.mImgResId = R.drawable.movie_detail_order_icon_normal;
            orderBean.mTitle = mAppContext.getResources().getString(R.string.order_status_tip_order);
        } else {
            orderBean.mIsShow = false;
        }
        return orderBean;
    }

    public void updateOrderOpBean() {
        getDescBean().setOrderOpBean(getOrderOpBean());
    }
    /**
     * 获取选集操作链接的集合
     */
    private VideoDetailDescBean.OperationBean getEpisodeOpBean() {
        VideoDetailDescBean.OperationBean episodeBean = new VideoDetailDescBean.OperationBean(1);
        // Shown only for multi-episode items. It is hidden when no item detail is set.
        episodeBean.mIsShow = mItemDetail != null && !mItemDetail.isSingle();
        episodeBean.mTitle = mAppContext.getResources().getString(R.string.select_episode);
        episodeBean.mImgResId = R.drawable.movie_detail_collection_icon_normal;
        return episodeBean;
    }

    public void updateEpisodeOpBean() {
        getDescBean().setEpisodeOpBean(getEpisodeOpBean());
    }

    /**
     * 获取收藏操作链接的集合
     */
    public VideoDetailDescBean.OperationBean getFavOpBean() {
        VideoDetailDescBean.OperationBean favBean = new VideoDetailDescBean.OperationBean(4);
        favBean.mIsShow = true;
        // Title and icon both follow mIsFavorited, so call updateFavOpBean after setFavorited to
        // keep the cached bean in step.
        favBean.mTitle = mIsFavorited ?
                mAppContext.getResources().getString(R.string.cancel_fav) :
                mAppContext.getResources().getString(R.string.add_fav);
        favBean.mImgResId = mIsFavorited ?
                R.drawable.movie_detail_selectaction_icon_selected :
                R.drawable.movie_detail_selectaction_icon_normal;
        return favBean;
    }

    public void updateFavOpBean() {
        getDescBean().setFavOpBean(getFavOpBean());
    }

    /**
     * Refreshes all four operation beans inside the cached description bean. The names, labels and
     * fee text stay as first built.
     */
    public void updatOpBeans() {
        updatePlayOpBean();
        updateEpisodeOpBean();
        updateOrderOpBean();
        updateFavOpBean();
    }

    /**
     * 是否有播放记录
     */
    public boolean hasPlayRecord() {
        Bookmark bookmark = getBookMark();
        // Uses the same auto-then-history priority as getBookMark.
        return bookmark != null && bookmark.getPlayTime() > 0;
    }

    public String getOrderValid() {
        // Status 1 describes the product still to be ordered, status 2 describes the validity of
        // the existing order, and any other value gives "".
        if (mOrderStatus == 1) {
            //需要订购
            return getNeedOrderProductDesc();
        } else if (mOrderStatus == 2) {
            //已经订购
            return getOrderedProductDesc();
        } else {
            return "";
        }

    }

    //获取订购前需要显示的订购信息
    private String getNeedOrderProductDesc() {
        String desc = "";
        if (mProductDisplay != null) {
            String price = mProductDisplay.getPrice() + mAppContext.getString(R.string.yuan);
            String unit = mAppContext.getString(R.string.ge);
            String cycle = "";
            String cycleType = null;
            // For order type 0 the cycle is a number of hours. For type 1 it is a count of uses.
            int period = mProductDisplay.getOrderCycle();
            if (mProductDisplay.getOrderType() == 0) {
                // 时间类型的大于24小时,转换为天计算
                if (period >= 24) {
                    cycleType = mAppContext.getString(R.string.day);
                    if (period % 24 == 0) {
                        period = period / 24;
                    } else {
                        period = period / 24 + 1;
                    }
                } else {
                    cycleType = mAppContext.getString(R.string.hour);
                }
                // A zero period leaves the cycle empty, so only the price is shown.
                if (period == 0) {
                    cycle = "";
                } else {
                    cycle = period + cycleType;
                }
            } else if (mProductDisplay.getOrderType() == 1) {
                // 次数类型
                cycle = period + unit + mAppContext.getString(R.string.time);
            }

            if (price != null) {
                desc = String.format(mAppContext.getString(R.string.price_format), price);
            }
            // The space is always appended, so a result with no cycle ends with a trailing space.
            desc += " ";
            if (StringUtils.isNotNull(cycle)) {
                desc += (cycle != null ? String.format(mAppContext.getString(R.string.time_format), cycle) : "");
            }
        }

        return desc;
    }

    //获取订购后需要显示的订购信息
    private String getOrderedProductDesc() {
        String desc;
        // An explicit description wins, then the validity range, then the whole-day text.
        if (mOrderValidDesc != null) {
            desc = mOrderValidDesc;
        } else if (mOrderValidTime != null && mOrderExpireTime != null) {
            // Formats to the hour in the device's default time zone, for example "2021.03.05 14".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH");
            String hour = mAppContext.getString(R.string.order_hour);
            String begin = sdf.format(mOrderValidTime);
            String end = sdf.format(mOrderExpireTime);
            //已订购时间段有效
            String left = mAppContext.getString(R.string.order_expireday);
            desc = left + begin + hour + "-" + end + hour;
        } else {
            desc = mAppContext.getString(R.string.order_whole_day_effect);
        }
        return desc;
    }

    public boolean isFavorited() {
        return mIsFavorited;
    }

    public void setFavorited(boolean isFavorited) {
        this.mIsFavorited = isFavorited;
    }

    public Bookmark getHistoryBookmark() {
        return mHistoryBookmark;
    }

    public void setHistoryBookmark(Bookmark historyRecord) {
        this.mHistoryBookmark = historyRecord;
    }

    public Bookmark getAutoBookmark() {
        return mAutoBookmark;
    }

    public void setAutoBookmark(Bookmark autoBookmark) {
        this.mAutoBookmark = autoBookmark;
    }

    public Bookmark getBookMark() {
        // Returns the automatic bookmark when set, otherwise the history bookmark, which may be
        // null.
        return mAutoBookmark != null ?
                mAutoBookmark :
                mHistoryBookmark != null ? mHistoryBookmark : mHistoryBookmark;
    }

    public List<VideoClip> getVideoClips() {
        // Null when no item detail is set. Callers in this class check for null before indexing.
        return mItemDetail != null ? mItemDetail.getVideoClip() : null;
    }

    public String getAuthOriginalJson() {
        return mAuthOriginalJson;
    }

    /**
     * 鉴权列表，这里会包含后台下发的鉴权消息
     */
    public void setAuthOriginalJson(String authOriginalJson) {
        this.mAuthOriginalJson = authOriginalJson;
    }

    public List<String> getPlayList() {
        return mPlayList;
    }

    public void setPlayList(List<String> playList) {
        this.mPlayList = playList;
    }

    public String getPlayUrl() {
        return mPlayUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.mPlayUrl = playUrl;
    }

    public boolean isAuthVideoClipLimitedFree() {
        return mIsAuthVideoClipLimitedFree;
    }

    public void setAuthVideoClipLimitedFree(boolean isAuthVideoClipLimitedFree) {
        this.mIsAuthVideoClipLimitedFree = isAuthVideoClipLimitedFree;
    }

    public int getTrySeeTime() {
        return mTrySeeTime;
    }

    public void setTrySeeTime(int trySeeTime) {
        this.mTrySeeTime = trySeeTime;
    }

    public int getChargeType() {
        return mChargeType;
    }

    public void setChargeType(int chargeType) {
        this.mChargeType = chargeType;
    }

    public int getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.mOrderStatus = orderStatus;
    }

    public List<Product> getProductList() {
        return mProductList;
    }

    public void setProductList(List<Product> productList) {
        this.mProductList = productList;
    }

    public Product getProductDisplay() {
        return mProductDisplay;
    }

    public void setProductDisplay(Product productDisplay) {
        this.mProductDisplay = productDisplay;
    }

    public String getOrderValidDesc() {
        return mOrderValidDesc;
    }

    public void setOrderValidDesc(String orderValidDesc) {
        this.mOrderValidDesc = orderValidDesc;
    }

    public Date getOrderValidTime() {
        return mOrderValidTime;
    }

    public void setOrderValidTime(Date orderValidTime) {
        this.mOrderValidTime = orderValidTime;
    }

    public Date getOrderExpireTime() {
        return mOrderExpireTime;
    }

    public void setOrderExpireTime(Date orderExpireTime) {
        this.mOrderExpireTime = orderExpireTime;
    }

    public String getProductCodeForQos() {
        return mProductCodeForQos;
    }

    public void setProductCodeForQos(String productCodeForQos) {
        this.mProductCodeForQos = productCodeForQos;
    }

    public boolean isNeedRefresh() {
        return mNeedRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.mNeedRefresh = needRefresh;
    }

    public void setDescBean(VideoDetailDescBean descBean) {
        this.mDescBean = descBean;
    }

    public boolean isPreLoaded() {
        return mPreLoaded;
    }

    public void setPreLoaded(boolean preLoaded) {
        this.mPreLoaded = preLoaded;
    }

    public boolean isPreLoadedAdd() {
        return mPreLoadedAdd;
    }

    public void setPreLoadedAdd(boolean preLoadedAdd) {
        this.mPreLoadedAdd = preLoadedAdd;
    }

    /**
     * Same test as the preview and order-link logic: only order status 1 counts as needing an
     * order.
     */
    public boolean isNeedOrder() {
        return mOrderStatus == 1;
    }

    public boolean isPlayFromOrderSuccess() {
        return mIsPlayFromOrderSuccess;
    }

    public void setPlayFromOrderSuccess(boolean playFromOrderSuccess) {
        mIsPlayFromOrderSuccess = playFromOrderSuccess;
    }

    public VideoDetailFlow getFlow() {
        return mFlow;
    }

    public void setFlow(VideoDetailFlow flow) {
        this.mFlow = flow;
    }

    public boolean isDescShowed() {
        return mIsDescShowed;
    }

    public void setDescShowed(boolean descShowed) {
        mIsDescShowed = descShowed;
    }

    public boolean isFirstPlay() {
        return mIsFirstPlay;
    }

    public void setFirstPlay(boolean firstPlay) {
        this.mIsFirstPlay = firstPlay;
    }

    public void clean() {
        // Clears the item and cache so getDescBean rebuilds next time. setItemDetail must be
        // called again before that.
        mAdResources = null;
        mInputParam = null;
        mItemDetail = null;
        mIsFavorited = false;
        mHistoryBookmark = null;
        mAutoBookmark = null;
        mAuthVideoClip = null;
        // Several strings reset to "" rather than their initial null. For example,
        // getOrderedProductDesc then returns the empty mOrderValidDesc instead of falling back to
        // the range or whole-day text.
        mAuthOriginalJson = "";
        mPlayList = null;
        mPlayUrl = "";
        mIsAuthVideoClipLimitedFree = false;
        // -1 makes getPlayOpBean hide the button for preview-only items until a new trial time is
        // set.
        mTrySeeTime = -1;
        mChargeType = 0;
        mOrderStatus = 0;
        mProductList = null;
        mProductDisplay = null;
        mOrderValidDesc = "";
        mOrderValidTime = null;
        mOrderExpireTime = null;
        mProductCodeForQos = "";
        mNeedRefresh = true;
        mDescBean = null;
        mPreLoaded = false;
        mPreLoadedAdd = false;
        mIsPlayFromOrderSuccess = false;
        mFlow = null;
        mIsDescShowed = false;
        // Restores the construction-time defaults for the refresh and first-play flags.
        mIsFirstPlay = true;
    }
}
