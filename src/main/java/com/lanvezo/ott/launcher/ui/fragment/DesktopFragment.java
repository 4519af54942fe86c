package com.lanvezo.ott.launcher.ui.fragment;

import android.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the desktop screens made of PageContainer pages. A pointer hovering over a recommend
 * cell moves the focus to it, as the remote-control focus would.
 */
public abstract class DesktopFragment extends Fragment implements View.OnHoverListener {

    /**
     * Told when a page has become visible and stays so (the pager has settled on it), and when it
     * is left or only passed over.
     */
    public interface OnStableVisibilityListener {
        void onVisibleStably(String tabCode, int position);

        void onInvisibleOrNotStably(String tabCode, int position);
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER && v.isFocusable() && !v.hasFocus()) {
            v.requestFocus();
        }
        return false;
    }
}
