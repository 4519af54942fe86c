/*
 * Shows a focus overlay that switches between a channel float view and a program float view by an
 * integer type code: -1 hides the overlay, 2000 selects the channel view and 3000 the program
 * view. The child layout is inflated on the first setFocusView call, so methods that reach the
 * child views directly expect that call to have happened first. setPresenter may run earlier,
 * because the presenter is kept through a weak reference and handed over at inflation. mFocusView
 * and mViewType hold the last adopted target and its mode, and showWaveView, bindData,
 * setUnfocusView and hideFocusView act on the child that mode selects.
 */
package com.lanvezo.ott.launcher.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.launcher.bean.FloatBean;
import com.lanvezo.ott.launcher.presenter.SmartPresenter;
import com.lanvezo.ott.launcher.view.focus.ChannelFloatView;
import com.lanvezo.ott.launcher.view.focus.ProgramFloatView;
import com.lanvezo.ott.smart.R;
import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

public class FloatFocusView extends FrameLayout {
    private static final String TAG = "FloatFocusView";

    private static final int FLOAT_TYPE_NONE = -1;
    private static final int FLOAT_TYPE_CHANNEL = 2000;
    private static final int FLOAT_TYPE_PROGRAM = 3000;

    private View mRootView = null;
    private ChannelFloatView mChannelFloatView;
    private ProgramFloatView mProgramFloatView;

    private WeakReference<SmartPresenter> mSmartPresenterRef;

    /**
     * Mode of the last view adopted by setFocusView; stays FLOAT_TYPE_NONE until a new target
     * arrives.
     */
    private int mViewType = FLOAT_TYPE_NONE;
    /**
     * Last view passed to setFocusView; passing the same view again counts as a refresh, not a
     * switch.
     */
    private View mFocusView = null;

    public FloatFocusView(Context context) {
        this(context, null);
    }

    @TargetApi(21)
    public FloatFocusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public FloatFocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public FloatFocusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {

    }

    /**
     * Inflates only once, guarded by mRootView. It passes the presenter if setPresenter ran
     * earlier and the presenter has not been collected; otherwise it passes null.
     */
    private void initRootView() {
        if(mRootView == null) {
            Context context = getContext();
            mRootView = LayoutInflater.from(context).inflate(R.layout.view_float_container, this);
            mChannelFloatView = (ChannelFloatView) mRootView.findViewById(R.id.channel_float_view);
            mProgramFloatView = (ProgramFloatView) mRootView.findViewById(R.id.program_float_view);
            mProgramFloatView.setPresenter(mSmartPresenterRef == null ? null : mSmartPresenterRef.get());
        }
    }

    public void setPresenter(SmartPresenter smartPresenter){
        LogUtils.debug(TAG, "[setPresenter] " + (mProgramFloatView != null));
        // Weak reference, so this view does not keep the presenter alive; initRootView reads it at
        // inflation.
        mSmartPresenterRef = new WeakReference<>(smartPresenter);
        if (mProgramFloatView != null) {
            mProgramFloatView.setPresenter(smartPresenter);
        }
    }

    /**
     * Returns true only when a new target view is adopted; hiding the overlay or refreshing the
     * same view returns false.
     */
    public boolean setFocusView(View currentView, int type, boolean isfocus) {
        LogUtils.showLog(TAG, "setFocusView type:" + type + ",isfocus:" + isfocus);
        boolean isSetFloatFocusSuc = false;
        initRootView();
        int viewType = getViewType(type);
        // getViewType returns the code unchanged, so -1 hides the whole overlay.
        if(viewType == FLOAT_TYPE_NONE) {
            if(this.getVisibility() != View.GONE) {
                this.setVisibility(View.GONE);
            }
        } else {
            if(getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }

            // For a null or unchanged view the mode stays as it is and the wave restarts. For the
            // program type, focus is pulled into the program view when nothing inside this view
            // holds it.
            if(currentView == null || currentView == mFocusView) {
                LogUtils.showLog(TAG, "setFocusView is not done");
                showWaveView();
                if(null == findFocus()&&type==FLOAT_TYPE_PROGRAM){
                    mProgramFloatView.requestDeafaultFocus();
                }
                // The channel focus line is updated only when a real view was passed, not for
                // null.
                if(currentView != null){
                    if(type == FLOAT_TYPE_CHANNEL) {
                        changeChannelFloatViewFocusStyle(isfocus);
                    }
                }
            } else {
                // Any other code, such as 500, is still stored as the mode and returns true, but
                // neither child is switched.
                mFocusView = currentView;
                mViewType = viewType;
                if(mViewType == FLOAT_TYPE_CHANNEL) {
                    mChannelFloatView.resetView();
                    changeChannelFloatViewFocusStyle(isfocus);
                    hideAndShowView(mProgramFloatView,mChannelFloatView);

                } else if(mViewType == FLOAT_TYPE_PROGRAM){
                    hideAndShowView(mChannelFloatView,mProgramFloatView);
                    // Clears focus held inside the program view first, so requestFocus assigns it
                    // again.
                    mProgramFloatView.clearFocus();
                    mProgramFloatView.requestFocus();

                }
                LogUtils.debug(TAG, "setFocusView mViewType:" + mViewType +"Visibility:"+getVisibility()+",mChannelFloatView Visibility:"+mChannelFloatView.getVisibility()+",mProgramFloatView Visibility:"+mProgramFloatView.getVisibility());
                isSetFloatFocusSuc = true;
            }
        }
        return isSetFloatFocusSuc;
    }

    /**
     * 控制view的显示与隐藏
     * @param hideView 要隐藏的view
     * @param showView 要显示的view
     */
    private void hideAndShowView(View hideView,View showView){
        if(hideView.getVisibility()!=View.GONE) {
            hideView.setVisibility(View.GONE);
        }
        if(showView.getVisibility()!=View.VISIBLE){
            showView.setVisibility(View.VISIBLE);
        }
    }

    public void setUnfocusView(int type, View view, boolean selected) {
        Log.i(TAG, "setUnfocusView mViewType:" + mViewType + ",type:" + type + ",selected:" + selected);
        if(null == mRootView) {
            return;
        }

        // Does nothing before inflation or for -1; otherwise it acts on the stored mode, not on
        // the type passed in.
        if(type != FLOAT_TYPE_NONE) {
            if(mViewType == FLOAT_TYPE_CHANNEL) {
                // A selected channel keeps mFocusView, so a later setFocusView with the same view
                // only refreshes. An unselected one forgets it, so the same view counts as new
                // next time.
                if(selected) {
                    changeChannelFloatViewFocusStyle(false);
                } else {
                    mFocusView = null;
                }
                if(mProgramFloatView.getVisibility() != View.GONE) {
                    mProgramFloatView.setVisibility(View.GONE);
                }
            } else if(mViewType == FLOAT_TYPE_PROGRAM){
                mFocusView = null;
                if(mChannelFloatView.getVisibility() != View.GONE) {
                    mChannelFloatView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void changeChannelFloatViewFocusStyle(boolean isfocus) {
        mChannelFloatView.setShowFocusline(isfocus);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Stores the newly focused descendant in the shared recorder, where it can be read back.
        FloatViewFocusRecorder.getInstance().record(focused);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the shared record so it does not keep a view from a detached overlay.
        FloatViewFocusRecorder.getInstance().reset();
    }

    /**
     * Hides the overlay and also the child that does not match the current mode; the active child
     * keeps its own visibility for the next show.
     */
    public void hideFocusView() {
        if(getVisibility() != View.GONE)
            setVisibility(View.GONE);
        if(mViewType == FLOAT_TYPE_CHANNEL && mProgramFloatView.getVisibility() != View.GONE) {
            mProgramFloatView.setVisibility(View.GONE);
        } else if(mViewType == FLOAT_TYPE_PROGRAM && mChannelFloatView.getVisibility() != View.GONE) {
            mChannelFloatView.setVisibility(View.GONE);
        }
    }

    public void hideWaveView() {
        LogUtils.debug(TAG, "hideWaveView mViewType:" + mViewType);
        // The null checks allow this call before inflation. showWaveView needs none, because a
        // mode is set only after inflation.
        if(mChannelFloatView != null) mChannelFloatView.hideWaveView();
        if(mProgramFloatView != null) mProgramFloatView.hideWaveView();
    }

    public void showWaveView() {
        LogUtils.debug(TAG, "showWaveView mViewType:" + mViewType);
        if (mViewType == FLOAT_TYPE_CHANNEL) {
            mChannelFloatView.showWaveView();
        } else if (mViewType == FLOAT_TYPE_PROGRAM) {
            mProgramFloatView.showWaveView();
        }
    }

    public int getViewType(int type) {
        return type;
    }

    /**
     * Data is dropped unless type matches the current mode, so data for a mode that is not showing
     * is ignored.
     */
    public void bindData(int type, FloatBean floatBean) {
        if(this.mViewType == type) {
            if(this.mViewType == FLOAT_TYPE_CHANNEL) {
                mChannelFloatView.bindData(floatBean);
            } else if(mViewType == FLOAT_TYPE_PROGRAM) {
                mProgramFloatView.bindData(floatBean);
            }
        }
    }

    public void dealFocus(int keyCode) {
        mProgramFloatView.dealFocus(keyCode);
    }

    /**
     * True only in program mode with the program child visible; the overlay's own visibility is
     * not checked.
     */
    public boolean isShowProgramFocus(){
        boolean isshowFocus = false;
        if(mViewType == FLOAT_TYPE_PROGRAM&&mProgramFloatView!=null){
            if (mProgramFloatView.getVisibility()== View.VISIBLE) {
                isshowFocus = true;

            }
        }
        return isshowFocus;
    }
}
