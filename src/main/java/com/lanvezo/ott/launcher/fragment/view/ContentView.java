/*
 * Contract for one tab page's content: its index and code, binding floors together with their EPG
 * logos, a page invalidation flag, and a focus check used when moving up.
 */
package com.lanvezo.ott.launcher.fragment.view;

import android.view.View;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.launcher.bean.FloorCollection;

import java.util.List;

/**
 * 此接口提供 bindFloors 方法, 返回当前视图的 tabCode
 *
 * 及 tab 页的刷新信息
 */
public interface ContentView {

    //返回tab索引（从二级小菜单开始计算）
    int getTabIndex();

    String getTabCode();

     void bindFloors(String tabCode, List<FloorCollection> floors, List<Logo> floorEpgLogos);

    boolean isPageInvalidate();

    boolean isFocusViewIsChildAndNextFocusUpViewEmpty(View focus);
}
