/*
 * A relative layout inflated from a layout that holds a progress spinner. show first makes the
 * spinner visible and then makes the whole view visible. hide only hides the container, so the
 * spinner's own visibility is set again on each show.
 */
package com.lanvezo.baseplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvezo.ott.utils.LogUtils;

public class VideoLoadingView extends RelativeLayout implements IViewBase {

	private IBaseControl mIBaseControl = null;
	
	public VideoLoadingView(Context context) {
		super(context);
		initView();
	}

	public VideoLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
    public VideoLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LogUtils.debug("VideoLoadingView", "initView", new Object[0]) ;
        Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.loading, this, true);
    }

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void show() {
        LogUtils.debug("VideoLoadingView", "show ", new Object[0]) ;
        showAllElements();
        setVisibility(View.VISIBLE);
        invalidate();
	}

	@Override
	public void hide() {
	    setVisibility(View.GONE);
	}

	private void showAllElements() {
		// The spinner is looked up on every show. It is reachable because the layout was inflated
		// into this view with attachToRoot true.
		ProgressBar progress = (ProgressBar)findViewById(R.id.loadingprogressBar);
		progress.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

    public IViewBase getInterface() {
        return this;
    }

    @Override
    public void setIBaseControl(IBaseControl ctrl) {
        mIBaseControl = ctrl;
    }
}
