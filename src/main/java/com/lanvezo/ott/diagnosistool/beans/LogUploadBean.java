/*
 * Turns null into an empty string; any other string passes through unchanged.
 */
package com.lanvezo.ott.diagnosistool.beans;

public class LogUploadBean {

  public static String ensure(String str) {

    return str == null ? "" : str;
  }
}
