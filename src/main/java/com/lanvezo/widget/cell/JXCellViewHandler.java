/*
 * Binds live schedule data to a TypeChangeCellViewGroup cell. initJxData reads type, code and
 * postFirst from a JXParam and registers this handler with the data interface as a channel (type
 * 1) or category (type 2) view. It then stores the current schedule wrapper, which setJXBean can
 * later replace with an optional redraw. setNormalImageText uses that wrapper to choose title,
 * description and poster, or hands everything to the cell when there is no schedule. Poster loads
 * fall back step by step to a backup URL, and async callbacks skip their work once clear() has
 * nulled the cell.
 */
package com.lanvezo.widget.cell;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.live.JXDataInterface;
import com.lanvezo.widget.live.JXParam;
import com.lanvezo.widget.live.JxScheduleWrapper;
import com.lanvezo.widget.utils.PatternUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 *
 *  <p>描述：直播图文</p>
 *  {@link com.lanvezo.widget.live.JxScheduleWrapper }
 */
public class JXCellViewHandler {
    /**
     * 1 means channel and 2 means category; with any other value the handler neither registers nor
     * loads a schedule.
     */
    private int mType;
    private String mKey;
    private JxScheduleWrapper mJxSchedule;
    /**
     * When 1, the app title and the backup image take priority, and the program title is shown
     * only as the description.
     */
    private int mPostFirst;

    private TypeChangeCellViewGroup mBaseGroup;

    public JXCellViewHandler(TypeChangeCellViewGroup baseCellView) {
        LogUtils.debug(TAG,"create this="+this);
        mBaseGroup = baseCellView;
    }

    /**
     *
     * @param jxDataInterface interface
     * @param param type, code (channel code or category id), postfirst
     */
    public void initJxData(JXDataInterface jxDataInterface, JXParam param){
        mType = param.getType();
        mKey = param.getCode();
        mPostFirst = param.getPostFirst();
        // type 1: 频道, type 2: 分类
        if (jxDataInterface!=null&&mKey!=null&&mType==1) {
            jxDataInterface.cacheChannelViews(mKey,this);
        }

        if (jxDataInterface!=null&&mKey!=null&&mType==2) {
            jxDataInterface.cacheCategoryViews(mKey,this);
        }



        // The initial wrapper is stored without a refresh. A null key, a null interface or an
        // unknown type stores null, which makes setNormalImageText fall back to the cell's own
        // rendering.
        if (mKey!=null&&mType==1&&jxDataInterface!=null) {
            setJXBean(JxScheduleWrapper.updateDetailChannel(jxDataInterface.getChannelItem(mKey)),false);
        } else if (mKey!=null&&mType==2&&jxDataInterface!=null)  {
            setJXBean(JxScheduleWrapper.updateDetailCategroy(jxDataInterface.getCategoryItem(mKey)),false);
        } else{
            setJXBean(null,false);
        }

    }

    /**
     *
     * @param item app
     * @param backUpImageUrl cms
     */
    public void setNormalImageText(RecommendItem item, String backUpImageUrl){


        if (mJxSchedule==null||mJxSchedule.schedule==null) { //还没有节目单数据
            mBaseGroup.setNormalImageText(item, backUpImageUrl);
            return;
        }


        // Example: with postFirst 1, the cell shows the item title, and the description becomes
        // visible holding the program title.
        if (mPostFirst==1) {
            mBaseGroup.cellTitle.setText(item.getTitle());
            mBaseGroup.cellDes.setVisibility(View.VISIBLE);
            mBaseGroup.cellDes.setText(mJxSchedule.pragromTitle);
        }else if (TextUtils.isEmpty(mJxSchedule.pragromTitle)) { //节目标题为空时
            mBaseGroup.cellTitle.setText(item.getTitle());
        } else{
            // Otherwise the program title replaces the item title whenever it is non-empty.
            mBaseGroup.cellTitle.setText(mJxSchedule.pragromTitle);
        }

        // 图片选择
        if(mPostFirst==1){
            //图片强制使用app
            mBaseGroup.setPosterImageFinal(backUpImageUrl, mBaseGroup.posterImage);
        }else if (mJxSchedule.type == 2){
            // Category schedules use their own image with the backup URL. Other types take the
            // channel path, which first tries the previous schedule's image before the backup.
            setPosterImageViewWithBackUp(convertJXImageUrl(),backUpImageUrl, mBaseGroup.posterImage);
        }else{
            setChannelImageView(convertJXImageUrl(),backUpImageUrl, mBaseGroup.posterImage);
        }

    }

    /**
     * 设置jx 直播图文内容
     * @param jxBean 可以为空
     * @param needRefresh 是否要刷新
     */
    public void setJXBean(JxScheduleWrapper jxBean, boolean needRefresh) {
        // Only the reference is stored. Views update on the next bind, or on the redraw requested
        // via postInvalidate, which works from any thread.
        this.mJxSchedule = jxBean;
        if (mJxSchedule != null) {
            LogUtils.debug(TAG,"refresh setjxbean"+ mJxSchedule.toString());
        }else{
            LogUtils.debug(TAG,"refresh setjxbean null");
        }
        LogUtils.debug(TAG,"is invalidate="+needRefresh);
        if (mBaseGroup!=null&&needRefresh) {
            mBaseGroup.postInvalidate();
        }
    }


    //解析当前的key，与上次数据一致时返回true
    public boolean isSameJX(String key) {

        JXParam param = PatternUtils.parse(key);

        if (param ==null) {
            return true;//解析失败，不更新数据
        }

        // A handler whose key is null reports the key as different.
        if (mType == param.getType()&&mKey!=null&&mKey.equals(param.getCode())) {//条件相同，不用更新
            return true;
        }

        // Reached when type or code differs, for example stored type 1 code X against a parsed
        // type 2 code X, so the caller should update.
        return false;
    }

    /**
     * Returns an empty string when there is no schedule. Type 2 uses the schedule's plain image
     * URL; other types use its concatenated URL. Both pass through buildFinalImageUrl.
     */
    private String convertJXImageUrl() {
        String url = "";
        if (mJxSchedule != null&&mJxSchedule.schedule!=null) {
            if (mJxSchedule.type == 2) {
                url = ImageUtils.buildFinalImageUrl(mJxSchedule.schedule.getImageUrl());
            }else{
                url += ImageUtils.buildFinalImageUrl(mJxSchedule.schedule.concatImageUrl());
            }

        }

        return url;
    }


    /**
     * Gives the previous schedule's image URL, or an empty string when there is none.
     */
    private String convertPreJXImageUrl() {
        String url = "";
        if (mJxSchedule != null&&mJxSchedule.preSchedule!=null) {
            url += ImageUtils.buildFinalImageUrl(mJxSchedule.preSchedule.concatImageUrl());

        }
        return url;
    }



    private void setPosterImageViewWithBackUp(final String imgUrl,final String backupUrl, final ImageView iView) {
        LogUtils.debug(TAG,"setPosterImageView "+imgUrl);
        // An empty URL, or one equal to the backup, goes straight to the backup, which avoids a
        // redundant request.
        if (TextUtils.isEmpty(imgUrl)||imgUrl.equals(backupUrl)) {
            mBaseGroup.setPosterImageFinal(backupUrl,iView);
        }else{
            // On failure the backup load is posted to the handler, not run inside the callback.
            // Returning false leaves Glide's default failure handling in place.
            ImageUtils.loadImageView(imgUrl,iView,new RequestListener() {
                @Override
                public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                    LogUtils.error(TAG,"onLoadFailed "+imgUrl);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mBaseGroup!=null) {
                                mBaseGroup.setPosterImageFinal(backupUrl, iView);
                            }
                        }
                    });
                    return false;
                }

                @Override
                public boolean onResourceReady(Object o, Object o1, Target target, DataSource dataSource, boolean b) {
                    LogUtils.error(TAG,"onResourceReady "+imgUrl);
                    // A successful load hides the cell's default placeholder image.
                    if (mBaseGroup!=null&&mBaseGroup.defaultImage!=null) {
                        LogUtils.error(TAG,"setPosterImageView success "+imgUrl);
                        mBaseGroup.defaultImage.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }

    }


    /**
     * Channel chain: current schedule image, then the previous schedule image, then the CMS URL.
     * The last two steps come from setPosterImageViewWithBackUp.
     */
    private void setChannelImageView(final String imgUrl,final String cmsImgUrl, ImageView posterImage) {
        ImageUtils.loadImageView(imgUrl,posterImage,new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mBaseGroup!=null) {
                            setPosterImageViewWithBackUp(convertPreJXImageUrl(),cmsImgUrl, posterImage);
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(Object o, Object o1, Target target, DataSource dataSource, boolean b) {
                if (mBaseGroup!=null&&mBaseGroup.defaultImage!=null) {
                    mBaseGroup.defaultImage.setVisibility(View.GONE);
                }
                return false;
            }
        });

    }

    private static final String TAG = "JXCellViewHandler-TAG";
    /**
     * A no-argument Handler is bound to the looper of the thread that constructs this handler, so
     * posted fallbacks run on that thread.
     */
    private final Handler handler = new Handler();


    /**
     * After this call, pending image callbacks find a null cell and do nothing.
     */
    public void clear() {
        mBaseGroup = null;
    }
}
