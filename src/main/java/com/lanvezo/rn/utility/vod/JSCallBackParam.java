/*
 * A plain holder for a type, an id and four int parameters.
 */
package com.lanvezo.rn.utility.vod;

/**
 * android callback javascript function information
 */
class JSCallBackParam {
  int type;
  int id;
  int param1;
  int param2;
  int param3;
  int param4;
}
