/*
 * Registers CustomTextView with React Native under the name "BesTVText" and maps JS props onto its
 * setters. createViewInstance starts each view with white text. The text, focus, textSize,
 * textColor and textStyle props then forward to the view, and focus picks marquee scrolling or an
 * END ellipsis. Colour strings go through getColor and stringToInt as hex, while textStyle carries
 * width, height, alignment and marquee speed in one map.
 */
package com.valvonia.module.textview;

import android.graphics.Color;
import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class TextViewManager extends SimpleViewManager<CustomTextView> {
    private static final String TAG = TextViewManager.class.getSimpleName();
    private static final String NUM_OF_LINES = "numberOfLines";
    private static final String TEXT_COLOR = "textColor";
    private static final String TEXT_VALUE_KEY = "text";
    private static final String TEXT_SIZE = "textSize";
    private static final String TEXT_STYLE = "textStyle";
    private static final String TEXT_ALIGIN = "textAlign";
    private static final String TEXT_HEIGHT = "height";
    private static final String TEXT_WIDTH = "width";
    private static final String TEXT_FOCUS = "focus";
    private static final String TEXT_SPEED = "speed";

    @Override
    protected CustomTextView createViewInstance(ThemedReactContext reactContext) {
        LogUtils.debug(TAG, "createViewInstance...");
        CustomTextView textView = new CustomTextView(reactContext);
        textView.setTextColor(Color.WHITE);
        return textView;
    }

    @Override
    public String getName() {
        return "BesTVText";
    }

    @ReactProp(name = TEXT_VALUE_KEY)
    public void setText(CustomTextView view, String string) {
        // Null or empty text is ignored, so the view keeps what it showed before.
        if (!TextUtils.isEmpty(string)) {
            view.setText(string);
            LogUtils.debug(TAG, "TextViewManager text=" + string);
        }
    }

    @ReactProp(name = NUM_OF_LINES)
    public void setNumberOfLines(CustomTextView view, int lines) {
    }

    @ReactProp(name = TEXT_FOCUS)
    public void setFocus(CustomTextView view, boolean focus) {
        LogUtils.debug(TAG, "TextViewManager focus=" + focus);
        // true scrolls overflowing text as a marquee; false cuts it with "..." at the end.
        if (focus) {
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            view.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @ReactProp(name = TEXT_SIZE)
    public void setTextSize(CustomTextView view, int fontSize) {
        view.setTextSize(fontSize);
    }

    @ReactProp(name = TEXT_COLOR)
    public void setTextColor(CustomTextView view, String textColor) {
        // A colour string that cannot be parsed becomes 0 through getColor.
        view.setTextColor(getColor(textColor));
    }

    @ReactProp(name = TEXT_STYLE)
    public void setTextStyle(CustomTextView view, ReadableMap map) {
        // Each key is optional. Width and height are dp values that the view turns into pixels,
        // and a textAlign string other than the three known ones leaves the alignment unchanged.
        if (map != null) {
            if (map.hasKey(TEXT_WIDTH)) {
                LogUtils.debug(TAG, "TextViewManager width=" + map.getInt(TEXT_WIDTH));
                view.setTextWidth(map.getInt(TEXT_WIDTH));
            }
            if (map.hasKey(TEXT_HEIGHT)) {
                LogUtils.debug(TAG, "TextViewManager height=" + map.getInt(TEXT_HEIGHT));
                view.setTextHeight(map.getInt(TEXT_HEIGHT));
            }
            if (map.hasKey(TEXT_ALIGIN)) {
                if (map.getString(TEXT_ALIGIN).equals("center")) {
                    view.setTextAlign(CustomTextView.TEXT_ALIGN_CENTER);
                } else if (map.getString(TEXT_ALIGIN).equals("left")) {
                    view.setTextAlign(CustomTextView.TEXT_ALIGN_LEFT);
                } else if (map.getString(TEXT_ALIGIN).equals("right")) {
                    view.setTextAlign(CustomTextView.TEXT_ALIGN_RIGHT);
                } 
            }
            if (map.hasKey(TEXT_SPEED)) {
                view.setMarqueeSpeed(map.getInt(TEXT_SPEED));
            }
        }
    }

    /**
     * Returns 0 whenever stringToInt throws, which covers null input, non-hex characters and more
     * than 8 digits.
     */
    private static int getColor(String color) {
        int colorValue = 0;
        try {
            colorValue = stringToInt(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorValue;
    }

    /**
     * Parses a hex string, with an optional 0x prefix in either case, by OR-ing each digit into
     * its 4-bit slot counted from the right. E.g. "0xFF00FF" becomes "ff00ff", 6 digits, giving
     * 0x00FF00FF; only eight digits reach the top byte, which Android colour ints use as alpha.
     */
    public static int stringToInt(String ox) throws Exception {
        String ox0X = ox.toLowerCase();
        if (ox0X.startsWith("0x")) {
            ox0X = ox0X.substring(2, ox0X.length());
        }
        int ri = 0;
        int oxlen = ox0X.length();
        // More than 8 hex digits cannot fit in a 32-bit int.
        if (oxlen > 8) {
            throw new Exception("too lang");
        }
        for (int i = 0; i < oxlen; i++) {
            int h = 0;
            char c = ox0X.charAt(i);
            if ('0' <= c && '9' >= c) {
                h = c - '0';
            } else if ('a' <= c && 'f' >= c) {
                h = 0xa + (c - 'a');
            } else if ('A' <= c && 'F' >= c) {
                h = 0xa + (c - 'A');
            } else {
                throw new Exception("not a integer ");
            }
            // For an 8-digit string the first digit lands in bits 28 to 31, so a first digit of 8
            // or more gives a negative int.
            byte left = (byte) ((oxlen - i - 1) * 4);// 每次左移4
            ri |= h << left;
        }
        return ri;
    }
}
