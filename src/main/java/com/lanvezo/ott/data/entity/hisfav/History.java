/*
 * Extends Favorite with an item index, a playback offset and a type, each starting at zero. The
 * type can be set but is not read here.
 */
package com.lanvezo.ott.data.entity.hisfav;

public class History extends Favorite {
    int itemIndex = 0;
    long offset = 0;
    int type = 0;

    public int getItem_index() {
        return itemIndex;
    }

    public void setItem_index(int item_index) {
        this.itemIndex = item_index;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setType(int type) {
        this.type = type;
    }
}
