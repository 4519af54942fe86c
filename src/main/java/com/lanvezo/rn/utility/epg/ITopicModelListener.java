package com.lanvezo.rn.utility.epg;

/**
 * 专辑专题回调
 *
 */
public interface ITopicModelListener {
    /**
     * 获取子专题分类，回调数据
     * */
    public void notifySubTopicCategories(Object obj);
    
    /** 
     * 获取专辑列表数据，回调数据
     */
    public void notifyAlbumList(Object obj);
    /**
     * 获取专辑详情数据，回调数据
     * @param obj
     */
    public void notifyAlbumDetail(Object obj);
    
    /**
     * 获取桌面布局
     * 
     * */
    public void notifyLauncherUiLayoutCallBack(Object obj);
    
    /**
     * 查询桌面页卡、页面、模块、内容
     * 
     * **/
    public void notifyLauncherPagesData(Object obj);
}
