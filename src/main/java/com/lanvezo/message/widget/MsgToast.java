/*
 * Two independent modes: an instance is a normal timed Toast with the message layout, while the
 * static pair shows and removes window-manager views keyed by message id. The static map and
 * window manager are shared by all callers and guarded by the class lock, which both static
 * methods take.
 */
package com.lanvezo.message.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvezo.message.R;
import com.lanvezo.ott.utils.LogUtils;

import java.util.HashMap;

/**
 * Toast with the message layout (icon R.id.iv_msgIcon, text R.id.tv_msgValue). A "kept" toast
 * (type parameter "3") is a window that stays until hideKeepToast is called with the same id.
 */
public class MsgToast extends Toast {

    /**
     * Holds an id exactly while this class has a window added for it.
     */
    private static final HashMap<String, View> sKeepViews = new HashMap<String, View>();
    /**
     * Set on each new window so hideKeepToast can remove views; null before the first one.
     */
    private static WindowManager sWindowManager = null;

    public MsgToast(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.msg_toast, null);
        setView(view);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 80);
        setDuration(Toast.LENGTH_SHORT);
    }

    /**
     * Shows the text in a window that is not timed out. A second call for the same id only
     * changes the text.
     */
    public static synchronized void showKeepToast(Context context, String msgId, String text) {
        try {
            View view = sKeepViews.get(msgId);
            if (view != null) {
                ((TextView) view.findViewById(R.id.tv_msgValue)).setText(text);
                return;
            }
            Context app = context.getApplicationContext();
            sWindowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
            view = LayoutInflater.from(app).inflate(R.layout.msg_toast, null);
            ((TextView) view.findViewById(R.id.tv_msgValue)).setText(text);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            // A system alert window needs the overlay permission; without it addView throws and
            // the catch only logs.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // Keys and touches pass through to whatever is below.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            sWindowManager.addView(view, params);
            // Recorded only after addView succeeds, so a failed show leaves no entry and the next
            // call tries again.
            sKeepViews.put(msgId, view);
        } catch (Throwable e) {
            LogUtils.error("MsgToast", "showKeepToast fail: " + e);
        }
    }

    /** Removes the kept toast of that id; nothing happens when none shows. */
    public static synchronized void hideKeepToast(String msgId) {
        // Removed from the map first, so even if removeView fails the id is forgotten and the next
        // show adds a fresh window.
        View view = sKeepViews.remove(msgId);
        if (view != null && sWindowManager != null) {
            try {
                sWindowManager.removeView(view);
            } catch (Throwable e) {
                LogUtils.error("MsgToast", "hideKeepToast fail: " + e);
            }
        }
    }
}
