/*
 * Shows one banner at a time on the framework's body view and animates it. displayView parses a
 * JSON description into a ScrollBarItem. ViewEngine then builds a horizontal LinearLayout of image
 * and text children from it and adds that layout to the body. startAnimation runs an alpha or
 * translate animation on the layout. The singleton keeps the last item, the layout and the
 * AnimationView, so recoverAnimation, stopAnimation and hideAnimation act on whatever displayView
 * built most recently. stopAnimation relies on animationView having been set by an earlier
 * startAnimation or recoverAnimation.
 */
package com.lanvezo.rn.utility.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.rn.utility.bean.FrameworkContext;
import com.lanvezo.rn.utility.bean.ScrollBarItem;
import com.lanvezo.rn.utility.bean.ScrollItem;
import com.lanvezo.rn.utility.common.Logger;
import com.lanvezo.rn.utility.common.UIUtils;
import com.google.gson.Gson;

public class ScrollBar {
    private static final String TAG = "ScrollBar";
    /**
     * Created on the first getInstance call and then reused, so all the state below is shared by
     * every caller.
     */
    private static ScrollBar _instance = null; //实例指针

    /**
     * Root of the banner now on screen; each createView call replaces it, and recoverAnimation and
     * hideAnimation read it.
     */
    private LinearLayout scrollLayout = null;

    private AnimationView animationView = null;
    /**
     * Last parsed description; stopAnimation and recoverAnimation take its animation type,
     * duration and coordinates from here.
     */
    private ScrollBarItem item = null;
    private ScrollBar() {
    }

    public static ScrollBar getInstance() {
        if (_instance == null) {
            _instance = new ScrollBar();
        }
        return _instance;
    }

    /**
     * Empty data does nothing. A null string throws inside the try and is only printed, and so are
     * parse and view-building failures.
     */
    public void displayView(String data) {
        try {
            if (!data.isEmpty()) {
                Gson gson = new Gson();
                item = gson.fromJson(data, ScrollBarItem.class);
                ViewEngine engine = new ViewEngine(item);
                View view = engine.createView();
                startAnimation(item,view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each call wraps view in a new AnimationView; any type other than Alpha or Translate leaves
     * animationView as it was.
     */
    private void startAnimation(ScrollBarItem item, View view){
        switch (item.getAnmiType()) {
            case Alpha:
                animationView = new AnimationView(view);
                animationView.alpha(item.getDurations(), item.getFromAlpha(), item.getToAlpha());
                break;
            case Translate:
                animationView = new AnimationView(view);
                animationView.translate(item.getDurations(),item.getFromX(),item.getToX(),item.getFromY(),item.getToY());
                break;
        }
    }
    /**
     * Plays the translate with from and to swapped, so the layout moves from the end point back to
     * the start: fromX 0 and toX 500 animates from 500 to 0. It translates even when the item's
     * type is Alpha.
     */
    public void recoverAnimation(){
        if(scrollLayout != null && item != null){
            Logger.d(TAG,"recoverAnimation");
            animationView = new AnimationView(scrollLayout);
            animationView.translate(item.getDurations(),item.getToX(),item.getFromX(),item.getToY(),item.getFromY());
        }

    }
    public void stopAnimation() {
        stopAnimation(item);
    }

    private void stopAnimation(ScrollBarItem item ){
        if(item != null) {
            switch (item.getAnmiType()) {
                case Alpha:
                    animationView.stopAlpha();
                    break;
                case Translate:
                    animationView.stopTranslate();
                    break;
            }
        }
    }

    /**
     * Skipped when the layout is already INVISIBLE, so repeated calls stop the animation only
     * once.
     */
    public void hideAnimation() {
        if(scrollLayout != null && scrollLayout.getVisibility() != View.INVISIBLE){
            Logger.d(TAG,"hideAnimation...");
            scrollLayout.setVisibility(View.INVISIBLE);
            stopAnimation(item);
        }
    }

    /**
     * Inner, non-static class, so it can replace and read the enclosing singleton's scrollLayout.
     */
    public class ViewEngine{
        private  ScrollBarItem item;
        public ViewEngine(ScrollBarItem item){
            this.item = item;
        }

        /**
         * Returns null for a null item; otherwise returns the new scrollLayout, already attached
         * to the body view.
         */
        public View createView(){
            if(item == null) return null;
            // Clears the old banner's children and removes the old layout from its parent.
            if(scrollLayout != null){
                scrollLayout.removeAllViews();
                if(scrollLayout.getParent() instanceof ViewGroup){
                    ((ViewGroup) scrollLayout.getParent()).removeView(scrollLayout);
                }
            }

            Context context = FrameworkContext.getInstance().getContext();
            ViewGroup body =FrameworkContext.getInstance().getBodyView();

            // flParams places the banner inside the body through margins taken from the item;
            // llParams gives each image a 2-pixel gap on both sides.
            FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

            flParams.topMargin = item.getTop();
            flParams.leftMargin = item.getLeft();
            llParams.leftMargin = 2;
            llParams.rightMargin = 2;

            scrollLayout = new LinearLayout(context);
            scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
            scrollLayout.setLayoutParams(flParams);
            scrollLayout.setBackgroundColor(Color.GRAY);
            scrollLayout.setGravity(Gravity.CENTER);

            //添加图片或文字
            for(ScrollItem item:item.getData()){
                switch (item.getItemType()){
                    case Image:
                        ImageView iv = new ImageView(context);
                        iv.setLayoutParams(llParams);
                        iv.setAdjustViewBounds(true);
                        ImageUtils.displayImageView(item.getData(),iv);
                        scrollLayout.addView(iv);
                        break;
                    case Text:
                        TextView tv = new TextView(context);
                        tv.setText(item.getData());
                        tv.setTextSize(ViewEngine.this.item.getTextSize());
                        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        tv.setTextColor(UIUtils.getColor(ViewEngine.this.item.getColor()));
                        scrollLayout.addView(tv);
                        break;
                    // Bg adds no child; its data goes to ImageUtils.loadImageView with
                    // scrollLayout itself as the target.
                    case Bg:

                        ImageUtils.loadImageView(item.getData(), scrollLayout);
                        break;
                }
            }

            // 添加条幅
            body.addView(scrollLayout);
            return scrollLayout;
        }


    }
}
