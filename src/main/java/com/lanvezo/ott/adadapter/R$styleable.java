/*
 * Holds the FontFamily and FontFamilyFont attribute-id arrays, both filled in the static
 * initializer.
 */
package com.lanvezo.ott.adadapter;

final class styleable {
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  static {
    FontFamily = new int[] { 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061 };
    FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064 };
  }
}
