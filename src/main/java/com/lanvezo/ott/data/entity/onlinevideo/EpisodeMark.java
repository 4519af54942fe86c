/*
 * Holds a content id paired with an image URL. It is serializable, exposes both values only
 * through getters, and its toString lists the two fields.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

public class EpisodeMark implements Serializable {
    /**
     * content id
     */
    private String id;
    /**
     * image url
     */
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    @Override
    public String toString() {
        return "EpisodeMark{"
                + "id='" + id + '\''
                + ", pic='" + pic + '\''
                + '}';
    }
}
