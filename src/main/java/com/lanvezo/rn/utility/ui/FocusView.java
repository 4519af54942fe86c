/*
 * Wraps a content view in a frame layout and overlays a highlight frame that follows whichever
 * registered descendant has focus. At construction, parseView attaches one shared focus listener
 * to the focusable descendants, skipping those listed in exceptViews. On focus gain, updateFocus
 * moves and sizes the overlay, shows an enlarged snapshot for listed views, and starts a repeating
 * fade of the frame, driven by the handler and two alpha animations. On focus loss, the overlay is
 * hidden and the fade loop stops. An optional OnFocusListener is told of every gain and loss.
 */
package com.lanvezo.rn.utility.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lanvezo.ott.rn.webapp.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class FocusView extends FrameLayout {

    /**
     * 内容视图
     */
    private View view;

    /**
     * Spans the whole FocusView above the content and serves only to hold fl_focus_and_large,
     * which is positioned by its margins.
     */
    private FrameLayout fl_focus;
    /**
     * Overlay box sized 36 px larger than the focused view; it holds the snapshot and the frame
     * and is the target of the scale animation.
     */
    private FrameLayout fl_focus_and_large;
    private ImageView iv_focus;
    private ImageView iv_large;

    private Context context;

    private Handler handler;

    private AlphaAnimation aa_in;
    private AlphaAnimation aa_out;
    private ScaleAnimation sa;
    /**
     * Scale factor applied around the box centre when the focused view is in needLargeViews.
     */
    private static float LARGE = 1.1f;
    /**
     * Used only by the initial parse; updateView takes its own list and does not store it.
     */
    private List<? extends View> exceptViews;
    private List<? extends View> needLargeViews;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Holds FocusView through a WeakReference, so a queued message does not keep it reachable;
     * message 100 starts one fade of the frame.
     */
    private static class MyHandler extends Handler {

        private WeakReference<FocusView> mFocusView;

        public MyHandler(FocusView fv) {
            mFocusView = new WeakReference<FocusView>(fv);
        }

        @Override
        public void handleMessage(Message msg) {
            FocusView fv = mFocusView.get();
            switch (msg.what) {
                case 100:
                    // The FocusView may already have been collected, so both it and the frame are
                    // checked.
                    if (fv != null && fv.iv_focus != null) {
                        fv.iv_focus.startAnimation(fv.aa_in);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void init() {
        handler = new MyHandler(this);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //View
        LayoutParams lp_view = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The padding arguments become margins of the content view, so the content is inset while
        // the overlay still spans the full area.
        lp_view.leftMargin = paddingLeft;
        lp_view.rightMargin = paddingRight;
        lp_view.topMargin = paddingTop;
        lp_view.bottomMargin = paddingBottom;
        view.setLayoutParams(lp_view);
        // Content is added first and fl_focus second, so the overlay draws on top of the content.
        this.addView(view);

        fl_focus_and_large = new FrameLayout(context);
        LayoutParams lp_focus_and_large = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl_focus_and_large.setLayoutParams(lp_focus_and_large);

        //focus
        fl_focus = new FrameLayout(context);
        LayoutParams lp_focus = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl_focus.setLayoutParams(lp_focus);
        fl_focus.addView(fl_focus_and_large);
        this.addView(fl_focus);

        //large
        iv_large = new ImageView(context);
        // The snapshot is added before the frame so the frame draws over it; CENTER shows the
        // bitmap unscaled in the middle of the box.
        iv_large.setScaleType(ImageView.ScaleType.CENTER);
        fl_focus_and_large.addView(iv_large);

        iv_focus = new ImageView(context);
        iv_focus.setBackgroundResource(R.drawable.bound);
        // Stays hidden until updateFocus finds the focused view has screen coordinates.
        iv_focus.setVisibility(View.INVISIBLE);
        fl_focus_and_large.addView(iv_focus);

        // Pulse cycle: aa_in fades from 1.0 to 0.3 in 800 ms, and its end starts aa_out back to
        // 1.0 in 1000 ms, whose end posts message 100 again after 200 ms. The frame therefore
        // pulses every 2 s until the messages are removed.
        aa_in = new AlphaAnimation(1.0f, 0.3f);
        aa_in.setDuration(800);
        aa_out = new AlphaAnimation(0.3f, 1.0f);
        aa_out.setDuration(1000);

        aa_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_focus.startAnimation(aa_out);
            }
        });
        aa_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessageDelayed(100, 200);
            }
        });

        // Grows from 1 to 1.1 about the centre in 100 ms; fill-after is turned on only for
        // enlarged views, so they stay grown.
        sa = new ScaleAnimation(1f, LARGE, 1f, LARGE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(100);

        // Runs after the listeners and views exist; only descendants present at this moment get
        // the focus listener.
        parseView(view, exceptViews);
    }

    /**
     * Used only by the full constructors, which assign the fields and then call init; init reads
     * view, the margins and exceptViews, so it must come after those assignments.
     */
    private FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, View view) {
        this(context, view, null);
    }

    public FocusView(Context context, int layout_resId) {
        this(context, layout_resId, null);
    }

    /**
     * @param context
     * @param layout_resId  内容视图
     * @param exceptViews   不需要聚焦特性的视图
     */
    public FocusView(Context context, int layout_resId
            , List<? extends View> exceptViews) {
        this(context, layout_resId
                , exceptViews, null);
    }

    public FocusView(Context context, View view
            , List<? extends View> exceptViews) {
        this(context, view
                , exceptViews, null);
    }

    public FocusView(Context context, int layout_resId
            , List<? extends View> exceptViews, List<? extends View> needLargeViews) {
        this(context, layout_resId,
                exceptViews, needLargeViews
                , 0, 0, 0, 0);
    }

    public FocusView(Context context, int layout_resId
            , List<? extends View> exceptViews, List<? extends View> needLargeViews
            , int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this(context);
        // Inflated with no parent, so the root's layout params are not kept; init replaces them
        // with MATCH_PARENT plus margins.
        View view = LayoutInflater.from(context).inflate(layout_resId, null);

        this.context = context;
        this.view = view;
        this.exceptViews = exceptViews;
        this.needLargeViews = needLargeViews;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;

        init();
    }

    public FocusView(Context context, View view
            , List<? extends View> exceptViews, List<? extends View> needLargeViews) {
        this(context, view
                , exceptViews, needLargeViews
                , 0, 0, 0, 0);
    }

    public FocusView(Context context, View view
            , List<? extends View> exceptViews, List<? extends View> needLargeViews
            , int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this(context);

        this.context = context;
        this.view = view;
        this.exceptViews = exceptViews;
        this.needLargeViews = needLargeViews;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;

        init();
    }

    /**
     * Shared by every view registered through parseView or addFocusView; the external listener is
     * told first, then the overlay is updated.
     */
    private FocusView.OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (listener != null) {
                listener.onFocus(v, hasFocus);
            }

            if (hasFocus) {
                updateFocus(v);
            } else {
                // Losing focus hides both images and cancels the pulse by clearing the frame's
                // animation and dropping any pending message 100.
                sa.setFillAfter(false);
                iv_large.setVisibility(View.INVISIBLE);
                iv_focus.setVisibility(View.INVISIBLE);
                iv_focus.clearAnimation();
                handler.removeMessages(100);
            }
        }

    };

    /**
     * 递归解析视图获取可获取焦点的视图，但不包括不需要该特性的视图
     *
     * @param view
     * @param exceptViews
     */
    private void parseView(View view, List<? extends View> exceptViews) {

        // A focusable view that is not a ScrollView is registered, and its children are not
        // searched. Non-focusable groups and every ScrollView are searched instead.
        if (view.isFocusable() && !(view instanceof ScrollView)) {
            // Membership is tested with indexOf, which compares with equals.
            if (exceptViews == null ||
                    (exceptViews != null && exceptViews.indexOf(view) == -1)) {
                view.setOnFocusChangeListener(onFocusChangeListener);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = ((ViewGroup) view).getChildAt(i);
                parseView(v, exceptViews);
            }
        }
    }

    /**
     * 更新焦点框信息
     *
     * @param v
     */
    private void updateFocus(View v) {
        // Stops any running scale and any pending pulse left from the previous focus before
        // placing the box.
        fl_focus_and_large.clearAnimation();
        handler.removeMessages(100);

        // The box is 36 px larger than the view, 18 px on each side, with its margins shifted up
        // and left by 18. For example, a FocusView at screen (0, 60) and a 200 by 120 view at
        // (220, 160) give a 236 by 156 box with leftMargin 202 and topMargin 82.
        int x_offset = 18;
        int y_offset = 18;

        int[] l = new int[2];
        this.getLocationOnScreen(l);
        int x_root = l[0];
        int y_root = l[1];
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (needLargeViews != null && needLargeViews.indexOf(v) != -1) {
            // The drawing cache supplies a bitmap of the view as currently drawn, shown in
            // iv_large under the frame.
            v.setDrawingCacheEnabled(true);
            Bitmap b = v.getDrawingCache();
            iv_large.setImageBitmap(b);
            iv_large.setVisibility(View.VISIBLE);

            LayoutParams lp_focus_and_large = new LayoutParams(v.getWidth() + 36
                    , v.getHeight() + 36);
            lp_focus_and_large.leftMargin = x - x_root - x_offset;
            lp_focus_and_large.topMargin = y - y_root - y_offset;
            fl_focus_and_large.setLayoutParams(lp_focus_and_large);
            // Keeps the box at 1.1 after the 100 ms scale; the focus-loss branch turns this off
            // again.
            sa.setFillAfter(true);
            fl_focus_and_large.startAnimation(sa);
        } else {
            LayoutParams lp_focus_and_large = new LayoutParams(v.getWidth() + 36
                    , v.getHeight() + 36);
            lp_focus_and_large.leftMargin = x - x_root - x_offset;
            lp_focus_and_large.topMargin = y - y_root - y_offset;
            fl_focus_and_large.setLayoutParams(lp_focus_and_large);
        }

        // 仅在视图有屏幕坐标时显示焦点框
        if (location[0] != 0 & location[1] != 0) {
            // Both coordinates must be nonzero, so a view at screen x 0 or y 0 gets a repositioned
            // but hidden frame; the first pulse starts 2 s later.
            iv_focus.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(100, 2000);
        }
    }

    /**
     * 外部需要更新Focus，可调用此方法
     *
     * @param view
     * @param exceptViews
     * @param needLargeViews 需要放大的视图
     */
    public void updateView(View view, List<? extends View> exceptViews, List<? extends View> needLargeViews) {
        // Replaces the enlarge list for every registered view; views registered earlier keep their
        // listener even if now excluded.
        this.needLargeViews = needLargeViews;

        parseView(view, exceptViews);
    }

    /**
     * Registers one view directly, skipping the focusable, ScrollView and exceptViews checks of
     * parseView.
     */
    public void addFocusView(View view) {
        if (view != null) {
            view.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    private OnFocusListener listener;

    public void setOnFocusListener(OnFocusListener listener) {
        this.listener = listener;
    }

    public interface OnFocusListener {
        /**
         * Called on every focus gain and loss of a registered view, before the overlay changes.
         */
        public void onFocus(View v, boolean hasFocus);
    }

}
