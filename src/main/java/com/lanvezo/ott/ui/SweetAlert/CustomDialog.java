/*
 * A dialog with a fixed style that lets callers take over key handling. When a down or up listener
 * is set, key events of that kind go only to the listener and its return value is used. Otherwise
 * the base dialog handles them.
 */
package com.lanvezo.ott.ui.SweetAlert;

import android.content.Context;
import android.view.KeyEvent;

import com.lanvezo.ott.ui.R;
import com.lanvezo.ott.ui.base.BesTVBaseDialog;

public class CustomDialog extends BesTVBaseDialog{
	private OnKeyDownListener mOnKeyDownListener;
	private OnKeyUpListener mOnKeyUpListener;
	public CustomDialog(Context context) {
		super(context, R.style.dialog_custom);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A set listener replaces the base handling instead of running alongside it, so the
		// listener must return false itself for keys it does not consume.
		if(null!=mOnKeyDownListener){
			return mOnKeyDownListener.onKeyDown(keyCode,event);
		} else {
			return super.onKeyDown(keyCode,event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(null!=mOnKeyUpListener){
			return mOnKeyUpListener.onKeyUp(keyCode,event);
		} else {
			return super.onKeyUp(keyCode,event);
		}
	}

	public interface OnKeyDownListener {
		boolean onKeyDown(int keyCode, KeyEvent event);
	}
	public interface OnKeyUpListener{
		boolean onKeyUp(int keyCode, KeyEvent event);
	}

	/**
	 * Passing null restores the base onKeyDown handling, because onKeyDown checks for null on
	 * every event.
	 */
	public void setOnKeyDownListener(OnKeyDownListener listener){
		this.mOnKeyDownListener = listener;
	}
	public void setOnKeyUpListener(OnKeyUpListener listener){
		this.mOnKeyUpListener = listener;
	}
}
