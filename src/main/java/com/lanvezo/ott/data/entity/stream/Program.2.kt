package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.BatchSearchResult
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem

/**
 * 从PositionItem转换成Program
 * */
fun convertFromPositionItem(positionItem: PositionItem): Program {
    // Null source fields become empty strings, so every String field of the result is non-null;
    // only code, categoryCode, name and poster are taken from the PositionItem.
    return Program(
            code = (positionItem.linkValueCode ?: ""),
            categoryCode = (positionItem.linkCategoryCode ?: ""),
            name = (positionItem.title ?: ""),
            poster = (positionItem.imageUrl2 ?: ""))
}

/**
 * 从SearchedItem转换成Program
 * */
fun convertFromSearchedItem(searchedItem: BatchSearchResult.SearchedItem): Program {
    // type and markPos are passed through unchanged, while every nullable text field falls back to
    // an empty string.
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
    // parentCode fills categoryCode and icon2 fills poster; a null markPosition gives markPos 0,
    // and toInt() runs only on a non-null value.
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
 * JvmOverloads lets Java callers pass any leading run of arguments and take defaults for the rest,
 * since Java has no named arguments.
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

    // code alone accepts null and is turned into an empty string here, so a Program built this way
    // never holds a null code.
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
