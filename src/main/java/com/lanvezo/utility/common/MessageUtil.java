/*
 * Wraps Toast and AlertDialog so that callers pass a MessageEntry and an IClickListener. showAlert
 * and ShowView share one builder routine that maps the positive button to OnClickOK, and both the
 * negative button and a cancel of the dialog to OnClickCancel. A null context makes every show
 * method do nothing, and dialog failures are logged instead of thrown.
 */
package com.lanvezo.utility.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.lanvezo.utility.bean.MessageEntry;
import com.lanvezo.utility.ui.IClickListener;

import java.text.MessageFormat;

/**
 * Toasts, alert dialogs and message formatting for the web player.
 */
public class MessageUtil {
	private static final String TAG = "MessageUtil";

	/**
	 * Fills {0}, {1}... of a pattern with the arguments.
	 */
	public static String format(String pattern, Object... args) {
		// MessageFormat treats single quotes as quoting and formats numbers for the default
		// locale, so format("{0} of {1}", 3, 10) gives "3 of 10", while 1234 may appear as 1,234.
		return MessageFormat.format(pattern, args);
	}

	/**
	 * Shows a string resource as a short toast at the given gravity.
	 */
	public static void showToast(Context context, int resId, int gravity) {
		if (context == null) {
			return;
		}
		// Gravity is applied with zero offsets, so Gravity.CENTER puts the toast in the middle of
		// the screen.
		Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}

	/**
	 * Shows a text as a toast at the given gravity, with its duration and vertical offset.
	 */
	public static void showToast(Context context, int gravity, String message, int duration, int yOffset) {
		if (context == null) {
			return;
		}
		// duration is handed to Toast.makeText as given, normally LENGTH_SHORT or LENGTH_LONG.
		Toast toast = Toast.makeText(context, message, duration);
		toast.setGravity(gravity, 0, yOffset);
		toast.show();
	}

	/**
	 * Alert with the entry's title and message; a cancel button is added when the entry has a
	 * cancel text.
	 */
	public static void showAlert(Context context, MessageEntry entry, IClickListener listener) {
		show(context, entry, listener, false);
	}

	/**
	 * Like showAlert, with the entry's view (for example an input field) under the message.
	 */
	public static void ShowView(Context context, MessageEntry entry, IClickListener listener) {
		show(context, entry, listener, true);
	}

	private static void show(Context context, final MessageEntry entry, final IClickListener listener,
			boolean withView) {
		// Without a context or an entry, nothing is shown and the listener is never called.
		if (context == null || entry == null) {
			return;
		}
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(entry.getTitle());
			builder.setMessage(entry.getMessage());
			// ShowView without a view set gives the same dialog as showAlert.
			if (withView && entry.getV() != null) {
				builder.setView(entry.getV());
			}
			builder.setPositiveButton(entry.getPositiveText(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						// The entry itself is handed back, so a caller can read the input view it
						// placed in it.
						listener.OnClickOK(entry);
					}
				}
			});
			// A null or empty cancel text leaves the dialog with the positive button only.
			if (entry.getCancelText() != null && !entry.getCancelText().equals("")) {
				builder.setNegativeButton(entry.getCancelText(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.OnClickCancel(entry);
						}
					}
				});
			}
			// Cancelling with back or by touching outside also reports OnClickCancel, so the
			// listener gets the same callback as for the negative button.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.OnClickCancel(entry);
					}
				}
			});
			builder.create().show();
		} catch (Throwable e) {
			// Any failure while building or showing the dialog, for example a context whose window
			// is gone, is only logged, and the listener is not called.
			Logger.d(TAG, "Fail to show alert, because of " + e.toString());
		}
	}
}
