/*
 * Shows a ScreenSaverItem's images full screen in an ImageSwitcher and advances through them on a
 * main-thread Handler timer. setScreenSaverItem keeps the images that have a URL, shows the first
 * and reschedules the timer; the mShowNext runnable and the public showNext and showPrevious move
 * mCurrIndex, load the image into the switcher's hidden view and flip to it. Each image shown is
 * reported as a marketing QoS log when the item has a name, or as an ad display event otherwise.
 * The Handler exists only while the view is attached, and every key, hover or touch passing
 * through the view calls the OnLayoutCallback.
 */
package com.lanvezo.ott.screensaver.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.lanvezo.ott.adadapter.AdProxy;
import com.lanvezo.ott.adadapter.entity.ADTYPE;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.data.utils.TimeUtils;
import com.lanvezo.ott.proxy.qos.QosManagerProxy;
import com.lanvezo.ott.qos.logs.MarketingQosLog;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ScreenSaverLayout extends RelativeLayout {
    private static final String TAG = ScreenSaverLayout.class.getSimpleName();

    private ImageSwitcher mImageSwitcher;

    /**
     * The images with a non-empty URL, in item order; mCurrIndex indexes this list and is -1 after
     * a null item.
     */
    private List<ScreenSaverImage> mResources;
    private ScreenSaverItem mScreenSaverItem;

    /**
     * Milliseconds between automatic advances; replaced by the item's interval only when the item
     * has at least one usable image.
     */
    private long mLoopInterval = 10000;
    private int mCurrIndex;
    /**
     * Animation resource ids, 0 until setAnimType sees a known type.
     */
    private int mInAnimation;
    private int mOutAnimation;
    private OnLayoutCallback mCallback;
    /**
     * Created on attach and nulled on detach; every timer operation checks it, so nothing is
     * scheduled while the view is off-window.
     */
    private Handler mUIHandler;

    public ScreenSaverLayout(Context context) {
        super(context);
        initView();
    }

    public ScreenSaverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ScreenSaverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Drawable bgDrawable = new ColorDrawable(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(bgDrawable);
        } else {
            this.setBackgroundDrawable(bgDrawable);
        }

        initImageSwitcher();
    }

    private void initImageSwitcher() {
        int lpWidth = RelativeLayout.LayoutParams.MATCH_PARENT;
        int lpHeight = RelativeLayout.LayoutParams.MATCH_PARENT;
        mImageSwitcher = new ImageSwitcher(getContext());
        // The switcher builds its two ImageViews from this factory; show fills the hidden one and
        // the flip brings it in.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.FILL_PARENT,
                        FrameLayout.LayoutParams.FILL_PARENT));

                return imageView;
            }
        });

        addView(mImageSwitcher, new RelativeLayout.LayoutParams(lpWidth, lpHeight));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // mCallback is used without a null check, so setCallback must run before any event is
        // dispatched.
        mCallback.onUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        mCallback.onUserInteraction();
        return super.dispatchHoverEvent(event);
    }

    // 移动则退出屏保
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mCallback.onUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mUIHandler == null) {
            // The activity sets the item before the view is attached, when there is no handler
            // yet, so this fixed 10 s delay, not the item's interval, governs the first change.
            mUIHandler = new Handler(Looper.getMainLooper());
            mUIHandler.postDelayed(mShowNext, 10000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mUIHandler != null) {
            mUIHandler.removeCallbacks(mShowNext);
            mUIHandler = null;
        }
        super.onDetachedFromWindow();
    }

    public interface OnLayoutCallback {
        void onUserInteraction();
    }

    public void setCallback(OnLayoutCallback callback) {
        mCallback = callback;
    }

    /**
     * Glide target for local files: a loaded drawable goes into the slot's ImageView, and a failed
     * load sets it transparent so the earlier picture does not stay in that slot.
     */
    private static final class ScreenSaverTarget extends SimpleTarget<Drawable> {
        private ImageView mImageView;

        ScreenSaverTarget(ImageView view) {
            mImageView = view;
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            if (mImageView != null) {
                mImageView.setImageDrawable(resource);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (mImageView != null) {
                ImageUtils.loadRes(android.R.color.transparent, mImageView);
            }
        }
    }

    private Runnable mShowNext = new Runnable() {
        @Override
        public void run() {
            // Fewer than two images leaves nothing to rotate, and returning here without reposting
            // stops the loop until startLoop or setScreenSaverItem posts it again.
            int size = mResources == null ? 0 : mResources.size();
            if (size <= 1) {
                LogUtils.warn(TAG, "[mShowNext] images size=" + size);
                return;
            }
            // Wraps to the start; with 3 images, index 2 goes to 0.
            mCurrIndex++;
            if (mCurrIndex >= size) {
                mCurrIndex = 0;
            }

            // Loading into the hidden view before flipping makes the switch animate to the new
            // picture.
            ImageView imageView = (ImageView) mImageSwitcher.getNextView();
            show(imageView);
            mImageSwitcher.showNext();
            reportAdLog(mResources.get(mCurrIndex));
            if (mUIHandler != null) {
                // Reposting only while attached ends the loop after detach.
                mUIHandler.postDelayed(this, mLoopInterval);
            }
        }
    };

    public void setScreenSaverItem(ScreenSaverItem item) {
        if (item == null) {
            mScreenSaverItem = null;
            // mResources is cleared, so a pending advance finds no images and stops.
            mResources = null;
            mCurrIndex = -1;
            LogUtils.warn(TAG, "[setScreenSaverItem] resources is null");
        } else {
            mScreenSaverItem = item;
            List<ScreenSaverImage> resources = mScreenSaverItem.getImgs();
            // The item's image list must be non-null here.
            int size = resources.size();
            HashMap<String, String> drawables = new HashMap<String, String>(size);
            mResources = new ArrayList<ScreenSaverImage>();	// 有可能是一个空的mResources
            for (ScreenSaverImage res : resources) {
                if (!TextUtils.isEmpty(res.getUrl())) {
                    mResources.add(res);
                    String resPath = res.getUrl();
                    drawables.put(resPath, resPath);
                }
            }

            // With no usable image, the index, interval and animations stay as before and nothing
            // is shown; a pending mShowNext then finds the empty list and stops.
            size = mResources.size();
            if (size <= 0) {
                LogUtils.warn(TAG, "[setResources] images size=" + size);
            } else {
                mLoopInterval = mScreenSaverItem.getInterval();
                setAnimType(mScreenSaverItem.getAnimation());		// 动画效果设置

                mCurrIndex = 0;
                ImageView imageView = (ImageView) mImageSwitcher.getCurrentView();
                show(imageView);
                reportAdLog(mResources.get(mCurrIndex));
                if (mUIHandler != null) {
                    // Removing first keeps a single mShowNext pending, so images do not advance
                    // twice per interval.
                    mUIHandler.removeCallbacks(mShowNext);
                    mUIHandler.postDelayed(mShowNext, mLoopInterval);
                }
            }
        }
    }

    private void setAnimType(int type) {
        // An unknown type keeps the previous animations. If none were set yet, none are applied.
        switch (type) {
            case 1:
                mInAnimation = android.R.anim.fade_in;
                mOutAnimation = android.R.anim.fade_out;
                break;
            case 2:
                mInAnimation = android.R.anim.slide_in_left;
                mOutAnimation = android.R.anim.slide_out_right;
                break;
            case 3:
                mInAnimation = 2131034143;
                mOutAnimation = 2131034145;
                break;
        }

        if (mInAnimation != 0 && mOutAnimation != 0) {
            mImageSwitcher.setInAnimation(getContext(), mInAnimation);
            mImageSwitcher.setOutAnimation(getContext(), mOutAnimation);
        }
    }

    private void show(ImageView imageView) {
        // Plain items load android.resource URLs by the image's numeric id and other URLs as local
        // files through Glide; named (marketing) items load the URL directly.
        String imageUrl = mResources.get(mCurrIndex).getUrl();
        //区分网络资源和本地资源，返回相应的图片类型
        String scheme = Uri.parse(imageUrl).getScheme();
        LogUtils.debug(TAG, "[show], imageUrl: " + imageUrl + ", scheme: " + scheme);
        if (TextUtils.isEmpty(mScreenSaverItem.getName())) {
            // 资源属于本地静态资源
            if (TextUtils.equals(scheme, ContentResolver.SCHEME_ANDROID_RESOURCE)) {
                String resId = mResources.get(mCurrIndex).getId();
                // The image id must be a decimal integer for this branch, or Integer.parseInt
                // throws.
                ImageUtils.loadRes(Integer.parseInt(resId), imageView);
            } else {
                ImageUtils.displayLocalFile(imageUrl, new ScreenSaverTarget(imageView), android.R.color.transparent);
            }
        } else {
            ImageUtils.displayImageView(imageUrl, imageView, android.R.color.transparent);
        }
    }

    /**
     * Called once for each image that becomes visible, including the first one shown by
     * setScreenSaverItem.
     */
    private void reportAdLog(ScreenSaverImage resource) {
        String name = mScreenSaverItem.getName();
        if (!TextUtils.isEmpty(name)) {     // marketing screen saver
            sendScreenSaverMarketingQosLog(resource);
        } else {        // ad screen saver
            if (TextUtils.equals(resource.getDesc(), "AdContent")) {    // only ad content will send qos log
                String creativeId = resource.getId();
                AdProxy.INSTANCE.reportAdDisplayFinish(ADTYPE.SCREEN_SAVER, creativeId);
            }
        }
    }

    private void sendScreenSaverMarketingQosLog(ScreenSaverImage ssImage) {
        MarketingQosLog qosLog = new MarketingQosLog();

        qosLog.setMarketId(ssImage.getId());
        qosLog.setMarketPosition(9);
        qosLog.setMarketType(6);
        qosLog.setMarketExitType(1);
        qosLog.setMarketUri(ssImage.getUrl());
        if (mScreenSaverItem != null) {
            qosLog.setMarketName(mScreenSaverItem.getName());
            // time
            String startTime = TimeUtils.formatTime2(mScreenSaverItem.getStartTime() * 1000L);
            qosLog.setMarketStartTime(startTime);  // 营销开始时间
            // Item start and end times are seconds; the 1000L factor converts them to milliseconds
            // as a long, so the product cannot overflow int.
            String endTime = TimeUtils.formatTime2(mScreenSaverItem.getEndTime() * 1000L);
            qosLog.setMarketEndTime(endTime);
        }

        QosManagerProxy manager = QosManagerProxy.getInstance();
        // The manager is initialised on each call, right before the log is sent.
        manager.init();
        manager.send(qosLog);
    }

    public void showPrevious(boolean isLoop) {
        // Without looping, stepping back from 0 restores 0 and returns with no flip or report;
        // with looping it wraps to the last image, e.g. 0 becomes 2 of 3.
        mCurrIndex--;
        if (mCurrIndex < 0) {
            if (!isLoop) {
                mCurrIndex = 0;
                return;
            } else {
                mCurrIndex = mResources.size() - 1;
            }
        }
        // With the switcher's two views, the next view and the previous one are the same hidden
        // view, so it is filled here before showPrevious flips to it.
        ImageView imageView = (ImageView) mImageSwitcher.getNextView();
        show(imageView);
        mImageSwitcher.showPrevious();
        reportAdLog(mResources.get(mCurrIndex));
    }

    public void showNext(boolean isLoop) {
        mCurrIndex++;
        // Without looping, stepping past the end keeps the last index and returns with no flip or
        // report; with looping, index 2 of 3 becomes 0.
        if (mCurrIndex >= mResources.size()) {
            if (!isLoop) {
                mCurrIndex = mResources.size() - 1;
                return;
            } else {
                mCurrIndex = 0;
            }
        }
        ImageView imageView = (ImageView) mImageSwitcher.getNextView();
        show(imageView);
        mImageSwitcher.showNext();
        reportAdLog(mResources.get(mCurrIndex));
    }

    public int getCurrentIndex() {
        return mCurrIndex;
    }

    /**
     * The images shown, those of the item with a URL; getCurrentIndex indexes this list.
     */
    public List<ScreenSaverImage> getImages() {
        return mResources;
    }

    public void stopLoop() {
        if (mUIHandler != null) {
            // Removes every pending callback and message on the handler, not only mShowNext.
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startLoop() {
        if (mUIHandler != null) {
            // A posted mShowNext is not removed here, so callers stop the loop first, as the
            // activity does around manual paging.
            mUIHandler.postDelayed(mShowNext, mLoopInterval);
        }
    }
}
