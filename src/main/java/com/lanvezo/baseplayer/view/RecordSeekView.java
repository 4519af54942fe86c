/*
 * A relative layout, inflated from a layout resource, that offers a replay button and a line
 * saying where playback will resume. setTime turns a count of seconds into hour, minute and second
 * text. Clicking replay forwards to the control's onReplay and then hides the view. show gives the
 * replay button focus so that key input reaches it first.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

public class RecordSeekView extends RelativeLayout implements ITimeView {

    private View mReplay = null;
    private IBaseControl mIBaseControl = null;

    public IViewBase getInterface() {
        return getInterface_2();
    }

    public RecordSeekView(Context context) {
        super(context);
        initView();
    }

    public RecordSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LogUtils.debug("RecordSeekView", "initView", new Object[0]);
        Context context = getContext();
        // Inflating with attachToRoot true makes the layout's children part of this view, so
        // findViewById finds them here and in setTime.
        LayoutInflater.from(context).inflate(R.layout.record_seek, this, true);
        mReplay = findViewById(R.id.recordreplay);
        mReplay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.debug("RecordSeekView", "replay -----", new Object[0]);
                // The control is optional; without one, the click only hides the view.
                if (mIBaseControl != null) {
                    mIBaseControl.onReplay();
                }
                hide();
            }

        });
    }

    @Override
    public void setTime(int seekTime) {
        String time = "";
        int playtime = seekTime;

        // Example: 3725 seconds gives 1 hour, a remainder of 125, then 2 minutes and 5 seconds,
        // each number followed by its unit string. Minutes are shown whenever hours are, so 3605
        // still includes 0 minutes, and 45 yields seconds only.
        int one_hour = 60 * 60;
        int hours = playtime / one_hour;

        if (hours > 0) {
            time += hours + this.getResources().getString(R.string.unit_hour);
        }

        playtime = playtime % one_hour;
        int minutes = playtime / 60;

        if (minutes > 0 || hours > 0) {
            time += minutes + this.getResources().getString(R.string.unit_min);
        }

        playtime = playtime % 60;

        time += playtime + this.getResources().getString(R.string.unit_max);

        LogUtils.debug("RecordSeekView", "setSeekTime time = " + time
                + " play time = " + seekTime, new Object[0]);

        TextView tv = (TextView) findViewById(R.id.recordseektime);
        String str = getResources().getString(R.string.seek_record_seektime);
        tv.setText(String.format(str, time));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void show() {
        LogUtils.debug("RecordSeekView", "show ", new Object[0]);
        setVisibility(View.VISIBLE);
        invalidate();
        mReplay.requestFocus();

    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return getVisibility() == View.VISIBLE;
    }

    public ITimeView getInterface_2() {
        return this;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }

}
