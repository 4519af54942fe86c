/*
 * Turns raw recommendation data into a RecommendProgram, tagging each program with a pipe-joined
 * status string.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.utils.LogUtils

data class RawRecommendProgram constructor(
    val recmdID: String? = "",
    val programs: List<Program>? = emptyList(),
    val strategyId: String? = "",
    val expId: String? = "",
    val extInfos: List<RecommendExtInfo>? = emptyList(),
) {
    /**
     * Sets recommendStatus on the existing Program objects and returns them. A null programs list
     * gives a null list, and null ids appear as "null" in the string.
     */
    fun toRecommendProgram(sceneID: String): RecommendProgram {
        val recommendPrograms = programs?.map {
            it.recommendStatus =
                RecommendStatus(true, "$sceneID|$recmdID|$strategyId|${loadExtInfo(it.code)}|$expId")
            LogUtils.debug("RawRecommendProgram", "recommendStatus=${it.recommendStatus}")
            it
        }

        return RecommendProgram(recmdID, recommendPrograms)
    }

    /**
     * Uses the first ext info whose programCode matches ignoring case. No match or a null
     * retrieveId gives "".
     */
    private fun loadExtInfo(programCode: String?): String =
        extInfos?.firstOrNull {
            it.programCode.equals(programCode, true)
        }?.retrieveId ?: ""
}
