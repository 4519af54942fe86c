/*
 * A full-screen loading overlay that shows a spinning progress icon over a background image, and
 * can replace that background with an app-open ad. Constructing it requests the ad through
 * AdProxy, and the callback stores the returned creatives; attaching it loads the default
 * background with Glide and starts the spin. setLoadingBkDrawable then uses the first creative, if
 * one has arrived, to report display, derive the hide delay and decode the ad image as background.
 * releaseLoadingBg sets the dismiss flag, swaps every background for black and recycles bitmaps,
 * and after it a later setLoadingBkDrawable only releases again.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.adadapter.AdLoadListener;
import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.adadapter.entity.Advertising;
import com.lanvezo.ott.adadapter.entity.ErrorInfo;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.loadingbg.UpgradeResTask;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.util.ArrayList;
import java.util.List;

public class LoadingView extends FrameLayout {

    private ImageView mIvProgressIcon;
    private ImageView mIvBackground;

    /**
     * Milliseconds before the overlay should be hidden; it stays 0 unless an ad creative was
     * applied.
     */
    private int delayTimeForHide=0;
    /**
     * Set by releaseLoadingBg and read by setLoadingBkDrawable and dismissYet.
     */
    private boolean mNeedDismiss=false;

    public LoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void init() {
        // The layout must provide iv_progress and iv_background ids; the ad request starts here,
        // so its result can arrive before the view is attached.
        LayoutInflater.from(getContext()).inflate(R.layout.loading_view, this);
        mIvProgressIcon = (ImageView) findViewById(R.id.iv_progress);
        mIvBackground = (ImageView) findViewById(R.id.iv_loading);
        loadAppOpenAd();
    }

    @Override
    protected void onAttachedToWindow() {
        // The background and the spin restart on each attach; the spin is a 3-second linear turn
        // repeated without end and is cleared on detach.
        super.onAttachedToWindow();
        initLoadingBg();

        if(mIvProgressIcon != null) {
            Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            anim.setDuration(3000);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            mIvProgressIcon.startAnimation(anim);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(mIvProgressIcon!=null){
            mIvProgressIcon.clearAnimation();
        }
    }
    private void initLoadingBg(){
        if(mIvBackground!=null){
            String bgImageUrl=UpgradeResTask.getInstance().getLoadingBgUrl();
            LogUtils.showLog("LoadingView","initLoadingBg:" +  bgImageUrl);
            // The default background is fetched without disk caching, and a failed load falls back
            // to the common loading drawable.
            Glide.with(getContext())
                    .load(bgImageUrl)
                    .apply(new RequestOptions().error(R.drawable.loading_bg_common)
                    .diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new ImageViewTarget<Drawable>(mIvBackground){
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // The image goes into the view's background, not its image, and only
                            // when no background exists yet, so a background set before Glide
                            // finishes is not overwritten.
                            if(view.getBackground() == null){
                                view.setBackgroundDrawable(errorDrawable);
                            }
                        }

                        @Override
                        protected void setResource(Drawable resource) {
                            if(view.getBackground() == null){
                                view.setBackgroundDrawable(resource);
                            }
                        }
                    });
        }
    }

    /**
     * Uses the first stored ad creative if the ad callback has already delivered one; otherwise
     * the background and the hide delay stay as they are.
     */
    public void setLoadingBkDrawable() {
        LogUtils.debug("LoadingView", "showLoadingView");

        // The check below trips once releaseLoadingBg has run, so no ad bitmap is set after it.
        String bgImageUrl = "";
        if (!creativeInfos.isEmpty()) {
            // The display is reported as soon as a creative is chosen, before the image is decoded
            // or the dismiss check.
            AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.APP_OPEN,creativeInfos.get(0).getAdvertisingId());
            bgImageUrl = creativeInfos.get(0).getUri();
            delayTimeForHide = creativeInfos.get(0).getDuration();
            LogUtils.debug("LoadingView", "setLoadingBkDrawable, delayTimeForHide=%d", delayTimeForHide);
            // The ad duration is taken as seconds, held to between 5 and 10 and converted to
            // milliseconds, so 3 gives 5000, 7 gives 7000 and 12 gives 10000.
            if (delayTimeForHide < 5) {
                delayTimeForHide = 5;
            } else if (delayTimeForHide > 10) {
                delayTimeForHide = 10;
            }
            delayTimeForHide = delayTimeForHide * 1000;

            // 显示广告时隐藏进度条
            if (mIvProgressIcon != null) {
                mIvProgressIcon.clearAnimation();
                mIvProgressIcon.setVisibility(INVISIBLE);
            }
        }
        LogUtils.showLog("LoadingView", "setLoadingBkDrawable, bgImageUrl=%s", bgImageUrl);

        if(mNeedDismiss){
            LogUtils.showLog("LoadingView", "realse 111");
            releaseLoadingBg();
            return;
        }

        // The ad URI is read as a local file path by BitmapFactory.
        if (!TextUtils.isEmpty(bgImageUrl)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The image bounds are read first and the image is downsampled towards the screen size.
            // The fallback background is used only when decoding fails and no background is set yet.
            int screenWidth = DisplayUtils.getScreenWidth(getContext());
            int screenHeight = DisplayUtils.getScreenHeight(getContext());
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(bgImageUrl, options);
            options.inSampleSize = 1;
            // The sample size doubles while halving again still covers the screen; a 3840 by 2160
            // image on a 1920 by 1080 screen gets 2 and decodes at 1920 by 1080.
            while (screenWidth > 0 && screenHeight > 0
                    && options.outWidth / (options.inSampleSize * 2) >= screenWidth
                    && options.outHeight / (options.inSampleSize * 2) >= screenHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            LogUtils.showLog("LoadingView", "realse 222");
            Bitmap bitmap = BitmapFactory.decodeFile(bgImageUrl, options);
            if (bitmap != null) {
                LogUtils.showLog("LoadingView", "realse 333");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mIvBackground.setBackground(new BitmapDrawable(bitmap));
                } else {
                    mIvBackground.setBackgroundDrawable(new BitmapDrawable(bitmap));
                }
            } else if (mIvBackground.getBackground() == null) {
                mIvBackground.setBackgroundResource(R.drawable.loading_bg_common);
            }
        }
    }

    /**
     * A successful load replaces the creative list with the delivered one; a failure only logs,
     * leaving the list empty.
     */
    AdLoadListener adLoadCallBack = new AdLoadListener(){

        @Override
        public void onLoadAdSuccess(ADTYPE type, List<Advertising> list) {
            LogUtils.showLog("LoadingView", "adLoadCallBack,onLoadAdSuccess");
            creativeInfos = list;
        }

        @Override
        public void onLoadAdFail(ADTYPE type, ErrorInfo errorInfo) {
            LogUtils.showLog("LoadingView", "adLoadCallBack,onFail,errorInfo=" + errorInfo);
        }
    };

    List<Advertising> creativeInfos=new ArrayList<>();
    private void loadAppOpenAd(){
        LogUtils.showLog("LoadingView","loadAppOpenAd");
        creativeInfos.clear();
        AdProxy.INSTANCE.loadAdContent(ADTYPE.APP_OPEN,adLoadCallBack);
    }

    public int getDelayTimeForHide(){
        // A value of 0 or less means no ad delay was set and is logged as an error, but it is
        // still returned.
        if(delayTimeForHide<=0){
            LogUtils.error("LoadingView","delay time = " + "0");
        }
        return delayTimeForHide;
    }

    /**
     * Frees the loading images; the view's context must be an Activity, because the window
     * background is released too.
     */
    public void releaseLoadingBg(){
        LogUtils.showLog("LoadingView", "releaseLoadingBg");
        mNeedDismiss=true;

        Drawable drawable = mIvBackground.getBackground();
        // Each old background is swapped for black before its bitmap is recycled, so the view
        // never draws a recycled bitmap.
        mIvBackground.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        releaseDrawable(drawable);
        releaseViewBg(mIvProgressIcon);
        releaseOriginBg();
    }
    private void releaseOriginBg(){
        LogUtils.error("LoadingView", "-----releaseOriginBg");
        // Casting the context to Activity throws ClassCastException for any other context.
        View view= ((Activity)getContext()).getWindow().getDecorView();
        Drawable drawable = view.getBackground();
        view.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        ((Activity)getContext()).getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        releaseDrawable(drawable);
    }
    private void releaseViewBg(View view){
        Drawable d = view.getBackground();
        if(d instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) view.getBackground();
            releaseDrawable(bd);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(null);
        } else {
            view.setBackgroundDrawable(null);
        }

        if(view instanceof ImageView){
            ((ImageView)view).setImageDrawable(null);
        }
    }

    /**
     * Detaches the drawable's callback and, for a BitmapDrawable, recycles its bitmap, after which
     * that drawable must not be drawn again; null is ignored.
     */
    private void releaseDrawable(Drawable drawable){
        if(drawable!=null){
            drawable.setCallback(null);
            if(drawable instanceof BitmapDrawable) {
                LogUtils.error("LoadingView", "-----bitmapdrawable");
                ((BitmapDrawable) drawable).getBitmap().recycle();
            }
        }
    }

    /**
     * True once releaseLoadingBg has run.
     */
    public boolean dismissYet(){
        return mNeedDismiss;
    }
}
