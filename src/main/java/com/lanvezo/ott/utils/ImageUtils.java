/*
 * Static helpers that load images with Glide into views or targets and apply an optional grayscale
 * mode. Most load and display overloads funnel into the seven-argument loadImageView. It resolves
 * a context, prefixes relative URLs with the base set by setBasicPicUrl, and adds gray,
 * placeholder and listener options. It then picks a target by view type and layout size.
 * isGrayFlag reads gray mode lazily and caches it in grayFlagStr, which initGrayFlag can also fill
 * from a background thread. The resource, paint, bitmap and ImageView helpers consult the same
 * flag and share one saturation-zero color filter.
 */
package com.lanvezo.ott.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;

public class ImageUtils {
    /**
     * Reference screen width; getSizeMultiplier divides the real width by it, so a 1280-pixel-wide
     * screen gives about 0.667.
     */
    private static final int SCREEN_WIDTH = 1920;
    private static String mBasicPicUrl;
    /**
     * Cached gray flag text; while it is null or empty, isGrayFlag looks it up again on every
     * call.
     */
    private static String grayFlagStr = null;
    /**
     * Fallback used when no flag text could be obtained, which keeps gray mode off.
     */
    private static final boolean GRAY_FLAG = false;
    private static final ColorMatrixColorFilter grayColorFilter;

    static {
        // 创建颜色变换矩阵
        ColorMatrix cm = new ColorMatrix();
        // 设置饱和度为0，产生灰度图片
        cm.setSaturation(0);
        grayColorFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * Must be set before relative URLs are loaded, since buildFinalImageUrl concatenates it in
     * front of them.
     */
    public static void setBasicPicUrl(String basicUrl) {
        mBasicPicUrl = basicUrl;
    }

    /**
     * 加载网络图片
     */
    public static void loadImageView(String imgUrl, View view) {
        loadImageView(imgUrl, view, null, 0);
    }

    /**
     * 加载网络图片
     */
    public static void loadImageView(String imgUrl, ImageView view, RequestListener requestListener) {
        loadImageView(imgUrl, view, requestListener, 0);
    }

    /**
     * 使用placeholder资源。
     */
    public static void loadImageView(String imgUrl, ImageView view, int placeHolderResID) {
        loadImageView(imgUrl, view, null, placeHolderResID);
    }

    public static void loadImageView(String imgUrl, View view, RequestListener requestListener,
                                     int placeHolderResID) {
        // Resource-id placeholder variant; the drawable variant below passes 0 as the id, because
        // a non-null drawable takes precedence.
        loadImageView(null, imgUrl, view, null, requestListener, placeHolderResID, null);
    }

    public static void loadImageView(String imgUrl, View view, RequestListener requestListener,
                                     Drawable placeHolderDrawable) {
        loadImageView(null, imgUrl, view, null, requestListener, 0, placeHolderDrawable);
    }

    /**
     * 加载网络图片
     */
    public static void loadImageView(Context context, String imgUrl, View view,
                                     BaseTarget baseTarget,
                                     RequestListener requestListener,
                                     int placeHolderResID,
                                     Drawable placeHolderDrawable) {
        // The context comes from the argument, else from the view, else from the global context. A
        // destroyed or finishing activity makes the load return without starting.
        if (context == null && view != null) {
            context = view.getContext();
        }
        if (context == null) {
            context = GlobalContext.getInstance().getContext();
        }
        if (!isValidContextForGlide(context)) {
            return;
        }

        // No transition, so the image replaces the placeholder without an animation.
        RequestBuilder builder = Glide.with(context).load(buildFinalImageUrl(imgUrl)).transition(GenericTransitionOptions.withNoTransition());
        if (isGrayFlag()) {
            // Gray mode converts each decoded bitmap through GrayDrawableTransform before it
            // reaches the target.
            builder.apply(RequestOptions.bitmapTransform(new GrayDrawableTransform(context)));
        }
        // The same image serves as placeholder and as error image; a supplied drawable wins over
        // the resource id.
        if (placeHolderDrawable != null) {
            builder.apply(new RequestOptions().placeholder(placeHolderDrawable).error(placeHolderDrawable));
        } else {
            builder.apply(new RequestOptions().placeholder(placeHolderResID).error(placeHolderResID));
        }
        if (requestListener != null) {
            builder.listener(requestListener);
        }

        if (view != null) {
            // An ImageView with wrap_content width or height gets CustomImageViewTarget, which
            // loads at the source size and resizes the view. Other ImageViews let Glide fit the
            // image to their laid-out size.
            if (view instanceof ImageView) {
                if (view.getLayoutParams() != null
                        && (view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                        view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)){
                    builder.into(new CustomImageViewTarget(view));
                } else {
                    builder.into((ImageView)view);
                }

            } else {
                // 非ImageView的控件把图片设为背景
                builder.into(new ViewTarget<View, Object>(view) {
                    @Override
                    public void onResourceReady(Object resource, Transition<? super Object> transition) {
                        // Only Drawable results are set as the background; other resource types
                        // are ignored.
                        if (resource instanceof Drawable) {
                            view.setBackgroundDrawable((Drawable) resource);
                        }
                    }
                });
            }
        } else {
            if (baseTarget != null) {
                builder.into(baseTarget);
            } else {
                // With neither a view nor a target the request still runs, but this empty target
                // drops its result.
                builder.into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {

                    }
                });
            }

        }
    }

    private static float getSizeMultiplier(){

        // Ratio of the real screen width to 1920: 1920 gives 1.0 and 3840 gives 2.0.
        float sizeMultiplier = DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext()) * 1.0f / SCREEN_WIDTH;
        return sizeMultiplier;
    }

    public static void displayImageView(String url, ImageView imageView) {
        loadImageView(url, imageView);
    }

    /**
     * @param relativeUrl 图片相对路径，不包含HOST部分，HOST部分通过 setBasicPicUrl 设置
     */
    public static void displayImageView(String relativeUrl, ImageView imageView, int placeHolderResID) {
        loadImageView(relativeUrl, imageView, placeHolderResID);
    }

    // 非http开头的相对地址前面拼上图片基础地址
    public static String buildFinalImageUrl(String relativeUrl) {
        // Null and empty input stay unchanged, and so does any value starting with http, https
        // included; img/a.png becomes the base URL followed by img/a.png.
        String finalUrl = relativeUrl;
        if (!TextUtils.isEmpty(relativeUrl)) {
            if (!relativeUrl.startsWith("http")) {
                finalUrl = mBasicPicUrl + relativeUrl;
            }
        }
        return finalUrl;
    }

    public static void displayImageView(String url, BaseTarget target, int placeHolderResID) {
        loadImageView(null, url, null, target, null, placeHolderResID, null);
    }

    public static void displayImageView(String url, BaseTarget target, Drawable placeHolder) {
        loadImageView(null, url, null, target, null, 0, placeHolder);
    }

    public static void displayImageView(Context context, String url, BaseTarget target, int placeHolderResID) {
        loadImageView(context, url, null, target, null, placeHolderResID, null);
    }

    public static void displayImageView(Context context, String url, BaseTarget target, Drawable placeHolder) {
        loadImageView(context, url, null, target, null, 0, placeHolder);
    }

    public static void displayLocalFile(String filePath, BaseTarget target, int placeHolderResID) {

        float sizeMultiplier = getSizeMultiplier();

        // Local files skip both memory and disk caches, so each call decodes the file again. The
        // multiplier is capped at 1, so images shrink on narrow screens but are never enlarged:
        // 0.667 on a 1280 screen, 1.0 on a 3840 one.
        Glide.with(GlobalContext.getInstance().getContext()).load(new File(filePath)).apply(new RequestOptions().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).sizeMultiplier(Math.min(sizeMultiplier, 1.0F)).placeholder(placeHolderResID).error(placeHolderResID)).into(target);
    }

    public static void displayImageBitmap(String drawableUrl,
                                          final SimpleTarget<Bitmap> simpleTarget,
                                          int placeHolder, boolean isSync) {
        // Loaded with the global context, so the request is not tied to any activity lifecycle;
        // the placeholder resource also serves as the error image.
        RequestBuilder builder = Glide.with(GlobalContext.getInstance().getContext())
                .asBitmap().load(buildFinalImageUrl(drawableUrl));

        builder.apply(new RequestOptions().placeholder(placeHolder).error(placeHolder));
        if (isGrayFlag()) {
            builder.apply(RequestOptions.bitmapTransform(new GrayBitmapTransform(GlobalContext.getInstance().getContext())));
        }
        builder.into(simpleTarget);
    }

    public static void loadRes(int resId, View view) {
        if (view != null) {
            // In gray mode the resource becomes a filtered drawable; otherwise the id is set
            // directly. ImageViews get it as their image, other views as their background.
            if (isGrayFlag()) {
                Drawable drawable = GlobalContext.getInstance().getContext()
                        .getResources().getDrawable(resId);
                drawable.setColorFilter(grayColorFilter);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(resId);
                } else {
                    view.setBackgroundResource(resId);
                }
            }
        }
    }

    /**
     * Sets the gray filter only on a non-null paint in gray mode; it never removes an existing
     * filter.
     */
    public static void checkGrayPaint(Paint paint) {
        if (isGrayFlag() && paint != null) {
            paint.setColorFilter(grayColorFilter);
        }
    }

    /**
     * In gray mode this returns a new RGB_565 copy drawn through the gray filter, so any alpha
     * channel is lost; otherwise it returns the same bitmap. The original is never recycled here.
     */
    public static Bitmap checkGrayBitmap(Bitmap oriBitmap) {
        Bitmap finalBitmap = oriBitmap;
        if (isGrayFlag()) {
            // 得到画笔对象
            Paint paint = new Paint();

            // 将颜色矩阵应用到画笔上
            paint.setColorFilter(grayColorFilter);

            finalBitmap = Bitmap.createBitmap(oriBitmap.getWidth(), oriBitmap.getHeight(), Bitmap.Config.RGB_565);

            // 新建一张画布
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(oriBitmap, 0, 0, paint);
        }
        return finalBitmap;
    }

    public static boolean checkGrayModel() {
        return isGrayFlag();
    }

    /**
     * Only the text 1 turns gray mode on; any other non-empty value turns it off, and empty falls
     * back to GRAY_FLAG. An empty lookup result is not cached, so every call then repeats the
     * timed lookup.
     */
    private static boolean isGrayFlag() {
        if (TextUtils.isEmpty(grayFlagStr)) {
            long start = System.currentTimeMillis();
            grayFlagStr = AuthenProxy.getInstance().getLocalModuleService("GRAY_FLAG");
            long end = System.currentTimeMillis();
            LogUtils.debug("ImageUtils", "get gray flag = " + (end - start), new Object[0]);
        }
        LogUtils.debug("ImageUtils", "isGray = " + grayFlagStr, new Object[0]);

        return TextUtils.isEmpty(grayFlagStr) ? GRAY_FLAG : grayFlagStr.equals("1");
    }

    public interface GrayFlagGetListener {
        void gotGrayFlag();
    }

    /**
     * 在后台线程通过module service获取灰色模式标志，获取后回调listener
     */
    public static void initGrayFlag(final GrayFlagGetListener listener) {
        // A null listener means no lookup at all. The thread uses getModuleService instead of the
        // local lookup and overwrites the cache. The listener is held weakly, so a collected
        // listener is simply not called, and the callback runs on this background thread, not the
        // UI thread.
        if(listener != null) {
            final WeakReference<GrayFlagGetListener> grayFlagGetListenerWeakReference
                    = new WeakReference<>(listener);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag", new Object[0]);
                    grayFlagStr = AuthenProxy.getInstance().getModuleService("GRAY_FLAG");
                    LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag grayFlagStr = " + grayFlagStr, new Object[0]);
                    GrayFlagGetListener listenter = grayFlagGetListenerWeakReference.get();
                    if(listenter != null) {
                        listenter.gotGrayFlag();
                    }
                }
            });

            t.start();
        }
    }

    /**
     * Returns the resource drawable, with the gray filter applied in gray mode.
     */
    public static Drawable loadRes(int resId) {
        Drawable drawable = GlobalContext.getInstance().getContext()
                .getResources().getDrawable(resId);
        if (isGrayFlag()) {
            drawable.setColorFilter(grayColorFilter);
        }

        return drawable;
    }

    /**
     * Applies the gray filter to the whole state list, so every state drawable appears gray.
     */
    public static void dealStateListDrawable(StateListDrawable stateListDrawable) {
        if (isGrayFlag()) {
            stateListDrawable.setColorFilter(grayColorFilter);
        }
    }

    /**
     * Outside gray mode any color filter on the view is cleared, not only the gray one.
     */
    public static void checkGrayImageView(ImageView imageView) {
        if (isGrayFlag()) {
            imageView.setColorFilter(grayColorFilter);
        } else {
            imageView.clearColorFilter();
        }
    }

    /**
     * Glide transformation that draws each bitmap into an RGB_565 copy through the gray filter.
     * equals, hashCode and the disk cache key are constant, so Glide's caches treat all instances
     * as the same transformation.
     */
    private static class GrayBitmapTransform implements Transformation<Bitmap> {
        private final BitmapPool bitmapPool;

        public GrayBitmapTransform(Context context) {
            this(Glide.get(context).getBitmapPool());
        }

        public GrayBitmapTransform(BitmapPool bitmapPool) {
            this.bitmapPool = bitmapPool;
        }

        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> toTranscode, int outWidth, int outHeight) {
            Bitmap ori = toTranscode.get();
            Paint paint = new Paint();
            paint.setColorFilter(grayColorFilter);

            Bitmap finalBitmap = Bitmap.createBitmap(ori.getWidth(), ori.getHeight(), Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawBitmap(ori, 0, 0, paint);

            return new BitmapResource(finalBitmap, bitmapPool);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // Changing this key text makes earlier cached gray results unreachable in the disk
            // cache.
            messageDigest.update("GrayBitmapTransform.com.bumptech.glide.load.resource.transcode".getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GrayBitmapTransform;
        }

        @Override
        public int hashCode() {
            return "GrayBitmapTransform.com.bumptech.glide.load.resource.transcode".hashCode();
        }
    }

    /**
     * Works like GrayBitmapTransform but keeps the source bitmap's config, falling back to
     * ARGB_8888 when the config is null, so transparency survives; loadImageView applies this one.
     */
    private static class GrayDrawableTransform implements Transformation<Bitmap> {
        private final BitmapPool bitmapPool;
        private final Resources resources;

        public GrayDrawableTransform(Context context) {
            this(context.getResources(), Glide.get(context).getBitmapPool());
        }

        public GrayDrawableTransform(Resources resources, BitmapPool bitmapPool) {
            this.resources = resources;
            this.bitmapPool = bitmapPool;
        }

        @Override
        public Resource<Bitmap> transform(Context context, Resource<Bitmap> toTranscode, int outWidth, int outHeight) {
            // Glide 4 hands over the decoded bitmap (each GIF frame too); it is drawn through the
            // grayscale filter into a copy of the same config, as the filtered drawable showed it.
            Bitmap ori = toTranscode.get();
            Paint paint = new Paint();
            paint.setColorFilter(grayColorFilter);
            Bitmap finalBitmap = Bitmap.createBitmap(ori.getWidth(), ori.getHeight(),
                    ori.getConfig() != null ? ori.getConfig() : Bitmap.Config.ARGB_8888);
            new Canvas(finalBitmap).drawBitmap(ori, 0, 0, paint);
            return new BitmapResource(finalBitmap, bitmapPool);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update("GrayDrawableTransform.com.bumptech.glide.load.resource.transcode".getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GrayDrawableTransform;
        }

        @Override
        public int hashCode() {
            return "GrayDrawableTransform.com.bumptech.glide.load.resource.transcode".hashCode();
        }
    }

    /**
     * Null is invalid and any non-activity context is valid; isDestroyed exists only from API 17,
     * so older devices check isFinishing alone.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        boolean ret = true;
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ret = !activity.isDestroyed() && !activity.isFinishing();
            } else {
                ret = !activity.isFinishing();
            }
        }

        return ret;
    }


    /**
     * Target for wrap_content ImageViews: it asks Glide for the original image size, then sets the
     * view's layout params to that size times the screen multiplier. A 300×200 image on a 1280
     * screen gives 200×133.
     */
    private static class CustomImageViewTarget extends ViewTarget<ImageView, Object> {
        private WeakReference<View> mTargetView;

        /**
         * Bound to the view, so a newer load into the same view cancels this one.
         */
        public CustomImageViewTarget(View view) {
            super((ImageView) view);
            mTargetView = new WeakReference<View>(view);
        }

        /**
         * SIZE_ORIGINAL stops Glide from downsampling to the view's current wrap_content size.
         */
        @Override
        public void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }

        /**
         * Placeholder, error and cleared images are set onto the view directly, because the plain
         * ViewTarget base does not display them.
         */
        @Override
        public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            view.setImageDrawable(errorDrawable);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            view.setImageDrawable(placeholder);
        }

        @Override
        public void onResourceReady(Object o, Transition<? super Object> transition) {
            // The weakly held view may be gone by the time the image arrives, and then the result
            // is dropped. Drawable sizes come from the intrinsic size, bitmap sizes from the pixel
            // size.
            View view = null;
            if (mTargetView != null && mTargetView.get() != null) {
                view = mTargetView.get();
            }
            if (view != null) {
                float sizeMultiplier = getSizeMultiplier();
                if (o instanceof Drawable) {
                    final Drawable pic = (Drawable)o;
                    if (view.getLayoutParams() != null) {
                        view.getLayoutParams().width = (int) (pic.getIntrinsicWidth() * sizeMultiplier);
                        view.getLayoutParams().height = (int) (pic.getIntrinsicHeight() * sizeMultiplier);
                    }
                    ((ImageView)view).setImageDrawable((Drawable) o);

                }else if (o instanceof Bitmap){
                    final Bitmap pic = (Bitmap) o;
                    if (view.getLayoutParams() != null) {
                        view.getLayoutParams().width = (int) (pic.getWidth() * sizeMultiplier);
                        view.getLayoutParams().height = (int) (pic.getHeight() * sizeMultiplier);
                    }
                    ((ImageView)view).setImageBitmap((Bitmap) o);
                }
            }
        }

    }
}
