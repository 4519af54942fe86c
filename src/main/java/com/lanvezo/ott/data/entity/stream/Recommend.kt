/*
 * Describes a recommendation slot by code, position, size and items, with a flag for AI
 * recommendation.
 */
package com.lanvezo.ott.data.entity.stream

data class Recommend constructor(
    val code: String = "",
    val showType: Int = 0,
    val needAiRecmd: Int = 0,
    val aiContentType: String? = "",
    val top: Int = 0,
    val left: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val items: List<RecommendItem> = emptyList(),
) {

    companion object {
        const val NEED_AI_RECOMMEND = 1
    }

    /**
     * For example, code "A", top 10 and left 20 give "A#10#20".
     */
    fun getUniqueCode(): String = "$code#$top#$left"

    fun isNeedAiRecmd(): Boolean = needAiRecmd == NEED_AI_RECOMMEND
}
