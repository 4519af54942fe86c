/*
 * Non-focusable overlay that inflates a mask layout into itself and writes a formatted
 * watched-time message into its text view. setWatchedTime reads the stored alert type to choose
 * the message, so callers set the type first. Changing the type afterwards does not redraw the
 * text until setWatchedTime runs again. Type 0 uses one plain message; type 1 splits values above
 * 60 into hours and minutes.
 */
package com.lanvezo.widget.cell.loopguide;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.widget.R;
import com.lanvezo.widget.RoundImageView;

public class GuideVideoMaskView extends PercentRelativeLayout {
    private TextView mWatchedTimeTextView;
    private RoundImageView mRoundImageView;
    private int mWatchedTime;
    private int mAlertType;

    public GuideVideoMaskView(Context context) {
        this(context, null);
    }

    public GuideVideoMaskView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public GuideVideoMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setFocusable(false);
        // Blocking descendant focus keeps focus from landing on the mask's children, in addition
        // to the mask itself not being focusable.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LayoutInflater.from(getContext()).inflate(R.layout.item_launcher_guide_video_mask, this, true);

        mWatchedTimeTextView = (TextView) findViewById(R.id.tv_watched_time);
        TextView watchedTimeNameTextView = (TextView) findViewById(R.id.tv_play_state);
        mRoundImageView = (RoundImageView) findViewById(R.id.iv_bg);

    }

    /**
     * Only read by setWatchedTime, so it takes effect on the next call there.
     */
    public void setAlertType(int type) {
        mAlertType = type;
    }

    public int getAlertType() {
        return mAlertType;
    }

    public void setWatchedTime(int watchedTime) {
        mWatchedTime = watchedTime;

        String watchedTimeStr = "";
        // Any type other than 0 or 1 leaves the string empty, which clears the text view.
        if (mAlertType == 0) {
            watchedTimeStr = getContext().getString(R.string.msg_guide_video_watched_time, mWatchedTime);
        } else if (mAlertType == 1) {
            // Exactly 60 stays in the minutes form; 135 gives hour 2 and minute 15.
            if (mWatchedTime > 60) {
                int hour = mWatchedTime / 60;
                int minute = mWatchedTime % 60;
                watchedTimeStr = getContext().getString(R.string.msg_guide_video_monthly_time_hour, hour, minute);
            } else {
                watchedTimeStr = getContext().getString(R.string.msg_guide_video_monthly_time_min, mWatchedTime);
            }
        }
        mWatchedTimeTextView.setText(watchedTimeStr);
    }

    public int getWatchedTime() {
        return mWatchedTime;
    }

    /**
     * Forwards to the background image found in initView.
     */
    public void setSupportRadius(boolean supportRadius){
        mRoundImageView.setSupportRadius(supportRadius);
    }
}
