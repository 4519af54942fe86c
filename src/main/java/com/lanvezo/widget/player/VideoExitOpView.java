/*
 * Abstract exit panel for a video player, built on one inflated layout that holds an exit button,
 * a favorite button, a recommendation tip and five recommendation tiles. Each item gets a key
 * listener. Left, right and back go to commonDeal, which moves focus with a focus search or hides
 * the panel. Enter or center calls the subclass hook onExitViewClick, onFavViewClick or
 * onRecmViewIClick, the last with the tile's index. show() resets the tip and tiles and, unless
 * the video is already a favorite, calls requestShowData; checkAndGet5Item trims a
 * subclass-filtered list to at most five items, one per tile. All items share one focus listener
 * that drives the DoubleScaleMoveDrawView highlight.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.DoubleScaleMoveDrawView;
import com.lanvezo.widget.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放器退出View
 */
public abstract class VideoExitOpView<T> extends FrameLayout implements View.OnFocusChangeListener {
    private static final String TAG = VideoExitOpView.class.getSimpleName();
    protected DoubleScaleMoveDrawView doubleScaleMoveDrawView;
    protected VideoImageTextView mExitView;
    protected FavVideoImageTextView mFavoriteView;
    protected View mRecmTipBg;
    protected View mRecmTipText;
    protected View mRecmTipImg;
    /**
     * Holds five tiles once initView has run; the position of a tile in this list is the index
     * later passed to onRecmViewIClick.
     */
    protected List<IntelRecommendView> mRecommendImageViewList;

    public VideoExitOpView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoExitOpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoExitOpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Runs from every constructor, so an override runs before the subclass's own field
     * initializers; initListeners is called last because it dereferences every view looked up
     * here.
     */
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.widget_video_exit_view, this, true);

        mExitView = (VideoImageTextView) findViewById(R.id.mExitView);
        mFavoriteView = (FavVideoImageTextView) findViewById(R.id.mFavoriteView);
        mRecmTipBg = findViewById(R.id.mRecmTip);
        mRecmTipImg = findViewById(R.id.mRecmTipImg);
        mRecmTipText = findViewById(R.id.mRecmTipText);

        doubleScaleMoveDrawView = (DoubleScaleMoveDrawView)findViewById(R.id.double_move_item);
        doubleScaleMoveDrawView.setHideScaleItem(false);
        doubleScaleMoveDrawView.setAnimationFlag(3);

        mRecommendImageViewList = new ArrayList<IntelRecommendView>();

        // The order of these adds fixes the tile indices: mRecommendImage1 is index 0 and
        // mRecommendImage5 is index 4.
        mRecommendImageViewList.add((IntelRecommendView)findViewById(R.id.mRecommendImage1));
        mRecommendImageViewList.add((IntelRecommendView)findViewById(R.id.mRecommendImage2));
        mRecommendImageViewList.add((IntelRecommendView)findViewById(R.id.mRecommendImage3));
        mRecommendImageViewList.add((IntelRecommendView)findViewById(R.id.mRecommendImage4));
        mRecommendImageViewList.add((IntelRecommendView)findViewById(R.id.mRecommendImage5));

        initListeners();
    }

    protected abstract void requestShowData() ;
    protected abstract List<T> filterValidItem(List<T> listRecommend);

    /**
     * Filters through the subclass first. If five or fewer items remain, it returns that filtered
     * list itself, not a copy; otherwise it returns a new list of exactly five items, kept in
     * their original order.
     */
    protected List<T> checkAndGet5Item(List<T> listRecommend) {
        List<T> validListRecommend = filterValidItem(listRecommend);
        List<T > result = new ArrayList<T>();
        Random random = new Random();

        if (validListRecommend.size() > 5) {
            //随机获取５条推荐数据
            int leftNum = 5;
            // One pass: item i is taken when a draw from 0 to size-i-1 is at most leftNum. A skip
            // needs a draw above leftNum, which can only happen while more than leftNum+1 items
            // remain, so five are always gathered before the end. Example: with 8 valid items, i=0
            // draws from 0..7 and takes the item on 0..5.
            for (int i = 0; i < validListRecommend.size(); i++) {
                if (random.nextInt(validListRecommend.size() - i) <= leftNum) {
                    result.add(validListRecommend.get(i));
                    leftNum--;
                    if (leftNum == 0) {
                        return result;
                    }
                }
            }
        } else {
            result = validListRecommend;
        }

       // Reached only through the else branch, because the loop above always returns once five
       // items are picked.
       return result;
    }

    protected abstract void onRecmViewIClick(int i);

    /**
     * Consumes the same five keys that the item listeners act on, for key-up events or while the
     * item isn't shown, so those keys stop at the item in those cases as well.
     */
    private boolean keyToDeal(int keyCode) {
        boolean deal = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                deal = true;
                break;
            default:
                deal = false;
                break;
        }
        return deal;
    }

    protected void initListeners() {
        mExitView.setOnFocusChangeListener(this);
        mFavoriteView.setOnFocusChangeListener(this);

        for (IntelRecommendView intelRecommendView : mRecommendImageViewList)
            intelRecommendView.setOnFocusChangeListener(this);

        // Key-down on a shown item: arrows and back go to commonDeal, enter or center runs the
        // exit hook, and any other key-down returns false.
        mExitView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean deal = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && v.isShown()) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_BACK:
                            LogUtils.debug(TAG, "mExitView response");
                            deal = commonDeal(event.getKeyCode(), v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            deal = true;
                            onExitViewClick();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Every other event, including a key-down while the item is hidden, is
                    // consumed only for the keys keyToDeal lists.
                    deal = keyToDeal(event.getKeyCode());
                }

                return deal;
            }
        });

        mFavoriteView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean deal = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && v.isShown()) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        case KeyEvent.KEYCODE_BACK:
                            LogUtils.debug(TAG, "mFavoriteView response");
                            deal = commonDeal(event.getKeyCode(), v);
                            break;
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            deal = true;
                            onFavViewClick();
                            break;
                        default:
                            break;
                    }
                } else {
                    deal = keyToDeal(event.getKeyCode());
                }

                return deal;
            }
        });

        for (int i = 0; i < mRecommendImageViewList.size(); i++) {
            IntelRecommendView intelRecommendView = mRecommendImageViewList.get(i);
            // Final copy of the loop index, because the anonymous listener captures it; it is the
            // tile's position 0 to 4.
            final int j = i;

            intelRecommendView.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean deal = false;
                    if (event.getAction() == KeyEvent.ACTION_DOWN && v.isShown()) {

                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                            case KeyEvent.KEYCODE_BACK:
                                LogUtils.debug(TAG, "mRecommendImageViewList response");
                                deal = commonDeal(event.getKeyCode(), v);
                                break;
                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                onRecmViewIClick(j);
                                deal = true;
                                break;
                            default:
                                break;
                        }
                    } else {
                        deal = keyToDeal(event.getKeyCode());
                    }

                    return deal;
                }
            });
        }
    }

    /**
     * Always returns true, so every key routed here is consumed even when focusSearch finds no
     * view in that direction and focus stays where it is.
     */
    public boolean commonDeal(int keyCode, View v) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                LogUtils.debug(TAG, "[commonDeal] KEYCODE_DPAD_LEFT");
                View leftView = v.focusSearch(View.FOCUS_LEFT);
                if (leftView != null) {
                    leftView.requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                LogUtils.debug(TAG, "[commonDeal] KEYCODE_DPAD_RIGHT");
                View rightView = v.focusSearch(View.FOCUS_RIGHT);
                if (rightView != null) {
                    rightView.requestFocus();
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                LogUtils.debug(TAG, "[commonDeal] KEYCODE_BACK");
                // Hides the whole panel, and with it the tip and all tiles.
                hide();
                break;
            default:
                return true;
        }
        return true;
    }

    /**
     * isFav true hides the favorite button and skips the data request.
     */
    protected void show(boolean isFav) {
        mExitView.setVisibility(View.VISIBLE);
        mFavoriteView.setVisibility(isFav ? View.GONE : View.VISIBLE);
        // With its next-right focus pointing at itself, a right-key focus search from the favorite
        // button resolves to the same button, so focus stays on it.
        mFavoriteView.setNextFocusRightId(mFavoriteView.getId());
        // The tip and tiles start hidden on each show and stay hidden until a subclass makes them
        // visible.
        setRecmTipVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        requestFocus();//ensure that VideoExitView is not lose focus
        if (!isFav)//when isFav == true, focus must on mExitView
            requestShowData();
    }


    protected abstract void onExitViewClick() ;

    protected abstract void  onFavViewClick() ;


    /**
     * Also resets the tip and tiles, so the next show starts from the same hidden state.
     */
    public void hide() {
        LogUtils.debug(TAG, "[hide]");
        setVisibility(View.GONE);
        setRecmTipVisibility(View.GONE);
    }

    /**
     * Applies the visibility to the tip background, image and text. Only GONE reaches the tiles,
     * so showing the tip leaves the tiles as they were.
     */
    protected void setRecmTipVisibility(int visibility) {
        mRecmTipBg.setVisibility(visibility);
        mRecmTipImg.setVisibility(visibility);
        mRecmTipText.setVisibility(visibility);
        if (visibility == GONE) {
            for (IntelRecommendView  recommendView :mRecommendImageViewList) {
                recommendView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shared by the exit button, the favorite button and all five tiles. A focused item that is
     * not an ImageView drops to 0.01 alpha while the draw view starts its double scale on it.
     * Losing focus restores full alpha and resets the draw view immediately. ImageView items keep
     * their alpha.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            LogUtils.debug(TAG, "[onFocusChange] " + v.getAlpha());
            if (!(v instanceof ImageView)) {
                v.setAlpha(0.01f);
            }
            doubleScaleMoveDrawView.startDoubleScale(null, v);
        } else {
            if (!(v instanceof ImageView)) {
                v.setAlpha(1.0f);
            }
            doubleScaleMoveDrawView.resetDoubleScaleImmediately();
        }
    }
}
