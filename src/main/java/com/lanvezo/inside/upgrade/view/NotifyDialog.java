/*
 * Builds and updates the dialogs of an upgrade flow. The Builder collects a title, messages,
 * button text and listeners; one of three create methods then inflates a layout, copies those
 * values into its views, and makes each shown button call the stored DialogInterface listener with
 * the created dialog. After creation, the Builder's change, hide, display and update methods look
 * views up by id inside a given dialog to switch between OK button, progress bar and percent text.
 * Those ids belong to the install layout, so the methods expect a dialog from
 * createApkInstallDialog. NotifyDialog itself only adds moving focus to a chosen view on show().
 */
package com.lanvezo.inside.upgrade.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.ott.utils.LogUtils;

/**
 * A Dialog that can move focus to one chosen view each time it is shown; everything else is
 * inherited.
 */
public class NotifyDialog extends Dialog {

	/**
	 * View that receives focus after show(); while null, focus is left wherever the framework
	 * places it.
	 */
	private View mFirstFocusView;
	
	public NotifyDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Takes effect on the next show() call; createUpgradeDialog points it at its OK button.
	 */
	public void setFirstFocusView(View view) {
		mFirstFocusView = view;
	}

	@Override
	public void show() {
		super.show();
		if (mFirstFocusView != null) {
			// The focus request is queued on the view rather than made directly, so it runs after
			// super.show() has finished attaching the window content.
			mFirstFocusView.post(new Runnable() {
				@Override
				public void run() {
					mFirstFocusView.requestFocus();
				}
			});
		}
	}

	/**
	 * Holds values only; nothing reaches a view until a create method runs. One Builder can create
	 * several dialogs that share the same text and listeners.
	 */
	public static class Builder {
		private Context context = null;
		private String title = null;
		private String message = null;
		private String message1 = null;
		private String positiveButtonText = null;
		private String negativeButtonText = null;
		private View contentView = null;
		private DialogInterface.OnClickListener positiveButtonClickListener = null;
		private DialogInterface.OnClickListener negativeButtonClickListener = null;
		/**
		 * Only createApkInstallDialog passes this to its dialog.
		 */
		private DialogInterface.OnKeyListener keyListener = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage1(String message1) {
			this.message1 = message1;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * The text is resolved from the resource at once and cast to String, so the resource must
		 * be plain, unstyled text.
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) this.context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setKeyListenter(DialogInterface.OnKeyListener l) {
			this.keyListener = l;
			return this;
		}
		/**
		 * Replaces the install dialog's headline and content text. A null title or msg keeps the
		 * current text, while the percent text is hidden in every case.
		 */
		public void changeApkInstallDialogContent(NotifyDialog dialog, String title, String msg){			
			TextView percentView = (TextView) dialog
					.findViewById(R.id.dialog_progress_percent);
			
			LogUtils.debug("dlg", "changeApkInstallDialogContent", new Object[0]);
			percentView.setVisibility(View.GONE);
			
			if(title != null){
				TextView headline = (TextView) dialog
						.findViewById(R.id.dialog_install_headline);
				headline.setText(title);
			}
			if(msg != null){
				TextView contentView = (TextView) dialog
						.findViewById(R.id.dialog_install_content);
				contentView.setText(msg);
			}
				
		}	
		/**
		 * Swaps the OK button for the progress bar, the state used while a download is running.
		 */
		public void hidePositiveBtn(NotifyDialog dialog){			
			Button positiveButton = (Button) dialog
					.findViewById(R.id.dialog_button_ok);
			
			LogUtils.debug("dlg", "hidePositiveBtn", new Object[0]);
			positiveButton.setVisibility(View.GONE);
			
			ProgressBar progressBar =(ProgressBar) dialog
					.findViewById(R.id.dialog_progress_bar);
			progressBar.setVisibility(View.VISIBLE);	
		}
		
		/**
		 * Hides both the bar and its percent text, leaving only the headline, content and any
		 * buttons.
		 */
		public void hideDownLoadProgress(NotifyDialog dialog){			
			ProgressBar progressBar =(ProgressBar) dialog
					.findViewById(R.id.dialog_progress_bar);
			LogUtils.debug("dlg", "hideDownLoadProgress", new Object[0]);
			progressBar.setVisibility(View.GONE);	

			
			TextView percentView = (TextView) dialog
					.findViewById(R.id.dialog_progress_percent);
			percentView.setVisibility(View.GONE);		
		}
		
		
		/**
		 * The bar takes progress within the range its layout defines, and the text is shown
		 * exactly as given. For example, progress 42 with "42%" moves the bar and shows "42%". The
		 * log line does not include either value.
		 */
		public void updateProgressInfo(NotifyDialog dialog,String preogressInfo,int progress){			
			ProgressBar progressBar =(ProgressBar) dialog
					.findViewById(R.id.dialog_progress_bar);
			LogUtils.debug("dlg", "updateProgressInfo,value=", new Object[0]);
			progressBar.setProgress(progress);	
			
			TextView percentView = (TextView) dialog
					.findViewById(R.id.dialog_progress_percent);
			percentView.setText(preogressInfo);
		}
		
		
		/**
		 * Only restores the OK button. The progress bar stays visible until hideDownLoadProgress
		 * is called.
		 */
		public void displayPositiveBtn(NotifyDialog dialog){			
			Button positiveButton = (Button) dialog
					.findViewById(R.id.dialog_button_ok);
			
			LogUtils.debug("dlg", "displayPositiveBtn", new Object[0]);
			positiveButton.setVisibility(View.VISIBLE);
		}
		/**
		 * Install dialog: the progress bar starts hidden. Without positive text, both the OK
		 * button and button_space are removed. keyListener may be null, which leaves the dialog
		 * with no key listener.
		 */
		public NotifyDialog createApkInstallDialog() {
			final NotifyDialog dialog = new NotifyDialog(this.context,
					R.style.Theme_Custom_NoTitleBar_Fullscreen);

			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService("layout_inflater");
			View layout = inflater.inflate(R.layout.dialog_install, null);

			TextView headline = (TextView) layout
					.findViewById(R.id.dialog_install_headline);

			headline.setText(this.title);
			Button positiveButton = (Button) layout
					.findViewById(R.id.dialog_button_ok);

			// set the ok button
			if (this.positiveButtonText != null) {
				positiveButton.setText(this.positiveButtonText);
				if (this.positiveButtonClickListener != null) {
					// The captured final dialog is what the listener receives, together with
					// BUTTON1, the older name for DialogInterface.BUTTON_POSITIVE.
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON1);
						}
					});
				}
			} else {
				positiveButton.setVisibility(View.GONE);

				layout.findViewById(R.id.button_space).setVisibility(
						View.GONE);
			}

			// With no message, the content keeps whatever text the layout defines.
			if (this.message != null)
				((TextView) layout.findViewById(R.id.dialog_install_content))
						.setText(this.message);

			ProgressBar progressBar =(ProgressBar) layout.findViewById(R.id.dialog_progress_bar);
			progressBar.setVisibility(View.GONE);

			LogUtils.debug("dlg", "dialog.setOnKeyListener(keyListener),keyListener="+keyListener, new Object[0]);
			// The key listener is set before the content, so it is already in place when the
			// dialog is first shown.
			dialog.setOnKeyListener(keyListener);

			dialog.setContentView(layout);

			return dialog;
		}


		/**
		 * Upgrade dialog: opaque theme, no progress bar, and no button_space handling.
		 */
		public NotifyDialog createUpgradeDialog() {
			final NotifyDialog dialog = new NotifyDialog(this.context,
					R.style.Theme_Custom_NoTitleBar_Fullscreen_Opaque);

			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_upgrade, null);

			((TextView) layout.findViewById(R.id.dialog_upgrade_headline))
					.setText(this.title);
			Button positiveButton = (Button) layout
					.findViewById(R.id.dialog_upgrade_button_ok);

			// set the ok button
			if (this.positiveButtonText != null) {
				positiveButton.setText(this.positiveButtonText);
				if (this.positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON1);
						}
					});
				}
			} else {
				positiveButton.setVisibility(View.GONE);
			}

			if (this.message != null)
				((TextView) layout
						.findViewById(R.id.dialog_upgrade_content))
						.setText(this.message);

			dialog.setContentView(layout);
			// The OK button is registered as the focus target even when it has been hidden for
			// lacking text.
			dialog.setFirstFocusView(positiveButton);

			return dialog;
		}

		/**
		 * Message dialog with positive and negative buttons. The buttons share button_space, so if
		 * either one lacks text, the spacer is hidden.
		 */
		public NotifyDialog createMessage() {
			final NotifyDialog dialog = new NotifyDialog(this.context,
					R.style.Theme_Custom_NoTitleBar_Notify);

			// inflate the layout
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_auto_fit_layout,
					null);

			// The layout is added with WRAP_CONTENT params before its views are filled in.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((TextView) layout.findViewById(R.id.dialog_headline))
					.setText(this.title);
			Button positiveButton = (Button) layout
					.findViewById(R.id.dialog_button_positive);

			// set the ok button
			if (this.positiveButtonText != null) {
				positiveButton.setText(this.positiveButtonText);
				if (this.positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON1);
						}
					});
				}
			} else {
				positiveButton.setVisibility(View.GONE);

				layout.findViewById(R.id.button_space).setVisibility(
						View.GONE);
			}

			Button negativeButton = (Button) layout
					.findViewById(R.id.dialog_button_cancel);

			// set the cancel button
			if (this.negativeButtonText != null) {
				negativeButton.setText(this.negativeButtonText);
				if (this.negativeButtonClickListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON2);
						}
					});
				}
			} else {
				negativeButton.setVisibility(View.GONE);

				layout.findViewById(R.id.button_space).setVisibility(
						View.GONE);
			}

			// set the confirm result message
			if (this.message != null)
				((TextView) layout
						.findViewById(R.id.dialog_confirm_result_message))
						.setText(this.message);
			else if (contentView != null) {
			}

			// message1 fills dialog_message, while message goes to dialog_confirm_result_message
			// above.
			if (this.message1 != null)
				((TextView) layout.findViewById(R.id.dialog_message))
						.setText(this.message1);

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
