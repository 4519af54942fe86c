/*
 * Contract for asynchronous EPG queries: each get method starts a request and returns nothing.
 * Results come back only through the ITopicModelListener given to RegisterTopicModelListener, with
 * one notify method for each query. A caller should therefore register a listener before calling,
 * and should match each result to its request by which notify method delivers it.
 */
package com.lanvezo.rn.utility.epg;

public interface ITopicModel {
	
	/**
	 * 获取子专题分类
	 * 
	 * @param albumCode 主专题code
	 * @param visibility
	 * 			值[ALL（全部），ONLY_SHOW（只展示）]
	 * @param depth 
	 * 		    指定要查询的深度（如：depth=”1” 只查询一级深度，即eno=”supertemplate”节点的直接子节点）<br>
	 * 			depth=”2” 查询两级深度，即eno=”supertemplate”节点的二级子节点）<br>
	 * 			依次类推。<br>
	 * 			depth=“0”，查询所有深度的子节点<br>
	 */
	void getTopicAlbumCategory(String albumCode,int visibility,int depth);

	/**
	 * 查询专题下的节目单
	 * 
	 * @param rowTag ，应用侧自定，在回调时传原生侧，原生不使用；
	 * @param categoryCode
	 *            要查询专辑分类编码，即要查看哪个栏目/频道节目单。取值跟第1步中专辑目录树结构接口
     *             取得的Category->Code是同一个编码方案。<br>
     *             编码原则：<br>
     *             各级分类，以第一级分类的4位编码为“分类代码”<br>
	 * @param pageIdx
	 *            页索引<br>
	 *            取值范围：大于或等于1<br>
	 * @param rowInPage
	 *            页记录数
	 */
	
	public void getAlbumList(int rowTag, String categoryCode, int pageIdx, int rowInPage);
	
	/**
	 * 专辑或直播频道基本信息介绍
	 * @param albumCode
	 * 				表示语言类型的code<br>
	 *              专辑：albumCode，专辑或节目id,对应bestv_album表code<br>
     *              暂时不用，可传空<br>
	 * @param showTelecastList
	 * 				是否只向前端返回电视剧类型专辑的播放列表<br>
                        值为int类型<br>
                   1：只展示电视剧播放列表，取值为0时。返回所有资源包括电影、电视剧等<br>
	 * @param pageIdx
	 * 				页索引<br>
                   取值范围：大于或等于1<br>
	 * @param rowInPage
	 * 				页记录数<br>
                   取值范围：大于或等于1<br>
	 */
	public void getAlbumDetail(String albumCode, int showTelecastList, int pageIdx,int rowInPage);
	
	/**
	 * 获取桌面布局
	 * @param tabType 布局类型 * 取值[BESTV（统一桌面）YST（优视听桌面）CMCC(CBOSS桌面)，ALL（查询所有）]
	 * @param versionUpdateTime 最新版本号，传入版本号（ platformVersion{LAUNCHER}字段对应的版本号）如：0,0,0（默认0,0,0），如果返回页签里面的页面更新则返回最新的列表,没更新则返回空(桌面布局无变化)
	 * */
	public void getLauncherUiLayout(String tabType,long versionUpdateTime);
	
	/**
	 * 查询桌面页卡、页面、模块、内容
	 * @param tabCodes页卡编码集合 如：[“TABONE”],以逗号分开
	 * */
	public void getLauncherPagesData(String tabCodes);
	
	/**
	 * Sets the one listener that receives the results of all the queries above; in TopicModel a
	 * later call replaces the earlier listener.
	 */
	public void RegisterTopicModelListener(ITopicModelListener test);
	

}
