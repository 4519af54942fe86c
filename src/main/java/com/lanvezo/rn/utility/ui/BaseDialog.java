/*
 * Dialog whose two constructors both request no title right after construction.
 * requestWindowFeature throws once content has been added, so it has to come before any
 * setContentView that subclasses make.
 */
package com.lanvezo.rn.utility.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Dialog without a title bar, the base of the player's message and order dialogs.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
