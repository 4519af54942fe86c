/*
 * Attribute id arrays for the named styleable groups; each entry is an attribute resource id used
 * when reading styled attributes of custom views.
 */
package com.lanvezo.ott.webapp;

public final class R$styleable {
  public static final int[] AutofitTextView = { 2130772028, 2130772029, 2130772030 };
  
  /**
   * Holds the same single attribute id as Voicetagview.
   */
  public static final int[] Customvoiceview = { 2130771973 };
  
  public static final int[] FontFamily = { 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061 };
  
  public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064 };
  
  public static final int[] NavFillType = { 2130772244, 2130772245 };
  
  public static final int[] ProgressWheel = { 
      2130772264, 2130772265, 2130772266, 2130772267, 2130772268, 2130772269, 2130772270, 2130772271, 2130772272, 2130772273 };
  
  public static final int[] Rotate3dAnimation = { 2130772283, 2130772284, 2130772285, 2130772286, 2130772287 };
  
  public static final int[] T9KeyBoardUnit = { 2130772293 };
  
  /**
   * An empty array, so this group declares no attributes.
   */
  public static final int[] VerticalPoster = new int[0];
  
  public static final int[] Voicetagview = { 2130771973 };
}
