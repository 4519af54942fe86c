/*
 * Contract for a row that is filled from one row bean.
 */
package com.lanvezo.online.view;

import com.lanvezo.online.model.VideoDetailRowBean;

public interface IRow {
    void setDatas(VideoDetailRowBean datas);
}
