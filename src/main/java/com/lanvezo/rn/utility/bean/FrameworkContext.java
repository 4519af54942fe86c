/*
 * Lazily created shared holder for an Android Context, a Handler, a root FrameLayout and the
 * current PlayContext. Each is a plain slot that starts null until a caller sets it, so getters
 * can return null.
 */
package com.lanvezo.rn.utility.bean;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

/**
 * 应用程序单位用户上下文
 *
 */
public class FrameworkContext {
    private Context context = null;
    private static FrameworkContext _instance = null;
    private Handler handler = null;
    private FrameLayout bodyView = null;
    private PlayContext playContext;

    private FrameworkContext() {

    }

    /**
     * The first call creates the instance and every later call returns that same object, so a
     * value set by one caller is seen by all.
     */
    public static FrameworkContext getInstance() {
        if (_instance == null) {
            _instance = new FrameworkContext();
        }
        return _instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public PlayContext getPlayContext() {
        return playContext;
    }

    public void setPlayContext(PlayContext playContext) {
        this.playContext = playContext;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public FrameLayout getBodyView() {
        return bodyView;
    }

    public void setBodyView(FrameLayout bodyView) {
        this.bodyView = bodyView;
    }
}
