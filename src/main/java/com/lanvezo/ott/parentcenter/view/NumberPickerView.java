/*
 * Pulls from its adapter on each onDraw, asking for the count and the texts of the visible rows
 * around the selection, so a change in adapter data needs only invalidate(). The stored selection
 * is clamped on every read by getSelection. Keys move it one step at a time through moveSelection,
 * and both OK and performClick report the clamped index to the click listener.
 */
package com.lanvezo.ott.parentcenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Vertical picker for the remote: a column of texts from a PickerViewAdapter with the selected one
 * in the middle on the selected drawable. Up and down move the selection (OnNumberItemSelected),
 * OK picks it (OnNumberItemClick). Only maxVisibleItemCount rows show (1 when folded).
 */
public class NumberPickerView extends View {

    public interface OnNumberItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    public interface OnNumberItemClickListener {
        void onItemClick(View view, int position);
    }

    public static abstract class PickerViewAdapter {
        public abstract int getCount();

        public abstract String getItemText(int index);
    }

    private PickerViewAdapter mAdapter;
    private OnNumberItemSelectedListener mSelectedListener;
    private OnNumberItemClickListener mClickListener;
    private Drawable mSelectedDrawable;
    /**
     * May exceed the item count when set before the adapter; every reader goes through
     * getSelection, which clamps it.
     */
    private int mSelection = 0;
    /**
     * Kept odd and at least 1 by the setter, so there is always one middle row.
     */
    private int mMaxVisibleItemCount = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public NumberPickerView(Context context) {
        this(context, null);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Focusable so the view receives D-pad key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Centre alignment makes the x passed to drawText the horizontal centre of the text.
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPickerViewAdapter(PickerViewAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public PickerViewAdapter getPickerViewAdapter() {
        return mAdapter;
    }

    public void setOnNumberItemSelectedListener(OnNumberItemSelectedListener l) {
        mSelectedListener = l;
    }

    public void setOnNumberItemClickListener(OnNumberItemClickListener l) {
        mClickListener = l;
    }

    public void setSelectedDrawable(int resId) {
        mSelectedDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** Rows shown at once; an even count shows one more so the selection stays in the middle. */
    public void setMaxVisibleItemCount(int count) {
        // Examples: 4 gives 5, 0 or -2 give 1, and 3 stays 3.
        mMaxVisibleItemCount = count < 1 ? 1 : (count % 2 == 0 ? count + 1 : count);
        invalidate();
    }

    public int getMaxVisibleItemCount() {
        return mMaxVisibleItemCount;
    }

    /** Selects the index without calling the listener (the adapter may be set later). */
    public void setSelection(int position) {
        // Only negative values are corrected here; values that are too large are clamped later, on
        // read.
        mSelection = position < 0 ? 0 : position;
        invalidate();
    }

    public int getSelection() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        // Example: a stored 10 with 5 items reads as 4; with no items the result is 0.
        return Math.min(mSelection, count - 1);
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private void moveSelection(int delta) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Starts from the clamped value, so a stale large selection moves relative to the last
        // item. Steps past either end are ignored, and the listener fires only on a real change.
        int next = getSelection() + delta;
        if (next < 0 || next >= count) {
            return;
        }
        mSelection = next;
        invalidate();
        if (mSelectedListener != null) {
            mSelectedListener.onItemSelected(this, mSelection);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                // At the first or last item the key is not consumed and goes to View's default
                // handling.
                if (getSelection() > 0) {
                    moveSelection(-1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (getSelection() < getCount() - 1) {
                    moveSelection(1);
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (mClickListener != null && getCount() > 0) {
                    mClickListener.onItemClick(this, getSelection());
                }
                // OK is always consumed, even with no listener or no items.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean performClick() {
        // super.performClick keeps the standard click and accessibility handling before the
        // picker's own callback runs.
        super.performClick();
        if (mClickListener != null && getCount() > 0) {
            mClickListener.onItemClick(this, getSelection());
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        int width = getWidth();
        int height = getHeight();
        if (count == 0 || width == 0 || height == 0) {
            return;
        }
        int rows = mMaxVisibleItemCount;
        // Example: height 300 with 5 rows gives rowHeight 60 and middle 2, so the selected
        // drawable spans y 120 to 180.
        float rowHeight = (float) height / rows;
        int middle = rows / 2;
        int selection = getSelection();

        if (mSelectedDrawable != null) {
            mSelectedDrawable.setBounds(0, (int) (middle * rowHeight), width,
                    (int) ((middle + 1) * rowHeight));
            mSelectedDrawable.draw(canvas);
        }

        for (int row = 0; row < rows; row++) {
            // Rows above the first item or below the last stay empty; selection 0 with middle 2
            // leaves rows 0 and 1 blank.
            int index = selection - middle + row;
            if (index < 0 || index >= count) {
                continue;
            }
            String text = mAdapter.getItemText(index);
            if (text == null) {
                continue;
            }
            boolean isSelected = index == selection;
            // The selected text is 50% of the row height and opaque white; the others are 40% and
            // translucent white.
            mPaint.setTextSize(rowHeight * (isSelected ? 0.5f : 0.4f));
            mPaint.setColor(isSelected ? Color.WHITE : Color.argb(0x99, 0xff, 0xff, 0xff));
            mPaint.getTextBounds(text, 0, text.length(), mTextBounds);
            // Adding half the glyph bounds height to the row centre roughly centres the text
            // vertically: row 2, rowHeight 60 and a bounds height of 20 give y = 120 + 30 + 10 =
            // 160.
            float y = row * rowHeight + rowHeight / 2 + mTextBounds.height() / 2f;
            canvas.drawText(text, width / 2f, y, mPaint);
        }
    }
}
