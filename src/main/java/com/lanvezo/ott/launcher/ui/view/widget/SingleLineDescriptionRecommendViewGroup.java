/*
 * Poster cell variant with a title and a one-line description truncated to the description view's
 * width, under a text area sized by the px104 dimension; it reports background type 2 and show
 * type 2.
 */
package com.lanvezo.ott.launcher.ui.view.widget;

import android.content.Context;

import com.lanvezo.ott.data.entity.launcher.CellBean;
import com.lanvezo.ott.launcher.R;

/**
 * 带图片，带标题带描述样式
 */
public class SingleLineDescriptionRecommendViewGroup extends PosterRecommendViewGroup {
    public SingleLineDescriptionRecommendViewGroup(Context ctx, CellBean cellBean,String tabCode) {
        super(ctx, cellBean,tabCode);

        // Assigned after the super constructor returns; the base class first reads it in onMeasure
        // through getTextAreaHeight.
        mTextAreaHeight = mRes.getDimensionPixelSize(R.dimen.px104);
    }

    @Override
    protected int getTextAreaHeight() {
        return mTextAreaHeight;
    }

    @Override
    protected int getBgType() {
        return 2;
    }

    @Override
    public void setDescription(CharSequence s) {
    	// The measured width is known because bindData runs from onMeasure after the children are
    	// measured; getDesLines limits the text to one line.
    	String desc=autoSplitText(s,mRecommendDesc.getPaint(),getDesLines(),mRecommendDesc.getMeasuredWidth());
        mRecommendDesc.setText(desc);
    }

    @Override
    protected long getLoopInterval() {
        return mLoopInterval;
    }

    @Override
    protected int getTransitionDuration() {
        return mTransitionDuration;
    }

	public int getShowType() {
		return 2;
	}
}
