/*
 * Combines function menu and message binding with personalized tab binding and an error dialog for
 * a failure.
 */
package com.lanvezo.ott.launcher.fragment.view;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;

import java.util.List;

/**
 * 绑定个性化二级菜单及消息提示信息
 */
public interface PersonalRecommendPool extends FunMenuBinder, MessageBinder {
     void bindPersonalizedTabs(List<NavPageFlow> personalTab);

     void showErrorDialog(Throwable throwable);
}
