package com.lanvezo.ott.data.entity.stream

/**
 * 导航页面结果
 * @param bgPic 背景图片
 * @param code 页面code
 * @param icon 图标
 * @param name 页面名称
 * @param firstPage 是否是首页
 * @param selectedIcon 选择状态下的icon
 * @param unselectedIcon 未选中状态下的icon
 */
data class NavPageFlow(
        val bgPic: String?,
        val code: String,
        val icon: String?,
        val name: String,
        val firstPage: Int = 0,
        val selectedIcon: String?,
        val unselectedIcon: String?
)
