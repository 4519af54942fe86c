/*
 * Base class for one-time initialization: init() sets the flag and then runs the subclass hook
 * onInited(), which later checks can test through isInited() or assertInited().
 */
package com.lanvezo.ott.mvp.framework;

public abstract class BasePresenter {
	private boolean mInited;

	public final void init() {
		// The check only runs when assertions are enabled, so otherwise a second init() runs
		// onInited() again.
		assert !mInited : "Already inited";
		mInited = true;
		onInited();
	}

	protected abstract void onInited();
	
	/**
	 * 是否已初始化
	 */
	public final boolean isInited() {
		return mInited;
	}

	/**
	 * 断言已初始化
	 */
	protected final void assertInited() {
		assert mInited : "Must be init'ed to perform action";
	}

}
