/*
 * Receives recommendation data: menu shortcuts, messages, and a smart floor bound together with
 * the first tab. Binding is gated by a check on a SmartFloorAndTabBean, and the bean currently on
 * screen can be read back.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.launcher.bean.SmartFloorAndTabBean;

import java.util.List;

/**
 * 推荐数据的消费方：楼层的绑定
 */
public interface RecommendConsumer extends FunMenuBinder, MessageBinder {

    // 绑定焦点楼层及第一个栏目
    void bindSmartFloorAndFirstTab(Floor floor, List<NavPageFlow> pagedFlows, String floorTitle);

    // 判断页面能否进行绑定
    boolean couldBindSmartFloorAndFirstTab(SmartFloorAndTabBean bean);

    SmartFloorAndTabBean getCurrentUiData();

    void showErrorDialog(Throwable throwable);

    /**
     * Returns a boolean outcome for a request to update the normal floors.
     */
    boolean triggerNormalFloorUpdate();

    void tryBindSmartFloorAndFirstTab(SmartFloorAndTabBean data);
}
