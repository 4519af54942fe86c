/*
 * Two image bars, one above and one below the picture, are shown or hidden one by one while the
 * container keeps its own visibility. show() reveals both bars, showUp() reveals only the top one,
 * and hide() removes both with GONE.
 */
package com.lanvezo.online.movieplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvezo.baseplayer.view.IBaseControl;
import com.lanvezo.baseplayer.view.IViewBase;

/**
 * 上下黑边
 */

public class UpDownCoverView extends RelativeLayout implements IUpDownCoverView {
    private IBaseControl mIBaseControl = null;
    private ImageView upCover;
    private ImageView downCover;

    public UpDownCoverView(Context context) {
        super(context);
        initView();
    }

    public UpDownCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public UpDownCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();

    }

    private void initView() {
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.updown_cover, this, true);
        if (upCover == null) {
            upCover = (ImageView) findViewById(R.id.up_cover);
        }
        if (downCover == null) {
            downCover = (ImageView) findViewById(R.id.down_cover);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public IUpDownCoverView getInterface() {
        return this;
    }

    @Override
    public void hide() {
        upCover.setVisibility(View.GONE);
        downCover.setVisibility(View.GONE);
    }

    @Override
    public boolean isShow() {
        // True if either bar is visible, so after showUp() this still reports the view as shown.
        return upCover.getVisibility() == View.VISIBLE || downCover.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        this.mIBaseControl = ctrl;
    }

    @Override
    public void show() {
        upCover.setVisibility(View.VISIBLE);
        downCover.setVisibility(View.VISIBLE);
        // Requests a layout pass so bars that may have been GONE, and so took no space, are
        // measured and placed again.
        requestLayout();
    }

    @Override
    public void showUp() {
        upCover.setVisibility(View.VISIBLE);
        // Unlike show(), this requests no layout pass.
        downCover.setVisibility(View.GONE);
    }
}
