package com.lanvezo.ott.ui.view.multitypeposterwall;

/**
 * 海报墙类型
 */
public enum  PosterWallType {
    /**
     * Selects which of the three stacked walls is shown and which one binds the data.
     */
    GRID_POSTER, //九宫格海报类型
    LIST_POSTER,//列表海报类型
    RECOMMAND_POSTER //推荐海报类型
}
