/*
 * Holds a rating's source organisation and level as strings in a serializable object.
 * ItemDetail.getRatingLevel reads the level, and toString lists both values.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

public class Rating implements Serializable {
    /**
     * 评级来源机构
     */
    private String source;
    /**
     * 评级
     */
    private String level;

    public String getSource() {
        return source;
    }

    public String getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "Rating{"
                + "source='" + source + '\''
                + ", level='" + level + '\''
                + '}';
    }
}
