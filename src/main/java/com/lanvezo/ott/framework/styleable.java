/*
 * Two public constant int arrays, each a fixed list of values in a set order; nothing in this
 * class computes or changes them.
 */
package com.lanvezo.ott.framework;

public final class styleable
{
    public static final int[] FontFamily = new int[] {
        2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061
    };
    public static final int[] FontFamilyFont = new int[] {
        0x1010532, 0x1010533, 0x101053f, 2130772062, 2130772063, 2130772064
    };
}
