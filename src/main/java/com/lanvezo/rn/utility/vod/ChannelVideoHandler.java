/*
 * A video handler for channel items that always reports itself as live; AbstractVideoHandler
 * supplies everything else.
 */
package com.lanvezo.rn.utility.vod;

import com.lanvezo.rn.utility.bean.MediaControlItem;
import com.lanvezo.rn.utility.bean.MediaItem;

public class ChannelVideoHandler extends AbstractVideoHandler {
    public ChannelVideoHandler(MediaControlItem item, MediaItem dd) {
        super(item, dd);
    }

    @Override
    public boolean isLive() {
        return true;
    }
}
