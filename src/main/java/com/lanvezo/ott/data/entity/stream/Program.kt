/*
 * Defines the program record used by the stream layer and several ways to build it from other
 * entity shapes. Each converter copies only the fields its source carries, swaps every null string
 * for an empty string, and leaves the rest at the constructor defaults. Because unset fields
 * default to type 0, anything built without a type reports itself as single. Only name, poster,
 * rating and recommendStatus can be reassigned after construction.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem

/**
 * JvmOverloads gives Java callers constructors that can leave off trailing arguments. Equality and
 * hashing in this data class cover every constructor field, including the mutable ones, so
 * reassigning name or poster changes the result of equals.
 */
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
     * Puts code and categoryCode into a fixed pipe-separated template. For example, code "A1" and
     * category "C2" give a string ending in "|A1|C2". Empty fields leave their segments empty.
     */
    fun onlineUri() = "bestv.ott.action.online.main:|1||${code}|${categoryCode}"

    /**
     * Only the exact value 0 counts as single, so any other number is treated as multi-episode.
     */
    fun isSingle() = type == 0
}

/**
 * 从PositionItem转换成Program
 * */
fun convertFromPositionItem(positionItem: PositionItem): Program {
    // Only code, categoryCode, name and poster are filled, and poster comes from ImageUrl2. Type
    // stays 0, so the result always reports single.
    return Program(
            code = (positionItem.LinkValueCode ?: ""),
            categoryCode = (positionItem.LinkCategoryCode ?: ""),
            name = (positionItem.Title ?: ""),
            poster = (positionItem.ImageUrl2 ?: ""))
}

/**
 * 从SearchedItem转换成Program
 * */
fun convertFromSearchedItem(searchedItem: BatchSearchResult.SearchedItem): Program {
    // The type and mark position are copied as given with no null check. The rating comes from
    // ratingLevel.
    return Program(
            code = (searchedItem.code ?: ""),
            categoryCode = (searchedItem.categoryCode ?: ""),
            name = (searchedItem.name ?: ""),
            desc = (searchedItem.desc ?: ""),
            type = searchedItem.type,
            director = (searchedItem.director ?: ""),
            actor = (searchedItem.actor ?: ""),
            poster = (searchedItem.poster ?: ""),
            rating = (searchedItem.ratingLevel ?: ""),
            markPos = searchedItem.markPos,
            markUrl = (searchedItem.markUrl ?: ""))
}

/**
 * 从Item转换成Program
 * */
fun convertFromProgramItem(programItem: Item): Program {
    // parentCode becomes the category code and icon2 becomes the poster. A null markPosition gives
    // 0. Type stays at its default, so isSingle returns true.
    return Program(
        code = (programItem.code ?: ""),
        categoryCode = (programItem.parentCode ?: ""),
        name = (programItem.title ?: ""),
        poster = (programItem.icon2 ?: ""),
        rating = (programItem.ratinglevel ?: ""),
        markPos = programItem.markPosition?.toInt() ?: 0,
        markUrl = (programItem.markImageUrl ?: "")
    )
}

/**
 * Only code accepts null, which becomes an empty string. recommendStatus is not a parameter, so
 * every program built here gets a fresh default RecommendStatus.
 */
@JvmOverloads
fun buildProgram(code: String? = "",
                 categoryCode: String = "",
                 originalID: String = "",
                 name: String = "",
                 subtitle: String = "",
                 desc: String = "",
                 type: Int = 0,
                 contentType: String = "",
                 episodeNum: Int = 0,
                 updateEpisodeNum: Int = 0,
                 updateEpisodeTitle: String = "",
                 director: String = "",
                 actor: String = "",
                 poster: String = "",
                 horizPoster: String = "",
                 genre: String = "",
                 rating: String = "",
                 custom: String = "",
                 spotlights: List<SpotLight> = emptyList(),
                 markPos: Int = 0,
                 markUrl: String = ""): Program {

    return Program(
            code = code ?: "",
            categoryCode = categoryCode,
            originalID = originalID,
            name = name,
            subtitle = subtitle,
            desc = desc,
            type = type,
            contentType = contentType,
            episodeNum = episodeNum,
            updateEpisodeNum = updateEpisodeNum,
            updateEpisodeTitle = updateEpisodeTitle,
            director = director,
            actor = actor,
            poster = poster,
            horizPoster = horizPoster,
            genre = genre,
            rating = rating,
            custom = custom,
            spotlights = spotlights,
            markPos = markPos,
            markUrl = markUrl)
}
