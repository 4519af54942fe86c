/*
 * Holds the FontFamily, FontFamilyFont and RecyclerView attribute-id arrays as static fields,
 * assigned once in the static initializer.
 */
package com.lanvezo.ott.authagent;

final class styleable {
  public static final int[] FontFamily;
  
  public static final int[] FontFamilyFont;
  
  public static final int[] RecyclerView;
  
  static {
    FontFamily = new int[] { 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061 };
    FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064 };
    RecyclerView = new int[] { 
        16842948, 16842993, 2130772274, 2130772275, 2130772276, 2130772277, 2130772278, 2130772279, 2130772280, 2130772281, 
        2130772282
       };
  }
}
