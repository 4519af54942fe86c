/*
 * Lets the player show, hide and query any overlay, and hand it a controller.
 */
package com.lanvezo.baseplayer.view;

import android.view.View;

/**
 * 界面展示接口
 * 
 * @ClassName: IViewBase
 * @Description: 界面展示接口
 * 
 */
public interface IViewBase {

    View getView();

    IViewBase getInterface();

    void show();

    void hide();

    boolean isShow();

    void setIBaseControl(IBaseControl ctrl);
}
