package com.lanvezo.ott.launcher.ui.oem;

/**
 * Marks a desktop view that holds the operator logo. It declares no methods of its own.
 */
public interface LogoHolder {
}
