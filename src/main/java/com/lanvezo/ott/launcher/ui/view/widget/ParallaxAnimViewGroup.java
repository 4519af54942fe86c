/*
 * Shows a launcher background that follows a ViewPager, under one of three policies. Under policy
 * 1 a single tall bitmap is scaled to the view's width. It is drawn on top of the ImageView
 * content, shifted up in proportion to how far the pages have scrolled. Under policies 2 and 3,
 * per-tab images are loaded through ImageUtils into the Glide targets below. They are cross-faded
 * in with a TransitionDrawable. The policy 1 scaling math in initOneWholeBgParams needs both a
 * bitmap and a measured size, which can arrive in either order, so it is retried after each one.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvezo.ott.data.entity.launcher.TabBean;
import com.lanvezo.ott.launcher.R;
import com.lanvezo.ott.launcher.util.LauncherLogUtil;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

@SuppressLint("AppCompatCustomView")
public class ParallaxAnimViewGroup extends ImageView implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_ONE_WHOLE_BACKGROUND = R.drawable.bg_one_whole_default;
    private static final int DEFAULT_TAB_BACKGROUND = R.drawable.bg_one_whole_default;

    // 1: one whole scrolling background, 2: separate background per tab, 3: background of the initial tab only
    private int mBgImagePolicy = 1;

    /**
     * Bitmap for policy 1, whether decoded from a resource or delivered by bitmapTarget; it stays
     * null until one arrives, and reset() sets it back to null.
     */
    private Bitmap mOneWholeBgDrawable;
    private int mOneWholeBgResId = DEFAULT_ONE_WHOLE_BACKGROUND;

    /**
     * Set true whenever the bitmap or the layout changes, and cleared once initOneWholeBgParams
     * finishes, so the scaling is recomputed once per change.
     */
    private boolean mNeedInitParams = true;
    private boolean mNeedScroll = true;
    private Matrix mMatrix = null;
    private Paint mPaint = null;
    /**
     * View width divided by bitmap width; for example, a 1920 px view with a 960 px bitmap gives
     * 2.0.
     */
    private float mRatio = 0f;

    private int mCurrentPagePos;
    private int mScrollOffsetPerPage;
    /**
     * Current upward shift of the scaled bitmap in view pixels, applied as a negative translate.
     */
    private int mBgScrollY;
    private int mTotalPageCount;
    private int mViewHeight;
    private int mBgDrawableHeight;
    private String mCurrentPageTabCode = "";
    /**
     * Owned copy of the tab code to image URL map; it is cleared and refilled on each
     * setTabSeparatelyBgDrawables call.
     */
    private HashMap<String, String> mTabSeparatelyBgDrawableUrls;

    /**
     * Last drawable shown under policies 2 and 3, used as the starting layer of the next
     * cross-fade.
     */
    private Drawable mPreDrawable;
    private String mInitTabCode;

    /**
     * Makes policy 3 load the initial tab's image on its first selection only.
     */
    private boolean initBgHandled = false;
    private int mCurrentScrollState;
    private int mCrossFadeDuration;
    private int mWidth;
    private int mHeight;

    public ParallaxAnimViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCrossFadeDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Parallax);
        if(typedArray != null) {
            mOneWholeBgResId = typedArray.getResourceId(R.styleable.Parallax_one_whole_background,
                                                      DEFAULT_ONE_WHOLE_BACKGROUND);
            mBgImagePolicy = typedArray.getInt(R.styleable.Parallax_bg_image_policy,
                                                      1);
            typedArray.recycle();
        }
        // Created once and reused for every one-whole load, so each result lands in the same
        // handler.
        bitmapTarget = new BitmapTarget(this);
    }
    
    /**
     * Policy 1 and unknown values decode the configured resource synchronously; policies 2 and 3
     * load the default tab image instead.
     */
    public void setDefaultBackgroundWithPolicy(){
    	switch (mBgImagePolicy) {
            case 1:
                handleOneWholeBgDrawable(mOneWholeBgResId);
                break;
            case 2:
            case 3:
            	initDefaultTabBgDrawables();
                break;
            default:
                handleOneWholeBgDrawable(mOneWholeBgResId);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout changes can alter getHeight(), so the scaling is redone; it returns early if no
        // bitmap or size is known yet.
        if(changed) {
            mNeedInitParams = true;
            initOneWholeBgParams();
        }
    }

    public void setBgImagePolicy(int policy) {
        mBgImagePolicy = policy;
    }

    public void setOneWholeBgDrawable(String drawableUrl) {
        // The resource fallback is used only when the URL is empty and no bitmap exists yet; an
        // empty URL with a bitmap already present still goes down the URL path.
        if(TextUtils.isEmpty(drawableUrl) && mOneWholeBgDrawable == null) {
            handleOneWholeBgDrawable(mOneWholeBgResId);
        } else {
            handleOneWholeBgDrawable(drawableUrl);
        }
    }

    public void setTabSeparatelyBgDrawables(HashMap<String, String> tabSeparatelyBgDrawableUrls) {
        if(mTabSeparatelyBgDrawableUrls == null) {
            mTabSeparatelyBgDrawableUrls = new HashMap<String, String>();
        } else {
            mTabSeparatelyBgDrawableUrls.clear();
        }

        // 栏目背景为空，还是使用默认值
        if(tabSeparatelyBgDrawableUrls == null || tabSeparatelyBgDrawableUrls.isEmpty()) {
        	initDefaultTabBgDrawables();
            return;
        }

        mTabSeparatelyBgDrawableUrls.putAll(tabSeparatelyBgDrawableUrls);
        Set<String> keySet = mTabSeparatelyBgDrawableUrls.keySet();
        // Only the entry for mInitTabCode is loaded here, and it shows at once only if that tab is
        // already current; other tabs load when selected. If mInitTabCode is null, no key matches.
        for (String key : keySet) {
        	if (key.equals(mInitTabCode)) {
                addTabBgDrawable(key, mTabSeparatelyBgDrawableUrls.get(key), key.equals(mCurrentPageTabCode));
                break;
            }
        }
    }

    private void handleOneWholeBgDrawable(String drawableUrl) {
        LogUtils.showLog("ParallaxAnim", "handleOneWholeBgDrawable glide", new Object[0]);
        // The loaded bitmap or the failure comes back through bitmapTarget; a failure decodes the
        // default resource.
        ImageUtils.displayImageBitmap(drawableUrl, bitmapTarget, DEFAULT_ONE_WHOLE_BACKGROUND, true);

    }

    private void handleOneWholeBgDrawable(int resId) {
        Bitmap resource = BitmapFactory.decodeResource(this.getResources(), resId);
        handleOneWholeBgDrawable(resource);
    }

    private void addTabBgDrawable(String key, String drawableUrl, boolean showImmediately) {

        // Each request gets its own target carrying the tab key and the show flag, so the callback
        // knows which tab the image belongs to.
        ImageUtils.displayImageView(drawableUrl, new TabDrawableTarget(this, showImmediately, key), DEFAULT_TAB_BACKGROUND);
    }

    private void setDrawableWithTransition(Drawable resource, boolean showImmediately, String key) {

        // Under policy 2, an image that arrives late is shown only if its tab is still current, so
        // a tab the user already left cannot overwrite the screen. Under policy 3 the image is
        // shown regardless.
        if (showImmediately && (mBgImagePolicy != 2 || key.equals(mCurrentPageTabCode))) {
            if (mPreDrawable == null) {
                setImageDrawableEx(resource);
            } else if(mPreDrawable != resource) {
                TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                        mPreDrawable, resource});
                td.setCrossFadeEnabled(true);
                setImageDrawableEx(td);
                td.startTransition(mCrossFadeDuration);
            }
            // Recorded so the next image fades from this one.
            mPreDrawable = resource;
            mCurrentPageTabCode = key;
        }
    }
    
    private void initDefaultTabBgDrawables() {
    	ImageUtils.loadRes(DEFAULT_TAB_BACKGROUND, this);
    }

    /**
     * If the view is not sized yet, the init returns early and onLayout repeats it later.
     */
    private void handleOneWholeBgDrawable(Bitmap bitmap) {
        mOneWholeBgDrawable = bitmap;
        mNeedInitParams = true;
        initOneWholeBgParams();
    }

    @Override
    public void draw(Canvas canvas) {
        // The ImageView content is drawn first; under policy 1 the scrolling bitmap is painted
        // over it.
        super.draw(canvas);
        switch(mBgImagePolicy) {
            case 3:
            case 2:
                break;
            case 1:
            default:
                // When mNeedScroll is false, the bitmap was handed to setImageBitmap instead, and
                // super.draw already shows it.
                if(mNeedScroll) {
                    drawBackground(canvas);
                }
        }
    }
    
    private void drawBackground(Canvas canvas) {
        canvas.save();
        if(mOneWholeBgDrawable != null && !mOneWholeBgDrawable.isRecycled()) {
            // Scale first, then translate afterwards, so the shift is in view pixels: with a ratio
            // of 2 and mBgScrollY of 300, the doubled bitmap is drawn 300 px higher.
            mMatrix.reset();
            mMatrix.preScale(mRatio, mRatio);
            mMatrix.postTranslate(0, -mBgScrollY);
    		ImageUtils.checkGrayPaint(mPaint);
            canvas.drawBitmap(mOneWholeBgDrawable, mMatrix, mPaint);
            canvas.restore();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Only policy 1 scrolls the background.
        if(mBgImagePolicy != 1) {
            return;
        }
        mCurrentPagePos = position ;
        // With 100 px per page, position 2 and an offset of 0.5, this gives 100 × 0.5 + 2 × 100 =
        // 250.
        mBgScrollY = (int) (mScrollOffsetPerPage * positionOffset + mCurrentPagePos
                * mScrollOffsetPerPage);
        invalidate();
    }

    /**
     * Intentionally empty; callers use the overload that also passes the tab code.
     */
    @Override
    public void onPageSelected(int position) {

    }
    
    public void onPageSelected(String tabCode, int position) {

        LauncherLogUtil.debugLog("ParallaxAnim onPageSelected, tabCode: " + tabCode + ", position: " + position);

        switch(mBgImagePolicy) {
            case 2:
                // Recorded before the load, so setDrawableWithTransition can tell whether this tab
                // is still current when the image arrives.
                mCurrentPageTabCode = tabCode;
                if (mTabSeparatelyBgDrawableUrls == null || mTabSeparatelyBgDrawableUrls.isEmpty()) {
                    return;
                }
                String drawableUrl = mTabSeparatelyBgDrawableUrls.get(tabCode);
                if(TextUtils.isEmpty(drawableUrl)) {
                    return;
                }
                addTabBgDrawable(tabCode, drawableUrl, true);
                break;
            case 3:
                // Policy 3 reacts only to the first selection of the initial tab; initBgHandled is
                // set even when no URL is found.
                if(!initBgHandled && !TextUtils.isEmpty(mInitTabCode) && mInitTabCode.equals(tabCode)) {
                    if (mTabSeparatelyBgDrawableUrls != null && !mTabSeparatelyBgDrawableUrls.isEmpty()) {
                        String drawableUrl2 = mTabSeparatelyBgDrawableUrls.get(tabCode);
                        if (!TextUtils.isEmpty(drawableUrl2)) {
                            addTabBgDrawable(tabCode, drawableUrl2, true);
                        }
                    }
                    initBgHandled = true;
                }
                break;
            default:
                // While dragging, onPageScrolled moves the background; once the pager is idle, it
                // snaps straight to the selected page.
                mCurrentPagePos = position;
                if (mCurrentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                    checkScrollPos();
                }
        }

    }

    private void setImageDrawableEx(Drawable background) {

        setImageDrawable(background);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mCurrentScrollState = state;
        // On settling, the background snaps to an exact page multiple, which removes drift left by
        // the fractional offsets.
        if(mCurrentScrollState == ViewPager.SCROLL_STATE_IDLE
                && mBgImagePolicy == 1) {
            checkScrollPos();
        }
    }


    private void checkScrollPos() {
        // For example, page 3 at 100 px per page gives 300.
        int tempScrollY = mCurrentPagePos * mScrollOffsetPerPage;
        if(mBgScrollY != tempScrollY) {
            mBgScrollY = tempScrollY;
            invalidate();
        }
    }

    public void setTotalPageCount(int totalPageCount) {
        mTotalPageCount = totalPageCount;
        tryCalcOffsetPerPage();
    }

    private void tryCalcOffsetPerPage() {
        // The guard avoids division by zero and waits for both heights. A scaled height of 2080, a
        // view of 1080 and 5 pages give 200 px per page; integer division drops any remainder.
        if(!(mTotalPageCount == 0 || mBgDrawableHeight == 0 || mViewHeight == 0) ) {
            mScrollOffsetPerPage = (mBgDrawableHeight - mViewHeight) / mTotalPageCount;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.error("ParallaxAnim", "w=" + w + ",h= " + h, new Object[0]);
        this.mWidth = w;
        this.mHeight = h;
    }

    private void initOneWholeBgParams() {
        // The size comes from onSizeChanged; if the bitmap arrives first, this returns and
        // onLayout retries.
        if(!mNeedInitParams || mOneWholeBgDrawable == null || mWidth <= 0 || mHeight <= 0 ) {
            return;
        }
        if(mOneWholeBgDrawable.isRecycled()) {
            return;
        }

        // Fits the bitmap to the width; the scaled height then decides whether scrolling is
        // possible.
        this.mRatio = (float) mWidth / mOneWholeBgDrawable.getWidth();
        LogUtils.error("ParallaxAnim", "mratio=" + mRatio, new Object[0]);
        mViewHeight = this.getHeight();
        mBgDrawableHeight = (int) (mRatio * mOneWholeBgDrawable.getHeight());

        // With no extra height to scroll through, the bitmap is simply displayed by the ImageView,
        // and draw skips drawBackground.
        if (mBgDrawableHeight <= mViewHeight) {
            this.mNeedScroll = false;

            // 设置背景
            setImageBitmap(mOneWholeBgDrawable);
            invalidate();
        } else {
            // Matrix and paint exist only on the scrolling path; drawBackground relies on this,
            // since mNeedScroll is set true only here.
            this.mNeedScroll = true;
            mMatrix = new Matrix();
            mPaint = new Paint();
            // Recomputes the per-page offset for the new sizes and snaps to the current page.
            tryCalcOffsetPerPage();
            checkScrollPos();
            invalidate();
        }
        mNeedInitParams = false;
    }

    /**
     * Returns to policy 1 defaults. It leaves the displayed drawable, the tab URL map,
     * mCurrentPageTabCode, mWidth and mHeight unchanged.
     */
    public void reset(){

        mBgImagePolicy = 1;
        mNeedInitParams = true;
        mTotalPageCount = 0;
        mNeedScroll = true;
        if(mMatrix != null) {
            mMatrix.reset();
        }
        mPaint = null;
        mRatio = 0f;
        mCurrentPagePos = 0;
        mScrollOffsetPerPage = 0;
        mBgScrollY = 0;
        mViewHeight = 0;
        mBgDrawableHeight = 0;
        mPreDrawable = null;
        mOneWholeBgDrawable = null;
        mInitTabCode = "";
        initBgHandled = false;
    }

    /**
     * Holds the view only weakly, so a pending load does not keep it reachable; results for a
     * collected view are dropped.
     */
    private static final class TabDrawableTarget extends SimpleTarget<Drawable> {

        final WeakReference<ParallaxAnimViewGroup> parallaxAnimViewGroupWeakReference;
        private final boolean showImmediately;
        private final String key;

        TabDrawableTarget(ParallaxAnimViewGroup parallaxAnimViewGroup, boolean showImmediately, String key) {
            parallaxAnimViewGroupWeakReference = new WeakReference<ParallaxAnimViewGroup>(parallaxAnimViewGroup);
            this.showImmediately = showImmediately;
            this.key = key;
        }


        @Override
        public void onResourceReady(Drawable resource, Transition glideAnimation) {

            ParallaxAnimViewGroup parallaxAnimViewGroup = parallaxAnimViewGroupWeakReference.get();
            if (parallaxAnimViewGroup != null) {
                parallaxAnimViewGroup.setDrawableWithTransition(resource, showImmediately, key);
            }


        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {

            ParallaxAnimViewGroup parallaxAnimViewGroup = parallaxAnimViewGroupWeakReference.get();
            // A failed tab image falls back to the default tab resource.
            if (parallaxAnimViewGroup != null) {
            	parallaxAnimViewGroup.initDefaultTabBgDrawables();
            }

        }
    }

    private final BitmapTarget bitmapTarget;

    private static final class BitmapTarget extends SimpleTarget<Bitmap> {

        final WeakReference<ParallaxAnimViewGroup> parallaxAnimViewGroupWeakReference;

        BitmapTarget(ParallaxAnimViewGroup parallaxAnimViewGroup) {
            parallaxAnimViewGroupWeakReference = new WeakReference<ParallaxAnimViewGroup>(parallaxAnimViewGroup);

        }


        @Override
        public void onResourceReady(Bitmap resource, Transition glideAnimation) {

            ParallaxAnimViewGroup parallaxAnimViewGroup = parallaxAnimViewGroupWeakReference.get();
            if (parallaxAnimViewGroup != null) {
                parallaxAnimViewGroup.handleOneWholeBgDrawable(resource);
            }


        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {

            ParallaxAnimViewGroup parallaxAnimViewGroup = parallaxAnimViewGroupWeakReference.get();
            if (parallaxAnimViewGroup != null) {
                // On failure it decodes the fixed default, not the styled mOneWholeBgResId.
                parallaxAnimViewGroup.handleOneWholeBgDrawable(DEFAULT_ONE_WHOLE_BACKGROUND);
            }

        }
    }

    public void setInitTabCode(String initTabCode) {
        mInitTabCode = initTabCode;
    }
    
    public void setDefaultBackground() {
    	setImageResource(DEFAULT_ONE_WHOLE_BACKGROUND);
    }

	/**
	 * The first tab flagged as first wins; if it has no URL, or no tab is flagged, the default
	 * resource is shown.
	 */
	public void setFirstTabBackground(List<TabBean> tabDatas) {
		
		String drawableUrl = null;
		for (TabBean tab : tabDatas) {
			if(tab.isFirstTab()){
				drawableUrl = tab.getBgImage();
				break;
			}
		}
		if(!TextUtils.isEmpty(drawableUrl)){
			ImageUtils.displayImageView(drawableUrl, this, DEFAULT_TAB_BACKGROUND);
		}else{
			setImageResource(DEFAULT_TAB_BACKGROUND);
		}
	}
	
	public void trySetGrayMode(){
		ImageUtils.checkGrayImageView(this);
	}
}
