/*
 * Checked exception thrown when no DNS modifier exists for this SDK level.
 */
package com.lanvezo.ott.diagnosistool.dns;

public class UnSupportVersionException extends Exception {
}
