/*
 * Contract for starting and stopping a focus animation from outside.
 */
package com.lanvezo.guide.Presenter;

public interface IZyFocusPresenter {
	void startZyFocus();
	void stopZyFocus();
}
