/*
 * Rotates adapter-supplied posters by alternating two reusable child views stacked in a
 * FrameLayout. setAdapter binds both views to item 0 and starts a java.util.Timer; its task runs
 * off the UI thread and only posts an empty message. The Handler then rebinds the hidden view to
 * the next item, runs the executor's show and hide steps and reports the new position. Detaching
 * cancels the timer and drains the handler, and attaching again restarts it when an adapter is
 * set.
 */
package com.lanvezo.ott.ui.view.loopposter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.ui.view.loopposter.listener.LoopPosterAnimationExcutor;
import com.lanvezo.ott.ui.view.loopposter.listener.NotifyDataChangedListener;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopChangeListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 海报轮播器
 */
public abstract class LoopPoster extends FrameLayout {

    /**
     * Instant swap: the incoming view is made visible and raised, and the outgoing one is hidden.
     */
    protected final static LoopPosterAnimationExcutor NONE_ANIMATION_EXCUTOR = new LoopPosterAnimationExcutor() {
        @Override
        public void excuteShowAnimation(View backPoster) {
            backPoster.setVisibility(View.VISIBLE);
            backPoster.bringToFront();
        }

        @Override
        public void excuteHideAnimation(View frontView) {
            frontView.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Cross-fade: the incoming view is reset to full opacity while the outgoing one is raised
     * above it and faded out over 1500 ms, uncovering the new poster; visibility is left
     * unchanged.
     */
    protected final static LoopPosterAnimationExcutor DEFAULT_ANIMATION_EXCUTOR = new LoopPosterAnimationExcutor() {
        @Override
        public void excuteShowAnimation(final View front) {
            front.setAlpha(1.0f);
        }

        @Override
        public void excuteHideAnimation(final View back) {
            back.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            back.bringToFront();
            ObjectAnimator animator = ObjectAnimator.ofFloat(back, "alpha", 1.0f, 0.0f).setDuration(1500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (Float) animation.getAnimatedValue();
                    back.setAlpha(alpha);
                }
            });
            animator.start();
        }
    };
    /**
     * Used as both the first delay and the repeat period of the timer, in milliseconds.
     */
    private final long mAutoLoopDuration;
    protected BaseLoopPosterAdapter mAdapter;
    /**
     * 前后只需要一个海报(俩个海报时,后一个要盖住前一个海报)
     * 海报轮播交替展示
     */
    private View frontPoster, backPoster;
    /**
     * Counts poster changes since setAdapter and is never wrapped, so an even value means
     * frontPoster holds the current item and an odd value means backPoster does.
     */
    private int posterIndex;
    /**
     * 定时器
     */
    private Timer mTimer;
    /**
     * Runs on the timer's thread, so it touches no views; ticks are skipped while auto-loop is off
     * or there are fewer than two items.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (mAutoLoopFlag && mUiHandler != null && mAdapter != null && mAdapter.size() > 1) {
                mUiHandler.sendEmptyMessage(0);
            }
        }
    };
    /**
     * 是否自动轮播
     */
    private boolean mAutoLoopFlag;
    private OnLoopChangeListener mOnLoopChangeListener;
    private LoopPosterAnimationExcutor mLoopAnimExcutor;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this view.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (mAdapter != null && !mAdapter.isEmpty()) {
                // With three items: from index 0, backPoster gets item 1 and is uncovered; the
                // next tick makes the index 2 and frontPoster gets item 2; the one after gives 3 %
                // 3 = 0 on backPoster.
                if (posterIndex % 2 == 0) {
                    backPoster = bindLoopView(backPoster, ++posterIndex % mAdapter.size());
                    showBackView(backPoster);
                    hideFrontView(frontPoster);
                } else {
                    frontPoster = bindLoopView(frontPoster, ++posterIndex % mAdapter.size());
                    showBackView(frontPoster);
                    hideFrontView(backPoster);
                }
                if (mOnLoopChangeListener != null) {
                    mOnLoopChangeListener.onLoopChange(posterIndex % mAdapter.size());
                }
            }
        }
    };

    public LoopPoster(Context context, long autoLoopDuration) {
        super(context);
        mAutoLoopDuration = autoLoopDuration;
        init();
    }

    public LoopPoster(Context context) {
        this(context, 4000); // 默认四秒刷新海报
    }

    protected void init() {
        mAutoLoopFlag = true;

        //去掉系统自带效果
        setFocusable(false);
        setFocusableInTouchMode(false);
        setLoopAnimationExcutor(DEFAULT_ANIMATION_EXCUTOR); // 默认动画
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The poster fields stay null until setAdapter binds them, so implementations may receive
        // null here.
        onLoopPosterLayout(frontPoster, this);
        onLoopPosterLayout(backPoster, this);
    }

    public abstract void onLoopPosterLayout(View posterView, View self);

    public void setAdapter(BaseLoopPosterAdapter adapter) {
        if (adapter == null) {
            throw new IllegalArgumentException("Adapter cannoy be null");
        }
        this.mAdapter = adapter;
        // Views are bound before the timer starts; a later setAdapter rebinds them but keeps the
        // timer that is already running.
        initPoster();
        startLoopTask();
    }

    private void startLoopTask() {
        if (mTimer == null) {
            mTimer = new Timer();
            // A cancelled Timer or TimerTask cannot be scheduled again, so after a detach nulls
            // both, new ones are built here.
            if (mTimerTask == null) {
                initTimerTask();
            }
            mTimer.schedule(mTimerTask, mAutoLoopDuration, mAutoLoopDuration);
        }
    }

    private void initTimerTask() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mAutoLoopFlag && mUiHandler != null && mAdapter != null && mAdapter.size() > 1) {
                    mUiHandler.sendEmptyMessage(0);
                }
            }
        };
    }

    /**
     * 设置海报
     */
    private void initPoster() {
        // With an empty adapter only the index is reset, and the existing views are left as they
        // are.
        posterIndex = 0;
        if (mAdapter != null && !mAdapter.isEmpty()) {
            frontPoster = bindLoopView(frontPoster, 0);
            backPoster = bindLoopView(backPoster, 0);
            frontPoster.setVisibility(View.VISIBLE);
            backPoster.setVisibility(View.VISIBLE);
            // Views reused by the adapter keep their parent and are not added twice.
            if (frontPoster.getParent() == null) {
                addView(frontPoster);
            }
            if (backPoster.getParent() == null) {
                addView(backPoster);
            }
            // Raising frontPoster makes it show item 0, matching the even-index rule in the
            // handler.
            frontPoster.bringToFront();
            if (mOnLoopChangeListener != null) {
                mOnLoopChangeListener.onLoopChange(posterIndex);
            }
        }
    }

    /**
     * 是否自动换海报
     */
    public void setAutoChangePoster(boolean autoChangePoster) {
        mAutoLoopFlag = autoChangePoster;
    }

    public void setLoopAnimationExcutor(LoopPosterAnimationExcutor loopAnimationExcutor) {
        mLoopAnimExcutor = loopAnimationExcutor;
    }

    private void hideFrontView(View frontPoster) {
        if (mLoopAnimExcutor != null) {
            mLoopAnimExcutor.excuteHideAnimation(frontPoster);
        }
    }

    private void showBackView(View backPoster) {
        if (mLoopAnimExcutor != null) {
            mLoopAnimExcutor.excuteShowAnimation(backPoster);
        }
    }

    public BaseLoopPosterAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnLoopChangeListener(OnLoopChangeListener onLoopChangeListener) {
        this.mOnLoopChangeListener = onLoopChangeListener;
    }

    public View bindLoopView(View looperView, int i) {
        // Hands the current view over for reuse; the returned view replaces it in the caller's
        // field, and mAdapter must already be set.
        return (mAdapter.getLoopView(looperView, i, this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the loop after a reattach; without an adapter, setAdapter starts it instead.
        if (mAdapter != null) {
            startLoopTask();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the task and timer and clears the handler's queue so messages that are
        // already queued are not dispatched; a later attach or setAdapter builds a new timer and task.
        if (mTimerTask != null) {
            mTimerTask.cancel();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimerTask = null;
        mTimer = null;
        mUiHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public void clear() {
        if (frontPoster != null) {
            frontPoster.setVisibility(View.INVISIBLE);
        }
        if (backPoster != null) {
            backPoster.setVisibility(View.INVISIBLE);
        }

        // Empties the very list the adapter was built with; size() is then 0, so timer ticks stop
        // posting, and the data listener is told to refresh.
        if (mAdapter != null) {
            if (mAdapter.getPosterData() != null) {
                mAdapter.getPosterData().clear();
            }
            mAdapter.notifyDataChangedListener();
        }
    }


    /**
     * Supplies poster views and keeps the data list by reference; a null list counts as empty,
     * while getItem does no bounds check.
     */
    public abstract static class BaseLoopPosterAdapter {
        protected List<Object> posterData;
        private NotifyDataChangedListener notifyDataChangedListener;

        public BaseLoopPosterAdapter(List<Object> sources) {
            this.posterData = sources;
        }

        public boolean isEmpty() {
            return posterData == null || posterData.isEmpty();
        }

        public List<Object>getPosterData(){
            return posterData;
        }


        public int size() {
            return posterData == null ? 0 : posterData.size();
        }

        public Object getItem(int position) {
            return posterData.get(position);
        }

        public abstract View getLoopView(View looperView, int i, View self);

        /**
         * Only one listener is kept; a later call replaces it.
         */
        protected void setNotifyDataChangedListener(NotifyDataChangedListener notifyDataChangedListener) {
            this.notifyDataChangedListener = notifyDataChangedListener;
        }

        public void notifyDataChangedListener() {
            if (notifyDataChangedListener != null) {
                notifyDataChangedListener.notifyDataChangedListener();
            }
        }


    }

}
