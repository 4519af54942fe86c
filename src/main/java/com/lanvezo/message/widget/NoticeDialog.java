/*
 * The dismiss listener set in the constructor covers every way the dialog closes, whether a button
 * calls dismiss or the back key cancels it.
 */
package com.lanvezo.message.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvezo.message.R;

/**
 * Notice dialog of NoticeActivity: title, scrolling text, previous, next, list and close
 * buttons. Closing the dialog also closes the activity that shows it.
 */
public class NoticeDialog extends Dialog {

    public NoticeDialog(final Context context) {
        super(context, R.style.MsgDialog);
        setContentView(R.layout.notice_dialog);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // With a non-activity context there is nothing to finish, and dismissing only
                // closes the dialog.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
