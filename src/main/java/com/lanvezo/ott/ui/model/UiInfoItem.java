/*
 * Holds one widget's description for a generated layout: name, type, id, screen, focus neighbours
 * and relative-layout placement, most of them -1 until set. clone copies each field declared here
 * into a new UiInfoItem. equals compares ids alone. toString prints the identity and the relative
 * placement.
 */
package com.lanvezo.ott.ui.model;

import java.io.Serializable;

public class UiInfoItem implements Serializable {
    private static final long serialVersionUID = 5L;

    // 控件名
    public String name;

    // 控件类型
    public int type;

    // 控件id
    public int id = -1;

    // 屏幕类型
    public int screen;

    // 单个控件导航
    public int nextFocusLeft = -1;
    public int nextFocusUp = -1;
    public int nextFocusRight = -1;
    public int nextFocusDown = -1;

    // 单个控件的布局参数：对应XML布局中的控件属性
    public int layout_marginLeft = -1;
    public int layout_marginRight = -1;
    public int layout_marginBottom = -1;
    public int layout_marginTop = -1;
    public int layout_toRightOf = -1;
    public int layout_below = -1;
    public int layout_above = -1;
    public int layout_toLeftOf = -1;
    /**
     * Unlike the fields above, layoutid defaults to 0, not -1.
     */
    public int layoutid;
    public boolean isdefaultshow = true;

    @Override
    public UiInfoItem clone() {
        // Copies only the listed fields; subclass fields are left out, so clones
        // of subclasses lose their data.
        UiInfoItem cloneObject = new UiInfoItem();
        // Each field declared in this class is copied one by one; the name field shares the same
        // String reference.
        cloneObject.type = type;
        cloneObject.id = id;
        cloneObject.name = name;
        cloneObject.screen = screen;
        cloneObject.layoutid = layoutid;
        cloneObject.nextFocusLeft = nextFocusLeft;
        cloneObject.nextFocusUp = nextFocusUp;
        cloneObject.nextFocusRight = nextFocusRight;
        cloneObject.nextFocusDown = nextFocusDown;
        cloneObject.layout_marginLeft = layout_marginLeft;
        cloneObject.layout_marginRight = layout_marginRight;
        cloneObject.layout_marginBottom = layout_marginBottom;
        cloneObject.layout_marginTop = layout_marginTop;
        cloneObject.layout_toRightOf = layout_toRightOf;
        cloneObject.layout_below = layout_below;
        cloneObject.layout_above = layout_above;
        cloneObject.layout_toLeftOf = layout_toLeftOf;
        cloneObject.isdefaultshow = isdefaultshow;
        return cloneObject;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the id decides equality, so any two items left at the default id -1 are equal, and
        // a GenericLayoutItem equals a plain UiInfoItem that has the same id.
        if (null != obj && obj instanceof UiInfoItem) {
            UiInfoItem uiinfoitem = (UiInfoItem) obj;
            if (uiinfoitem.id == this.id) {
                // 如果id相同，则表示相等
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        // Focus neighbours, margins and isdefaultshow are left out of the text.
        final StringBuilder sb = new StringBuilder("UiInfoItem{");
        sb.append("name='").append(name).append('\'');
        sb.append(", type=").append(type);
        sb.append(", id=").append(id);
        sb.append(", screen=").append(screen);
        sb.append(", layoutid=").append(layoutid);
        sb.append(", layout_toRightOf=").append(layout_toRightOf);
        sb.append(", layout_below=").append(layout_below);
        sb.append(", layout_above=").append(layout_above);
        sb.append(", layout_toLeftOf=").append(layout_toLeftOf);
        sb.append('}');
        return sb.toString();
    }
}
