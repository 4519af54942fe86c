/*
 * Carries the texts and the optional view of one dialog from the caller to MessageUtil, which
 * reads each field when it builds the AlertDialog.
 */
package com.lanvezo.utility.bean;

import android.view.View;

/**
 * What a message dialog shows: a title, the message, the texts of its two buttons and, for
 * prompts, an extra view (an input field) put under the message.
 */
public class MessageEntry {
	private String title;
	private String message;
	private String positiveText;
	private String cancelText;
	/**
	 * MessageUtil puts this view into the dialog only through ShowView; showAlert leaves it out.
	 */
	private View v;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPositiveText() {
		return positiveText;
	}

	public void setPositiveText(String positiveText) {
		this.positiveText = positiveText;
	}

	public String getCancelText() {
		return cancelText;
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public View getV() {
		return v;
	}

	public void setV(View v) {
		this.v = v;
	}
}
