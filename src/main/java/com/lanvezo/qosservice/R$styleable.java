/*
 * Holds two public static int arrays of resource attribute ids, FontFamily and FontFamilyFont,
 * each with six entries.
 */
package com.lanvezo.qosservice;

public final class R$styleable
{
  public static final int[] FontFamily = { 2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061 };
  public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 2130772062, 2130772063, 2130772064 };
}
