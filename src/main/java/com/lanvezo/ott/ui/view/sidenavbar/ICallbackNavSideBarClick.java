package com.lanvezo.ott.ui.view.sidenavbar;

/**
 *  自定义导航栏点击事件监听，
 *  用于从导航控件跳出当前视图
 */
interface ICallbackNavSideBarClick {

    /**
     * 切换至全部分类
     */
   void onAllClassificationNewClick();

    /**
     * 切换至搜索模块
     */
    void onSearchNewClick();

    /**
     * 切换至分类筛选
     */
    void onFliterNewClick();

    /**
     * 切换至记录模块
     */
    void onRecoderNewClick();

    /**
     * 切换至故障检测模块
     */
    void onFaultDetectionNewClick();

    /**
     * 跳转至通用activity
     * 包括跳转至各个栏目
     * @param actionName 动作名称
     */
    void onGeneraClick(String actionName);
}
