/*
 * Static helpers that load images through Glide into views, caller targets or selector drawables,
 * turning relative paths into full URLs against an image-server base address and optionally
 * applying a gray color filter. Most View overloads end in the seven-argument loadImageView, which
 * builds the RequestOptions (timeout, placeholder, error image, gray options), drops loads for
 * finishing activities and picks a target by view type and layout params. The gray flag is a
 * cached static string, fetched lazily by isGrayFlag or ahead of time by initGrayFlag on a worker
 * thread, and most loading paths and resource helpers read it. displayStateListDrawable loads
 * several URLs in parallel with RxJava and zips them into one StateListDrawable.
 */
package com.lanvezo.ott.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.data.network.EpgDataParamConstants;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片工具类。
 */
public class ImageUtils {
    /**
     * Cached gray-mode value; while it is null or empty, isGrayFlag repeats the lookup on each
     * call. It is shared between initGrayFlag's worker thread and every caller of isGrayFlag.
     */
    static private String grayFlagStr = null;

    /**
     * Passes no listener and resource id 0, so placeholder and error come from id 0.
     */
    public static void loadImageView(String imgUrl, View imageView) {
        loadImageView(imgUrl, imageView, null, 0);
    }
    public static void loadImageView(String imgUrl, ImageView imageView, RequestListener requestListener) {
        loadImageView(imgUrl, imageView, requestListener, 0);
    }


    public static void loadImageView(String imgUrl, ImageView imageView, int placeHolderResID) {
        loadImageView(imgUrl, imageView, null, placeHolderResID);
    }

    /**
     * Routes to the full version with no BaseTarget and no drawable, so the resource id sets both
     * placeholder and error.
     */
    public static void loadImageView(String imgUrl, View imageView, RequestListener requestListener, int placeHolderResID) {
        loadImageView(imgUrl, imageView, null, requestListener, placeHolderResID, null);
    }

    /**
     * Passes resource id 0; the drawable, when not null, takes precedence over it below.
     */
    public static void loadImageView(String imgUrl, View imageView, RequestListener requestListener, Drawable placeHolderDrawable) {
        loadImageView(imgUrl, imageView, null, requestListener, 0, placeHolderDrawable);
    }

    /**
     * Turns the crossfade off, so the placeholder is always set in the full version.
     */
    public static void loadImageView(String imgUrl, View imageView, BaseTarget baseTarget, RequestListener requestListener,
            int placeHolderResID, Drawable placeHolderDrawable) {
        loadImageView(imgUrl, imageView, baseTarget, requestListener, placeHolderResID, placeHolderDrawable, false);
    }

    /**
     * 显示网络图像
     *
     * @param imgUrl   图片相对路径地址
     * @param imageView  ImageView
     * @param requestListener 附加的请求监听
     * @param placeHolderResID placeHolderResID
     */
    public static void loadImageView(String imgUrl, View imageView, BaseTarget baseTarget, RequestListener requestListener,
            int placeHolderResID, Drawable placeHolderDrawable, boolean showCrossFadeAnimation) {
        // A null view throws IllegalArgumentException, because the context and the target choice
        // below both come from the view.
        if (imageView == null) {
            throw new IllegalArgumentException("imageView can not be null");
        }

        Context context = imageView.getContext();
        RequestOptions option = new RequestOptions();
        // Every request from this path gets a 10000 ms timeout.
        option.timeout(10000);
        // With crossfade requested, no placeholder is set; only the error image below still
        // applies.
        if(!showCrossFadeAnimation) {
            if (placeHolderDrawable != null) {
                option.placeholder(placeHolderDrawable);
            } else {
                option.placeholder(placeHolderResID)
                .error(placeHolderResID);
            }
        }
        // The error image is set in both animation modes, and a non-null drawable wins over the
        // resource id.
        if (placeHolderDrawable != null) {
            option.error(placeHolderDrawable);
        } else {
            option.error(placeHolderResID);
        }
        // The gray options are added before the request is built, so they apply to this load only
        // when the flag is exactly "1".
        if (isGrayFlag()) {
            CustomGlideExtension.gray(option, context);
        }
        // Glide refuses to start a request for a destroyed activity, so the load is dropped
        // silently instead.
        if (isActivityFinished(context)) {
            return;
        }
        RequestBuilder builder = GlideApp.with(context)
                .load(buildFinalImageUrl(imgUrl)).apply(option);

        // The crossfade is skipped when the URL is null or empty.
        if(showCrossFadeAnimation && !TextUtils.isEmpty(imgUrl)) {
            builder.transition(new DrawableTransitionOptions().crossFade());
        }
        if (requestListener != null) {
            builder.listener(requestListener);
        }
        if (imageView != null) {
            // An ImageView whose width and height are both wrap_content gets
            // CustomImageViewTarget, which loads at source size and resizes the view; any other
            // ImageView waits for layout so Glide sizes the request to the measured view.
            if (imageView instanceof ImageView) {
                //在原生为wrap_content时特殊处理
                if(null != imageView.getLayoutParams() &&
                        ViewGroup.LayoutParams.WRAP_CONTENT == imageView.getLayoutParams().width &&
                        ViewGroup.LayoutParams.WRAP_CONTENT == imageView.getLayoutParams().height) {
                    builder.into(new CustomImageViewTarget((ImageView) imageView));
                } else {
                    builder.into(new DrawableImageViewTarget(((ImageView) imageView)).waitForLayout());
                }
            } else {
                // For views that are not ImageViews the result becomes the background: a Drawable
                // is set as is, a Bitmap is wrapped in a BitmapDrawable, and any other resource
                // type is ignored.
                builder.into(new ViewTarget<View, Object>(imageView) {
                                 @Override public void onResourceReady(Object resource, Transition<? super Object> transition) {
                                     if(resource instanceof Drawable) {
                                         this.view.setBackgroundDrawable((Drawable)resource);

                                     } else if(resource instanceof Bitmap) {
                                         this.view.setBackgroundDrawable(new BitmapDrawable((Bitmap)resource));
                                     }
                                 }
                             }
                );
            }
        } else {
            if (baseTarget != null) {
                builder.into(baseTarget);
            } else {
                builder.into(new SimpleTarget() {
                    @Override public void onResourceReady(Object resource, Transition transition) {
                    }
                });
            }
        }
    }

    /**
     * Unwraps one ContextWrapper layer, such as a theme wrapper around an activity, to reach the
     * activity; deeper nesting or a non-activity context returns false. isDestroyed exists only
     * from API 17, so older devices test isFinishing alone.
     */
    public static boolean isActivityFinished(Context context) {
        Context contextWrapper = context;
        if (!(contextWrapper instanceof Activity) && contextWrapper instanceof ContextWrapper) {
            contextWrapper = ((ContextWrapper) contextWrapper).getBaseContext();
        }
        boolean flag = false;
        if (contextWrapper instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) contextWrapper).isFinishing() || ((Activity) contextWrapper).isDestroyed()) {
                    flag = true;
                }
            } else {
                flag = ((Activity) contextWrapper).isFinishing();
            }
        }

        return flag;
    }


    /**
     * 显示网络图像
     *
     * @param imgUrl   图片相对路径地址
     * @param requestListener 附加的请求监听
     * @param placeHolderResID placeHolderResID
     */
    public static void loadImageView(String imgUrl, Context context, BaseTarget baseTarget,
            RequestListener requestListener, int placeHolderResID, Drawable placeHolderDrawable) {
        // Context-based variant: animation is always off, placeholder and error share one drawable
        // or resource id, and with no baseTarget the SimpleTarget still runs the request but
        // discards the result.
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }

        RequestOptions option = new RequestOptions();
        option.dontAnimate();
        if (placeHolderDrawable != null) {
            option.placeholder(placeHolderDrawable)
                    .error(placeHolderDrawable);
        } else {
            option.placeholder(placeHolderResID)
                    .error(placeHolderResID);
        }
        if (isGrayFlag()) {
            CustomGlideExtension.gray(option, context);
        }
        if (context == null) {
            return;
        }
        if (isActivityFinished(context)) {
            return;
        }
        RequestBuilder builder = GlideApp.with(context)
                .load(buildFinalImageUrl(imgUrl)).apply(option);
        if (requestListener != null) {
            builder.listener(requestListener);
        }
        // The caller's target receives the result and owns it; pass it to clearTarget to cancel.
        if (baseTarget != null) {
            builder.into(baseTarget);
        } else {
            builder.into(new SimpleTarget() {
                @Override public void onResourceReady(Object resource, Transition transition) {
                }
            });
        }
    }

    /**
     * Ratio of screen width to a 1920-pixel design width; a 1280-wide screen gives 0.6667 and a
     * 3840-wide one gives 2.0.
     */
    public static float getSizeMultiplier() {
        float scale =
                DisplayUtils.getScreenWidth(GlobalContext.getInstance().getContext()) / 1920.0F;
        return scale;
    }

    public static void displayImageView(String url, ImageView imageView) {
        loadImageView(url, imageView);
    }

    public static void displayImageView(String relativeUrl, ImageView imageView, int placeHolderResID) {
        loadImageView(relativeUrl, imageView, placeHolderResID);
    }

    public static String buildFinalImageUrl(String relativeUrl) {
        if (!TextUtils.isEmpty(relativeUrl) && !relativeUrl.startsWith("http")) {
            final String imgSrvBaseUrl = EpgDataParamConstants.IMGSrvAddress;
            relativeUrl = imgSrvBaseUrl + relativeUrl;
        }
        return relativeUrl;
    }

    public static void displayImageView(Context context, String url, BaseTarget target, int placeHolderResID) {
        loadImageView(url, context, target, null, placeHolderResID, null);
    }

    public static void displayImageView(Context context, String url, BaseTarget target, Drawable placeHolder) {
        loadImageView(url, context, target, null, 0, placeHolder);
    }

    /**
     * Skips both the memory and the disk cache so a changed file at the same path is read again.
     * The multiplier is capped at 1.0, so decoding shrinks on screens narrower than 1920 (0.6667
     * at 1280) and never grows; no gray options are added here.
     */
    public static void displayLocalFile(String filePath, final BaseTarget target, int placeHolderResID) {
        float scale = getSizeMultiplier();
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeHolderResID)
                .sizeMultiplier(Math.min(scale, 1.0F))
                .error(placeHolderResID);
        Glide.with(GlobalContext.getInstance().getContext()).load(new File(filePath)).apply(options).into(target);
    }

    /**
     * Decodes as a Bitmap using the application context, so the request follows the application
     * lifecycle rather than an activity's; gray options are added when the flag is set.
     */
    public static void displayImageBitmap(String drawableUrl, SimpleTarget<Bitmap> simpleTarget, int placeHolder) {
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .error(placeHolder);
        if (isGrayFlag()) {
            CustomGlideExtension.gray(options, GlobalContext.getInstance().getContext());
        }
        RequestBuilder builder = GlideApp.with(GlobalContext.getInstance().getContext())
                .asBitmap()
                .load(buildFinalImageUrl(drawableUrl)).apply(options);

        builder.into(simpleTarget);
    }

    /**
     * In gray mode the drawable is loaded and filtered first, because setImageResource or
     * setBackgroundResource would show it without the filter. ImageViews get it as image content
     * and other views as background; a null view is ignored.
     */
    public static void loadRes(int resId, View view) {
        if (view != null) {
            if (isGrayFlag()) {
                Drawable drawable = GlobalContext.getInstance().getContext().getResources().getDrawable(resId);
                drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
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
     * Both modes set the drawable the same way; gray mode only adds the color filter to the
     * caller's own drawable object first.
     */
    public static void loadRes(Drawable drawable, View view) {
        if (view != null) {
            if (isGrayFlag()) {
                drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            } else {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(drawable);
                } else {
                    view.setBackgroundDrawable(drawable);
                }
            }
        }
    }

    /**
     * In gray mode this returns a new RGB_565 bitmap drawn through the gray filter, leaving the
     * original untouched; RGB_565 has no alpha channel, so transparency is lost. Otherwise the
     * same instance comes back.
     */
    public static  Bitmap checkGrayBitmap(Bitmap oriBitmap) {
        Bitmap bitmap = oriBitmap;
        if(ImageUtils.isGrayFlag()) {
            Paint paint = new Paint();
            paint.setColorFilter(CustomGlideExtension.getGrayColorFilter());
            bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(oriBitmap, 0, 0, paint);
        }

        return bitmap;
    }

    public static boolean checkGrayModel() {
        return isGrayFlag();
    }

    /**
     * Only a non-empty cached value is kept, so an empty answer causes another blocking lookup on
     * the next call; the debug log records the milliseconds spent. Only the exact string "1" turns
     * gray mode on.
     */
    private static boolean isGrayFlag() {
        if (TextUtils.isEmpty(grayFlagStr)) {
            long startTime = System.currentTimeMillis();
            grayFlagStr = AuthenProxy.getInstance().getLocalModuleService("GRAY_FLAG");
            LogUtils.debug("ImageUtils", "get gray flag = " + (System.currentTimeMillis() - startTime), new Object[0]);
        }

        return !TextUtils.isEmpty(grayFlagStr) && grayFlagStr.equals("1");
    }

    public interface GrayFlagGetListener {
        void gotGrayFlag();
    }

    /**
     * Runs the lookup on a new thread so the caller is not blocked. The listener is held weakly,
     * so if it is collected first no callback happens, and gotGrayFlag runs on that worker thread,
     * not the main thread. A null listener starts no lookup at all.
     */
    public static void initGrayFlag(GrayFlagGetListener grayFlagGetListener) {
        if (grayFlagGetListener != null) {
            final WeakReference<GrayFlagGetListener> grayFlagGetListenerWeakReference =
                    new WeakReference<GrayFlagGetListener>(grayFlagGetListener);
            new Thread(new Runnable() {
                @Override public void run() {
                    LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag", new Object[]{});
                    grayFlagStr = AuthenProxy.getInstance().getLocalModuleService("GRAY_FLAG");
                    LogUtils.debug("ImageUtils", "trySetGrayMode module thread init gray flag grayFlagStr = " + grayFlagStr, new Object[]{});
                    GrayFlagGetListener gf = grayFlagGetListenerWeakReference.get();
                    if (gf != null) {
                        gf.gotGrayFlag();
                    }
                }
            }).start();
        }
    }

    /**
     * Returns the resource drawable, with the gray filter set on it when gray mode is on.
     */
    public static Drawable loadRes(int res) {
        Drawable drawable = GlobalContext.getInstance().getContext().getResources().getDrawable(res);
        if (isGrayFlag()) {
            drawable.setColorFilter(CustomGlideExtension.getGrayColorFilter());
        }
        return drawable;
    }

    /**
     * Unlike isActivityFinished, this does not unwrap a ContextWrapper, so any non-activity
     * context counts as valid; only null or a finishing or destroyed activity gives false.
     */
    public static boolean isValidContextForGlide(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && (activity.isDestroyed() || activity.isFinishing()))
                    || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 取消请求和加载
     */
    public static void clearTarget(Context context, Target<?> target){
        // Cancels any pending request on target and frees what Glide has loaded into it, through
        // the request manager for context.
        GlideApp.with(context).clear(target);
    }

    /**
     * Bound to the view, so a newer load into the same view cancels this one. Sets layout
     * width and height to the image's intrinsic size times the screen scale; a 200x100 image at
     * 0.6667 gives 133x66.
     */
    private static class CustomImageViewTarget extends ViewTarget<ImageView, Object> {
        /**
         * Second, weak handle on the same view; once it is collected, a late result is dropped
         * without touching any view.
         */
        private WeakReference<View> mTargetView;
        public CustomImageViewTarget(View target) {
            super((ImageView) target);
            this.mTargetView = new WeakReference<View>(target);
        }
        /**
         * Reports SIZE_ORIGINAL for both sides, because a wrap_content view has no measured size
         * to size the request by.
         */
        @Override public void getSize(SizeReadyCallback cb) {
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }
        /**
         * The base call keeps ViewTarget's own bookkeeping; showing the placeholder, error and
         * cleared drawables is done in these overrides.
         */
        @Override public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setImageDrawable(placeholder);
        }
        @Override public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            view.setImageDrawable(errorDrawable);
        }
        @Override public void onLoadCleared(Drawable placeholder) {
            super.onLoadCleared(placeholder);
            view.setImageDrawable(placeholder);
        }
        /**
         * Scales by the screen multiplier and truncates; resource types other than Drawable and
         * Bitmap are ignored.
         */
        @Override public void onResourceReady(Object resource, Transition<? super Object> transition) {
            View view = null;
            if(null != mTargetView && null != mTargetView.get()) {
                view = mTargetView.get();
            }
            if(null != view) {
                float scale = getSizeMultiplier();
                if(resource instanceof Drawable) {
                    Drawable d = ((Drawable)resource);
                    if(null != view.getLayoutParams()) {
                        view.getLayoutParams().width = (int) (d.getIntrinsicWidth() * scale);
                        view.getLayoutParams().height = (int) (d.getIntrinsicHeight() * scale);
                    }
                    ((ImageView)view).setImageDrawable((Drawable)resource);

                } else if(resource instanceof Bitmap) {
                    Bitmap d = ((Bitmap)resource);
                    if(null != view.getLayoutParams()) {
                        view.getLayoutParams().width = (int) (d.getWidth() * scale);
                        view.getLayoutParams().height = (int) (d.getHeight() * scale);
                    }
                    ((ImageView)view).setImageBitmap((Bitmap)resource);
                }
            }
        }
    }


    /**
     * Pairs a map key (a state attribute) with its loaded drawable, so the zip step can tell which
     * selector state each result belongs to.
     */
    @SuppressWarnings("checkstyle:VisibilityModifier")
    public static class DrawablePair {
        private final int state;
        private final Drawable drawable;

        DrawablePair(int state, Drawable drawable) {
            this.state = state;
            this.drawable = drawable;
        }
    }

    /**
     * displayStateListDrawable calls these on the main thread.
     */
    public interface DrawableListener<T> {
        public void onSourceReady(T resource);
        public void onSourceFailed();
    }

    /**
     * Map keys are expected to be android.R.attr.state_selected, state_enabled or state_focused;
     * drawables for other keys are loaded but not used. zip waits for every load, so one failed
     * load calls onSourceFailed and no partial selector is built. An empty map makes zip complete
     * without emitting, so neither callback fires.
     */
    public static void displayStateListDrawable(final ImageView imageView, final Map<Integer, String> stateListDrawableUrl, final DrawableListener<Drawable> drawableListener, int heightSize) {
        LogUtils.debug("ImageUtils", "displayStateListDrawable", new Object[0]);
        if (null != imageView) {
            final Context context = imageView.getContext();
            if (context == null) {
                return;
            }
            if (isActivityFinished(context)) {
                return;
            }
            final RequestOptions options = new RequestOptions();
            // One options object is prepared once and shared by every request below.
            CustomGlideExtension.grayAndSize(options, context, isGrayFlag(), heightSize);

            List<Observable<DrawablePair>> allDrawableObservables = new ArrayList<>();
            for (final Map.Entry<Integer, String> entry : stateListDrawableUrl.entrySet()) {
                final String tabLogoUrl = buildFinalImageUrl(entry.getValue());
                LogUtils.debug("ImageUtils", "stateListDrawableUrl Key = " + entry.getKey() + ", Value = " + tabLogoUrl, new Object[0]);
                allDrawableObservables.add(Observable.create(new ObservableOnSubscribe<DrawablePair>(){
                    @Override
                    public void subscribe(ObservableEmitter<DrawablePair> e) throws Exception {
                        // get() blocks until the drawable is decoded or throws, and a throw inside
                        // create becomes onError; this blocking is why the chain subscribes on the
                        // io scheduler.
                        Drawable drawable = Glide.with(context)
                                .asDrawable()
                                .load(tabLogoUrl)
                                .apply(options)
                                .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                        LogUtils.debug("ImageUtils", "displayStateListDrawable subscribe = " + drawable ,new Object[0]);
                        // Emits a single item and never completes; zip needs only one item from
                        // each source to build its result.
                        e.onNext(new DrawablePair(entry.getKey(), drawable));
                    }
                }));
            }
            Observable.zip(allDrawableObservables, new Function<Object[], StateListDrawable>() {
                @Override
                public StateListDrawable apply(Object[] objects) throws Exception {
                    StateListDrawable selector = new StateListDrawable();
                    LogUtils.debug("ImageUtils", "displayStateListDrawable " + selector ,new Object[0]);
                    for (Object object : objects) {
                        if (object instanceof DrawablePair) {
                            DrawablePair drawablePair = (DrawablePair) object;
                            LogUtils.debug("ImageUtils", "displayStateListDrawable " + drawablePair.state + " " + drawablePair.drawable ,new Object[0]);
                            // The three state sets never overlap: selected requires not focused,
                            // enabled requires neither selected nor focused, and focused covers
                            // both selection cases. So the map's iteration order cannot change
                            // which drawable shows, and focus wins over selection.
                            switch (drawablePair.state) {
                                case android.R.attr.state_selected:
                                    selector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, -android.R.attr.state_focused}, drawablePair.drawable);
                                    break;
                                case android.R.attr.state_enabled:
                                    selector.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_selected, -android.R.attr.state_focused}, drawablePair.drawable);
                                    break;
                                case android.R.attr.state_focused:
                                    selector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, drawablePair.drawable);
                                    selector.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_focused}, drawablePair.drawable);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }

                    return selector;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<StateListDrawable>() {
                @Override
                public void accept(StateListDrawable drawable) throws Exception {
                    LogUtils.debug("ImageUtils", "accept success " + drawable , new Object[0]);
                    if (drawableListener != null) {
                        drawableListener.onSourceReady(drawable);
                    }
                }
            }, new Consumer<Throwable>() {
                // Reached when any single load fails or the zip function throws.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    LogUtils.debug("ImageUtils", "accept failed " + throwable , new Object[0]);
                    if (drawableListener != null) {
                        drawableListener.onSourceFailed();
                    }
                }
            });
        }
    }

}
