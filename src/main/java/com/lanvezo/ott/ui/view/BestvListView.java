/*
 * A ListView that, on regaining focus, scrolls its checked item back to a fixed offset from the
 * top, and on KitKat and later reports touch mode whenever it lacks focus.
 */
package com.lanvezo.ott.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lanvezo.ott.voice.R;

public class BestvListView extends ListView {

    public BestvListView(Context context) {
        super(context);

    }

    public BestvListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BestvListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isInTouchMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return !hasFocus() || super.isInTouchMode();
        } else {
            return super.isInTouchMode();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Read before super.onFocusChanged so the restore uses the checked position as it stood
        // before focus handling.
        int lastSelectItem = this.getCheckedItemPosition();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            setSelectionFromTop(lastSelectItem, getContext().getResources().getDimensionPixelSize(R.dimen.settings_list_view_align_top));
        }
    }
}
