package com.lanvezo.message.internet;

import android.view.View;

/**
 * A callback for focus events and for the end of a transition between two views.
 */
public interface FoucsInterface
{
    public void FoucsEvent(View paramView, boolean paramBoolean);

    public void TransEnd(View paramView1, View paramView2);
}
