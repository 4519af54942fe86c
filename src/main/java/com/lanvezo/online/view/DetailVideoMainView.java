/*
 * Holds the poster, description and operation subviews of the detail page and routes beans to them
 * by the bean's view type. Type 0 is a DetailVideoMainBean whose part beans go to all three
 * subviews; types 1, 2 and 3 go straight to poster, description and operation. Each bind sets that
 * subview's change flag. updateView refreshes only flagged subviews and then clears the flags, so
 * several binds between updates cost at most one refresh per subview.
 */
package com.lanvezo.online.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvezo.online.R;
import com.lanvezo.online.model.DetailVideoDescriptionBean;
import com.lanvezo.online.model.DetailVideoMainBean;
import com.lanvezo.online.model.DetailVideoOperationBean;
import com.lanvezo.ott.ui.model.BaseViewBean;
import com.lanvezo.ott.ui.model.DetailVideoPosterBean;
import com.lanvezo.ott.ui.view.BaseViewItem;

public class DetailVideoMainView extends LinearLayout implements BaseViewItem {

	private DetailVideoPosterView mPosterView = null;
	/**
	 * Change flags: set when a subview receives a bean, cleared after that subview's updateView.
	 */
	private boolean bPosterViewChange = false;
	DetailVideoDescriptionView mDescriptionView = null;
	private boolean bDescribleViewChange = false;
	DetailVideoOperationView mOperView = null;
	private boolean bOperViewChange = false;
	DetailVideoMainBean mBean = null;

	public DetailVideoMainView(Context context) {
		super(context);
	}

	public DetailVideoMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public DetailVideoMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initView();
	}

	public void initView() {

		mPosterView = (DetailVideoPosterView) findViewById(R.id.video_poster_item);
		mDescriptionView = (DetailVideoDescriptionView) findViewById(R.id.detail_video_description_item);
		mOperView = (DetailVideoOperationView) findViewById(R.id.video_oper_item);

		// Starts with no pending refreshes, because nothing is bound yet.
		resetViewsChangeStatus();
	}
	
	
	private void initFocus(){
		ButtonsViewGroup buttonsLayout =(ButtonsViewGroup) mDescriptionView.findViewById(R.id.detail_video_actors_group);	
			if(buttonsLayout==null){
			buttonsLayout =(ButtonsViewGroup) mDescriptionView.findViewById(R.id.detail_video_director_group);
		}
	}

	@Override
	public void bindDataToView(BaseViewBean baseBean) {
		// A null bean or an unknown view type is ignored.
		if (baseBean != null) {
			int viewType = baseBean.getViewType();
			switch (viewType) {
			case 0:
				BindDataToAllSubViews(baseBean);
				break;

			case 1:
				if (mPosterView != null) {
					mPosterView.bindDataToView(baseBean);
					bPosterViewChange = true;
				}
				break;

			case 2:
				if (mDescriptionView != null) {
					mDescriptionView.bindDataToView(baseBean);
					bDescribleViewChange = true;
				}
				break;

			case 3:
				if (mOperView != null) {
					mOperView.bindDataToView(baseBean);
					bOperViewChange = true;
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void updateView() {
		if (mPosterView != null && bPosterViewChange) {
			mPosterView.updateView();
			bPosterViewChange = false;
		}

		if (mDescriptionView != null && bDescribleViewChange) {
			mDescriptionView.updateView();
			bDescribleViewChange = false;
		}

		if (mOperView != null && bOperViewChange) {
			mOperView.updateView();
			bOperViewChange = false;
		}
		
		initFocus();
	}

	public DetailVideoPosterView getPosterView() {
		return mPosterView;
	}

	/**
	 * These setters only swap the reference; later binds and updates go to the new view, and the
	 * flags are left unchanged.
	 */
	public void setPosterView(DetailVideoPosterView mPosterView) {
		this.mPosterView = mPosterView;
	}

	public DetailVideoDescriptionView getDescriptionView() {
		return mDescriptionView;
	}

	public void setDescriptionView(DetailVideoDescriptionView mDescriptionView) {
		this.mDescriptionView = mDescriptionView;
	}

	public DetailVideoOperationView getOperView() {
		return mOperView;
	}

	public void setOperView(DetailVideoOperationView mOperView) {
		this.mOperView = mOperView;
	}

	private void resetViewsChangeStatus() {
		bPosterViewChange = false;
		bOperViewChange = false;
		bDescribleViewChange = false;
	}

	private void BindDataToAllSubViews(BaseViewBean baseBean) {

		// Throws ClassCastException when a type-0 bean is not a DetailVideoMainBean.
		mBean = (DetailVideoMainBean) baseBean;

		if (mPosterView != null) {
			DetailVideoPosterBean posterBean = mBean.getPosterBean();
			// A missing poster or description bean keeps the subview's earlier data and leaves it
			// unflagged.
			if (posterBean != null) {
				mPosterView.bindDataToView((BaseViewBean) posterBean);
				bPosterViewChange = true;
			}
		}

		if (mDescriptionView != null) {
			DetailVideoDescriptionBean descriptionBean = mBean
					.getDescriptionBean();
			if (descriptionBean != null) {
				mDescriptionView.bindDataToView((BaseViewBean) descriptionBean);
				bDescribleViewChange = true;
			}
		}

		if (mOperView != null) {
			// Unlike the other two, the operation bean is passed on and flagged even when null.
			DetailVideoOperationBean operBean = mBean.getOperationBean();
			mOperView.bindDataToView((BaseViewBean) operBean);
			bOperViewChange = true;
		}
	}
}
