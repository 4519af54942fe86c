/*
 * Supplies tab codes through one method that returns a string list.
 */
package com.lanvezo.ott.launcher.presenter;

import java.util.List;

public interface TabFilterInterceptor {
    List<String > getTabFilterCodes();
}
