/*
 * Receives floor layouts, the tab lists and, through MessageBinder, the message list, plus error
 * signals for one floor or for the whole tab set.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.Logo;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.bean.FloorCollection;

import java.util.List;

/**
 * 提供楼层展示服务，同时绑定二级菜单
 * 如果展示所有楼层有难，需要提供不同状态的标志位
 */
public interface FloorViewConsumer extends MessageBinder {
    // 楼层布局
    void bindFloors(String tabCode, List<FloorCollection> floors, List<Logo> logo);

    // 初始化布局
    void bindTab(List<NavPageFlow> pagedFlows, List<NavPageFlow> personalPages);

    /**
     * Reports a bind failure for the floor identified by its title.
     */
    void notifyFloorError(String floorTitle);

    void notifyTabError();
}
