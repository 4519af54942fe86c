package com.lanvezo.ott.ui.view.multitypeposterwall.listener;

/**
 * Asks for the next page of data when the wall needs more items.
 */
public interface OnPageChangedListener {
    /**
     * 需要获取下一页数据时回调
     * @param index  当前的下标
     * @param area  广告位
     * @param screenEffectNum 每屏的行列数
     * @param pageNum 每页的数量
     */
    void onNextPage(int index ,int area,int screenEffectNum, int pageNum);
}
