/*
 * Shows a titled grid of recommended posters on a detail page. After inflation, initView builds a
 * poster wall with an Item adapter, sizes it from the container's layout params, and adds it to
 * the container. bindDataToView stores the bean, and updateView clears the wall, refills it from
 * the bean, and attaches the bean's click listener. The public methods that touch wallImpl need
 * the container to have been found during inflation, because the wall is only created then.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoRecommendBean;
import com.lanvezo.online.widget.poster.adapter.ItemPosterWallAdapter;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.view.BaseViewItem;
import com.lanvezo.ott.ui.view.multitypeposterwall.MultiPosterWallImplWithAdapter;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallType;
import com.lanvezo.ott.ui.view.multitypeposterwall.listener.OnFocusedViewAnimationExecutor;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.PosterWallParams;
import com.lanvezo.ott.utils.LogUtils;

public class DetailVideoRecommendView extends LinearLayout implements BaseViewItem
{
	TextView titleView = null;
	LinearLayout containerLayout = null;
	/**
	 * Created in initView only when the poster container exists in the layout.
	 */
	MultiPosterWallImplWithAdapter<Item> wallImpl = null;

	DetailVideoRecommendBean mBean = null;
    OnFocusedViewAnimationExecutor mCallbackAnimationExecutor = null;
	public DetailVideoRecommendView(Context context)
	{
		super(context);
	}

	public DetailVideoRecommendView(Context context, AttributeSet attrs,
			int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}
	
	public DetailVideoRecommendView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public void setItemHoverable(boolean hoverable) {
		wallImpl.setItemHoverable(hoverable);
	}
	
    public OnFocusedViewAnimationExecutor getCallbackAnimationExcutor()
    {
        return mCallbackAnimationExecutor;
    }
    /**
     * A null executor is stored here, but the wall keeps whatever executor it already had.
     */
    public void setCallbackAnimationExecutor(OnFocusedViewAnimationExecutor executor)
    {
        mCallbackAnimationExecutor = executor;
        if (mCallbackAnimationExecutor != null)
        {
            wallImpl.setGridFocusedViewAnimationExecutor(mCallbackAnimationExecutor);
        }
    }


	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		initView();
	}

	public void initView()
	{
		titleView = (TextView)findViewById(R.id.video_recommand_title);
		containerLayout = (LinearLayout)findViewById(R.id.video_recommend_poster_container);
		if(containerLayout != null)
		{
			int rowMargin = (int) getResources().getDimension(R.dimen.px10);
			int columnMargin = (int) getResources().getDimension(R.dimen.px24);
			PosterWallParams params = new PosterWallParams(2, 6, rowMargin, columnMargin);


			// The wall is sized from the container's declared layout width and height, not its
			// measured size, because this runs at inflation before any layout pass.
			params.setHeight(containerLayout.getLayoutParams().height);
			params.setWidth(containerLayout.getLayoutParams().width);

			ItemPosterWallAdapter itemPosterWallAdapter = new ItemPosterWallAdapter(params);
			wallImpl = new MultiPosterWallImplWithAdapter<Item>(getContext(), itemPosterWallAdapter);
			wallImpl.changeType(PosterWallType.GRID_POSTER);
			// Starts with no focus animation. setCallbackAnimationExecutor can install one later.
			wallImpl.setGridFocusedViewAnimationExecutor(null);
			containerLayout.addView(wallImpl);
			
		}
	}

	@Override
	public void bindDataToView(BaseViewBean baseBean) 
	{
		mBean = (DetailVideoRecommendBean)baseBean;
	}

	@Override
	public void updateView() 
	{
		LogUtils.showLog("DetailVideoAdpter", "updateView", new Object[0]);

		if(mBean != null)
		{
			if(titleView != null)
			{
				// INVISIBLE keeps the title's space, so the grid below doesn't shift when the
				// title is hidden.
				titleView.setVisibility(mBean.isbShowTitle() ? View.VISIBLE : View.INVISIBLE);
			}

            if(null != wallImpl)
            {
                // Clearing first and then adding at position 0 replaces the previous posters, so
                // repeated updates don't pile up items.
                wallImpl.clear();
                wallImpl.addData(0, mBean.getPosterItems());
                // A null listener leaves any earlier listener on the wall unchanged.
                if(mBean.getPosterClickListener() != null) {

					wallImpl.setOnItemClickListener(mBean.getPosterClickListener());
				}
			}

		}
	}

	public View getFirstPosterView() {
		return wallImpl.getTrueChildAt(0);
	}

	/**
	 * Wall children 0 and 6 both send left focus to the first operation button. Either child may
	 * be absent when the wall holds fewer items, which the null checks handle.
	 */
	public void initFocus(int id) {
		View v = wallImpl.getTrueChildAt(0);
		if(v != null)
			v.setNextFocusLeftId(R.id.video_btn_1);

		v = wallImpl.getTrueChildAt(6);
		if(v != null)
			v.setNextFocusLeftId(R.id.video_btn_1);
	}
}
