package com.lanvezo.hisfavorder.model

/**
 * desc   :历史和收藏通用的数据类
 */
data class ContentBean (val dataType: Int = 0,
                        private val id: Int = 0,
                        val categoryCode: String = "",
                        val categoryTitle: String = "",
                        val itemCode: String = "",
                        val itemTitle: String = "",
                        val type: Int = 0,
                        private val episodeIndex: Int = 0,
                        val length: Int = 0,
                        private val smallIcon: String = "",
                        val bigIcon: String = "",
                        val uri: String = "",
                        val playTime: Int = 0,
                        val createTime: String = "",
                        private val bizType: Int = 3) {

}
