/*
 * Wraps a launcher LayoutInfo with an update time, and getTabBeans reaches the tabs inside it. The
 * copy constructor copies info through LayoutInfo's own copy constructor; with a null argument
 * both fields stay null and 0.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.List;

public class UiLayoutResult implements Serializable {
    private LayoutInfo info;
    private long uiUpdateTime;

    public UiLayoutResult(UiLayoutResult item) {
        if (item == null) {
            return;
        }
        this.info = new LayoutInfo(item.getInfo());
        this.uiUpdateTime = item.getUiUpdateTime();
    }

    public LayoutInfo getInfo() {
        return info;
    }

    public void setInfo(LayoutInfo info) {
        this.info = info;
    }

    /**
     * Boxes the primitive field into a Long.
     */
    public Long getUiUpdateTime() {
        return uiUpdateTime;
    }

    public void setUiUpdateTime(long uiUpdateTime) {
        this.uiUpdateTime = uiUpdateTime;
    }

    public List<TabBean> getTabBeans() {
        // Gives null when no info is set, so callers must check before iterating.
        return info == null ? null : info.getTabs();
    }

    @Override
    public String toString() {
        return "UiLayoutResult{" +
                "info=" + info +
                ", uiUpdateTime='" + uiUpdateTime + '\'' +
                '}';
    }
}
