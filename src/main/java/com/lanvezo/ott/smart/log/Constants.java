/*
 * Holds one shared formatter for timestamps written as yyyyMMddHHmmss.
 */
package com.lanvezo.ott.smart.log;

import java.text.SimpleDateFormat;

public class Constants {

    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
}
