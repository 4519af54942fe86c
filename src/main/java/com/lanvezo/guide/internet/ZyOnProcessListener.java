/*
 * Empty abstract listener type that ZyWaitingDlg stores; it declares no members.
 */
package com.lanvezo.guide.internet;

public abstract class ZyOnProcessListener {
}
