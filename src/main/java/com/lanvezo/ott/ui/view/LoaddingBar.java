/*
 * Builds its layout in code in onCreate rather than from a resource: a horizontal row holding an
 * indeterminate spinner and a white label, placed by window gravity and offsets. The message may
 * be set at any time; before onCreate it is only stored, and onCreate applies it once the label
 * exists.
 */
package com.lanvezo.ott.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small waiting dialog: a spinner with a message beside it, shown at an offset (x, y in pixels)
 * from the centre of the screen.
 */
public class LoaddingBar extends Dialog {
    private final int mOffsetX;
    private final int mOffsetY;
    private CharSequence mMessage;
    private TextView mMessageView;

    /**
     * @param theme     dialog theme
     * @param x         horizontal offset from the centre, pixels
     * @param y         vertical offset from the centre, pixels
     * @param messageId string resource of the first message, 0 for none
     */
    public LoaddingBar(Context context, int theme, int x, int y, int messageId) {
        super(context, theme);
        mOffsetX = x;
        mOffsetY = y;
        // The string is resolved at construction, while a resource id of 0 leaves the message null
        // so the label starts hidden.
        if (messageId != 0) {
            mMessage = context.getString(messageId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Sizes below are in dp and converted with the density; at density 1.5, the 12 dp padding
        // becomes 18 px and the 40 dp spinner becomes 60 px.
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * density);
        root.setPadding(pad, pad, pad, pad);

        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        int size = (int) (40 * density);
        root.addView(bar, new LinearLayout.LayoutParams(size, size));

        mMessageView = new TextView(context);
        mMessageView.setTextColor(0xFFFFFFFF);
        // Text size is in sp, so it follows the user's font scale.
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = pad;
        root.addView(mMessageView, textParams);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With centre gravity, x and y are offsets from the centre of the screen.
            lp.gravity = Gravity.CENTER;
            lp.x = mOffsetX;
            lp.y = mOffsetY;
            window.setAttributes(lp);
        }
        // Applies a message that was set before the view existed.
        setMessage(mMessage);
    }

    /**
     * Replaces the text beside the spinner; may be called before or after the dialog is shown.
     */
    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
            // An empty or null message hides the label, leaving the spinner alone.
            mMessageView.setVisibility(TextUtils.isEmpty(message) ? android.view.View.GONE
                    : android.view.View.VISIBLE);
        }
    }
}
