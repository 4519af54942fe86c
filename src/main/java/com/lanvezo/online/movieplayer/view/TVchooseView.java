/*
 * Builds and drives a horizontal episode picker for a TV player. The caller sets the display
 * template and sort order, then setIBaseControl, which sizes the items from that template, then
 * setTotalEpisode, which fills the scroll row with blank padding items around one IndexView per
 * video clip. setCrtEpisode maps an episode number to its position in the row. show posts one task
 * that focuses that position and a delayed one that asks the control to hide the view. Focusing an
 * item styles it and scrolls the row. Key presses move focus, restart the hide timer and ask the
 * control to play the chosen episode.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip;
import com.lanvezo.ott.ui.utils.ImageUtils;
import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class TVchooseView extends RelativeLayout implements ITVchooseView {
    private static final String TAG = "TVchooseView";

    /**
     * Episode number as passed to setCrtEpisode, not a row position; item handlers compare it with
     * IndexView.index to decide whether a selection means a new episode.
     */
    private int crtEpisode;
    /**
     * Position among the middle items in display order, counted from 0. Example: with 5 clips and
     * a match at list index 1, descending order gives 5 - 1 - 1 = 3. It stays at its old value (0
     * at first) when no clip matches.
     */
    public int crtRealEpisode;// 真实序号，与当前集号分开记录
    private int totalEpisode;
    /**
     * Static, so it is shared by every instance; it is set to 9 in initSizeOneScreen and only read
     * through its getter.
     */
    public static int itemNumOneScreen;//多少个一屏幕
    private int realTotalEpisode;
    /**
     * These size fields are static, so the last initSizeOneScreen call on any instance sets them
     * for all instances; IndexView reads them when it builds its layout params.
     */
    public static int tvItemWidth;
    public static int tvItemHeight;
    /**
     * Horizontal scroll step per item: scrollToEpisode scrolls to wholeItemWidth * realIndex.
     */
    public static int wholeItemWidth;
    public static int divider;//分割线
    private HorizontalScrollView mTVScrollView;
    private LinearLayout container;
    /**
     * Milliseconds before MRunnable fires; show and every key-up in an item restart this
     * countdown.
     */
    private int disappearTime = 10000;
    /**
     * Resource ids, not sizes; they are resolved through the control's getDimension and applied as
     * pixels in IndexView.setTextSize.
     */
    private final int fontSizeSelected = R.dimen.sp_30;
    private final int fontSizeUnselected = R.dimen.sp_22;
    private ScrollRunnable scrollRunnable;//显示时自动聚焦对应的item
    private MRunnable mRunnable;//消失runnable
    /**
     * Both runnables run through this handler, and clearMessageTask cancels them here.
     */
    private Handler mHandler = new Handler();
    private IMovieControl mIMovieBaseControl;

    private ItemDetail detail;
    private boolean mIsDisplayAsc = true;
    /**
     * Template 2 gives wide items with a title and a description; any other value gives narrow
     * numbered items.
     */
    private int mItemDisplayTemplate;

    /**
     * Blank items added before and after the clips; getContainerChildAt adds this offset so
     * callers can use clip positions directly.
     */
    private int mExtraItemCount;
    /**
     * Set on hover enter and cleared on any key-down in an item; while it is true, scrollToEpisode
     * does nothing, so hover-driven focus does not scroll the row.
     */
    private boolean mHover = false;

    public TVchooseView(Context context) {
        super(context);
        initView();
    }

    public TVchooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TVchooseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // Attaches the inflated layout to this view, so the two findViewById calls below resolve
        // inside it.
        LayoutInflater.from(context).inflate(R.layout.view_tv_choose, this, true);

        if (container == null)
            container = (LinearLayout) findViewById(R.id.container);
        if (mTVScrollView == null) {
            mTVScrollView = (HorizontalScrollView) findViewById(R.id.forScrollView);
            mTVScrollView.setHorizontalScrollBarEnabled(false);
            // Fill-viewport stretches the content to at least the scroll view's width when there
            // are only a few items.
            mTVScrollView.setFillViewport(true);//fillviewport
        }
        if (scrollRunnable == null) {
            scrollRunnable = new ScrollRunnable(this);//自动聚焦对应的item
        }
        if (mRunnable == null) {
            mRunnable = new MRunnable(this);// 消失Runnable
        }
    }

    //初始化尺寸
    private void initSizeOneScreen() {
        // Needs mIMovieBaseControl and reads mItemDisplayTemplate, so the template must be set
        // before setIBaseControl, and both before setTotalEpisode, which uses the counts and sizes
        // chosen here.
        itemNumOneScreen = 9;
        divider = (int) mIMovieBaseControl.getDimension(R.dimen.px_d_76);//分割线

        // Wide template: 2 blanks on each side. Otherwise: 4 narrow blanks on each side.
        if (mItemDisplayTemplate == 2) {
            mExtraItemCount = 2;
            tvItemWidth = (int) mIMovieBaseControl.getDimension(R.dimen.px_353);
            tvItemHeight = (int) mIMovieBaseControl.getDimension(R.dimen.px_55);
            wholeItemWidth = (int) mIMovieBaseControl.getDimension(R.dimen.px_431);
        } else {
            mExtraItemCount = 4;
            tvItemWidth = (int) mIMovieBaseControl.getDimension(R.dimen.px_46);
            tvItemHeight = (int) mIMovieBaseControl.getDimension(R.dimen.px_d_35);
            wholeItemWidth = (int) mIMovieBaseControl.getDimension(R.dimen.px_57);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setItemDisplayTemplate(int template) {
        mItemDisplayTemplate = template;
    }

    @Override
    public void setItemDisplayAsc(boolean displayAsc) {
        mIsDisplayAsc = displayAsc;
    }

    @Override
    public void show() {
        // Without data there are no items to restyle or focus, so the view is not even made
        // visible.
        if (detail == null) {
            LogUtils.error(TAG, "into show, detail == null");
            return;
        }
        setVisibility(View.VISIBLE);
        //getContainerChildAt(i)为IndexView类型
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            if (crtRealEpisode != i) {
                ImageUtils.loadRes(R.mipmap.ic_focus_none, getContainerChildAt(i));
                ((IndexView) getContainerChildAt(i)).setTextSize(mIMovieBaseControl.getDimension
                        (fontSizeUnselected));
            }
        }
        // Posted rather than run inline, so the focus request runs on a later pass of the message
        // loop, after this visibility change.
        mHandler.post(scrollRunnable);
        // Starts the auto-hide countdown.
        mHandler.postDelayed(mRunnable, disappearTime);
    }

    @Override
    public void hide() {
        // Pending runnables stay queued; clearMessageTask removes them.
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == VISIBLE;
    }


    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        // The argument must actually be an IMovieControl, or this cast throws. Sizes are computed
        // at once, so the template must already be set.
        mIMovieBaseControl = (IMovieControl) ctrl;
        initSizeOneScreen();
    }

    public IViewBase getInterface() {
        return getInterface_2();
    }

    public ITVchooseView getInterface_2() {
        return this;
    }

    @Override
    public void setCrtEpisode(int crtEpisode) {
        // The number is stored even when detail is null.
        this.crtEpisode = crtEpisode;
        if (detail == null) {
            LogUtils.error(TAG, "into setCrtEpisode, detail == null");
            return;
        }
        LogUtils.debug(TAG, "into setCrtEpisode " + crtEpisode + " " + detail.getVideoClip().size());
        // The loop does not break, so if several clips share an episode index the last match wins.
        // Descending order mirrors the list index into a display position.
        for (int i = 0; i < detail.getVideoClip().size(); i++) {
            if (crtEpisode == detail.getVideoClip().get(i).getEpisodeIndex()) {
                LogUtils.debug(TAG, "find i " + i);
                if (mIsDisplayAsc) {
                    crtRealEpisode = i;
                } else {
                    crtRealEpisode = detail.getVideoClip().size() - 1 - i;
                }

            }
        }
    }

    @Override
    public void setTotalEpisode(ItemDetail detail) {
        // Stored before the null check, so passing null clears the current data.
        this.detail = detail;
        if (detail == null) {
            LogUtils.error(TAG, "into setTotalEpisode, detail == null");
            return;
        }

        totalEpisode = detail.getEpisodeNum();
        List<VideoClip> videoClips = detail.getVideoClip();
        realTotalEpisode = videoClips.size();
        //前面的空item
        for (int i = 0; i < mExtraItemCount; i++) {
            IndexView mIndexView = new IndexView(getContext());
            container.addView(mIndexView);
        }

        //中间的item
        if (mItemDisplayTemplate == 2) {
            // i becomes the item's realIndex, its display position. In descending order position i
            // shows clip size-1-i, so position 0 holds the last clip.
            for (int i = 0; i < realTotalEpisode; i++) {
                VideoClip item;
                if (mIsDisplayAsc) {
                    item = videoClips.get(i);
                } else {
                    item = videoClips.get(realTotalEpisode - 1 - i);
                }
                IndexView mIndexView = new IndexView(getContext(), i, item.getEpisodeIndex(),
                        item.getVideoTitle(), item.getVideoDesc());
                container.addView(mIndexView);
            }
        } else {
            for (int i = 0; i < realTotalEpisode; i++) {
                VideoClip item;
                if (mIsDisplayAsc) {
                    item = videoClips.get(i);
                } else {
                    item = videoClips.get(realTotalEpisode - 1 - i);
                }
                IndexView mIndexView = new IndexView(getContext(), i, item.getEpisodeIndex());
                container.addView(mIndexView);
            }
        }

        //后面的空item
        for (int i = 0; i < mExtraItemCount; i++) {
            IndexView mIndexView = new IndexView(getContext());
            container.addView(mIndexView);
        }
    }

    //滑动到指定item
    private void scrollToEpisode(int realIndex) {
        if (mTVScrollView != null && !mHover) {
            LogUtils.debug(TAG, "into scrollToEpisode " + realIndex);
            mTVScrollView.smoothScrollTo(wholeItemWidth * realIndex, 0);
        }
    }

    /**
     * 获取container里的IndexView
     *
     * @param i
     * @return
     */
    private View getContainerChildAt(int i) {
        // Maps a clip position to a container child. Example: in the narrow template (k = 4),
        // position 0 is child 4.
        return container.getChildAt(mExtraItemCount + i);
    }

    /**
     * One cell of the row, in one of three forms: blank (context-only constructor), numbered
     * (template other than 2), or title plus description (template 2). As an inner class it reads
     * and writes the outer view's state.
     */
    class IndexView extends LinearLayout {
        /**
         * index is the episode number shown and compared with crtEpisode; realIndex is the display
         * position used for scrolling, focus moves and clip lookup.
         */
        private int index;
        private int realIndex;
        TextView tvDesc;
        TextView tvTitle;

        /**
         * item
         *
         * @param context
         * @param index     显示的集数
         * @param realIndex 场刷位置（第一个中间的item: realIndex = 0）
         */
        public IndexView(Context context, int realIndex, int index) {
            this(context, null, 0, realIndex, index);
        }

        /**
         * item
         *
         * @param context
         * @param index     显示的集数
         * @param realIndex 场刷位置（第一个中间的item: realIndex = 0）
         * @param title
         * @param desc
         */
        public IndexView(Context context, int realIndex, int index, String title, String desc) {
            super(context);
            inflateView(context);
            // The description is shown only in the title-plus-description form; setTextSize and
            // marquee skip hidden text views.
            if (tvDesc != null)
                tvDesc.setVisibility(View.VISIBLE);
            initIndexTextView(index, realIndex, title, desc);
        }

        public IndexView(Context context, AttributeSet attrs, int defStyle, int realIndex, int
                index) {
            super(context, attrs, defStyle);
            inflateView(context);
            if (tvDesc != null)
                tvDesc.setVisibility(View.GONE);
            initIndexTextView(index, realIndex);
        }

        /**
         * Inflates the item layout as vertical children of this cell. Blank items skip this, so
         * their text views stay null.
         */
        private void inflateView(Context context) {
            setOrientation(LinearLayout.VERTICAL);
            LayoutInflater.from(context).inflate(R.layout.tv_choose_item, this, true);
            tvTitle = (TextView) findViewById(R.id.item_choose_tv_title);
            tvDesc = (TextView) findViewById(R.id.item_choose_tv_desc);
        }

        /**
         * 空item
         *
         * @param context
         */
        public IndexView(Context context) {
            // The blank form inflates nothing, so tvTitle and tvDesc stay null and setTextSize and
            // marquee do nothing on it.
            super(context);
            initBlackIndexTextView();
        }

        //空item
        private void initBlackIndexTextView() {
            // Blanks cannot take focus, so they only pad the row. They get the same size and
            // margins as real items, so each slot keeps the same width.
            setFocusable(false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvItemWidth,
                    tvItemHeight);
            lp.setMargins(divider, 0, divider, 0);
            setLayoutParams(lp);
        }

        //初始化页面（mItemDisplayTemplate不为2时）
        private void initIndexTextView(int index, int realIndex) {
            this.index = index; //集号(显示用)
            this.realIndex = realIndex; //场刷用
            // Numbers 1 to 9 are zero-padded: 7 becomes "07" plus the suffix. 0, negatives and
            // numbers of 10 or more are shown as they are.
            if (index < 10 && index > 0)
                tvTitle.setText(String.format("%02d", index) + GlobalContext.getInstance()
                        .getString(R.string.template_one));
            else
                tvTitle.setText(index + GlobalContext.getInstance().getString(R.string
                        .template_one));
            tvTitle.getPaint().setFakeBoldText(true);
            tvTitle.setGravity(Gravity.CENTER);
            // Every numbered item starts with the unfocused, unselected background.
            ImageUtils.loadRes(R.mipmap.ic_focus_none, this);
            setFocusable(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvItemWidth,
                    tvItemHeight);
            lp.setMargins(divider, 0, divider, 0);
            setLayoutParams(lp);
            setGravity(Gravity.CENTER);
            // Picks one of four backgrounds from focus and from whether this item is the current
            // episode. Gaining focus also enlarges the text, starts the marquee and scrolls the
            // row; losing focus shrinks the text and stops the marquee.
            setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (crtRealEpisode == ((IndexView) v).realIndex) {
                            LogUtils.debug(TAG, "into onFocusChange crtRealEpisode == realIndex, crtRealEpisode:" + crtRealEpisode);
                            //focus, selected
                            ImageUtils.loadRes(R.mipmap.ic_focus_curr_selected, v);
                        } else {
                            LogUtils.debug(TAG, "into onFocusChange crtRealEpisode != realIndex, crtRealEpisode:" + crtRealEpisode);
                            //focus, unselected
                            ImageUtils.loadRes(R.mipmap.ic_focus_none_selet, v);
                        }
                        IndexView indexView = (IndexView) v;
                        indexView.setTextSize(mIMovieBaseControl.getDimension(fontSizeSelected));
                        indexView.marquee(hasFocus);
                        scrollToEpisode(((IndexView) v).realIndex);
                    } else {
                        LogUtils.debug(TAG, "into onFocusChange lose focus: " + ((IndexView)
                                v).realIndex);
                        if (crtRealEpisode == ((IndexView) v).realIndex) {
                            //unfocus, selected
                            ImageUtils.loadRes(R.mipmap.ic_focus_curr, v);
                        } else {
                            //unfocus, unselected
                            ImageUtils.loadRes(R.mipmap.ic_focus_none, v);
                        }
                        IndexView indexView = (IndexView) v;
                        indexView.setTextSize(mIMovieBaseControl.getDimension(fontSizeUnselected));
                        indexView.marquee(hasFocus);
                    }
                }
            });

            // Hover enter focuses the item under the pointer. In touch mode a view that is not
            // focusable-in-touch-mode cannot take focus, so that flag is turned on for the request
            // and then restored.
            setOnHoverListener(new OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    boolean handled = false;
                    int action = motionEvent.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            mHover = true;
                            view.setHovered(true);
                            if (view.isFocusableInTouchMode()) {
                                view.requestFocus();
                            } else {
                                view.setFocusableInTouchMode(true);
                                view.requestFocus();
                                view.setFocusableInTouchMode(false);
                            }

                            handled = true;
                            break;
                        // Exit only clears the hovered state; mHover stays true until the next
                        // key-down.
                        case MotionEvent.ACTION_HOVER_EXIT:
                            view.setHovered(false);
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
        }

        //初始化页面（mItemDisplayTemplate为2时）
        private void initIndexTextView(int index, int realIndex, String title, String desc) {
            this.index = index;
            this.realIndex = realIndex; //场刷用
            LogUtils.debug(TAG, "ent init textview " + index + " " + realIndex + " " + title +
                    "\n");
            tvTitle.setText(title);
            tvTitle.getPaint().setFakeBoldText(true);
            tvDesc.setText(desc);
            tvDesc.getPaint().setFakeBoldText(true);
            ImageUtils.loadRes(R.mipmap.ic_focus_none, this);
            setFocusable(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tvItemWidth,
                    tvItemHeight);
            lp.setMargins(divider, 0, divider, 0);
            setLayoutParams(lp);
            Resources res = getContext().getResources();
            // Wide items are left-aligned with a left padding, unlike the centred numbered items.
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            setPadding(res.getDimensionPixelSize(R.dimen.px_20), 0, 0, 0);
            setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (crtRealEpisode == ((IndexView) v).realIndex) {
                            LogUtils.debug(TAG, "into onFocusChange crtRealEpisode == realIndex, crtRealEpisode:" + crtRealEpisode + " " + ((IndexView) v).realIndex);
                            //focus, selected
                            ImageUtils.loadRes(R.mipmap.ic_focus_curr_selected, v);
                        } else {
                            LogUtils.debug(TAG, "into onFocusChange crtRealEpisode != realIndex, crtRealEpisode:" + crtRealEpisode + " " + ((IndexView) v).realIndex);

                            //focus, unselected
                            ImageUtils.loadRes(R.mipmap.ic_focus_none_selet, v);
                        }
                        IndexView indexView = (IndexView) v;
                        indexView.setTextSize(mIMovieBaseControl.getDimension(fontSizeSelected));
                        indexView.marquee(hasFocus);
                        scrollToEpisode(((IndexView) v).realIndex);
                    } else {
                        LogUtils.debug(TAG, "into onFocusChange lose focus: " + ((IndexView)
                                v).realIndex);
                        if (crtRealEpisode == ((IndexView) v).realIndex) {
                            //unfocus, selected
                            ImageUtils.loadRes(R.mipmap.ic_focus_curr, v);
                        } else {
                            //unfocus, unselected
                            ImageUtils.loadRes(R.mipmap.ic_focus_none, v);
                        }
                        IndexView indexView = (IndexView) v;
                        indexView.setTextSize(mIMovieBaseControl.getDimension(fontSizeUnselected));
                        indexView.marquee(hasFocus);
                    }
                }
            });

            setOnHoverListener(new OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent motionEvent) {
                    boolean handled = false;
                    int action = motionEvent.getActionMasked();
                    switch (action) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            mHover = true;
                            view.setHovered(true);
                            if (view.isFocusableInTouchMode()) {
                                view.requestFocus();
                            } else {
                                view.setFocusableInTouchMode(true);
                                view.requestFocus();
                                view.setFocusableInTouchMode(false);
                            }

                            handled = true;
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            view.setHovered(false);
                            handled = true;
                            break;
                    }
                    return handled;
                }
            });
        }

        /**
         * Sizes are taken as raw pixels, which matches the getDimension values passed in by the
         * focus listeners.
         */
        public void setTextSize(float textSize) {
            if (tvTitle != null && tvTitle.getVisibility() == View.VISIBLE)
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (tvDesc != null && tvDesc.getVisibility() == View.VISIBLE)
                tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        /**
         * Starts or stops the scrolling of long text on each visible text view through the shared
         * MarqueeSwitcher.
         */
        public void marquee(boolean isBeginMarquee) {
            if (tvTitle != null && tvTitle.getVisibility() == View.VISIBLE) {
                MarqueeSwitcher.INSTANCE.marquee(tvTitle, isBeginMarquee);
            }

            if (tvDesc != null && tvDesc.getVisibility() == View.VISIBLE) {
                MarqueeSwitcher.INSTANCE.marquee(tvDesc, isBeginMarquee);
            }
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Any key returns to key-driven scrolling, so the focus changes below scroll the row
            // again.
            mHover = false;
            boolean ret = true;
            switch (keyCode) {
                // Left and right move focus by display position within 0 to realTotalEpisode-1. At
                // either end the key is still consumed, so focus stays in the row. Up and down are
                // consumed without action.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    LogUtils.debug(TAG, "into left click " + (realIndex - 1));
                    if (realIndex > 0)//第一项不能再往左
                        getContainerChildAt(realIndex - 1).requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    LogUtils.debug(TAG, "into right click " + (realIndex + 1));
                    if (realIndex < realTotalEpisode - 1)//最后一项不能再往右
                        getContainerChildAt(realIndex + 1).requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    break;
                default:
                    ret = super.onKeyDown(keyCode, event);
                    break;
            }
            return ret;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Each key release restarts the full hide countdown.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, disappearTime);

            boolean ret = true;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // Runs only when the selected item is not the playing episode. The player is
                    // stopped first; then realIndex is mapped back to a list index. Example: with
                    // 5 clips in descending order, position 0 reads clip 4.
                    if (crtEpisode != index) {
                        if (mIMovieBaseControl.getMediaPlayer() == null)
                            return ret;
                        mIMovieBaseControl.getMediaPlayer().stop();
                        if (detail == null) {
                            LogUtils.error(TAG, "into onKeyUp, detail == null");
                            return ret;
                        }

                        if (mIsDisplayAsc) {
                            mIMovieBaseControl.chooseToPlayEpisode(detail.getVideoClip().get(realIndex).getEpisodeIndex());
                        } else {
                            mIMovieBaseControl.chooseToPlayEpisode(detail.getVideoClip().get(detail.getVideoClip().size() - 1 - realIndex).getEpisodeIndex());
                        }
                    }
                    break;
                default:
                    ret = super.onKeyUp(keyCode, event);
                    break;
            }
            return ret;
        }

        /**
         * A touch down selects the same way as the centre key, but it does not restart the hide
         * timer. All other touch actions go to the default handling.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            boolean ret = true;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (crtEpisode != index) {
                    if (mIMovieBaseControl.getMediaPlayer() == null)
                        return true;
                    mIMovieBaseControl.getMediaPlayer().stop();

                    if (detail == null) {
                        LogUtils.error(TAG, "into onKeyUp, detail == null");
                        return ret;
                    }

                    if (mIsDisplayAsc) {
                        mIMovieBaseControl.chooseToPlayEpisode(detail.getVideoClip().get(realIndex).getEpisodeIndex());
                    } else {
                        mIMovieBaseControl.chooseToPlayEpisode(detail.getVideoClip().get(detail.getVideoClip().size() - 1 - realIndex).getEpisodeIndex());
                    }
                }
            } else {
                ret = super.onTouchEvent(event);
            }
            return ret;
        }

    }

    /**
     * 显示时，用来自动聚焦当前item的Runnable
     */
    static class ScrollRunnable implements Runnable {
        WeakReference<TVchooseView> mTVchooseViewRef;

        public ScrollRunnable(TVchooseView mTVchooseView) {
            mTVchooseViewRef = new WeakReference<>(mTVchooseView);
        }

        @Override
        public void run() {
            TVchooseView mTVchooseView = mTVchooseViewRef.get();
            if (mTVchooseView != null) {
                LogUtils.debug(TAG, "into ScrollRunnable crtRealEpisode " + mTVchooseView.crtRealEpisode);
                // Reads the position set by setCrtEpisode, offset past the leading blanks.
                View item = mTVchooseView.getContainerChildAt(mTVchooseView.crtRealEpisode);
                item.requestFocus();
            }
        }
    }

    /**
     * 消失Runnable
     */
    static class MRunnable implements Runnable {
        WeakReference<TVchooseView> mTVchooseViewRef;

        public MRunnable(TVchooseView mTVchooseView) {
            mTVchooseViewRef = new WeakReference<TVchooseView>(mTVchooseView);
        }

        @Override
        public void run() {
            TVchooseView mTVchooseView = mTVchooseViewRef.get();
            if (mTVchooseView != null) {
                mTVchooseView.mIMovieBaseControl.hideUpDownKeyView();
            }
        }
    }

    /**
     * Static getters that expose the shared sizes computed by initSizeOneScreen.
     */
    public static int getDivider() {
        return divider;
    }

    public static int getTvItemWidth() {
        return tvItemWidth;
    }

    public static int getTvItemHeight() {
        return tvItemHeight;
    }

    public static int getWholeItemWidth() {
        return wholeItemWidth;
    }

    public int getRealTotalEpisode() {
        return realTotalEpisode;
    }

    public static int getItemNumOneScreen() {
        return itemNumOneScreen;
    }

    @Override
    public void clearMessageTask() {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

}
