/*
 * Process-wide mutable static settings. STBID and USER_GROUP2 start as empty strings, and every
 * other field starts null.
 */
package com.lanvezo.ott.data.network;

public class HisFavDataParamConstants {

  public static String USER_GROUP;

  public static String USER_ID;

  public static String USER_TOKEN;
  public static String STBID = "";
  public static String USER_GROUP2 = "";

  public static String FavoriteAndHistorySrvAddress;

  public static String FavoriteAndHistorySrvMd5;
}
