/*
 * Presenter subclass that forwards TopicMainPresenter.Callback calls for error dialogs, posters,
 * sub-topic categories and hiding the loading screen to mCallback, and Model requests for topic
 * album categories and albums to mModel. createModule installs a TopicMainModel and must run
 * before the Model methods, which use mModel unchecked. onBind and onUnbind skip a null model.
 */
package com.lanvezo.ott.mvp.framework.impl;

import com.lanvezo.online.model.TopicMainModel;
import com.lanvezo.online.presenter.TopicMainPresenter;

public class TopicMainPresenterImpl extends TopicMainPresenter implements TopicMainPresenter.Callback, TopicMainPresenter.Model{

	@Override
	public void showErrorDialogAndExit(com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType arg0){
		mCallback.showErrorDialogAndExit(arg0);
	}

	@Override
	public void showErrorDialogAndExit(com.lanvezo.ott.ui.utils.ErrorCodeUtils.ErrorType arg0 ,java.lang.String arg1){
		mCallback.showErrorDialogAndExit(arg0, arg1);
	}

	@Override
	public void showTopicAlbumPoster(com.lanvezo.ott.beans.BesTVResult arg0){
		mCallback.showTopicAlbumPoster(arg0);
	}

	@Override
	public void hideFullScreenLoading(){
		mCallback.hideFullScreenLoading();
	}

	@Override
	public void showSubTopicCategories(com.lanvezo.ott.beans.BesTVResult arg0){
		mCallback.showSubTopicCategories(arg0);
	}

	/**
	 * Both getTopicAlbumCategory overloads forward to the model overload with the same parameters.
	 */
	@Override
	public void getTopicAlbumCategory(){
		mModel.getTopicAlbumCategory();
	}

	@Override
	public void getTopicAlbumCategory(java.lang.String arg0){
		mModel.getTopicAlbumCategory(arg0);
	}

	@Override
	public void getTopicAlbum(java.lang.String arg0 ,int arg1 ,int arg2){
		mModel.getTopicAlbum(arg0, arg1, arg2);
	}

	@Override
	public void createModule(){
		mModel = new TopicMainModel();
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
