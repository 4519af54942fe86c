/*
 * Provides small null checks: checkNotNull returns its argument so it can wrap an expression
 * inline, and isListEmpty treats null like a list with no elements.
 */
package com.lanvezo.online.utils;

import java.util.List;

public class ObjectUtils {

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

}
