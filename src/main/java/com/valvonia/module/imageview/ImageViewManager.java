/*
 * Exposes an Android ImageView to React Native as BesTVImageView and loads the image named in its
 * source prop with Glide. setImageSource reads the uri and its options and stores them in manager
 * fields. It then either blurs the downloaded bitmap with FastBlur or calls toRetryLoad, which
 * builds a request with optional circle crop, grayscale, placeholder and priority. toRetryLoad
 * picks a target from the given size or the view's layout params. On the first attempt the manager
 * registers itself as the Glide listener, and a failure posts one more toRetryLoad without a
 * listener. The source, size, default path, priority, transform and view reference are single
 * fields shared by every view this manager creates, so each call replaces the previous values.
 */
package com.valvonia.module.imageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.imagehelper.ResourceDrawableIdHelper;
import com.lanvezo.widget.utils.FastBlur;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片展示View
 */
@SuppressWarnings("unchecked")
public class ImageViewManager extends SimpleViewManager<ImageView> implements RequestListener {

    /**
     * Width that wrap-content images are scaled against: getSizeMultiplier divides the real screen
     * width by it.
     */
    private static final int SCREEN_WIDTH = 1920;

    public static final String TAG = "ImageViewManager";

    /**
     * Keys that setImageSource reads from the source prop map; any key may be missing.
     */
    public static final String IMAGE_SOURCE_KEY = "uri";
    public static final String IMAGE_HEIGHT_KEY = "height";
    public static final String IMAGE_WIDTH_KEY = "width";
    public static final String IMAGE_IS_HIGHPRIORITY_KEY ="highPriority";
    public static final String IMAGE_DEFAULPATH_KEY="defaultImagePath";
    public static final String IMAGE_FASTBLUR_KEY = "fastBlur";
    public static final String IMAGE_TRANSFORM_KEY = "transform";
    /**
     * 构造函数
     **/
    public ImageViewManager() {
        // The default-image cache maps a file path to its decoded drawable. The grayscale filter
        // is built once with zero saturation and shared by every GrayDrawableTransform.
        defaultImageCache = new HashMap<>();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0f);
        grayColorFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * 获取Javascript调用View组件名称
     **/
    @Override
    public String getName() {
        return "BesTVImageView";
    }

    /**
     * 实例化View
     **/
    @Override
    protected ImageView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.debug(TAG,"createViewInstance...");
        ImageView view = null;
        // Returns null only when there is no context or construction throws; the framework needs a
        // view even while the context has no current activity or active catalyst instance.
        if (reactContext != null) {
            try {
                view = new ImageView(reactContext);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        LogUtils.debug(TAG,"onCatalystInstanceDestroy...");
        super.onCatalystInstanceDestroy();
        // Only the most recently tracked view has its request cleared here. After that the
        // default-image cache is emptied and set to null.
        ImageView view = mImageVeiwRef != null ? mImageVeiwRef.get() : null;
        if (view != null ) {
            Glide.with(view.getContext()).clear(view);
        }
        if (defaultImageCache != null) {
            defaultImageCache.clear();
            defaultImageCache = null;
        }
    }

    @Override
    public void onDropViewInstance(ImageView view) {
        super.onDropViewInstance(view);
        LogUtils.debug(TAG,"onDropViewInstance");
        // Cancels any pending Glide load for the dropped view so a late result is not delivered to
        // it, and clears the tracked view reference.
        Glide.with(view.getContext()).clear(view);
        mImageVeiwRef = null;
    }

    /**
     * These fields hold the latest setImageSource request; onLoadFailed reads them back for the
     * retry.
     */
    private boolean mIsHighPriority = false;
    private String mImageDefaultPath = null;
    /**
     * Transform names are stored here instead of being passed as an argument; toRetryLoad reads
     * them once and resets the field to null.
     */
    private ReadableArray mImageTransform = null;
    private Map<String, Drawable> defaultImageCache = null;
    /**
     * Held weakly so the manager does not keep a dropped view in memory.
     */
    private WeakReference<ImageView> mImageVeiwRef;
    private String mImageSource;
    /**
     * A value of 0 means no explicit size; the fixed-size target in toRetryLoad is used only when
     * both values are positive.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * 设置图片显示
     */
    @ReactProp(name = "source")
    public void setImageSource(ImageView view, ReadableMap map) {
        LogUtils.debug(TAG,"setImageSource..." + map);
        // A null map changes nothing.
        if (map != null) {
            boolean isHighPriority = false;
            String imageSource = null;
            String imageDefaultPath = null;
            boolean isFastBlur = false;
            if (map.hasKey(IMAGE_SOURCE_KEY)){
                imageSource = map.getString(IMAGE_SOURCE_KEY);
            }
            if (map.hasKey(IMAGE_IS_HIGHPRIORITY_KEY)){
                isHighPriority = map.getBoolean(IMAGE_IS_HIGHPRIORITY_KEY);
            }
            if (map.hasKey(IMAGE_DEFAULPATH_KEY)){
                imageDefaultPath = map.getString(IMAGE_DEFAULPATH_KEY);
                LogUtils.debug(TAG,"imageDefaultPath=" + imageDefaultPath);

            }
            if (map.hasKey(IMAGE_FASTBLUR_KEY)) {
                isFastBlur = map.getBoolean(IMAGE_FASTBLUR_KEY);
                LogUtils.debug(TAG,"isFastBlur=" + isFastBlur);
            }

            if (map.hasKey(IMAGE_TRANSFORM_KEY)) {
                mImageTransform = map.getArray(IMAGE_TRANSFORM_KEY);
            }

            // Width and height arrive as JavaScript numbers and are truncated, so 120.7 becomes
            // 120. A missing key resets the value to 0.
            mWidth = map.hasKey(IMAGE_WIDTH_KEY)? (int) map.getDouble(IMAGE_WIDTH_KEY): 0;
            mHeight = map.hasKey(IMAGE_HEIGHT_KEY)? (int) map.getDouble(IMAGE_HEIGHT_KEY): 0;

            // Without a view or a uri nothing loads and the stored request fields keep their old
            // values, although the size fields above have already been overwritten.
            if (view != null && imageSource != null) {
                mImageVeiwRef = new WeakReference<ImageView>(view);

                mImageSource = imageSource;
                mIsHighPriority = isHighPriority;
                mImageDefaultPath = imageDefaultPath;
                // Exceptions thrown while building the request are logged and do not propagate out
                // of the prop setter.
                try {
                    if (isFastBlur) {
                        // The blur path ignores the default image, the priority, the size and any
                        // transforms.
                        toFastBulr(view,mImageSource);
                    } else {
                        toRetryLoad(view, mImageSource, mImageDefaultPath, mIsHighPriority, mWidth, mHeight, true);
                    }
                } catch (Exception e) {
                    LogUtils.debug(TAG,"setImageSource Exception=" + e.toString());
                }
            } else {
                LogUtils.debug(TAG,"setImageSource map is null");
            }
        }
    }

    private Bitmap getHttpBitmap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(0);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A default image counts as local when it is non-empty and has either no scheme (a resource
     * name) or a file scheme. A null or empty value gives false, so no placeholder is set. For
     * example, a file: uri is local and an http uri is not.
     */
    private boolean isLocalImage(String imageSource){
        Boolean isLocal = false;
        if (imageSource != null && imageSource.isEmpty() == false) {
            Uri uri = Uri.parse(imageSource);
            String scheme = uri.getScheme();
            LogUtils.debug(TAG,"uri.getScheme()=" + uri.getScheme());
            //  当uri无协议字段时，此图片为本地资源图片
            if (scheme == null
                    || scheme.equalsIgnoreCase("file")) {
                isLocal = true;
            }
        }
        LogUtils.debug(TAG,"imageSource=" + imageSource + " isLocal=" +isLocal);
        return  isLocal;
    }

    private Drawable getLocalDrawable(ImageView view,String imageSource){

        // File uris are decoded from disk and cached by path, so later requests reuse the same
        // drawable. Names without a scheme are resolved as drawable resources through
        // ResourceDrawableIdHelper.
        Uri uri = Uri.parse(imageSource);
        String scheme = uri.getScheme();
        Drawable drawable = null;
        if (scheme != null
                && scheme.equalsIgnoreCase("file")) { // 本地文件路径
            String filePath = uri.getPath();
            LogUtils.debug(TAG,"getLocalDrawable imageSource file path=" + filePath);
            drawable = defaultImageCache.get(filePath);
            if (drawable == null) {
                try {
                    // If decoding fails, drawable stays null and nothing is cached, so the next
                    // call tries again.
                    drawable = Drawable.createFromPath(filePath);
                } catch (Exception e) {
                    LogUtils.debug(TAG,"createFromPath exception=" + e.toString());
                }
                if (drawable != null)
                    defaultImageCache.put(filePath, drawable);
            }
        } else {
            drawable = ResourceDrawableIdHelper.getInstance()
                    .getResourceDrawable(view.getContext(), imageSource);

        }
        return  drawable;


    }

    private void toFastBulr(final  ImageView view,String imageSource) {
        LogUtils.debug( TAG, "toFastBulr imageSource= " + imageSource);
        if (imageSource != null) {
            // Loads into a SimpleTarget with no size, so Glide decodes at the original size before
            // FastBlur runs. No placeholder, listener or retry applies on this path.
            Glide.with(view.getContext())
                    .asBitmap()
                    .load(imageSource)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (resource != null) {
                                LogUtils.debug(TAG, "toFastBulr setImageBitmap width:" + resource.getWidth() + " height:" + resource.getHeight());
                                view.setImageBitmap(FastBlur.applyBlur(resource));
                            }
                        }
                    });
        }
    }

    private static float getSizeMultiplier() {
        // Example: a 1280-pixel-wide screen gives 1280 / 1920 ≈ 0.667, so a 300×150 image is laid
        // out at 200×100. The float cast keeps the division from truncating to 0.
        float sizeMultiplier = DisplayUtils.getScreenWidth(GlobalContext
                .getInstance().getContext()) / (float) SCREEN_WIDTH;
        return sizeMultiplier;
    }

    private void toRetryLoad(final ImageView view,String imageSource,String defaultImageName,boolean isHighPriority,int width,int height,boolean isRetry) {

        // A null source does nothing. The fixed-size target below takes its size from the mWidth
        // and mHeight fields.
        if (imageSource != null) {
            LogUtils.debug(TAG,"isHighPriority = " + isHighPriority);
            RequestBuilder drawRequestBuilder ;
            Transformation<Bitmap> circleCrop = null;

            Uri uri = Uri.parse(imageSource);
            String scheme = uri.getScheme();
            //  当uri无协议字段时，加载本地图片
            if (scheme == null) {
                // A source without a scheme is looked up as a drawable resource id and loaded from
                // the app's resources.
                drawRequestBuilder = Glide.with(view.getContext())
                        .load(ResourceDrawableIdHelper.getInstance().getResourceDrawableId(view.getContext(), imageSource))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(false))
                        .transition(DrawableTransitionOptions.withCrossFade());
            } else {
                // Both branches cache the unmodified source data on disk (DATA), keep the memory
                // cache on, and cross-fade the result in.
                drawRequestBuilder = Glide.with(view.getContext())
                        .load(imageSource)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(false))
                        .transition(DrawableTransitionOptions.withCrossFade());
            }

            if(mImageTransform == null) {
                // With no transform list, Glide's default fit transformations are turned off. Only
                // the exact name CircleCrop is recognised; other names are skipped.
                drawRequestBuilder.apply(new RequestOptions().dontTransform());
            } else {
                for (int i = 0; i < mImageTransform.size(); ++i) {
                    if(mImageTransform.getString(i).equals("CircleCrop")) {
                        drawRequestBuilder.apply(RequestOptions.bitmapTransform(circleCrop = new CircleCrop()));
                    }
                }
                mImageTransform = null;
            }
            if (ImageUtils.checkGrayModel()) {
                GrayDrawableTransform gray = new GrayDrawableTransform(GlobalContext.getInstance().getContext());
                // A later bitmapTransform replaces the earlier one, so when both are set the crop
                // and the gray step go into one MultiTransformation, with the crop first.
                drawRequestBuilder.apply(RequestOptions.bitmapTransform(circleCrop != null ? new MultiTransformation<Bitmap>(circleCrop, gray) : gray));
            }

            if (isLocalImage(defaultImageName)) {
                Drawable drawable = getLocalDrawable(view,defaultImageName);
                // The same local drawable serves as the placeholder and the error image; without
                // one, neither is set.
                if (drawable != null)
                    drawRequestBuilder.apply(new RequestOptions().placeholder(drawable)
                                      .error(drawable));
                LogUtils.debug(TAG, "drawable = " + (drawable == null ? "" : drawable.toString()));
            }
            if (isHighPriority)
                drawRequestBuilder.apply(new RequestOptions().priority(Priority.IMMEDIATE));
            if (isRetry) {
                // Only the first attempt registers this manager as listener, so the posted retry
                // (isRetry false) cannot start another retry.
                drawRequestBuilder.listener(this);
            }

            // With both sizes positive, the image is requested at exactly mWidth×mHeight and set
            // on the view by hand. The placeholder shows at start and the error drawable on
            // failure.
            if(mHeight > 0 && mWidth > 0)
            {
                drawRequestBuilder.into(new SimpleTarget<Object>(mWidth,mHeight) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if ( placeholder != null)
                            view.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        LogUtils.debug(TAG,  "onLoadFailed");
                        if ( errorDrawable != null)
                            view.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        if (resource instanceof Drawable) {
                            Drawable drawable = (Drawable) resource;
                            view.setImageDrawable(drawable);
                        }
                        else if (resource instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) resource;
                            view.setImageBitmap( bitmap );
                        }
                    }
                });
            } else if ( view.getLayoutParams()!= null && (view.getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT || view.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                drawRequestBuilder.into(new SimpleTarget<Object>() {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        final float sizeMultiplier = getSizeMultiplier();
                        if (resource instanceof Drawable) {
                            Drawable drawable = (Drawable) resource;
                            view.getLayoutParams().width = (int) (drawable.getIntrinsicWidth() * sizeMultiplier);
                            view.getLayoutParams().height = (int) (drawable.getIntrinsicHeight() * sizeMultiplier);
                            view.setImageDrawable((Drawable) resource);
                        } else if (resource instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) resource;
                            view.getLayoutParams().width = (int) (bitmap.getWidth() * sizeMultiplier);
                            view.getLayoutParams().height = (int) (bitmap.getHeight() * sizeMultiplier);
                            view.setImageBitmap((Bitmap) resource);
                        }

                    }
                });
            }
            else
                drawRequestBuilder.into(view);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.bumptech.glide.request.RequestListener#onException(java.lang .Exception, java.lang.Object,
     * com.bumptech.glide.request.target.Target, boolean)
     */
    @Override
    public boolean onLoadFailed(GlideException error, Object model, Target target,
                               boolean isFirstResource) {

        {
            LogUtils.debug(TAG,  "onExeception");
            // The retry reads the stored fields, so it repeats the latest setImageSource request
            // on the tracked view. If the reference was cleared or collected, no retry happens.
            if (mImageVeiwRef != null) {
                final ImageView view = mImageVeiwRef.get();
                if (view != null) {
                    // Glide refuses loads started inside its callbacks, so the retry runs after
                    // this one returns.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                toRetryLoad(view, mImageSource, mImageDefaultPath, mIsHighPriority, mWidth, mHeight, false);
                            } catch(Exception e) {
                                LogUtils.debug(TAG, " onException toRetryLoad Exception=" + e.toString());
                            }
                        }
                    });
                }
            }
        }

        // Returning false leaves the failure unhandled, so Glide still calls the target's failure
        // callback and the error drawable can show.
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.bumptech.glide.request.RequestListener#onResourceReady(java. lang.Object, java.lang.Object,
     * com.bumptech.glide.request.target.Target, boolean, boolean)
     */
    @Override
    public boolean onResourceReady(Object resource, Object model, Target target,
                                   DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide hand the resource to the target as usual.
        return false;
    }

    /**
     * The zero-saturation filter built in the constructor; GrayDrawableTransform draws through it.
     */
    private final ColorMatrixColorFilter grayColorFilter;

    private class GrayDrawableTransform implements Transformation<Bitmap> {
        private final Resources                  resources;
        private final BitmapPool                 bitmapPool;

        public GrayDrawableTransform(Context context) {
            this(context.getResources(), Glide.get(context).getBitmapPool());
        }

        public GrayDrawableTransform(Resources resources, BitmapPool bitmapPool) {
            this.resources = resources;
            this.bitmapPool = bitmapPool;
        }

        @Override
        public Resource<Bitmap> transform(Context context,
                Resource<Bitmap> toTranscode, int outWidth, int outHeight) {
            // Glide 4 hands over the decoded bitmap (each GIF frame too); it is drawn through the
            // grayscale filter into a copy of the same config, as the filtered drawable showed it.
            Bitmap ori = toTranscode.get();
            Paint paint = new Paint();
            paint.setColorFilter(grayColorFilter);
            // outWidth and outHeight are not used, so the result keeps the source bitmap's
            // dimensions; a null config falls back to ARGB_8888.
            Bitmap finalBitmap = Bitmap.createBitmap(ori.getWidth(), ori.getHeight(),
                    ori.getConfig() != null ? ori.getConfig() : Bitmap.Config.ARGB_8888);
            new Canvas(finalBitmap).drawBitmap(ori, 0, 0, paint);
            // Wrapping the copy in a BitmapResource tied to the pool lets Glide return it to the
            // pool when it is released.
            return new BitmapResource(finalBitmap, bitmapPool);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // CHARSET is the UTF-8 constant of Glide's Key interface. Together with equals and
            // hashCode, this fixed key makes every instance the same transformation for Glide's
            // caches.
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
}
