/*
 * Overrides one hook of BesTVRegAccountActivity to build only the account layer; everything else
 * comes from the base screen.
 */
package com.lanvezo.guide;

import android.view.LayoutInflater;

import com.lanvezo.guide.Presenter.RegAccountPresenter;
import com.lanvezo.guide.view.RegAccountView;

/**
 *  @brief Account entry of the operator (telecom) registration: reached from the operator
 *  welcome screen of BesTVRegAccountActivity (RegOperPresenter), it always shows the account form
 *  and opens the account like the standard registration screen.
 */
public class BesTV_Reg_OP extends BesTVRegAccountActivity {

    /**
     * Unlike the base screen it never shows the operator welcome layer again, whatever the OEM, so
     * the operator flow moves on to the account form instead of coming back here.
     */
    @Override
    protected void initRegMainLayer() {
        // Inflated with mMainLayer for layout parameters but not attached, so the addView below is
        // what puts it on screen.
        RegAccountView regAccountView = (RegAccountView) LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.reg_account_layer, mMainLayer, false);
        mMainLayer.addView(regAccountView);

        // Fills the inherited mRegAccountPresenter with this screen and the new view.
        mRegAccountPresenter = new RegAccountPresenter(BesTV_Reg_OP.this, regAccountView);
    }
}
