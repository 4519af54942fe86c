/*
 * A control bar built on VideoProgressView that holds the total time and current progress and
 * turns key seeks into new positions. setTotalTime also sets the long seek step. setProgress
 * updates the bar after multiplying both values by 1000. The two seek methods share one press
 * counter that only reset() clears. After six short steps, seeks use the long step, and every
 * result is clamped to the range from 0 to the total time.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.player.VideoProgressView;

import java.util.List;

/**
 * 播放控制栏
 * 
 * @ClassName: PlayerControlBar
 * @Description: 播放控制
 * 
 */
public class PlayerControlBar extends VideoProgressView implements IPlayerControlBar {

    private IBaseControl mIBaseControl;

    /**
     * This starts at 10 and is recalculated by setTotalTime.
     */
    private int mLongSeekUnit = 10; // 10s

    private int mTotalTime = 0;

    private int mProgress = 0;

    /**
     * Both seek directions add to this counter, so short presses in either direction count toward
     * switching to the long step.
     */
    private int mSeekCount = 0;

    public PlayerControlBar(Context context) {
        super(context);
    }

    public PlayerControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControlBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPlayerState(int status) {
        // State 1 shows the pause image, state 0 the play image, state 2 the seek-back image and
        // state 3 the seek-forward image. Any other value leaves the image unchanged.
        switch (status) {
        case 1:
            mStateImageView.setImageDrawable(mPauseImg);
            break;
        case 0:
            mStateImageView.setImageDrawable(mPlayImg);
            break;
        case 2:
            mStateImageView.setImageDrawable(mSeekBackImg);
            break;
        case 3:
            mStateImageView.setImageDrawable(mSeekForwardImg);
            break;
        default:
            break;
        }
    }

    public IPlayerControlBar getInterface() {
        return this;
    }

    @Override
    public void setTotalTime(int TotalTime) {
        LogUtils.debug("PlayerControlBar","setTotalTime totalTime = "+TotalTime);
        mTotalTime = TotalTime;
        // The long step is 1% of the total, with a floor of 10. For a total of 3600 the step is
        // 36, and for a total of 500 it would be 5, so it becomes 10.
        mLongSeekUnit = (int) (TotalTime * 0.01f);
        mLongSeekUnit = mLongSeekUnit >= 10 ? mLongSeekUnit : 10;
    }

    @Override
    public void setProgress(int position) {
        mProgress = position;
        LogUtils.debug("PlayerControlBar","setProgress progress = "+position);
        // Both values are multiplied by 1000 before they reach the inherited setTime.
        setTime(position * 1000, mTotalTime * 1000);
    }

    @Override
    public int doSeekBack() {
        // At position 0 or below, this returns 0 without counting a press.
        if (mProgress <= 0) {
            return 0;
        }

        int seekto = 0;
        // Presses one through six step by 10 and raise the counter to 6, and from the seventh
        // press on the long step is used. For example, with progress 100, a total of 3600 and a
        // counter of 6, seeking back gives 64.
        if (mSeekCount > 5) {
            seekto = mProgress - mLongSeekUnit;
        } else {
            seekto = mProgress - 10;
            mSeekCount++;
        }

        if (seekto < 0) {
            seekto = 0;
        }

        setProgress(seekto);
        setSeekPreviewProgress(seekto);
        return getProgress();
    }

    @Override
    public int doSeekForward() {
        // If the total was never set, it is 0, so this returns 0 straight away.
        if (mProgress >= mTotalTime) {
            return mTotalTime;
        }

        int seekto = 0;
        if (mSeekCount > 5) {
            seekto = mProgress + mLongSeekUnit;
        } else {
            seekto = mProgress + 10;
            mSeekCount++;
        }

        // For example, with progress 3590, a total of 3600 and a short step of 10, 3600 is kept,
        // while a long step of 36 would be clamped to 3600.
        if (seekto > mTotalTime) {
            seekto = mTotalTime;
        }

        setProgress(seekto);
        setSeekPreviewProgress(seekto);
        return getProgress();
    }

    @Override
    public int getProgress() {
        return mProgress;
    }

    @Override
    public int getTotalTime() {
        return mTotalTime;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        this.mIBaseControl = ctrl;
    }

    @Override
    public void reset() {
        // Only the press counter is cleared, so the next seek starts again with short steps, and
        // progress and total time are kept.
        mSeekCount = 0;
    }

    @Override
    public boolean isCtrlBarVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void setSeekPreviewImages(List<Bitmap> previewImages, int xPiece, int yPiece, int interval, int total) {
        setPreviewImgs(previewImages,xPiece,yPiece,interval,total);
    }

    @Override
    public void setSeekPreviewProgress(int progress) {
        LogUtils.debug("PlayerControlBar","setSeekPreviewProgress progress = "+progress);
        // The preview position is skipped when the inherited mRecycleAdapter reports no items.
        if(mRecycleAdapter.getItemCount()==0)
            return;
        setPreviewProgress(progress * 1000, mTotalTime * 1000);
        return;
    }

    @Override
    public void setSeekPreviewVisibility(int visibility) {
        setPreviewVisibility(visibility);
    }


}
