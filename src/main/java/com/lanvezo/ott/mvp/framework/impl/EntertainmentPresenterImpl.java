/*
 * Presenter subclass that forwards each Model method, such as loading titles or play URLs, to
 * mModel, and each Callback method, such as title and play-URL results, to mCallback, passing
 * arguments unchanged. createModule installs an EntertainmentModel. The load methods use mModel
 * without a null check, so createModule must run before them, while onBind and onUnbind skip the
 * model until it exists.
 */
package com.lanvezo.ott.mvp.framework.impl;

import com.lanvezo.online.model.EntertainmentModel;
import com.lanvezo.online.presenter.EntertainmentPresenter;

public class EntertainmentPresenterImpl extends EntertainmentPresenter implements EntertainmentPresenter.Callback, EntertainmentPresenter.Model{

	@Override
	public void loadEntertainmentVideoTitles(java.lang.String arg0 ,int arg1){
		mModel.loadEntertainmentVideoTitles(arg0, arg1);
	}

	@Override
	public void loadEntVideoPlayUrl(java.lang.String arg0 ,java.lang.String arg1){
		mModel.loadEntVideoPlayUrl(arg0, arg1);
	}

	@Override
	public void loadEntVideoBatchPlayUrl(java.lang.String arg0 ,java.util.List<java.lang.String> arg1){
		((EntertainmentPresenter.Model)mModel).loadEntVideoBatchPlayUrl(arg0, arg1);
	}

	@Override
	public void onTitleLoadSucceeded(com.lanvezo.ott.data.entity.onlinevideo.ItemResult arg0){
		mCallback.onTitleLoadSucceeded(arg0);
	}

	@Override
	public void onTitleLoadFailed(){
		mCallback.onTitleLoadFailed();
	}

	@Override
	public void onEntPlayUrlLoadSucceeded(java.lang.String arg0){
		mCallback.onEntPlayUrlLoadSucceeded(arg0);
	}

	@Override
	public void onEntPlayUrlLoadFailed(){
		mCallback.onEntPlayUrlLoadFailed();
	}

	/**
	 * This two-argument overload, with an int and a message, forwards to the matching callback
	 * overload, apart from the no-argument one above.
	 */
	@Override
	public void onEntPlayUrlLoadFailed(int arg0 ,java.lang.String arg1){
		mCallback.onEntPlayUrlLoadFailed(arg0, arg1);
	}

	@Override
	public void createModule(){
		mModel = new EntertainmentModel();
	}

	@Override
	public void onBind(){
		if (mModel != null) {
mModel.onBind();}
	}

	@Override
	public void onUnbind(){
		if (mModel != null) {
mModel.onUnbind();}
	}

}
