/*
 * Lists the floor collection layouts, each mapped to a fixed int code; NONE uses -1, so real
 * layouts start at 0.
 */
package com.lanvezo.ott.launcher.bean;

public enum FloorCollectionType {
    NONE(-1),
    SINGLE(0),
    TAB(1),
    LIST_VIDEO(2);

    private final int type;

    FloorCollectionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
