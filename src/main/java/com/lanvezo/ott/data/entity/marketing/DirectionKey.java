package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;

/**
 * How a screen saver treats the direction keys: handle tells whether they switch pictures
 * instead of closing the screen saver, loop whether switching wraps around at either end.
 */
public class DirectionKey implements Serializable {
    private boolean handle;
    private boolean loop;

    public boolean isHandle() {
        return handle;
    }

    public void setHandle(boolean handle) {
        this.handle = handle;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }
}
