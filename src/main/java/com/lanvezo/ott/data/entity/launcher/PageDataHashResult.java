/*
 * Wraps the list of tab code and hash pairs; the list has a getter and no setter.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

public class PageDataHashResult implements Serializable {
    private List<PageDataHashBean> datas;

    public List<PageDataHashBean> getDatas() {
        return datas;
    }
}
