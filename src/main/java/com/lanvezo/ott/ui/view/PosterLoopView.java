/*
 * Shows a looping poster with a title by cross-fading two stacked layers that initView inflates
 * from this view's own layout, so the children exist right after construction. setLoopItemList
 * stores the items and fills both layers with item 0. Each run of imageSwitcher restarts the
 * fade-out on the out layer and the fade-in on the in layer, loads the current item into the out
 * layer and the next one into the in layer, notifies the listener and reposts itself. imgPlayIndex
 * and totalImgCount are shared by the runnable and getCurDisplayIndex.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

public class PosterLoopView extends FrameLayout {
    private final String TAG = "PosterLoopView";

    private Context mContext;
    private ImageView imageViewIn;
    private ImageView imageViewOut;
    private RelativeLayout layoutIn;
    private RelativeLayout layoutOut;
    private TextView tv_name_in;
    private TextView tv_name_out;
    private ImageView markLabel_in;
    private ImageView markLabel_out;
    /**
     * Passing true makes the child animations share the set's interpolator; both sets are built
     * once in initSwitchAnimation and restarted on every switch.
     */
    private AnimationSet animationOut = new AnimationSet(true);
    private AnimationSet animationIn = new AnimationSet(true);
    // 每张图的切换间隔
    private int img_switch_interval = 6000;
    // 每张图的切换动画时间
    private int img_switch_duration = 2000;
    // 当前播放的图的索引
    private int imgPlayIndex = 0;
    // 图素材总数
    private int totalImgCount = 0;
    private OnPosterSwitchListener switcherListener = null;
        private List<SwitchContent> itemList = null;
    
    private class PosterLoopHandler extends Handler {
        public void handleMessage(Message msg) {
            
        }

    }

    /**
     * Runnables posted here run on the Looper of the thread that constructs the view; the handler
     * only serves postDelayed for imageSwitcher.
     */
    private Handler imgLoopHandler = new PosterLoopHandler();

    private Runnable imageSwitcher = new Runnable() {
        @Override
        public void run() {
            // Animations start before the content swap: the out layer now takes the poster the in
            // layer was showing and fades it out while the in layer fades in the next one. With 3
            // items and imgPlayIndex 2, the out layer shows item 2, the index becomes 3, and the
            // in layer shows item 0.
            layoutOut.startAnimation(animationOut);
            layoutIn.startAnimation(animationIn);
            
            // 交换imageViewIn和imageViewOut中的图
            updatePosterViewResource(imageViewOut, imgPlayIndex % totalImgCount);
            tv_name_out.setText(itemList.get(imgPlayIndex % totalImgCount).disPlayString);
            imageViewOut.setTag(imgPlayIndex % totalImgCount);
            
            imgPlayIndex++;
            updatePosterViewResource(imageViewIn, imgPlayIndex % totalImgCount);
            
            //角标更新
            if(switcherListener!=null){
                switcherListener.onPosterSwitched(imgPlayIndex % totalImgCount);
            }
            
            tv_name_in.setText(itemList.get(imgPlayIndex % totalImgCount).disPlayString);
            imageViewIn.setTag(imgPlayIndex % totalImgCount);
            
            // Each run reposts itself, so the loop continues until the callback is removed from
            // imgLoopHandler; totalImgCount must be nonzero and itemList non-null whenever it
            // runs.
            imgLoopHandler.postDelayed(imageSwitcher, img_switch_interval);
        }
    };

    public PosterLoopView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PosterLoopView(Context context, AttributeSet att) {
        super(context, att);
        mContext = context;
        initView();
    }

    public PosterLoopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    private void initView() {
        // Attaching the inflated layout to this view lets the findViewById calls below find its
        // children at once.
        LayoutInflater.from(getContext()).inflate(R.layout.poster_looper, this, true);
        imageViewIn = (ImageView) findViewById(R.id.img_poster_in);
        imageViewOut = (ImageView) findViewById(R.id.img_poster_out);
        layoutIn = (RelativeLayout) findViewById(R.id.frame_poster_in);
        layoutOut = (RelativeLayout) findViewById(R.id.frame_poster_out);
        tv_name_in = (TextView) findViewById(R.id.tv_item_name_in);
        markLabel_in = (ImageView) findViewById(R.id.img_poster_mark_in);
        tv_name_out = (TextView) findViewById(R.id.tv_item_name_out);
        markLabel_out = (ImageView) findViewById(R.id.img_poster_mark_out);
        initSwitchAnimation();
    }

    public void setImageList(List<String> imgList) {
        if (imgList == null || imgList.size() == 0) {
            LogUtils.showLog(TAG, "setImageList fail, the imgList is null or empty.", new Object[0]);
        } else {
             // Only the count changes, so itemList must hold at least this many items before the
             // runnable runs.
             totalImgCount = imgList.size();
        }
    }

    public void setLoopItemList(List<SwitchContent> itemList) {
        if(itemList==null||itemList.size()==0){
            LogUtils.showLog(TAG, "setLoopItemList fail, the itemList is null or empty.", new Object[0]);
        }else{
            this.itemList = itemList;
            totalImgCount = itemList.size();
            // Both layers start on item 0 before any switch.
            initPosterViewResource();
        }
    }

    public void setSwitchListenter(OnPosterSwitchListener l){
        switcherListener = l;
    }
    
    // 获得当前轮播Poster的素材索引值
    public int getCurDisplayIndex(){
        // Returns 0 with no items, because a modulo by zero would throw.
        return totalImgCount > 0 ? imgPlayIndex % totalImgCount : 0;
    }

    private void initSwitchAnimation() {
        // 渐变出场动画
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1f, 0f);
        // Each fade lasts img_switch_duration, 2000 ms, which is shorter than the 6000 ms
        // interval, so one fade ends before the next switch begins.
        alphaAnimationOut.setDuration(img_switch_duration);
        animationOut.addAnimation(alphaAnimationOut);
        // fillAfter keeps the out layer at alpha 0 and the in layer at alpha 1 after the fades
        // end, until the next switch restarts both.
        animationOut.setFillAfter(true);

        // 渐变入场动画
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0f, 1f);
        alphaAnimationIn.setDuration(img_switch_duration);
        animationIn.addAnimation(alphaAnimationIn);
        animationIn.setFillAfter(true);
    }

    private void initPosterViewResource() {
        updatePosterViewResource(imageViewOut, 0);
        tv_name_out.setText(itemList.get(0).disPlayString);
        imageViewOut.setTag(0);

        updatePosterViewResource(imageViewIn, 0);
        tv_name_in.setText(itemList.get(0).disPlayString);
        imageViewIn.setTag(0);
    }

    private void updatePosterViewResource(ImageView posterView, int index) {
        Bitmap pic = getLooperPosterContent(index);
        // A null bitmap gets the default picture only for indices 0 to 2; other indices keep the
        // view's previous image.
        if (pic != null) {
            posterView.setImageBitmap(pic);
        } else if (index == 0) {
            posterView.setImageResource(R.drawable.default_picture_small);
        } else if (index == 1) {
            posterView.setImageResource(R.drawable.default_picture_small);
        } else if (index == 2) {
            posterView.setImageResource(R.drawable.default_picture_small);
        }
    }

    private Bitmap getLooperPosterContent(int index) {
        // index must fall within itemList; callers pass 0 or values reduced modulo totalImgCount.
        String imgUrl = itemList.get(index).imgUrl;
        return getPhotoContent(imgUrl);
    }

    private Bitmap getPhotoContent(String imgUrl) {
		return null;
    }

    //角标轮转监听器
    public interface OnPosterSwitchListener{
        /**
         * Receives the index of the item that has just been loaded into the in layer.
         */
        public void onPosterSwitched(int position);
    }
    
}
