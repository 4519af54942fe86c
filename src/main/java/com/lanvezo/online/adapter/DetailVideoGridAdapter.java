/*
 * Feeds a RecyclerView with up to four rows: three that are always counted, plus a fourth only
 * while the recommend bean is non-null. Each row position maps straight to a view type (0→1, 1→2,
 * 2→3, 3→4), onCreateViewHolder inflates a separate layout for each type, and onBindViewHolder
 * gives the holders of types 1 to 3 the one shared main bean and type 4 the recommend bean.
 */
package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoMainBean;
import com.lanvezo.online.model.DetailVideoRecommendBean;
import com.lanvezo.online.view.DetailVideoRecommendView;
import com.lanvezo.online.view.DetailVideoViewHolder;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.utils.LogUtils;

public class DetailVideoGridAdapter extends RecyclerView.Adapter<DetailVideoViewHolder>{

    // 推荐部分
    private DetailVideoRecommendBean mRecommendBean = null;
    // 顶部海报部分+介绍+选集部分
    private DetailVideoMainBean mDetailMainBean = new DetailVideoMainBean();
    /**
     * Handed to each recommendation view only when its holder is created, so replacing it later
     * does not reach views already built.
     */
    private OnFocusedViewAnimationExecutor mCallbackAnimation = null;

    @Override
    public int getItemCount() {
        // Three fixed rows plus one more while the recommend bean is set: 3 + 1 = 4 with
        // recommendations, 3 without.
        return 3
                + (mRecommendBean == null?0:1);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to RecyclerView's default, which returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;

        // The type is the position plus one; any position past 3 is logged and the type stays -1.
        switch (position){
            // 海报部分包含：海报 + 基本信息
           case 0 :
               type = 1;
               break;
            // 介绍部分+选集部分 写在一起
            case 1 :
                type = 2;
                break;
            //操作部分
            case 2 :
                type = 3;
                break;
            // 简介/推荐部分
            case 3 :
                type = 4;
                break;
            default:
                LogUtils.error(TAG, "type error in "+TAG+" "+"getItemViewType", new Object[0]);
                break;
        }
        return type;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(DetailVideoViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder, so a given
        // position always binds the same bean.
        switch (getItemViewType(position)) {
            case 1 :
                holder.updateView(mDetailMainBean);
                break;
            case 2 :
                holder.updateView(mDetailMainBean);
                break;
            case 3 :
                holder.updateView(mDetailMainBean);
                break;
            case 4 :
                holder.updateView(mRecommendBean);
                break;
            default:
                LogUtils.error(TAG, "type error in "+TAG+" "+"onBindViewHolder", new Object[0]);
                break;
        }
    }


    @Override
    public  DetailVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        DetailVideoViewHolder holder = null;

        if (viewType == 1) {
            holder = new DetailVideoViewHolder(View.inflate(parent.getContext(), R.layout.detail_video_poster_item, null),viewType);
        } else if (viewType == 2) {
            holder = new DetailVideoViewHolder(View.inflate(parent.getContext(), R.layout.detail_video_description_item, null),viewType);
        } else if (viewType == 3) {
            holder = new DetailVideoViewHolder(View.inflate(parent.getContext(), R.layout.detail_video_operation_item, null),viewType);
        } else if (viewType == 4) {
            LogUtils.showLog("DetailVideo", "创建推荐列表",
                    new Object[0]);
            // The recommend layout's root is cast to DetailVideoRecommendView, so that layout must
            // have this view as its root or the cast fails.
            DetailVideoRecommendView tv  = (DetailVideoRecommendView)View.inflate(parent.getContext(), R.layout.detail_video_recommend, null);
            // Set before the holder wraps the view, so the recommendation view has the executor
            // from its first bind.
            tv.setCallbackAnimationExecutor(mCallbackAnimation);
            holder = new DetailVideoViewHolder(tv,viewType);
        }

        return holder;

    }
    private static final String TAG = "DetailVideoGridAdapter";
}
