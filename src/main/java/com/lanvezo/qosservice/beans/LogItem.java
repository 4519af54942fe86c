/*
 * A plain, mutable log record with public fields and no methods. params holds any number of extra
 * string values.
 */
package com.lanvezo.qosservice.beans;

public class LogItem
{
  public int id;
  public int type;
  public String version;
  public String userID;
  public String tvID;
  public String userAccount;
  public String time;
  public String[] params;
  public String firmVersion;
  public String hardwareVersion;
  public String systemVersion;
}
