/*
 * Callback pair, OnClickOK and OnClickCancel, each handed an arbitrary Object by the caller.
 */
package com.lanvezo.rn.utility.ui;

public interface IClickListener {

    void OnClickOK(Object obj);

    void OnClickCancel(Object obj);
}
