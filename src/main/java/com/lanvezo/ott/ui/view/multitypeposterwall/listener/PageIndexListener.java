package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

/**
 * Receives the values used to show the current page number.
 */
public interface PageIndexListener {

    /**
     * 展示出页码
     * @param index 当前下标
     * @param totalPage 总页数
     * @param size 数据数量
     */
    void showIndex(int index,  int totalPage,int size);
}
