/*
 * Cycles through a list of SwitchContent items by alternating two stacked poster layers, each with
 * an image, a title and a position indicator. setLoopItemList stores the items and fills both
 * layers with item 0. startImageLoop then posts imageSwitcher, which loads the current item into
 * the out layer and the next item into the in layer, fades the out layer away and the in layer in,
 * and reposts itself every mSwitchInterval milliseconds. mImgPlayIndex is the counter shared by
 * the runnable, getCurDisplayIndex and resetPlayIndex. Child views are looked up in
 * onFinishInflate, so inflation must finish before items are set or the loop starts; gaining focus
 * stops the loop and losing focus restarts it.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class PageAnimPosterView extends FrameLayout {
    private Context mContext;

    private RelativeLayout mLayoutIn;
    private RelativeLayout mLayoutOut;
    private TextView mTitleTextViewIn;
    private TextView mTitleTextViewOut;
    private BaseImageView mPosterImageViewIn;
    private BaseImageView mPosterImageViewOut;
    private ImageIndicatorView mPosterIndicatorIn;
    private ImageIndicatorView mPosterIndicatorOut;
    /**
     * Counts switches and keeps growing while the loop runs; every read reduces it modulo
     * mTotalImgCount, and resetPlayIndex folds it back into that range.
     */
    private int mImgPlayIndex = 0;
    /**
     * The divisor of every modulo step; it stays 0 until a non-empty list is given, and both
     * setImageList and setLoopItemList overwrite it.
     */
    private int mTotalImgCount = 0;
    private PosterLoopView.OnPosterSwitchListener mSwitcherListener = null;
	private List<SwitchContent> mItemList = null;
    private Animation mInAnimation = null;
    private Animation mOutAnimation = null;

    private class PosterLoopHandler extends Handler {
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Built with the no-argument Handler constructor, so posted runnables run on the Looper of the
     * thread that constructs the view; it is used only for postDelayed and removeCallbacks of
     * imageSwitcher.
     */
    private Handler imgLoopHandler = new PosterLoopHandler();
    /**
     * Delay in milliseconds before the first switch and between every later switch.
     */
    private int mSwitchInterval = 6000;
    private int mSwitchDuration = 2000;


    /**
     * Each run reposts itself, so the loop continues until stopImageLoop or detach removes the callback.
     * mTotalImgCount must be nonzero and mItemList non-null here, or the modulo or get() throws.
     */
    private Runnable imageSwitcher = new Runnable() {
        @Override
        public void run() {

            // Worked example with 3 items and mImgPlayIndex 4: the out layer takes item 1, the
            // counter becomes 5, and the in layer and listener take item 2, so the out layer
            // repeats the poster that was showing while the next one fades in.
            updatePosterViewResource(mPosterImageViewOut, mImgPlayIndex % mTotalImgCount);
            mPosterIndicatorOut.updateIndicator(mImgPlayIndex % mTotalImgCount);
            mTitleTextViewOut.setText(mItemList.get(mImgPlayIndex % mTotalImgCount).disPlayString);
            mPosterImageViewOut.setTag(mImgPlayIndex % mTotalImgCount);

            mImgPlayIndex++;
            updatePosterViewResource(mPosterImageViewIn, mImgPlayIndex % mTotalImgCount);
            mPosterIndicatorIn.updateIndicator(mImgPlayIndex % mTotalImgCount);
            if (mSwitcherListener != null) {
                mSwitcherListener.onPosterSwitched(mImgPlayIndex % mTotalImgCount);
            }
            mTitleTextViewIn.setText(mItemList.get(mImgPlayIndex % mTotalImgCount).disPlayString);
            mPosterImageViewIn.setTag(mImgPlayIndex % mTotalImgCount);

            // hide starts the fade-out and sets GONE, while show starts the fade-in and sets
            // VISIBLE, both through setChildViewAnimation.
            hide(mLayoutOut);
            show(mLayoutIn);

            imgLoopHandler.postDelayed(imageSwitcher, mSwitchInterval);
        }
    };
    
    public PageAnimPosterView(Context context) {
        super(context);
        init(context);
    }

    public PageAnimPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PageAnimPosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    void init(Context context) {
        mContext = context;
        initSwitchAnimation();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These children come from the layout this view is inflated from, and the fields stay null
        // until here, so setLoopItemList, stopImageLoop and imageSwitcher depend on inflation
        // having finished.
        mLayoutIn = (RelativeLayout) findViewById(R.id.pageanimposter_item_in);
        mLayoutOut = (RelativeLayout) findViewById(R.id.pageanimposter_item_out);
        mTitleTextViewIn = (TextView) findViewById(R.id.pageanimposter_textin);
        mTitleTextViewOut = (TextView) findViewById(R.id.pageanimposter_textout);
        mPosterImageViewIn = (BaseImageView) findViewById(R.id.pageanimposter_imgin);
        mPosterImageViewOut = (BaseImageView) findViewById(R.id.pageanimposter_imgout);
        mPosterIndicatorIn = (ImageIndicatorView) findViewById(R.id.pageanim_poster_indicator_in);
        mPosterIndicatorOut = (ImageIndicatorView) findViewById(R.id.pageanim_poster_indicator_out);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending callback ends the self-reposting loop once the view leaves the
        // window.
        imgLoopHandler.removeCallbacks(imageSwitcher);
        super.onDetachedFromWindow();
    }

    private void initSwitchAnimation() {
        // Both animations are loaded once here and reused for every switch.
        mInAnimation =AnimationUtils.loadAnimation(mContext, R.anim.launcher_switcher_fade_in);
        mOutAnimation =AnimationUtils.loadAnimation(mContext, R.anim.launcher_switcher_fade_out);
    }

	/**
	 * This only sets the count; it never sets mItemList. If it is called without setLoopItemList,
	 * startImageLoop will refuse to start the loop.
	 */
	public void setImageList(List<String> imgList) {
        if (imgList == null || imgList.size() == 0) {
            LogUtils.showLog("PageAnimPosterView", "setImageList fail, the imgList is null or empty.", new Object[0]);
        } else {
            mTotalImgCount = imgList.size();
        }
    }

    public void setLoopItemList(List<SwitchContent> itemList) {
        if (itemList == null || itemList.size() == 0) {
            LogUtils.showLog("PageAnimPosterView", "setLoopItemList fail, the itemList is null or empty.", new Object[0]);
        } else {
			this.mItemList = itemList;
            mTotalImgCount = itemList.size();
            // Both layers start on item 0, so a poster shows before the first switch.
            initPosterViewResource();
        }
    }

    public void setSwitchListenter(PosterLoopView.OnPosterSwitchListener l) {
        mSwitcherListener = l;
    }

    /**
     * The guard checks the count against the item list. Calling this twice posts the runnable twice, giving two
     * interleaved loops, because removeCallbacks is only called in stopImageLoop and onDetachedFromWindow.
     */
    public void startImageLoop() {
        // The size check guards mItemList.get(i % mTotalImgCount) when setImageList has set a
        // count larger than the stored item list.
        if (mTotalImgCount <= 0 || mItemList == null || mItemList.size() < mTotalImgCount) {
            LogUtils.showLog("PageAnimPosterView", "startImageLoop fail, you must call setImageList(List<String>imgList) first!!!", new Object[0]);
        } else {
            // The first switch comes one full interval after start, not at once.
            imgLoopHandler.postDelayed(imageSwitcher, mSwitchInterval);
        }
    }

    public void stopImageLoop() {
        // Clearing the animations first ends any fade in progress before the callback is removed.
        mLayoutOut.clearAnimation();
        mLayoutIn.clearAnimation();
        imgLoopHandler.removeCallbacks(imageSwitcher);
        resetPlayIndex();
    }

    public int getCurDisplayIndex() {
        // Returns 0 when no items are set, since a modulo by zero would throw ArithmeticException.
        return mTotalImgCount > 0 ? mImgPlayIndex % mTotalImgCount : 0;
    }

    private void resetPlayIndex() {
        LogUtils.showLog("PageAnimPosterView", "resetPlayIndex,imgPlayIndex="+mImgPlayIndex
            +",totalImgCount="+mTotalImgCount, new Object[0]);
        // With a zero count the modulo below would throw, so the counter is left unchanged.
        if (mTotalImgCount == 0) {
            return;
        }
        // Folds the counter back into range without changing which item it points to; for example
        // 7 with 3 items becomes 1, so a restart continues from the same poster.
        mImgPlayIndex = mImgPlayIndex%mTotalImgCount;
        LogUtils.showLog("PageAnimPosterView", "resetPlayIndex finish,imgPlayIndex="+mImgPlayIndex, new Object[0]);
    }

    private void initPosterViewResource() {
        // Needs mItemList set with at least one item and the child views already found.
        updatePosterViewResource(mPosterImageViewOut, 0);
        mTitleTextViewOut.setText(mItemList.get(0).disPlayString);
        mPosterImageViewOut.setTag(0);

        updatePosterViewResource(mPosterImageViewIn, 0);
        mTitleTextViewIn.setText(mItemList.get(0).disPlayString);
        mPosterImageViewIn.setTag(0);
    }

    private void updatePosterViewResource(BaseImageView posterView, int index) {
        Bitmap pic = getLooperPosterContent(index);
        // A null bitmap falls back to the default picture only for indices 0 to 2; any higher
        // index leaves the view's previous drawable in place.
        if (pic != null) {
            posterView.setDrawable(new BitmapDrawable(mContext.getResources(), pic));
		} else if (index == 0) {
            posterView.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.default_picture_small)));
        } else if (index == 1) {
            posterView.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.default_picture_small)));
        } else if (index == 2) {
            posterView.setDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.default_picture_small)));
        }
    }
	
	private Bitmap getLooperPosterContent(int index) {
        // Throws if index is outside mItemList; every caller passes 0 or a value already reduced
        // modulo the item count.
        String imgUrl = mItemList.get(index).imgUrl;
        return getPhotoContent(imgUrl);
    }

    private Bitmap getPhotoContent(String imgUrl) {
		return null;
    }
	public void setImageCount(int num)
	{
		// The indicators stay null until onFinishInflate has run, hence these checks.
		if(mPosterIndicatorOut!=null)
			mPosterIndicatorOut.setImageCount(num);
		if(mPosterIndicatorIn!=null)
			mPosterIndicatorIn.setImageCount(num);
	}
    public void show(View v) {
        setChildViewAnimation(v, mInAnimation, View.VISIBLE, true);
    }

    public void hide(View v) {
        setChildViewAnimation(v, mOutAnimation, View.GONE, false);
    }

    private void setChildViewAnimation(View v, Animation a,final int visibility, boolean isShown) {
        try {
            // Clearing first replaces any fade still running on the view, the visibility change
            // applies at once while the animation plays, and any exception, such as from a null
            // view, is swallowed.
            v.clearAnimation();
            v.startAnimation(a);
            v.setVisibility(visibility);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus stops the loop and folds the counter back into range; losing focus
        // restarts it through the guard in startImageLoop.
        if (gainFocus) {
            bringChildToFront(this);
            stopImageLoop();
        } else {
            startImageLoop();
        }

    }
	
}
