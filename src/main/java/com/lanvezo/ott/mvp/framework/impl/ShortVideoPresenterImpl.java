/*
 * Presenter subclass that routes ShortVideoPresenter.Model requests for categories, titles, and
 * single and batch play URLs to mModel, and Callback results to mCallback, with arguments
 * unchanged. createModule installs a ShortVideoModel. The load methods use mModel without a null
 * check, so createModule must run before them, whereas onBind and onUnbind do nothing while mModel
 * is null.
 */
package com.lanvezo.ott.mvp.framework.impl;

import com.lanvezo.online.model.ShortVideoModel;
import com.lanvezo.online.presenter.ShortVideoPresenter;

public class ShortVideoPresenterImpl extends ShortVideoPresenter implements ShortVideoPresenter.Callback, ShortVideoPresenter.Model{

	@Override
	public void loadShortVideoCategories(java.lang.String arg0){
		mModel.loadShortVideoCategories(arg0);
	}

	@Override
	public void loadShortVideoTitles(java.lang.String arg0 ,int arg1){
		mModel.loadShortVideoTitles(arg0, arg1);
	}

	/**
	 * The boolean passes through unchanged; onVideoPlayUrlLoadSucceeded likewise carries a boolean
	 * beside the URL.
	 */
	@Override
	public void loadShortVideoPlayUrl(java.lang.String arg0 ,java.lang.String arg1 ,boolean arg2){
		mModel.loadShortVideoPlayUrl(arg0, arg1, arg2);
	}

	@Override
	public void loadShortVideoBatchPlayUrl(java.lang.String arg0 ,java.util.List<java.lang.String> arg1){
		((ShortVideoPresenter.Model)mModel).loadShortVideoBatchPlayUrl(arg0, arg1);
	}

	@Override
	public void onCategoryLoadScceeded(com.lanvezo.ott.data.entity.onlinevideo.CategoryItem arg0){
		mCallback.onCategoryLoadScceeded(arg0);
	}

	@Override
	public void onCategoryLoadFailed(){
		mCallback.onCategoryLoadFailed();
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
	public void onVideoPlayUrlLoadSucceeded(java.lang.String arg0 ,boolean arg1){
		mCallback.onVideoPlayUrlLoadSucceeded(arg0, arg1);
	}

	@Override
	public void onVideoPlayUrlLoadFailed(){
		mCallback.onVideoPlayUrlLoadFailed();
	}

	/**
	 * Each onVideoPlayUrlLoadFailed overload forwards to the callback overload of the same arity.
	 */
	@Override
	public void onVideoPlayUrlLoadFailed(int arg0 ,java.lang.String arg1){
		mCallback.onVideoPlayUrlLoadFailed(arg0, arg1);
	}

	@Override
	public void createModule(){
		mModel = new ShortVideoModel();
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
