/*
 * Splits a pipe-joined string into the five QoS ids by position.
 */
package com.lanvezo.ott.data.entity.stream

/**
 * Reads the QoS ids of a recommended programme back from the string that
 * RawRecommendProgram.toRecommendProgram builds: "sceneID|recmdID|strategyId|retrieveId|expId".
 */
object RecommendParam {
    private const val SEPARATOR = "|"

    /**
     * Missing parts are empty; a null or empty string gives an empty ParamForQos.
     */
    @JvmStatic
    fun paramForQos(qosLogParam: String?): ParamForQos {
        if (qosLogParam.isNullOrEmpty()) {
            return ParamForQos()
        }
        // split with a String argument splits on the literal character rather than a regex, so the
        // pipe needs no escaping.
        val parts = qosLogParam.split(SEPARATOR)
        // Missing positions become empty, and parts after the fifth are ignored. For example,
        // "s|r" gives sceneID s, recmdID r and three empty ids.
        fun part(i: Int): String = parts.getOrNull(i) ?: ""
        return ParamForQos(
            sceneID = part(0),
            recmdID = part(1),
            strategyId = part(2),
            retrieveId = part(3),
            expId = part(4)
        )
    }
}
