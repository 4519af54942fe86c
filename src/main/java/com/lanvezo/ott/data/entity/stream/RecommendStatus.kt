/*
 * Marks whether content came from recommendation; qosLogParam feeds the QoS parameters only when
 * fromRecommend is true.
 */
package com.lanvezo.ott.data.entity.stream

// 是否是推荐流
data class RecommendStatus(
    val fromRecommend: Boolean = false,
    val qosLogParam: String = ""
) {
    fun paramForQos(): ParamForQos = if (fromRecommend) {
        RecommendParam.paramForQos(qosLogParam)
    } else {
        ParamForQos()
    }
}
