/*
 * A focusable key of an on-screen keyboard that shows four characters and lets the user pick one
 * with a remote control or by touch. While unchecked, the unit behaves as one focus target. Center
 * or Enter checks it, highlights character 0 and sets its own id as the next left and right focus.
 * Left and right then move the highlight, and Center or Enter puts the highlighted character in
 * mCurrentChar and calls the stored listener. Moving past either end, pressing up or down, or
 * losing focus unchecks it.
 */
package com.lanvezo.search.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvezo.ott.voice.view.BestvLinearLayout;
import com.lanvezo.search.R;

public class T9KeyBoardUnit extends BestvLinearLayout {

    private final String TAG = "T9KeyBoardUnit";

    private LinearLayout mt9keyboardunit;

    /**
     * Index 0 to 3 of the highlighted character while checked by key; touch selection does not
     * update it.
     */
    private int childKeyPos = 0;

    // the four character keys of this unit
    private TextView key[] = new TextView[4];

    /**
     * Starts from the first attribute of the T9KeyBoardUnit styleable, default false.
     */
    private boolean isChecked;

    private String mCurrentChar;

    /**
     * Touch counter: the first touch on an unchecked unit sets it to 1, and later touches cycle it
     * through 2 to 5, which selects characters 0 to 3.
     */
    private int countClick = 0;

    public String getCurrentChar() {
        return mCurrentChar;
    }

    public T9KeyBoardUnit(Context context) {
        this(context, null);
    }

    public T9KeyBoardUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public T9KeyBoardUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.search_t9_keyboard_unit, this);
        mt9keyboardunit = (LinearLayout) findViewById(R.id.search_t9_keyboard_unit);
        key[0] = (TextView) findViewById(R.id.tv_search_key_char0);
        key[1] = (TextView) findViewById(R.id.tv_search_key_char1);
        key[2] = (TextView) findViewById(R.id.tv_search_key_char2);
        key[3] = (TextView) findViewById(R.id.tv_search_key_char3);
        if (UriForward.isGrayFlag()) {
            key[0].setTextColor(getResources().getColor(R.color.gray_color));
            key[1].setTextColor(getResources().getColor(R.color.gray_color));
            key[2].setTextColor(getResources().getColor(R.color.gray_color));
            key[3].setTextColor(getResources().getColor(R.color.gray_color));
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.T9KeyBoardUnit);
        isChecked = a.getBoolean(0, false);
        a.recycle();
    }

    /**
     * Only text of exactly four characters is applied, one per key; any other length leaves the
     * keys unchanged.
     */
    public void setKeyBoardUintText(String key) {
        if (key.length() == 4) {
            this.key[0].setText(Character.toString(key.charAt(0)));
            this.key[1].setText(Character.toString(key.charAt(1)));
            this.key[2].setText(Character.toString(key.charAt(2)));
            this.key[3].setText(Character.toString(key.charAt(3)));
        }
    }

    private OnClickListener mListener;

    /**
     * The listener is kept here instead of passed to View, so it is called only from the key and
     * touch handling below, with this unit as the view.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isRight = false;
        int keyCode = event.getKeyCode();
        // Only ACTION_DOWN of the handled keys is intercepted; key-up events and other keys go to
        // the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (isChecked == true) {
                        // At the leftmost character the unit unchecks and returns false, which
                        // leaves the event unconsumed so focus can move left.
                        if (childKeyPos == 0) {
                            backToUncheckedStatus();
                            return isRight;
                        }
                        childKeyPos--;
                        changeToBigSize(childKeyPos);
                        isRight = true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (isChecked == true) {
                        // key.length - 1 is 3, the rightmost character.
                        if (childKeyPos == key.length - 1) {
                            backToUncheckedStatus();
                            return isRight;
                        }
                        childKeyPos++;
                        changeToBigSize(childKeyPos);
                        isRight = true;
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    // When checked with no listener set, the press does nothing.
                    if (isChecked == true) {
                        if (mListener != null) {
                            mCurrentChar = getCurrentChar(childKeyPos);
                            mListener.onClick(this);
                        }
                    } else {
                        isChecked = true;
                        childKeyPos = 0;
                        changeToBigSize(0);
                        // Pointing left and right focus at itself keeps focus in the unit while
                        // the highlight moves.
                        mt9keyboardunit.setNextFocusLeftId(R.id.search_t9_keyboard_unit);
                        mt9keyboardunit.setNextFocusRightId(R.id.search_t9_keyboard_unit);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up and Down always uncheck and return false, so focus can move vertically.
                    backToUncheckedStatus();
                    return isRight;
                default:
                    isRight = super.dispatchKeyEvent(event);
                    break;
            }
        } else {
            isRight = super.dispatchKeyEvent(event);
        }
        return isRight;
    }

    /**
     * Restores normal key styling and clears the self-referencing focus ids so left and right can
     * leave the unit again.
     */
    private void backToUncheckedStatus() {
        resetSize();
        mt9keyboardunit.setNextFocusLeftId(View.NO_ID);
        mt9keyboardunit.setNextFocusRightId(View.NO_ID);
        childKeyPos = 0;
        isChecked = false;
    }

    private void changeToBigSize(int pos) {
        // Positions outside 0 to 3 are ignored; the chosen character gets the large size and
        // opaque white text.
        if (pos >= 0 && pos <= 3) {
            resetSize();
            key[pos].setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.search_key_char_large_size));
            key[pos].setTextColor(0xffffffff);
        }
    }

    private String getCurrentChar(int position) {
        TextView temp = key[position];
        String text = temp.getText().toString();
        return text;
    }

    private void resetSize() {
        int i = 0;
        for (i = 0; i < key.length; i++) {
            key[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.search_key_char_normal_size));
            if (!UriForward.isGrayFlag()) {
                // Normal color is #B0E1FF, or the gray color when the gray flag is set.
                key[i].setTextColor(Color.parseColor("#B0E1FF"));
            } else {
                key[i].setTextColor(getResources().getColor(R.color.gray_color));
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Trace: the first touch on an unchecked unit checks it without highlighting; the next
        // touches give countClick 2, 3, 4, 5, selecting characters 0 to 3, and a sixth touch gives
        // 6, which wraps to 2 and selects character 0.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isChecked == true) {
                    countClick++;
                    // If the unit was checked by key or attribute, countClick may be 0; after the
                    // increment it is 1, which is raised to 2, so the first touch selects
                    // character 0.
                    if (countClick > 5 || countClick < 2)
                        countClick = 2;
                    if (mListener != null) {
                        mCurrentChar = getCurrentChar(countClick - 2);
                        changeToBigSize(countClick - 2);
                        mListener.onClick(this);
                    }
                } else {
                    isChecked = true;
                    childKeyPos = 0;
                    countClick = 1;
                    mt9keyboardunit.setNextFocusLeftId(R.id.search_t9_keyboard_unit);
                    mt9keyboardunit.setNextFocusRightId(R.id.search_t9_keyboard_unit);
                }
                break;
            default:
                break;
        }
        // The touch is not consumed here; the parent class decides interception as usual.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus resets the touch counter as well as the checked state, so selection starts
        // over next time.
        if (!gainFocus) {
            countClick = 0;
            backToUncheckedStatus();
        }
    }
}
