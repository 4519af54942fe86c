/*
 * Wraps a focus highlight overlay, currently only type 2, which draws a double scale-and-move
 * animation from the previously focused view to the newly focused one. The constructor adds a
 * DoubleScaleMoveDrawView to the parent, and later calls forward to it. For any other type no
 * overlay is created and each method does nothing. Scale-direction flags are adjusted per target
 * view before each animation starts.
 */
package com.lanvezo.widget.utils;

import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.ui.view.FocusStateListener;
import com.lanvezo.widget.DoubleScaleMoveDrawView;

public class FocusAnimationUtils {
    /**
     * Created only when type is 2; stays null otherwise.
     */
    private DoubleScaleMoveDrawView doubleScaleMoveDrawView;

    /**
     * Fixed at construction, so the overlay exists for the object's whole life exactly when type
     * is 2.
     */
    private final int type;

    /**
     * 使用DOUBLE_VIEW_MOVE(2)实例化FocusAnimationUtils
     * @param parentView 所在的父view
     */
    public FocusAnimationUtils(ViewGroup parentView){
        this(parentView, 2);
    }

    /**
     * 根据动画类型实例AnimationUtils
     * @param parentView 多焦点时所在的父view
     * @param type 聚焦动画类型，目前支持DOUBLE_VIEW_MOVE(2)类型
     */
    public FocusAnimationUtils(ViewGroup parentView, int type){
        this.type = type;
        switch (type){
            case 2://DOUBLE_VIEW_MOVE
                doubleScaleMoveDrawView = new DoubleScaleMoveDrawView(parentView.getContext());
                // -1, -1 are MATCH_PARENT width and height, so the overlay covers the whole parent
                // and can draw over any of its children.
                parentView.addView(doubleScaleMoveDrawView, -1, -1);
                break;
            default:
                break;
        }
    }

    /**
     * 设置单个焦点的聚焦动画
     * @param focusView 目标焦点
     */
    public void setFocusAnimation(View focusView){
        // A null previous view means the animation has only a target.
        setDoubleFocusAnimation(null, focusView);
    }

    /**
     * 设置焦点移动的动画，双view错位移动
     * @param preFocusView 上一个聚焦的view
     * @param nextFocusView 下一个聚焦的view
     */
    public void setDoubleFocusAnimation(View preFocusView, View nextFocusView){
        switch (type){
            case 2://DOUBLE_VIEW_MOVE
                //实现FocusStateListener时，isScaleUpFocus()为true表示放大，否则表示缩小；未实现时保持原有标志
                if(nextFocusView instanceof FocusStateListener){
                    boolean scaleLittle = !((FocusStateListener) nextFocusView).isScaleUpFocus();
                    // Each branch clears one scale bit and sets the other while keeping the rest.
                    // With a flag of 3, scaling down gives (3 & ~2) | 4 = 5, and scaling up from 5
                    // gives (5 & ~4) | 2 = 3.
                    if(scaleLittle){
                        //去掉放大标志(2)，加上缩小标志(4)
                        doubleScaleMoveDrawView.setAnimationFlag(((~2) & doubleScaleMoveDrawView.getAnimationFlag())| 4);
                    }else {
                        //去掉缩小标志(4)，加上放大标志(2)
                        doubleScaleMoveDrawView.setAnimationFlag(((~4) & doubleScaleMoveDrawView.getAnimationFlag())| 2);
                    }
                }
                // Flags set above or through setAnimationFlag carry over into this and every later
                // animation.
                doubleScaleMoveDrawView.startDoubleScale(preFocusView, nextFocusView);
                break;
            default:
                break;
        }
    }

    /**
     * 失去焦点的动作
     * @param animView 目标view
     */
    public void setUnFocusAnimation(View animView){
        switch (type){
            case 2://DOUBLE_VIEW_MOVE
                doubleScaleMoveDrawView.resetDoubleScaleImmediately();
                break;
            default:
                break;
        }
    }

    /**
     * 重置所有的焦点动画
     */
    public void resetFocus(){
        switch (type){
            case 2://DOUBLE_VIEW_MOVE
                doubleScaleMoveDrawView.resetFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 设置聚焦动画标志，目前只支持DOUBLE_VIEW_MOVE的，
     * 各标志以逻辑或的方式组合
     */
    public void setAnimationFlag(int flag){
        // The null checks make this and the two methods below no-ops for types other than 2. A
        // flag set here replaces all bits, including the scale bits chosen per view.
        if(doubleScaleMoveDrawView != null){
            doubleScaleMoveDrawView.setAnimationFlag(flag);
        }
    }

    public void invalidate(){
        if(doubleScaleMoveDrawView != null){
            doubleScaleMoveDrawView.invalidate();
        }
    }

    public void setHideScaleItem(boolean hideScaleItem){
        if(doubleScaleMoveDrawView != null){
            doubleScaleMoveDrawView.setHideScaleItem(hideScaleItem);
        }
    }
}
