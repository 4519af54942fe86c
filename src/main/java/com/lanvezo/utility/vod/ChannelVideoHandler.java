/*
 * Marks a channel's video as live: isLive always returns true, and the rest comes from
 * AbstractVideoHandler.
 */
package com.lanvezo.utility.vod;

import com.lanvezo.utility.bean.MediaControlItem;
import com.lanvezo.utility.bean.MediaItem;

public class ChannelVideoHandler extends AbstractVideoHandler {

    public ChannelVideoHandler(MediaControlItem mci, MediaItem mi) {
        super(mci, mi);
    }

    @Override
    public boolean isLive() {
        return true;
    }
}
