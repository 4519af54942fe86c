package com.lanvezo.ott.data.entity.stream

data class Program @JvmOverloads constructor(
    /** 节目code  */
    val code: String = "",
    /** 分类code  */
    val categoryCode: String = "",
    /** 节目id */
    val originalID: String = "",
    /** 节目名字 */
    var name: String = "",
    /** 子标题 */
    val subtitle: String = "",
    /** 描述 */
    val desc: String = "",
    /** 节目类型 0为单集，1为多集 */
    val type: Int = 0,
    /** 内容类型 */
    val contentType: String = "",
    /** 多集数有意思 */
    val episodeNum: Int = 0,
    /** 多集更新到多少集 */
    val updateEpisodeNum: Int = 0,
    /** 多集更新标题 */
    val updateEpisodeTitle: String = "",
    /** 导演 */
    val director: String = "",
    /** 主演 */
    val actor: String = "",
    /** 竖版封面图 */
    var poster: String = "",
    /** 横版封面图 */
    val horizPoster: String = "",
    /** 地区 */
    val genre: String = "",
    /** 评分 不一定有 */
    var rating: String = "",
    /** 自定义 */
    val custom: String = "",
    /** 碟心图标 */
    val spotlights: List<SpotLight> = emptyList(),
    /** 节目标签 */
    val markPos: Int = 0,
    val markUrl: String = "",
    var recommendStatus: RecommendStatus = RecommendStatus(),
) {

    /**
     * Builds the online URI by joining fields with "|": code and categoryCode fill the last two
     * slots. If either is empty, its slot stays empty and the separators are unchanged.
     */
    fun onlineUri() = "bestv.ott.action.online.main:|1||${code}|${categoryCode}"

    /**
     * Only type 0 counts as single; 1 and any other value are treated as not single.
     */
    fun isSingle() = type == 0
}
