/*
 * Exposes a channel code and a way to notify the view that the program changed.
 */
package com.lanvezo.widget.cell;

public interface ChannelView {
    public String getChannelCode();

    public void notifyProgramChanged();
}
