/*
 * Binds ranking poster beans to a RecyclerView in which every position uses view type 1.
 * onCreateViewHolder inflates one RankListPosterView per holder and gives it the focus animation
 * executor from setCallbackAnimation, a click handler that forwards to the tag's URI, and a voice
 * hover listener. onBindViewHolder passes the bean at each position to its holder.
 * setCallbackAnimation has to be called before holders are created, since the executor is handed
 * to each view only when it is built. Several overrides only call the superclass.
 */
package com.lanvezo.online.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.R;
import com.lanvezo.online.model.RankListPosterBean;
import com.lanvezo.online.view.RankListPosterView;
import com.lanvezo.online.view.RankListViewHolder;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.List;

/**
 * 排行榜适配器，按viewType创建对应的View。
 *
 */
public class RankListGridAdapter extends RecyclerView.Adapter<RankListViewHolder> {

    private OnFocusedViewAnimationExecutor mCallbackAnimation = null;
    private List<RankListPosterBean> listRankList = null;

    /**
     * Stores the list reference without notifying observers, so the RecyclerView only sees the new
     * list after a notify call.
     */
    public void setListRankList(List<RankListPosterBean> listRankList){
        this.listRankList = listRankList;
    }

    @Override
    public int getItemCount() {
        return (null == listRankList) ? 0 : listRankList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the single view type 1.
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RankListViewHolder holder, int position) {
        // The bounds check skips positions past the current list size.
        if (getItemViewType(position) == 1 && position < getItemCount()) {
            holder.updateView(listRankList.get(position));
        }
    }

    @Override
    public RankListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RankListPosterView rankListPosterView = null;
        // Only type 1 is built and any other type returns null, though getItemViewType always
        // reports 1.
        if (viewType == 1) {
            View view = View.inflate(parent.getContext(),R.layout.rankposter_item_one, null);
            rankListPosterView = (RankListPosterView)view;
            rankListPosterView.setFocusedViewAnimationExcutor(mCallbackAnimation);
            rankListPosterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read from the view's tag at click time; a missing tag or a bean
                    // without a URI makes the click do nothing.
                    RankListPosterBean targetData = (RankListPosterBean) v.getTag();
                    if (targetData != null && null != targetData.getUri()) {
                        uiutils.uriForward(v.getContext() ,targetData.getUri());
                    }
                }
            });
            rankListPosterView.setOnHoverListener(new VoiceHoverListenerImpl(1));
            return new RankListViewHolder(rankListPosterView, viewType);
        }
        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
    }

    public void setCallbackAnimation(OnFocusedViewAnimationExecutor animationExecutor){
        mCallbackAnimation = animationExecutor;
    }

}
