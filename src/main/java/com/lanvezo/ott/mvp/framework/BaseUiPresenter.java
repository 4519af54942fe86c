/*
 * Adds a model and a UI callback to the presenter lifecycle. init() leads to createModule(), and
 * attach() stores the callback and rebuilds the model if a detach had cleared it. detach() from
 * the current callback unbinds the model and drops it. attach and detach lock on the presenter.
 */
package com.lanvezo.ott.mvp.framework;

public abstract class BaseUiPresenter<M extends BaseUiPresenter.Model, C extends BaseUiPresenter.Callback>
		extends BasePresenter {

	protected M mModel;
	protected C mCallback;

	public final synchronized void attach(C uiCallback) {
		assert (uiCallback != null) : "callback cannot be null";

		// Before init() an attach is ignored, so mCallback stays null.
		if (isInited()) {
			onAttached(uiCallback);
		}
	}

	public final synchronized void detach(C uiCallback) {
		assert (uiCallback != null) : "ui cannot be null";
		onDetached(uiCallback);
	}

	@Override
	protected void onInited() {
		createModule();
	}

	protected void onAttached(C uiCallback) {
		this.mCallback = uiCallback;

		if (mModel == null) {
			createModule();
		}
	}

	protected void onDetached(C uiCallback) {
		// A detach from a callback that is no longer the attached one leaves the callback and
		// model as they are.
		if (mCallback != uiCallback) {
			return;
		}
		mCallback = null;

		// Unbinds only if a model exists, so a second detach does nothing.
		if (mModel != null) {
			mModel.onUnbind();
			mModel = null;
		}
	}

	protected abstract void createModule();

	public M getModel() {
		return mModel;
	}

	public C getCallback() {
		return mCallback;
	}

	public interface Model {
		public void onBind();

		public void onUnbind();
	}

	public interface Callback {

	}

}
