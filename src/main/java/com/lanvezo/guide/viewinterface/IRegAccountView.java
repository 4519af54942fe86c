/*
 * Lets a registration view hand over the entered account, show an error message and take a click
 * listener.
 */
package com.lanvezo.guide.viewinterface;

import android.view.View;

public interface IRegAccountView {

    public String getAccount();

    public void setErrorMsg(String errorMsg);

    public void setRegOncliklistener(View.OnClickListener onClickListener);
}
