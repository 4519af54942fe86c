/*
 * Wraps the list of full tab pages. getDatas returns the live list, setDatas replaces it, and
 * toString prints every page.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

public class PageDataResult implements Serializable {
    private List<PageDataBean> datas;

    public List<PageDataBean> getDatas() {
        return datas;
    }

    public void setDatas(List<PageDataBean> datas) {
        this.datas = datas;
    }

    @Override
    public String toString() {
        return "PageDataResult{" +
                "datas=" + datas +
                '}';
    }
}
