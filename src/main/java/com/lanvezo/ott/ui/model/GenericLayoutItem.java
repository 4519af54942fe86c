/*
 * A UiInfoItem that also carries a left layout id, a list of child items and four dynamic-content
 * settings, each -1 until set.
 */
package com.lanvezo.ott.ui.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GenericLayoutItem<T> extends UiInfoItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int leftlayoutid;

    public ArrayList<T> items;

    // 内容动态位置
    public int dynamic_position = -1;

    // 内容动态显示类型
    public int dynamic_viewtype = -1;

    // 动态内容与配置内容之间的间距
    public int dynamic_viewrowsmargin = -1;

    // 显示内容距顶部起始位置
    public int dynamic_viewtopmargin = -1;

    @Override
    public String toString() {
        // name appears twice in the output: once here and again inside super.toString.
        String ret = "\n\n" + "LayoutItem: begin \t" + "name:" + name
                + " \tleftlayoutid:" + leftlayoutid + super.toString() + " \n\titems:" + items
                + "\n\tend\n\n\n";
        return ret;
    }
}
