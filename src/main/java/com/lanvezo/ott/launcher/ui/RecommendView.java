package com.lanvezo.ott.launcher.ui;

import android.view.View;

import com.lanvezo.ott.data.entity.launcher.CellDataBean;

/**
 * 精品推荐 view 接口
 */
public interface RecommendView extends View.OnClickListener {

    /**
     * 获取精品推荐展现给用户的数据
     * @return 具体数据
     */
    CellDataBean getContentData();
}
