/*
 * Models a recommend cell on the all-categories page: it exposes its CellDataBean and layout
 * getters and, on click, sends one item of that data to a jump helper obtained from
 * RecommendViewJumpBuilder. The item is chosen by getCurrentItemIndex, which returns 0 here, so a
 * click targets the first item.
 */
package com.lanvezo.ott.launcher.allcategory.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil;
import com.lanvezo.ott.launcher.ui.RecommendView;
import com.lanvezo.ott.voice.view.BestvFrameLayout;
import com.lanvezo.widget.DrawableObservable;
import com.lanvezo.widget.DrawableObserver;

import java.util.List;

/**
 * @Description:    全部分类页ImageRecommendView
 */

public class AllCategoryRecommendView extends BestvFrameLayout implements RecommendView, DrawableObservable {

    private CellDataBean dataBean;
    private int mBgType;
    private String mCellCode;
    private String mTabCode;
    private int mSpanWidth;
    private int mSpanHeight;
    private int mLeftPosition;
    private int mTopPosition;
    private DrawableObserver drawableObserver;
    /**
     * Fetched from the builder's INSTANCE when the field initializer runs, before the constructor
     * body.
     */
    private RecommendViewJumpUtil mRecommendViewJumpUtil = RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance();

    protected AllCategoryRecommendView() {
        super(null);
    }

    public int getSpanWidth() {
        return mSpanWidth;
    }

    public int getSpanHeight() {
        return mSpanHeight;
    }

    public int getLeftPosition() {
        return mLeftPosition;
    }

    public int getTopPosition() {
        return mTopPosition;
    }

    public Drawable getCurrentPoster() {
        return null;
    }

    @Override
    public void setDrawableObserver(DrawableObserver observer) {
        // Stored for the DrawableObservable contract; a later call replaces the previous observer.
        drawableObserver=observer;
    }

    @Override
    public CellDataBean getContentData() {
        return dataBean;
    }

    public int getShowType() {
        return mBgType;
    }

    public String getCellCode() {
        return mCellCode;
    }

    public String getTabCode() {
        return mTabCode;
    }

    public int getCurrentItemIndex() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        // Null data, a null or empty item list, or an index at or past the list end each end the
        // click without a jump; e.g. three items with index 0 jumps with items.get(0).
        if (getContentData()!=null){
            List<ItemBean> items = getContentData().getItems();
            int index = getCurrentItemIndex();
            if (items!=null && !items.isEmpty()) {
                if (index < items.size()) {
                    ItemBean rcmdBean = items.get(index);
                    mRecommendViewJumpUtil.jump(rcmdBean);
                }
            }
        }
    }
}
