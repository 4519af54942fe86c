/*
 * Describes one launcher cell: its code, display style and the recommend items it holds. The copy
 * constructor deep-copies the item list by copying each ItemBean, so a copy can be changed without
 * touching the source.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单元格数据结构体
 */

public class CellDataBean implements Serializable {

    /**
     * 单元格编号code
     */
    private String cellCode;

    /**
     * 单元格显示样式
     */
    private int showType;

    /**
     * 单元格中的推荐位内容
     */
    private List<ItemBean> items;

    /**
     * A null source returns early and leaves items null; a source without items gets an empty list
     * instead.
     */
    public CellDataBean(CellDataBean cellData) {
        if (cellData == null) {
            return;
        }
        this.cellCode = cellData.getCellCode();
        this.showType = cellData.getShowType();
        List<ItemBean> itemBeanList = cellData.getItems();
        if (itemBeanList != null) {
            this.items = new ArrayList<>(itemBeanList.size());
            for (ItemBean itemBean : itemBeanList) {
                // A null element in the source list becomes an empty ItemBean, not a null entry.
                this.items.add(new ItemBean(itemBean));
            }
        } else {
            this.items = new ArrayList<>();
        }
    }

    public String getCellCode() {
        return cellCode;
    }

    public void setCellCode(String cellCode) {
        this.cellCode = cellCode;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public int getShowType() {
        return showType;
    }

    @Override
    public String toString() {
        return "CellDataBean{" +
                "cellCode='" + cellCode + '\'' +
                ", showType=" + showType +
                ", items=" + items +
                '}';
    }
}
