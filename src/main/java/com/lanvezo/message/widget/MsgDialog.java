/*
 * Only sets the style, the layout and cancelability; the dialog has no listeners of its own, so
 * callers wire the buttons after construction.
 */
package com.lanvezo.message.widget;

import android.app.Dialog;
import android.content.Context;

import com.lanvezo.message.R;

/**
 * System message dialog: icon, text, and the ok, cancel and "next time" buttons that
 * Data2ViewUtil.showDialog wires by id.
 */
public class MsgDialog extends Dialog {

    public MsgDialog(Context context) {
        super(context, R.style.MsgDialog);
        setContentView(R.layout.msg_dialog);
        setCancelable(true);
    }
}
