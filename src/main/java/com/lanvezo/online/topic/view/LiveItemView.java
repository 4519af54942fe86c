/*
 * Live-program tile that binds an AlbumItem into a FrameView thumbnail and its texts, feeds the
 * start and end times to a TimeView, and reacts to that timer's status changes. bindData builds a
 * LiveItemInfo and stores it as this view's tag. onTimerChange later updates that object's playing
 * flag and the status title, and reports the stop status to a finish listener. Focus changes show
 * or hide the child with id frame_focus.
 */
package com.lanvezo.online.topic.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.topic.object.LiveItemInfo;
import com.lanvezo.online.topic.object.TimerStatus;
import com.lanvezo.online.utils.StringUtils;
import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem;
import com.lanvezo.ott.utils.ImageUtils;
import com.lanvezo.ott.utils.LogUtils;

public class LiveItemView extends RelativeLayout implements TimeView.TimerStatusChangeListener {

    public interface LivePlayFinishListener {
        public void onLivePlayFinishListener();
    }

    View mPlayTimeLayer = null;

    TimeView mTimeView;
    TextView mLiveTitle = null;
    FrameView mFrameView;
    View mFocusView;

    LivePlayFinishListener mLivePlayFinishListener;

    boolean mIsOnPlaying = false;
    
    private Context mContext;
    
    public LiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mPlayTimeLayer = findViewById(R.id.play_time_layer);
        mTimeView = (TimeView) findViewById(R.id.time_small);
        mLiveTitle = (TextView) findViewById(R.id.live_title_view);
        mFrameView = (FrameView) findViewById(R.id.frame_content_layer);
        mFocusView = findViewById(R.id.frame_focus);
        // This registers the tile for timer callbacks; a layout without time_small fails here with
        // a NullPointerException.
        mTimeView.setOnTimerChangeListener(this);
    }

    public void setEndTime(String endStrdate) {
        if (mTimeView != null) {
            mTimeView.setEndTime(endStrdate);
        }
    }

    public void setStartTime(String startStrdate) {
        if (mTimeView != null) {
            mTimeView.setStartTime(startStrdate);
        }
    }

    @Override
    public void onTimerChange(TimerStatus preStatus, TimerStatus curStatus) {
        // STOP only notifies the finish listener; DOWN and UP rewrite the title and the tag's
        // playing flag, and any other status changes nothing.
        if (curStatus == TimerStatus.TIMER_STATUS_STOP) {
            if (mLivePlayFinishListener != null) {
                mLivePlayFinishListener.onLivePlayFinishListener();
            }
        } else {
            if (mLiveTitle != null) {
                // DOWN shows the wait text in green and marks the bound program as not playing; UP
                // shows the playing text in orange-red and marks it as playing.
                if (curStatus == TimerStatus.TIMER_STATUS_DOWN) {
                    mLiveTitle.setText(mContext.getResources().getString(R.string.wait_play));
                    mLiveTitle.setTextColor(mContext.getResources().getColor(R.color.green_player));
                    Object tag = getTag();
                    // The tag is the LiveItemInfo set by bindData, since this class does not
                    // override getTag; before any bind it is null and only the title changes.
                    if (tag != null && tag instanceof LiveItemInfo) {
                        LiveItemInfo info = (LiveItemInfo) tag;
                        info.mIsonPlaying = false;
                    }
                } else if (curStatus == TimerStatus.TIMER_STATUS_UP) {
                    mLiveTitle.setText(mContext.getResources().getString(R.string.playing_title));
                    mLiveTitle.setTextColor(mContext.getResources().getColor(R.color.orange_red));
                    Object tag = getTag();
                    if (tag != null && tag instanceof LiveItemInfo) {
                        LiveItemInfo info = (LiveItemInfo) tag;
                        info.mIsonPlaying = true;
                    }
                }
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The focus child switches between VISIBLE and GONE, so it takes no layout space while
        // unfocused.
        if (gainFocus) {
            if (mFocusView != null) {
                mFocusView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFocusView != null) {
                mFocusView.setVisibility(View.GONE);
            }
        }
    }
    
    public void bindData(AlbumItem albumItem, boolean isLiveTv, int page) {
        if (null == albumItem) {
            // INVISIBLE rather than GONE keeps the empty tile's slot in its parent's layout.
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            String url ="";
            String image;
            // Live TV items use the second big image and others use the first; a blank image name
            // skips loading and leaves whatever the thumbnail already shows.
            if (isLiveTv) {
                image = albumItem.getBigImage2();
            }else {
                image = albumItem.getBigImage1();
            }
            if(!StringUtils.isTrimEmpty(image)) {
                LogUtils.debug("LiveItemView", "bindData url:" + url);
                ImageUtils.displayImageView(
                        image, mFrameView.getThumbImgView());
            } 
            
            // Title and description go to FrameView.setText in that order, which decides which
            // text line shows each one.
            mFrameView.setText(albumItem.getTitle(), albumItem.getDesc());
            // These calls go to mTimeView directly, without the null checks that setStartTime and
            // setEndTime apply.
            mTimeView.setStartTime(albumItem.getStartTime());
            mTimeView.setEndTime(albumItem.getEndTime());
            
            LiveItemInfo liveItemInfo = new LiveItemInfo();
            liveItemInfo.mStartTime = albumItem.getStartTime();
            liveItemInfo.mEndTime = albumItem.getEndTime();
            liveItemInfo.mItemCode = albumItem.getItemCode();
            liveItemInfo.mItemType = albumItem.getItemType();
            // A new LiveItemInfo is tagged on every bind, so later playing-flag updates from
            // onTimerChange apply to the program bound last.
            setTag(liveItemInfo);
        }
    }
    
    public void setLivePlayFinishListener(LivePlayFinishListener livePlayFinishListener) {
        mLivePlayFinishListener = livePlayFinishListener;
    }
}
