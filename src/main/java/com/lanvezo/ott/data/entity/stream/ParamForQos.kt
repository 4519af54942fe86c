/*
 * Groups five string identifiers, each defaulting to an empty string when not supplied.
 */
package com.lanvezo.ott.data.entity.stream

data class ParamForQos(
    val sceneID: String = "",
    val recmdID: String = "",
    val strategyId: String = "",
    val retrieveId: String = "",
    val expId: String = ""   // 可能为空
)
