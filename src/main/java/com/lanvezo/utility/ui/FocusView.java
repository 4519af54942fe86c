/*
 * Wraps a content view in a FrameLayout and draws a focus frame over whichever descendant gains
 * focus, optionally enlarging a snapshot of that view. The constructors store the content view,
 * the lists and the margins, then init builds the layer stack and walks the view tree to install
 * one shared focus listener. On focus gain, updateFocus places the frame layer. Handler message
 * 100 then drives a repeating fade of the frame until focus is lost, which hides both images and
 * cancels pending messages.
 */
package com.lanvezo.utility.ui;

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

import java.lang.ref.WeakReference;
import java.util.List;

public class FocusView extends FrameLayout {

    private View view;
    private ImageView iv_focus;
    private ImageView iv_large;
    private FrameLayout fl_focus, fl_focus_and_large;
    private Context context;
    private List<? extends View> exceptViews;
    private List<? extends View> needLargeViews;
    /**
     * Scale factor for enlarged views; it is read once per instance, when init builds sa.
     */
    private static float LARGE = 1.1f;
    private Handler handler;
    private AlphaAnimation aa_in, aa_out;
    private OnFocusListener listener;
    private ScaleAnimation sa;

    /**
     * margins of the display view
     */
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, View view) {
        this(context, view, null);
    }

    public FocusView(Context context, int layout_resId) {
        this(context, layout_resId, null);
    }

    public FocusView(Context context, int layout_resId, List<? extends View> exceptViews) {
        this(context, layout_resId, exceptViews, null);
    }

    public FocusView(Context context, View view, List<? extends View> exceptViews) {
        this(context, view, exceptViews, null);
    }

    public FocusView(Context context, int layout_resId, List<? extends View> exceptViews,
                     List<? extends View> needLargeViews) {
        this(context, layout_resId, exceptViews, needLargeViews, 0, 0, 0, 0);
    }

    public FocusView(Context context, int layout_resId, List<? extends View> exceptViews,
                     List<? extends View> needLargeViews, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this(context);
        // Inflated with no parent, so the layout's own root params are dropped; init replaces them
        // with full-size params and the given margins.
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

    public FocusView(Context context, View view, List<? extends View> exceptViews,
                     List<? extends View> needLargeViews) {
        this(context, view, exceptViews, needLargeViews, 0, 0, 0, 0);
    }

    public FocusView(Context context, View view, List<? extends View> exceptViews,
                     List<? extends View> needLargeViews, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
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
     * Must run after view and the margins are set. It adds view as the bottom layer and fl_focus
     * above it, so the frame is drawn over the content.
     */
    private void init() {

        // init handler
        handler = new FocusView.MyHandler(FocusView.this);

        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // add display view
        LayoutParams lp_view = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);


        lp_view.leftMargin = paddingLeft;
        lp_view.rightMargin = paddingRight;
        lp_view.topMargin = paddingTop;
        lp_view.bottomMargin = paddingBottom;

        view.setLayoutParams(lp_view);

        addView(view);

        // init fl_fcous_and_large
        fl_focus_and_large = new FrameLayout(context);
        LayoutParams lp_focus_and_large = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl_focus_and_large.setLayoutParams(lp_focus_and_large);

        // add fl_focus
        fl_focus = new FrameLayout(context);
        LayoutParams lp_focus = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fl_focus.setLayoutParams(lp_focus);
        fl_focus.addView(fl_focus_and_large);
        addView(fl_focus);

        // add large image for focus change
        iv_large = new ImageView(context);
        iv_large.setScaleType(ImageView.ScaleType.CENTER);
        fl_focus_and_large.addView(iv_large);

        // add focus image
        iv_focus = new ImageView(context);
        iv_focus.setBackgroundResource(2130837662);
        iv_focus.setVisibility(View.INVISIBLE);
        // Added after iv_large so the frame is drawn over the snapshot. It stays invisible until
        // updateFocus finds a non-zero position.
        fl_focus_and_large.addView(iv_focus);

        // focus animate
        aa_in = new AlphaAnimation(1, 0.3f);
        // One pulse cycle fades to 30% over 800 ms, returns to full over 1000 ms, waits 200 ms,
        // then repeats through the handler.
        aa_in.setDuration(800);

        aa_out = new AlphaAnimation(0.3f, 1);
        aa_out.setDuration(1000);

        // listener
        aa_in.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                iv_focus.startAnimation(aa_out);
            }
        });

        aa_out.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            // The pulse loops by posting message 100 again instead of using a repeat count, so
            // removeMessages(100) can stop it.
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessageDelayed(100, 200);
            }
        });

        // Grows the layer from 1 to LARGE around its centre in 100 ms; each focus change sets
        // fillAfter.
        sa = new ScaleAnimation(1, LARGE, 1, LARGE, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        sa.setDuration(100);

        // parse the view and set the onFocusChangeListener
        parseView(view, exceptViews);

    }

    /**
     * Listeners go only on the highest focusable views. A focusable view that is not a ScrollView
     * is never descended into, so its children get no listener; the same holds when that view is
     * in exceptViews. A focusable ScrollView gets no listener, but its children are walked.
     */
    private void parseView(View view, List<? extends View> exceptViews) {
        if (view.isFocusable() && !(view instanceof ScrollView)) {
            if (exceptViews == null || exceptViews != null && exceptViews.indexOf(view) == -1) {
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
     * Places the layer 18 px left of and above the view and makes it 36 px larger, relative to
     * this FocusView. Example: a 100x60 view at screen (200,150) inside a FocusView at (0,50)
     * gives a 136x96 layer with left margin 182 and top margin 82.
     */
    private void updateFocus(View v) {
        // cancel old animation to prevent wrong position
        fl_focus_and_large.clearAnimation();
        // Stops the loop left by the previous focus, so the new focus starts with a fresh 2000 ms
        // wait rather than running two loops.
        handler.removeMessages(100);

        // used to offset between the real position of the focus view and the
        // necessary position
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

        if (needLargeViews != null && needLargeViews.indexOf(v) != -1) {// 显示大图
            // show an enlarged snapshot of the view
            v.setDrawingCacheEnabled(true);
            // The drawing cache is a bitmap of the view as drawn. iv_large shows it unscaled
            // (CENTER), and the scale animation on the whole layer provides the enlargement.
            Bitmap b = v.getDrawingCache();
            iv_large.setImageBitmap(b);
            iv_large.setVisibility(View.VISIBLE);
            LayoutParams lp_focus_and_large = new LayoutParams(v.getWidth() + 36, v.getHeight() + 36);
            lp_focus_and_large.leftMargin = x - x_root - x_offset;
            lp_focus_and_large.topMargin = y - y_root - y_offset;
            fl_focus_and_large.setLayoutParams(lp_focus_and_large);
            // fillAfter keeps the layer at LARGE after the 100 ms animation. The next updateFocus
            // clears it, and focus loss turns fillAfter off.
            sa.setFillAfter(true);
            fl_focus_and_large.startAnimation(sa);
        } else {
            // move the focus frame onto the view
            LayoutParams lp_focus_and_large = new LayoutParams(v.getWidth() + 36, v.getHeight() + 36);
            lp_focus_and_large.leftMargin = x - x_root - x_offset;
            lp_focus_and_large.topMargin = y - y_root - y_offset;
            fl_focus_and_large.setLayoutParams(lp_focus_and_large);
        }

        // 获取到位置信息之后再显示focus
        if (x != 0 & y != 0) {
            // Reached only when both coordinates are non-zero; a view at screen x or y of 0, as
            // before layout, gets no visible frame and no pulse.
            iv_focus.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(100, 2000);
        }

    }

    /**
     * for to update list
     */
    public void updateView(View view, List<? extends View> exceptViews, List<? extends View> needLargeViews) {
        // Replaces the enlargement list but not the stored exceptViews. The exclusion list passed
        // in applies only to this walk, and views that already have the listener keep it.
        this.needLargeViews = needLargeViews;
        parseView(view, exceptViews);
    }

    public void addFocusView(View view) {
        if (view != null) {
            view.setOnFocusChangeListener(onFocusChangeListener);
        }
    }

    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            // The external listener is called before the frame is moved or hidden, on both gain
            // and loss.
            if (listener != null) {
                listener.onFocus(v, hasFocus);
            }
            if (hasFocus) {
                updateFocus(v);
            } else {
                // Hides both images and stops the pulse; the layer keeps its last position and
                // params until the next focus gain.
                sa.setFillAfter(false);
                iv_large.setVisibility(View.INVISIBLE);
                iv_focus.setVisibility(View.INVISIBLE);
                iv_focus.clearAnimation();
                handler.removeMessages(100);
            }
        }
    };

    /**
     * Static with a weak reference, so delayed messages do not keep the FocusView alive; once the
     * FocusView is collected, message 100 is ignored. Because it is built with no Looper argument,
     * it runs on the thread that created the FocusView.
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
                    if (fv != null && fv.iv_focus != null)
                        fv.iv_focus.startAnimation(fv.aa_in);
                    break;
            }
        }
    }

    public void setOnFocusListener(OnFocusListener listener) {
        this.listener = listener;
    }

    public interface OnFocusListener {
        public void onFocus(View v, boolean b);
    }
}
