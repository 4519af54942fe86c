/*
 * Handles mouse hover on a view: on enter it either moves focus to the view or marks it selected,
 * depending on a mode fixed at construction, and on exit it clears the selection in selected mode.
 * A separate flag can switch off the enter behaviour without changing the mode.
 */
package com.lanvezo.ott.voice.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * 鼠标悬停时获取焦点或设置选中状态.
 */

public class VoiceHoverListenerImpl implements View.OnHoverListener{

    /**
     * Gates only the enter action; exit still clears selection when this is false.
     */
    private boolean focusable = true;

    /**
     * 0 不做处理.
     * 1 requestFocus.
     * 2 setSelected.
     */
    private int mode = 0;


    public VoiceHoverListenerImpl(int mode) {
        this.mode = mode;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        boolean result = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                if (focusable) {
                    if (mode == 1) {
                        // A view not focusable in touch mode can't take focus from a pointer, so
                        // focusability is turned on just for the request and then restored.
                        if (v.isFocusableInTouchMode()) {
                            v.requestFocus();
                        } else {
                            v.setFocusableInTouchMode(true);
                            v.requestFocus();
                            v.setFocusableInTouchMode(false);
                        }
                    } else if (mode == 2) {
                        v.setSelected(true);
                    }
                }
            // Enter is reported as handled in every mode, including 0 or with the flag off.
            result = true;
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                if (mode == 2) {
                    v.setSelected(false);
                }
                result = true;
                break;
            default:
                break;

        }
        return result;
    }
}
