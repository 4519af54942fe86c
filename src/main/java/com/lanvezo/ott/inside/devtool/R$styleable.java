/*
 * Holds fixed arrays of integer attribute resource ids, one array per styleable name, as static
 * final fields. Most are filled inline. NavFillType, RecyclerView, Rotate3dAnimation,
 * T9KeyBoardUnit and VerticalPoster are assigned once in the static initializer, which reuses one
 * local variable by pointing it at a fresh array before each field assignment. Because of this, no
 * two fields share an array.
 */
package com.lanvezo.ott.inside.devtool;

final class styleable {
    public static final int[] AutofitTextView = new int[]{2130772028, 2130772029, 2130772030};
    public static final int[] Customvoiceview = new int[]{2130771973};
    public static final int[] FontFamily = new int[]{2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061};
    public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064};
    public static final int[] NavFillType;
    public static final int[] ProgressWheel = new int[]{2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273};
    public static final int[] RecyclerView;
    public static final int[] Rotate3dAnimation;
    public static final int[] T9KeyBoardUnit;
    public static final int[] VerticalPoster;
    public static final int[] Voicetagview = new int[]{2130771973};

    static {
        // Each block creates a new array of the exact length, fills every slot in order, then
        // hands it to its field before the local is reused.
        int[] iArr = new int[2];
        iArr[0] = 2130772244;
        iArr[1] = 2130772245;
        NavFillType = iArr;
        iArr = new int[11];
        iArr[0] = 16842948;
        iArr[1] = 16842993;
        iArr[2] = 2130772274;
        iArr[3] = 2130772275;
        iArr[4] = 2130772276;
        iArr[5] = 2130772277;
        iArr[6] = 2130772278;
        iArr[7] = 2130772279;
        iArr[8] = 2130772280;
        iArr[9] = 2130772281;
        iArr[10] = 2130772282;
        RecyclerView = iArr;
        iArr = new int[5];
        iArr[0] = 2130772283;
        iArr[1] = 2130772284;
        iArr[2] = 2130772285;
        iArr[3] = 2130772286;
        iArr[4] = 2130772287;
        Rotate3dAnimation = iArr;
        iArr = new int[1];
        iArr[0] = 2130772293;
        T9KeyBoardUnit = iArr;
        // VerticalPoster has length zero, so it lists no attributes.
        VerticalPoster = new int[0];
    }
}
