/*
 * Builds a horizontal row with a looping poster carousel on the left and a grid poster wall
 * filling the rest. The constructor creates and lays out both children before any data call, so
 * the setters may assume the children exist. Loop data goes through setRecommendLoopData and grid
 * data through setGridPosterData. Clicks from both children reach one listener, set through the
 * overridden setOnClickListener. The focus and animation setters pass straight through to the
 * child they name.
 */
package com.lanvezo.online.widget.recommend;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.online.adapter.PositionLoopPosterAdapter;
import com.lanvezo.online.widget.poster.adapter.PositionPosterWallAdapter;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;
import com.lanvezo.ott.ui.view.loopposter.LoopPosterWithIndicator;
import com.lanvezo.ott.ui.view.loopposter.listener.OnLoopPosterFocusedAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnPosterClickListener;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl;

import java.util.ArrayList;
import java.util.List;

public class RecommendView extends LinearLayout implements View.OnClickListener,OnPosterClickListener {

    private LoopPosterWithIndicator positionLoopPoster;
    private PositionLoopPosterAdapter mPositionLoopPosterAdapter;
    private MultiPosterWallImplWithAdapter<PositionItem> multiPosterWallImpl;
    /**
     * Receives clicks forwarded from both children; null until setOnClickListener is called, and
     * clicks are dropped while it is null.
     */
    private OnClickListener onClickListener;
    /**
     * Owned copy of the last loop data, so later changes to the caller's list do not reach the
     * carousel adapter.
     */
    private List<PositionItem> positionItems;

    public RecommendView(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        addAllView();
    }


    /**
     * Must run before setRecommendLoopData, because it creates positionItems; the constructor
     * guarantees this order.
     */
    private void addAllView() {
        positionLoopPoster = new LoopPosterWithIndicator(getContext());
        PosterWallParams smallTypeParamsObj = new PosterWallParams(3,2,
				getDimen(2131363640) , getDimen(2131363019));
        smallTypeParamsObj.setSmallImageScale(0.49056605f);
        PositionPosterWallAdapter gridPosterWallAdapter = new PositionPosterWallAdapter(smallTypeParamsObj);
        // The grid is switched to GRID_POSTER right after creation, before it is added to the
        // layout or given data.
        multiPosterWallImpl = new MultiPosterWallImplWithAdapter<>(getContext(), gridPosterWallAdapter,false,false );
        multiPosterWallImpl.changeType(PosterWallType.GRID_POSTER);
        // The carousel gets a fixed width from a dimension resource and full height; the grid then
        // takes the remaining width.
        addView(positionLoopPoster,getResources().getDimensionPixelOffset(2131363224),LayoutParams.MATCH_PARENT);
        addView(multiPosterWallImpl,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        // Layout params exist only after addView, which is why the margin is set here. The cast
        // holds because LinearLayout's addView(view, width, height) creates
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams pos=(LinearLayout.LayoutParams) multiPosterWallImpl.getLayoutParams();
        pos.setMargins(getResources().getDimensionPixelOffset(2131363019),0,0,0);
        multiPosterWallImpl.setOnItemClickListener(this);
        positionLoopPoster.setNextFocusRightId(2131820614);
        positionLoopPoster.setOnClickListener(this);
        positionLoopPoster.setOnHoverListener(new VoiceHoverListenerImpl(1));
        positionItems=new ArrayList<>();
    }

    /**
     * Each call replaces the stored items and builds a new adapter, so repeated calls reset the
     * carousel rather than append to it.
     */
    public void setRecommendLoopData(List<PositionItem> loopPositions){
        positionItems.clear();
        positionItems.addAll(loopPositions);
        mPositionLoopPosterAdapter = new PositionLoopPosterAdapter(positionItems);
        positionLoopPoster.setAdapter(mPositionLoopPosterAdapter,2);
    }

    public void setGridPosterData(List<PositionItem> posterPositions){
        multiPosterWallImpl.addData(0,posterPositions);
    }

    public int getDimen(int id){
        return getContext().getResources().getDimensionPixelOffset(id);
    }

    public void setLeftFocusId(int id){
        positionLoopPoster.setNextFocusLeftId(id);
    }

    public void setUpFocusId(int id) {
        positionLoopPoster.setNextFocusUpId(id);
        multiPosterWallImpl.setUpFocusId(id);
    }

    public void setFocusedViewAnimationExecutor(
            OnLoopPosterFocusedAnimationExecutor onFocusedViewAnimationExcutor) {
        positionLoopPoster.setOnLoopPosterFocusedAnimationExcutor(onFocusedViewAnimationExcutor);
    }

    public void setGridFocusedViewAnimationExecutor(OnFocusedViewAnimationExecutor gridFocusedViewAnimationExecutor) {
        multiPosterWallImpl.setGridFocusedViewAnimationExecutor(gridFocusedViewAnimationExecutor);
    }

    @Override
    public void onClick(View v) {
        if(onClickListener !=null){
            onClickListener.onClick(v);
        }
    }


    @Override
    public void onPosterClick(View view) {
        if(onClickListener !=null){
            onClickListener.onClick(view);
        }
    }

    /**
     * The listener is stored and not passed to super, so it fires only for clicks forwarded from
     * the carousel or the grid.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    /**
     * Any exception from either clear is swallowed; if the carousel's clear throws, the grid's
     * clear is skipped.
     */
    public void clear() {
        try{
            positionLoopPoster.clear();
            multiPosterWallImpl.clear();
        } catch (Exception ignored){

        }
    }
}
