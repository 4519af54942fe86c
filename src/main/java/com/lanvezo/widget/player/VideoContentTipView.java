/*
 * An overlay that names the content now playing and hides itself 5 seconds after being shown.
 * setContentName fills the two name views and shows the OK and switch hints only for non-live
 * content. showAutoHide makes the overlay visible and posts a delayed runnable on a main-thread
 * handler. When that runnable fires it calls autoHide, which notifies the Callback and then hides.
 * hideImmediately notifies and hides at once, while hide only cancels the pending post and hides,
 * without notifying.
 */
package com.lanvezo.widget.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvezo.ott.ui.utils.MarqueeSwitcher;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.R;

import java.lang.ref.WeakReference;

/**
 * 播放内容提示信息，显示后自动隐藏
 */
public class VideoContentTipView extends FrameLayout {

    private TextView mContentSubChannelNameView;
    private TextView mContentItemNameView;
    private TextView mContentOkTipView;
    private ImageView mContentOkTipImgView;
    private TextView mContentSwitchTipView;
    private ImageView mContentSwitchTipImgView;

    /**
     * Bound to the main looper, so the hide runnable always runs on the UI thread whichever thread
     * posted it.
     */
    private Handler mUiHandler;
    private VideoTipShowRunnable mVideoTipShowRunnable;
    private Callback mCallback;

    private static final String TAG = VideoContentTipView.class.getSimpleName();

    private final int SHOW_MSEC = 5000;

    public VideoContentTipView(Context context){
        super(context);
        initView(context, null, 0);
    }

    public VideoContentTipView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoContentTipView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.live_player_contenttip_layout,this,true);

        mContentItemNameView = (TextView) findViewById(R.id.tv_content_name);
        mContentSubChannelNameView = (TextView) findViewById(R.id.tv_sub_channel_name);
        mContentOkTipView = (TextView) findViewById(R.id.tv_ok_content_chg);
        mContentOkTipImgView = (ImageView) findViewById(R.id.iv_ok_content_chg);
        mContentSwitchTipView = (TextView) findViewById(R.id.tv_ok_switch_tip);
        mContentSwitchTipImgView = (ImageView) findViewById(R.id.iv_ok_switch_tip);

        mUiHandler = new Handler(Looper.getMainLooper());
        mVideoTipShowRunnable = new VideoTipShowRunnable(this);

        // The item name marquee is switched on once here and never turned off by this class.
        MarqueeSwitcher.INSTANCE.marquee(mContentItemNameView, true);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }


    public void setContentName(String subChannel, String itemName, boolean isLive) {
        LogUtils.debug(TAG,"[setContentName] " + subChannel + "| " + itemName + "| " + isLive,new Object[0]);

        // For live content the subChannel text goes into the item name view and the sub-channel
        // view is cleared, so only one name line shows.
        if(isLive) {
            mContentOkTipView.setVisibility(GONE);
            mContentOkTipImgView.setVisibility(GONE);
            mContentSwitchTipImgView.setVisibility(GONE);
            mContentSwitchTipView.setVisibility(GONE);
            mContentSubChannelNameView.setText("");
            mContentItemNameView.setText(subChannel);
        } else {
            mContentOkTipView.setVisibility(VISIBLE);
            mContentOkTipImgView.setVisibility(VISIBLE);
            mContentSwitchTipImgView.setVisibility(VISIBLE);
            mContentSwitchTipView.setVisibility(VISIBLE);
            mContentSubChannelNameView.setText(subChannel);
            mContentItemNameView.setText(itemName);
        }
    }

    public void showAutoHide() {
        // If both names are empty, e.g. live content with an empty subChannel, the overlay is
        // hidden instead of being shown blank.
        if(TextUtils.isEmpty(mContentSubChannelNameView.getText()) && TextUtils.isEmpty(mContentItemNameView.getText())) {
            hide();
        } else {
            // Any earlier pending hide is removed first, so repeated calls restart the 5-second
            // window instead of hiding early.
            mUiHandler.removeCallbacks(mVideoTipShowRunnable);
            setVisibility(VISIBLE);
            mUiHandler.postDelayed(mVideoTipShowRunnable, SHOW_MSEC);
        }
    }

    public void autoHide() {
        if(mCallback != null) {
            mCallback.onContentTipViewAutoHide();
        }
        hide();
    }


    public void hideImmediately() {
        // Gives the same callback as the timed path, so listeners cannot tell the two apart.
        mUiHandler.removeCallbacks(mVideoTipShowRunnable);
        if(mCallback != null) {
            mCallback.onContentTipViewAutoHide();
        }
        hide();
    }

    public void hide() {
        // Cancelling here stops a pending runnable from firing later and triggering the callback
        // after a plain hide.
        mUiHandler.removeCallbacks(mVideoTipShowRunnable);
        setVisibility(GONE);
    }

    /**
     * Static, and holding only a weak reference, so a pending post does not keep the view alive.
     */
    public static class VideoTipShowRunnable implements Runnable {
        private WeakReference<VideoContentTipView> mVideoTipViewRef;

        public VideoTipShowRunnable(VideoContentTipView videoContentTipView) {
            mVideoTipViewRef = new WeakReference<VideoContentTipView>(videoContentTipView);
        }

        @Override
        public void run() {
            VideoContentTipView videoContentTipView = mVideoTipViewRef.get();
            // Null once the view has been garbage collected, in which case the run does nothing.
            if(videoContentTipView != null) {
                videoContentTipView.autoHide();
            }
        }
    }

    /**
     * 回调接口，主要用于自动隐藏回调
     */
    public interface Callback {
        /**
         * Called by autoHide and hideImmediately, but not by hide.
         */
        void onContentTipViewAutoHide();
    }
}
