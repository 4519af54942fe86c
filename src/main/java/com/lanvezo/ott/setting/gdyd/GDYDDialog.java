/*
 * Builder collects the title, message and button text, given as strings or as resource ids read
 * through Context.getText. createMessage then puts the message layout into a new dialog with the
 * GDYDDialog style. Each createMessage call makes a fresh dialog, so one builder can produce
 * several.
 */
package com.lanvezo.ott.setting.gdyd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.ott.setting.R;

/**
 * Message dialog of the operator (GDYD) settings screens: title, message and one confirm
 * button. Built with GDYDDialog.Builder.
 */
public class GDYDDialog extends Dialog {

    public GDYDDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        /**
         * May stay null; createMessage then falls back to closing the dialog.
         */
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleRes) {
            // getText keeps any styling of the resource string.
            this.title = context.getText(titleRes);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.message = context.getText(messageRes);
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textRes), listener);
        }

        /** The dialog with what was set; without a listener the button only closes it. */
        public GDYDDialog createMessage() {
            final GDYDDialog dialog = new GDYDDialog(context, R.style.GDYDDialog);
            dialog.setContentView(R.layout.gdyd_dialog_message);
            ((TextView) dialog.findViewById(R.id.gdyd_dialog_title)).setText(title == null ? "" : title);
            ((TextView) dialog.findViewById(R.id.gdyd_dialog_message)).setText(message == null ? "" : message);
            Button ok = (Button) dialog.findViewById(R.id.gdyd_dialog_ok);
            // Without a text, the button keeps whatever label the layout gives it.
            if (positiveText != null) {
                ok.setText(positiveText);
            }
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read from the builder when the button is clicked, so a later
                    // setPositiveButton on the same builder changes dialogs already created. With
                    // a listener set, the dialog stays open unless the listener closes it.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            // Focus starts on the button, so a D-pad select presses it without any navigation.
            ok.requestFocus();
            return dialog;
        }
    }
}
