/*
 * Attribute ID arrays for the custom styleables in this package. A TypedArray read at index i
 * returns the attribute at position i of the matching array, so order matters. VerticalPoster
 * lists no attributes.
 */
package com.lanvezo.ott.weather;

public final class styleable {

    public static final int[] AutofitTextView = new int[]{2130772028, 2130772029, 2130772030};

    public static final int[] Customvoiceview = new int[]{2130771973};

    public static final int[] FontFamily = new int[]{2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061};

    /**
     * The first three entries are platform attributes, followed by three package-level IDs.
     */
    public static final int[] FontFamilyFont = new int[]{android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, 2130772062, 2130772063, 2130772064};

    public static final int[] NavFillType = new int[]{2130772244, 2130772245};

    public static final int[] ProgressWheel = new int[]{2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273};

    public static final int[] Rotate3dAnimation = new int[]{2130772283, 2130772284, 2130772285, 2130772286, 2130772287};

    public static final int[] T9KeyBoardUnit = new int[]{2130772293};

    public static final int[] VerticalPoster = new int[]{};

    public static final int[] Voicetagview = new int[]{2130771973};

    public static final int[] gifView = new int[]{2130772323, 2130772324, 2130772325};


}
