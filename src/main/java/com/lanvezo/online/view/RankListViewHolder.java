/*
 * Holds one RecyclerView item view and its view type. updateView redraws only view type 1, whose
 * view must be a RankListPosterView; it stores the bean as the view's tag, then binds and updates
 * it.
 */
package com.lanvezo.online.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvezo.ott.ui.model.BaseViewBean;

/**
 *
 *排行榜ViewHolder
 */
public class RankListViewHolder extends RecyclerView.ViewHolder {


    private View mView = null;

    private int viewType;

    public RankListViewHolder(View arg0, int viewType) {
        super(arg0);
        mView = arg0;
        this.viewType = viewType;
    }

    /**
     * 
     * @Title: updateView
     * @Description: view控件更新
     * @param bean
     */
    public void updateView(BaseViewBean bean) {
        // A missing view or bean leaves the item untouched.
        if ((mView == null) || (bean == null)) {
            return;
        }

        switch (viewType) {

            // ranking list content item
            case 1:
                // The cast throws if a type-1 holder was built with a different view class.
                RankListPosterView ranklistView = (RankListPosterView) mView;
                if (ranklistView != null) {
                    ranklistView.setTag(bean);
                    ranklistView.bindDataToView(bean);
                    ranklistView.updateView();
                }
                break;

            // Other view types are left as they are.
            default:
                break;
        }
    }

}
