/*
 * On a D-pad press, checks whether focus can move in the pressed direction and, when it cannot,
 * plays a shake animation on the focused view. tryShakeFocus maps the key code to a View focus
 * direction and asks focusSearch for the next view. It calls shakeFocus only when no other view is
 * found. The shake offsets are 10% of the view's size, clamped to limits fixed in dp when the
 * class loads, and the animation that plays is a view animation resource chosen by the key
 * direction.
 */
package com.lanvezo.ott.ui.utils;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lanvezo.ott.utils.LogUtils;

public class ShakeFocusUtil {

    /**
     * Converted to pixels with the system display density: at density 1.5, 15 dp gives 22 px and 5
     * dp gives 7 px after the int cast.
     */
    private static final int MAX_HORIZONTAL_SPACE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
    private static final int MIN_HORIZONTAL_SPACE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5, Resources.getSystem().getDisplayMetrics());

    private static final int MAX_VERTICAL_SPACE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 15, Resources.getSystem().getDisplayMetrics());
    private static final int MIN_VERTICAL_SPACE = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 5, Resources.getSystem().getDisplayMetrics());

    /**
     * Returns true only when a shake was started, which needs a D-pad key on a non-null view with
     * nowhere to move; every other case returns false without animating.
     */
    public static boolean tryShakeFocus(View focused, int keyCode){
        boolean isEndOfList = false;

        LogUtils.debug("ShakeFocusUtil", "==> tryShakeFocus: focused = " + focused);

        if (focused == null)
            return isEndOfList;

        if (!isDirectionKey(keyCode))
            return isEndOfList;

        int direction = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
        }

        View nextFocus = focused.focusSearch(direction);
        // A null result and focus staying on the same view both count as the edge of the layout.
        isEndOfList = (nextFocus == null || nextFocus == focused) ? true : false;
        if (isEndOfList)
            LogUtils.debug("ShakeFocusUtil", "==> tryShakeFocus: no next focus !!!");

        if (isEndOfList) {
            shakeFocus(focused, keyCode);
            return true;
        }
        return false;
    }

    private static boolean isDirectionKey(int keyCode) {
        return (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
    }

    public static void shakeFocus(View focused, int keyCode) {
        // Clamps 10% of the size between MIN and MAX: with the 7 px and 22 px limits above, a 300
        // px wide view gives min(30, 22) = 22, and a 40 px one gives max(4, 7) = 7.
        int horizontal = Math.min((int) (focused.getWidth() * 0.1), MAX_HORIZONTAL_SPACE);
        horizontal = Math.max(horizontal, MIN_HORIZONTAL_SPACE);
        int vertical = Math.min((int) (focused.getHeight() * 0.1), MAX_VERTICAL_SPACE);
        vertical = Math.max(vertical, MIN_VERTICAL_SPACE);

        LogUtils.debug("ShakeFocusUtil", "==> shakeFocus. h = " + horizontal + ", v = " + vertical);
        // The left and right keys keep this animation; the up and down keys replace it with a
        // second resource below.
        Animation shakeAnim = AnimationUtils.loadAnimation(focused.getContext(), 2131034117);

        // 属性动画仅被创建，实际使用的是上面加载的补间动画
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                shakeAnim = AnimationUtils.loadAnimation(focused.getContext(), 2131034118);
                ObjectAnimator.ofFloat(focused, "translationY", 0f, -vertical, 0f, vertical, 0f, -vertical, 0f, vertical, 0f);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                shakeAnim = AnimationUtils.loadAnimation(focused.getContext(), 2131034118);
                ObjectAnimator.ofFloat(focused, "translationY", 0f, vertical, 0f, -vertical, 0f, vertical, 0f, -vertical, 0f);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                ObjectAnimator.ofFloat(focused, "translationX", 0f, horizontal, 0f, -horizontal, 0f, horizontal, 0f, -horizontal, 0f);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                ObjectAnimator.ofFloat(focused, "translationX", 0f, -horizontal, 0f, horizontal, 0f, -horizontal, 0f, horizontal, 0f);
                break;
        }

        // A view animation moves only the drawing, so the view's layout position and focus do not
        // change.
        focused.startAnimation(shakeAnim);
    }
}
