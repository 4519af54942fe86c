/*
 * Shows and hides a loading indicator inside a root view, and repositions the playback frame from
 * a message. init must run before start, stop or setPosition, because it looks up the views those
 * calls use, and they stay null until then.
 */
package com.lanvezo.rn.utility.vod;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanvezo.ott.rn.webapp.R;

public class LoadingHandler {
    View rootView = null;
    FrameLayout playLy = null;
    LinearLayout loadLy = null;
    ProgressBar loadImage = null;
    AnimationDrawable nbaAnimation;
    Handler handler = null;

    public LoadingHandler(View view, Handler h) {
        rootView = view;
        handler = h;
    }

    public void init() {
        playLy = (FrameLayout) rootView.findViewById(R.id.lLayout);
        loadLy = (LinearLayout) rootView.findViewById(R.id.load);
        loadImage = (ProgressBar) loadLy.findViewById(R.id.loading_logo);
    }

    public void start() {
        loadLy.setVisibility(View.VISIBLE);
    }

    public void stop() {
        loadLy.setVisibility(View.GONE);
    }

    /**
     * msg.obj must hold FrameLayout.LayoutParams; any other object makes the cast throw.
     */
    public void setPosition(Message msg) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) msg.obj;
        playLy.setLayoutParams(lp);
    }
}
