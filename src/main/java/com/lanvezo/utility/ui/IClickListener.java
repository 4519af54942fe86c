/*
 * Callback pair for confirm and cancel actions, each carrying an untyped data object.
 */
package com.lanvezo.utility.ui;

public interface IClickListener {

	public void OnClickOK(Object data);
	public void OnClickCancel(Object data);
	
}
