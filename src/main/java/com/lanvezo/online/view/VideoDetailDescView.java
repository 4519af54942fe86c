/*
 * Shows a video's detail panel: name, info label, description, rating, director and actor lists,
 * fee text and a row of action buttons, and forwards user clicks to a DescViewClickListener.
 * ButterKnife binds the child views in onFinishInflate, bindDataToView stores a
 * VideoDetailDescBean, and updateView reads that bean to refresh every part, then focuses the
 * first visible action button. The play, episode, order and collect buttons are created the first
 * time they are needed and appended to mLinearOperations, so their left-to-right order follows
 * creation order; later updates only change their text, icon and visibility. bindDataToView must
 * run before updateView, which does nothing while no bean is stored.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.online.R;
import com.lanvezo.online.model.VideoDetailDescBean;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.proxy.authen.Product;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.ui.view.BaseViewItem;
import com.lanvezo.ott.ui.view.OnRequestChildFocusListener;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 视频详情页的影片描述View
 */
public class VideoDetailDescView extends FrameLayout implements View.OnClickListener, BaseViewItem {

    private static final String TAG = "VideoDetailDescView";

    @BindView(R.id.tv_video_name)
    TextView mTvName;

    @BindView(R.id.tv_fee)
    TextView mTvFee;

    @BindView(R.id.tv_label)
    TextView mTvLabel;

    @BindView(R.id.desc_more)
    MoreView mMoreDesc;

    @BindView(R.id.tv_rating_level)
    TextView mTvRatingLevel;

    @BindView(R.id.tv_rating_src)
    TextView mTvRatingSrc;

    @BindView(R.id.tv_directors)
    TextView mTvDirectors;

    @BindView(R.id.tv_actors)
    TextView mTvActors;

    @BindView(R.id.linear_director)
    LinearLayout mLinearDirectors;

    @BindView(R.id.flow_director)
    FlowLayout mFlowDirectors;

    @BindView(R.id.linear_actors)
    LinearLayout mLinearActors;

    @BindView(R.id.flow_actors)
    FlowLayout mFlowActors;

    @BindView(R.id.linear_operations)
    LinearLayout mLinearOperations;

    /**
     * Created lazily by updatePlayBtn, so this and the other button fields stay null until the
     * first updateView.
     */
    VideoDetailButton mBtnPlay;

    VideoDetailButton mBtnEpisodeTrailer;

    VideoDetailButton mBtnOrder;

    VideoDetailButton mBtnCollect;

    /**
     * Set by bindDataToView and read by every update method; apart from updateView and
     * updateOperationView they do not check for null, so a bean must be bound before calling the
     * public update methods.
     */
    private VideoDetailDescBean mBean;

    private DescViewClickListener mDescViewClickListener;

    /**
     * Notified after each child focus change; it may be null.
     */
    private OnRequestChildFocusListener mOnRequestChildFocusListener;


    public VideoDetailDescView(Context context) {
        this(context, null);
    }

    public VideoDetailDescView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // Views are bound only here or through an explicit initView call, so a view built in code
        // without XML inflation must call initView before updateView.
        super.onFinishInflate();
        initView();
    }


    @Override
    public void requestChildFocus(View child, View focused) {
        // super runs first, so the listener is told only after the ViewGroup has recorded the
        // newly focused child.
        super.requestChildFocus(child, focused);
        if (mOnRequestChildFocusListener != null) {
            mOnRequestChildFocusListener.onRequestChildFocus(this, child, focused);
        }
    }

    public OnRequestChildFocusListener getOnRequestChildFocusListener() {
        return mOnRequestChildFocusListener;
    }

    public void setOnRequestChildFocusListener(OnRequestChildFocusListener onRequestChildFocusListener) {
        mOnRequestChildFocusListener = onRequestChildFocusListener;
    }

    public void initView() {
        ButterKnife.bind(this);
    }

    @Override
    public void bindDataToView(BaseViewBean baseBean) {
        // Throws ClassCastException for any other bean type; it only stores the bean, and
        // updateView must be called to show it.
        mBean = (VideoDetailDescBean) baseBean;
    }

    @Override
    public void updateView() {
        // Steps run in this order so that every button's visibility is final before
        // getFirstOperationBtn picks one to focus.
        if (mBean != null) {
            setTextOrInvisible(mTvName, mBean.getVideoName());
            setTextOrInvisible(mTvLabel, getLabel());
            setTextOrInvisible(mMoreDesc, mBean.getVideoDesc());
            setTextOrInvisible(mTvRatingLevel, mBean.getRatingLevel());
            setTextOrInvisible(mTvRatingSrc, mBean.getRatingSource());

            updateDirectorsView();
            updateActorsView();
            updateOperationView();
            updateFeeView();
            VideoDetailButton firstOperationBtn = getFirstOperationBtn();
            if (firstOperationBtn != null) {
                firstOperationBtn.requestFocus();
            }
        }
    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE, so the surrounding layout does not
     * shift when a field is empty; the old text stays but is hidden.
     */
    private void setTextOrInvisible(TextView tv, String text) {
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(text);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setTextOrInvisible(MoreView tv, String text) {
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                tv.setVisibility(View.VISIBLE);
                // A new click listener is attached on each update; the "more" click goes to
                // onDescMoreClick.
                tv.setText(text, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDescViewClickListener != null) {
                            mDescViewClickListener.onDescMoreClick();
                        }
                    }
                });
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 影片的描述，包括类型，时长、语言等信息
     */
    private String getLabel() {
        // Each present part is appended followed by the separator, and the last separator is cut
        // off, e.g. type "Action", region "US", duration 90 with video type 0 and language
        // "English" give "Action  |  US  |  90<minute unit>  |  English"; an all-empty bean gives
        // "".
        String split = "  |  ";
        StringBuilder sb = new StringBuilder();
        // 类型
        if (!TextUtils.isEmpty(mBean.getVideoTypeDesc())) {
            sb.append(mBean.getVideoTypeDesc()).append(split);
        }
        // 年代
        if (!TextUtils.isEmpty(mBean.getIssueYear())) {
            sb.append(mBean.getIssueYear()).append(getContext().getString(R.string.unit_year)).append(split);
        }
        // 地区
        if (!TextUtils.isEmpty(mBean.getRegion())) {
            sb.append(mBean.getRegion()).append(split);
        }
        // 时长
        if (mBean.getVideoDuration() > 0 && mBean.getVideoType() == 0) {
            String unit = getResources().getString(R.string.minute_text2);
            sb.append(mBean.getVideoDuration()).append(unit).append(split);
        }
        // 语言
        if (!TextUtils.isEmpty(mBean.getVideoLang())) {
            sb.append(mBean.getVideoLang()).append(split);
        }

        String result = sb.toString();
        // 去除末尾的split
        if (result.contains(split)) {
            // Every part ends with the separator, so its last occurrence is always the trailing
            // one.
            result = result.substring(0, result.lastIndexOf(split));
        }
        return result;
    }

    /**
     * 刷新导演信息
     */
    private void updateDirectorsView() {

        if (!TextUtils.isEmpty(mBean.getVideoDirector())) {
            // Commas become spaces and runs of whitespace split the names, so "A,B  C" gives
            // ["A","B","C"]; a value of just "," becomes " " and splits into an empty array, which
            // hides the row below.
            String[] directors = mBean.getVideoDirector().replace(",", " ").split("\\s+");
            if (directors != null && directors.length > 0) {
                // The type 1 is stored as each chip's tag and routes its click to onDirectorClick
                // in onClick.
                DirectorActorAdapter directorAdapter = new DirectorActorAdapter(directors, 1);
                directorAdapter.setOnItemClickListener(this);
                mFlowDirectors.setAdapter(directorAdapter);

                // 导演标题
                if (mBean.isDisplayDirectorActor()) {
                    mTvDirectors.setText(getContext().getString(R.string.detail_video_director_title));
                } else {
                    mTvDirectors.setText(getContext().getString(R.string.detail_video_director_desc_label));
                }

                mLinearDirectors.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row's space in the layout.
                mLinearDirectors.setVisibility(View.INVISIBLE);
            }
        } else {
            mLinearDirectors.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新演员信息
     */
    private void updateActorsView() {

        if (!TextUtils.isEmpty(mBean.getVideoActor())) {
            String[] actors = mBean.getVideoActor().replace(",", " ").split("\\s+");
            if (actors != null && actors.length > 0) {
                // Type 2 marks these chips as actors, so onClick sends them to onActorClick.
                DirectorActorAdapter actorAdapter = new DirectorActorAdapter(actors, 2);
                actorAdapter.setOnItemClickListener(this);
                mFlowActors.setAdapter(actorAdapter);


                // 演员标题
                if (mBean.isDisplayDirectorActor()) {
                    mTvActors.setText(getContext().getString(R.string.detail_video_actor_title));
                } else {
                    mTvActors.setText(getContext().getString(R.string.detail_video_actor_label));
                }

                mLinearActors.setVisibility(View.VISIBLE);
            } else {
                mLinearActors.setVisibility(View.INVISIBLE);
            }
        } else {
            mLinearActors.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 刷新操作按钮
     */
    private void updateOperationView() {
        if (mBean != null) {
            // Each update method appends its button the first time it runs, so this call order
            // sets the row's order: play, episode, order (only if the order status is 1 at that
            // moment) and collect.
            LogUtils.debug(TAG, "updateOperationView", new Object[0]);
            updatePlayBtn();
            updateEpisodeSelectBtn();
            updateOrderBtn();
            updateCollectBtn();
            mLinearOperations.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 按钮的顺序： 播放/继续播放  选集  订购  收藏
     */

    /**
     * 播放按钮
     */
    public void updatePlayBtn() {
        if (mBtnPlay == null) {
            // The play button is created and added even when the checks below then hide it, so it
            // always holds the first slot.
            mBtnPlay = createOperationBtn();
            LogUtils.debug(TAG, "add play.", new Object[0]);
            addOperationBtn(mBtnPlay);
            mBtnPlay.setImageResId(R.drawable.icon_play);
            mBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDescViewClickListener != null) {
                        mDescViewClickListener.onPlayClick();
                    }
                }
            });
        }

        // A recorded play always shows a resume label; otherwise a paid video without trial
        // (try-see time below 0) hides the button, a series shows its first available clip or
        // hides, and a single film needing an order shows the trial label only for a positive
        // try-see time; e.g. try-see time 0 still shows a series but hides a single film.
        if (mBean.isRecorded()) {// 有播放记录，显示继续续播按钮
            mBtnPlay.setText(getPlayTextWhenRecorded());
        } else {
            {
                // 在需要订购的前提下
                // 试看时间小于0表示没有试看资格
                if (mBean.isNeedOrder() && mBean.getTrySeeTime() < 0) {
                    // Returning early skips the final VISIBLE, while a later update with different
                    // data reaches it and shows the button again.
                    mBtnPlay.setVisibility(View.GONE);
                    return;
                }

                if (mBean.isSeveral()) {// 影视集
                    // 获取第一个可用的剧集
                    VideoClip videoClip = mBean.getFirstAvailVideoClip();
                    if (videoClip != null) {
                        mBtnPlay.setText(getVideoClipFormatTitle(videoClip));
                    } else {
                        mBtnPlay.setVisibility(View.GONE);
                        return;
                    }
                } else {// 单片
                    if (mBean.isNeedOrder()) {
                        if (mBean.getTrySeeTime() <= 0) {
                            mBtnPlay.setVisibility(View.GONE);
                            return;
                        }
                        mBtnPlay.setText(getTrySeeTitle());
                    } else {
                        mBtnPlay.setText(getContext().getString(R.string.detail_video_play_title));
                    }
                }
            }
        }
        mBtnPlay.setVisibility(View.VISIBLE);
    }

    private String getPlayTextWhenRecorded() {
        String recordTitle;
        // For a series with numbered episodes the label is the recorded index as plain digits,
        // e.g. index 5 gives "5"; otherwise the recorded episode title is used; a single film uses
        // the resume string.
        if (mBean.isSeveral()) {
            if (mBean.isEpisodeDisplayNum()) {
                recordTitle = getIndexTitle(mBean.getRecordEpisodeIndex());
            } else {
                recordTitle = mBean.getRecordedEpisodeTitle();
            }
        } else {
            recordTitle = getContext().getString(R.string.detail_video_contiune_play_title);
        }

        return recordTitle;

    }

    private String getIndexTitle(int index) {
        // Produces just the decimal number with no prefix or unit.
        return "" + index;
    }

    private String getTrySeeTitle() {
        return getContext().getString(R.string.detail_video_tryplay_title);
    }

    private String getVideoClipFormatTitle(VideoClip videoClip) {
        // Returns null for a null clip; updatePlayBtn only calls it with a non-null clip.
        String videoTitle = null;
        if (videoClip != null) {
            if (mBean.isEpisodeDisplayNum()) {
                videoTitle = getIndexTitle(videoClip.getEpisodeIndex());
            } else {
                videoTitle = videoClip.getVideoTitle();
            }
        }

        return videoTitle;
    }


    /**
     * 选集按钮
     */
    public void updateEpisodeSelectBtn() {
        // Created even for non-series videos, where it stays GONE, so it always holds the slot
        // after play.
        if (mBtnEpisodeTrailer == null) {
            mBtnEpisodeTrailer = createOperationBtn();
            addOperationBtn(mBtnEpisodeTrailer);
        }
        if (mBean.isSeveral()) {
            // Same rule as the play button: a paid series with a try-see time below 0 hides
            // episode selection.
            if (mBean.isNeedOrder() && mBean.getTrySeeTime() < 0) {
                mBtnEpisodeTrailer.setVisibility(View.GONE);
            } else {
                mBtnEpisodeTrailer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Acts only while the button's type is 1, which is set below when the
                        // button is shown; the background is reset to its normal drawable on each
                        // click.
                        if ((mDescViewClickListener != null) && (mBtnEpisodeTrailer.getType() == 1)) {
                            // 点击后改变一下背景
                            mBtnEpisodeTrailer.setBackgroundResource(R.drawable.video_detail_operation_btn_normal);
                            mDescViewClickListener.onSelectEpisode();
                        }
                    }
                });
                mBtnEpisodeTrailer.setImageResId(R.drawable.icon_episode_select);
                mBtnEpisodeTrailer.setType(1);
                mBtnEpisodeTrailer.setText(getContext().getString(R.string.detail_video_played_title));
                mBtnEpisodeTrailer.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnEpisodeTrailer.setVisibility(View.GONE);
        }
    }


    /**
     * 订购按钮
     */
    public void updateOrderBtn() {
        // The order button exists only once an update has seen order status 1; if that happens
        // after the collect button was created, it is appended after collect.
        if (mBean.getOrderStatus() == 1) {
            if (mBtnOrder == null) {
                mBtnOrder = createOperationBtn();
                LogUtils.debug(TAG, "add order.", new Object[0]);
                addOperationBtn(mBtnOrder);
                mBtnOrder.setType(3);
                mBtnOrder.setImageResId(R.drawable.icon_order);
                mBtnOrder.setText(getContext().getString(R.string.video_title_order_title));
                mBtnOrder.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mDescViewClickListener != null) {
                            mDescViewClickListener.onOrderClick();
                        }
                    }
                });
            }
        }

        // For any status other than 1 the button is hidden, or nothing happens if it was never
        // created.
        if (mBean.getOrderStatus() == 1) {
            setVisibleOrGone(mBtnOrder, true);
        } else {
            setVisibleOrGone(mBtnOrder, false);
        }
    }

    private void setVisibleOrGone(View view, boolean isVisible) {
        // A null view is ignored, which lets callers pass buttons that have not been created yet.
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * 收藏按钮
     */
    public void updateCollectBtn() {
        if (mBtnCollect == null) {
            mBtnCollect = createOperationBtn();
            LogUtils.debug(TAG, "add collect.", new Object[0]);
            addOperationBtn(mBtnCollect);
            // The listener and key handling are set once; icon and text below are refreshed on
            // every update from isCollect.
            mBtnCollect.setType(4);
            mBtnCollect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDescViewClickListener != null) {
                        mDescViewClickListener.onFavoriteClick();
                    }
                }
            });

            // 最右侧收藏按钮，点击向右键无效
            mBtnCollect.setOnKeyListener(mUnHandleRightKeyListener);

        }

        int iconId;
        if (mBean.isCollect()) {
            iconId = R.drawable.detail_icon_favorited;
        } else {
            iconId = R.drawable.detail_icon_favorite;
        }
        mBtnCollect.setImageResId(iconId);

        int textId;
        if (mBean.isCollect()) {
            textId = R.string.detail_video_collected_title;
        } else {
            textId = R.string.detail_video_collect_title;
        }
        mBtnCollect.setText(getContext().getString(textId));
        // Clearing any explicit right-focus target leaves the default focus search, which
        // mUnHandleRightKeyListener then blocks when nothing lies to the right.
        mBtnCollect.setNextFocusRightId(View.NO_ID);
    }

    /**
     * 创建VideoDetailButton对象
     */
    private VideoDetailButton createOperationBtn() {
        // Inflating with mLinearOperations as parent gives the button matching layout params,
        // while attachToRoot false leaves adding to addOperationBtn.
        VideoDetailButton detailButton = (VideoDetailButton) LayoutInflater.from(getContext())
                .inflate(R.layout.video_detail_operation_button, mLinearOperations, false);
        final TextView textView = (TextView) detailButton.findViewById(R.id.video_button_text);
        // While the button is focused its label scrolls through MarqueeSwitcher, and stops when
        // focus leaves.
        detailButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                MarqueeSwitcher.INSTANCE.marquee(textView, hasFocus);
            }
        });
        return detailButton;
    }

    private void addOperationBtn(VideoDetailButton operationButton) {
        mLinearOperations.addView(operationButton);
    }


    /**
     * 刷新资费信息
     */
    public void updateFeeView() {
        // Three cases: an order is needed and a product exists, so its price and validity are
        // shown; no order is needed and order status is 2, so the success text and validity period
        // are shown; otherwise the fee is hidden.
        if (mTvFee != null) {
            if (mBean.isNeedOrder()) {
                Product videoProduct = mBean.getVideoProduct();
                // With an order needed but no product, the fee view keeps its previous text and
                // visibility.
                if (videoProduct != null) {
                    mTvFee.setText(getProductDescription(mBean.getVideoProduct()));
                    mTvFee.setVisibility(View.VISIBLE);
                }
            } else {
                // 订购标记为成功后，才显示已订购的有效期
                if (mBean.getOrderStatus() == 2) {
                    StringBuilder stringBuilder = new StringBuilder(getContext().getString(R.string.order_success));
                    stringBuilder.append(getOrderDescription(mBean.getValidTimeDesc(), mBean.getOrderedValidTime(),
                            mBean.getOrderedExpireTime()));
                    mTvFee.setText(stringBuilder.toString());
                    mTvFee.setVisibility(View.VISIBLE);
                } else {
                    mTvFee.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * 根据产品信息，获取该产品的描述
     */
    private String getProductDescription(Product product) {
        // A null product yields "".
        StringBuilder description = new StringBuilder();

        if (product == null) {
            return description.toString();
        }

        String price = product.getPrice() + getContext().getString(R.string.yuan);
        String unit = getContext().getString(R.string.quantifier);//量词
        String validTime = null;
        String timeUnit = null;
        int n = product.getOrderCycle();
        // Order type 0 counts the cycle in hours: 5 gives "5" plus the hour unit, 48 gives 2 days,
        // and 30 rounds up (30 % 24 = 6, so 30 / 24 + 1 = 2) to 2 days; a cycle of 0 gives no
        // validity text.
        if (product.getOrderType() == 0) {
            if (n >= 24) {
                timeUnit = getContext().getString(R.string.unit_day);
                if (n % 24 == 0) {
                    n = n / 24;
                } else {
                    n = n / 24 + 1;
                }
            } else {
                timeUnit = getContext().getString(R.string.unit_hour);
            }

            if (n == 0) {
                validTime = "";
            } else {
                validTime = n + timeUnit;
            }

        } else if (product.getOrderType() == 1) {
            timeUnit = getContext().getString(R.string.unit_month);
            // Order type 1 counts months with a quantifier, e.g. cycle 3 gives "3" plus the
            // quantifier plus the month unit; any other order type has no validity text.
            validTime = n + unit + timeUnit;
        } else {
            validTime = "";
        }

        // 在描述中加上价格、有效期
        if (price != null) {
            // The price string is the product price followed by the currency unit, placed into the
            // on-demand format resource.
            price = String.format(getContext().getString(R.string.online_danpian_dianbo), price);
        } else {
            price = "";
        }
        description.append(price).append(" ");

        // The validity part is appended only when StringUtils.isNotNull accepts it, after a single
        // space that follows the price.
        if (StringUtils.isNotNull(validTime)) {
            validTime =
                    validTime == null ? "" : String.format(getContext().getString(R.string.online_validtime), validTime);
            description.append(validTime);
        }

        return description.toString();
    }

    private String getOrderDescription(String validTimeDesc, Date orderValidTime, Date orderExpireTime) {
        String orderDescription;
        // 如果后台返回了生效时间描述，则优先使用后台的字符串描述
        if (validTimeDesc != null) {
            orderDescription = validTimeDesc;
            LogUtils.debug(TAG, "==> getOrderDescription. validTimeDesc = " + validTimeDesc, new Object[0]);
        } else if ((orderValidTime == null) || (orderExpireTime == null)) {
            orderDescription = getContext().getString(R.string.validtime_get_fail);
        } else {
            LogUtils.debug(TAG, "==> getOrderDescription. orderedValidTime = " + orderValidTime.toString()
                    + ",orderedExpireTime = " + orderExpireTime.toString(), new Object[0]);
            // Both dates use the pattern "yyyy.MM.dd HH" in the device's default time zone, each
            // followed by the time-unit suffix, joined by "-" after the use-time prefix.
            SimpleDateFormat vFormat = new SimpleDateFormat("yyyy.MM.dd HH");
            String suffix = getContext().getString(R.string.time_unit);
            String vTimeStr = vFormat.format(orderValidTime);
            String eTimeStr = vFormat.format(orderExpireTime);

            String time = getContext().getString(R.string.use_time);
            time += vTimeStr + suffix + "-" + eTimeStr + suffix;
            orderDescription = time;
        }

        return orderDescription;
    }

    public DescViewClickListener getDescViewClickListener() {
        return mDescViewClickListener;
    }

    public void setDescViewClickListener(DescViewClickListener descViewClickListener) {
        this.mDescViewClickListener = descViewClickListener;
    }

    /**
     * 导演、演员按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        // Only the chips built by DirectorActorAdapter register this listener, and each carries an
        // Integer tag of 1 (director) or 2 (actor); other tag values are ignored.
        if (v == null) {
            return;
        }
        int location = (Integer) v.getTag();
        switch (location) {
            case 1:
                if (mDescViewClickListener != null) {
                    try {
                        // The chip's displayed text is passed on as the name; any exception from
                        // the cast or callback is logged and dropped.
                        String name = ((TextView) v).getText().toString();
                        mDescViewClickListener.onDirectorClick(name);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "exception in get director name. exception = " + e.getMessage(),
                                new Object[0]);
                    }
                }
                break;

            case 2:
                if (mDescViewClickListener != null) {
                    try {
                        String name = ((TextView) v).getText().toString();
                        mDescViewClickListener.onActorClick(name);
                    } catch (Exception e) {
                        LogUtils.error(TAG, "exception in get actor name. exception =" + e.getMessage(),
                                new Object[0]);
                    }
                }
                break;

            default:
                break;
        }
    }

    public interface DescViewClickListener {

        /**
         * 当点击播放按钮时候回调
         */
        void onPlayClick();

        /**
         * 当点击收藏按钮时候回调
         */
        void onFavoriteClick();

        /**
         * 当点击订购按钮时候回调
         */
        void onOrderClick();

        /**
         * 当点击选集按钮时回调
         */
        void onSelectEpisode();

        /**
         * 当点击影片描述 “查看更多” 时候回调
         */
        void onDescMoreClick();

        /**
         * 当点击导演时候回调
         *
         * @param directorName 导演名
         */
        void onDirectorClick(String directorName);

        /**
         * 当点击演员时候回调
         *
         * @param actorName 演员名
         */
        void onActorClick(String actorName);

    }

    /**
     * Supplies one chip per name for a FlowLayout; the type is stored as each chip's tag and click
     * handling is delegated to the given listener, which this class sets to itself.
     */
    class DirectorActorAdapter extends BaseAdapter {

        String[] names;
        int type;
        OnClickListener onItemClickListener;

        DirectorActorAdapter(String[] names, int type) {
            this.names = names;
            this.type = type;
        }

        public void setOnItemClickListener(OnClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            String str = names[position];
            // Blank entries, such as the empty first element produced when the name list starts
            // with whitespace, get no view and null is returned.
            if (str.trim().length() < 1) {
                return null;
            }

            // A new view is inflated on every call; contentView is never reused.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_detail_director_actor_tv, parent, false);
            TextView nameTv = (TextView) v;
            ImageUtils.loadRes(R.drawable.video_detail_director_actor_btn_bg, nameTv);
            nameTv.setText(str);
            nameTv.setTag(type);
            if (onItemClickListener != null) {
                nameTv.setOnClickListener(onItemClickListener);
            }

            // 导演/演员按钮右侧没有可获焦的View时，拦截向右键
            nameTv.setOnKeyListener(mUnHandleRightKeyListener);

            return v;
        }


    }

    public VideoDetailButton getFirstOperationBtn() {
        // Scans left to right and returns the first VISIBLE child, e.g. with play GONE and episode
        // visible it returns the episode button; returns null if none is visible. Every child is
        // cast to VideoDetailButton, so only those may be added to this row.
        if (mLinearOperations != null && mLinearOperations.getChildCount() > 0) {
            for (int i = 0; i < mLinearOperations.getChildCount(); i++) {
                VideoDetailButton childView = (VideoDetailButton) mLinearOperations.getChildAt(i);
                if (childView.getVisibility() == View.VISIBLE) {
                    return childView;
                }
            }
        }
        return null;
    }

    public VideoDetailButton getEpisodeSelectBtn() {
        // Returns null when the button was never created or is not VISIBLE, e.g. for a single
        // film.
        if (mBtnEpisodeTrailer != null && mBtnEpisodeTrailer.getVisibility() == VISIBLE) {
            return mBtnEpisodeTrailer;
        }
        return null;
    }

    // 最右侧的按钮，点击向右键时处理方案
    private View.OnKeyListener mUnHandleRightKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only DPAD_RIGHT key-down is considered, and FocusFinder searches only within the key
            // view's parent; returning true consumes the key when no target exists there, so focus
            // cannot jump elsewhere on screen, while key-up and other keys pass through. As an
            // instance field initializer it runs before the constructor body, so it is set before
            // any update method uses it.
            if ((v == null) || (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) || (event.getAction() != KeyEvent.ACTION_DOWN)) {
                return false;
            }
            View next = FocusFinder.getInstance().findNextFocus((ViewGroup) v.getParent(), v, View.FOCUS_RIGHT);
            if (next == null) {
                return true;
            }
            return false;
        }
    };

}
