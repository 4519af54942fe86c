/*
 * Callback pair for a view's focus change and for the end of a transition from preView to curView.
 */
package com.lanvezo.message.internet;

import android.view.View;

public interface FoucsInterface
{
    public void FoucsEvent(View v, boolean hasFocus);

    public void TransEnd(View preView, View curView);
}
