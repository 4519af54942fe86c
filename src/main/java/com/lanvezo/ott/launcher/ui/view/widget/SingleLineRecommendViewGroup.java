/*
 * Poster cell variant with only a title: the text area uses the px52 dimension, descriptions are
 * ignored, and it reports show type 1 and background type 1.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.launcher.R;

public class SingleLineRecommendViewGroup extends PosterRecommendViewGroup {
    public SingleLineRecommendViewGroup(Context ctx, CellBean cellBean,String tabCode) {
        super(ctx, cellBean,tabCode);
        // Assigned after the super constructor returns; onMeasure reads it through
        // getTextAreaHeight.
        mTextAreaHeight = mRes.getDimensionPixelSize(R.dimen.px52);
    }

    @Override
    public void setDescription(CharSequence s) {
        // 不显示描述
    }

    @Override
    protected long getLoopInterval() {
        return  mLoopInterval;
    }

    @Override
    protected int getTransitionDuration() {
        return mTransitionDuration;
    }

	public int getShowType() {
		return 1;
	}
	@Override
	public int getTextAreaHeight() {
		return mTextAreaHeight;
	}
	@Override
	protected int getBgType() {
		return 1;
	}
}
