/*
 * Public int arrays named after views or attribute sets, each assigned once in the static
 * initializer on first class load. Only the references are final: element writes by any caller
 * change what all others read. Arrays given equal contents still stay distinct objects.
 */
package com.lanvezo.ott.sysex.inside.services;

public final class styleable {
    public static final int[] AutofitTextView;
    public static final int[] Customvoiceview;
    public static final int[] FontFamily;
    public static final int[] FontFamilyFont;
    public static final int[] NavFillType;
    public static final int[] ProgressWheel;
    public static final int[] Rotate3dAnimation;
    public static final int[] T9KeyBoardUnit;
    public static final int[] VerticalPoster;
    public static final int[] Voicetagview;

    static {
        // Voicetagview and Customvoiceview hold equal single-element arrays but are separate
        // instances.
        Voicetagview = new int[] {2130771973};
        Customvoiceview = new int[] {2130771973};
        AutofitTextView = new int[] {2130772028, 2130772029, 2130772030};
        FontFamily = new int[] {2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061};
        FontFamilyFont = new int[] {16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064};
        NavFillType = new int[] {2130772244, 2130772245};
        ProgressWheel = new int[] {2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273};
        Rotate3dAnimation = new int[] {2130772283, 2130772284, 2130772285, 2130772286, 2130772287};
        T9KeyBoardUnit = new int[] {2130772293};
        // A zero-length array: any index into it throws ArrayIndexOutOfBoundsException.
        VerticalPoster = new int[0];
    }
}
