/*
 * Operation hint overlay that hides itself a fixed time after being shown. show makes it VISIBLE
 * and posts a hide on a Handler created on the constructing thread's looper. clearMessageTask
 * removes every pending callback on that Handler, so calling it before the delay ends keeps the
 * tip visible until hide is called directly.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;
import com.lanvezo.online.R;

public class OpTipView extends RelativeLayout implements ITimeView {
    /**
     * Milliseconds from show to the automatic hide: 3000 ms, that is, three seconds.
     */
    private final int SHOW_TIME = 3000;
    private Handler mHandler = new Handler();

    public OpTipView(Context context) {
        super(context);
        initView();
    }

    public OpTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public OpTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        Context cxt = this.getContext();
        LayoutInflater.from(cxt).inflate(R.layout.movieplayer_op_info_layout, this, true);
    }

    @Override
    public View getView() {
        return this;
    }

    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void show() {
        this.setVisibility(View.VISIBLE);
        // Each show posts its own hide without cancelling earlier ones. So showing at 0 ms and
        // again at 2000 ms still hides the tip at 3000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, SHOW_TIME);
    }

    @Override
    public void hide() {
        this.setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
    }

    @Override
    public void clearMessageTask() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
