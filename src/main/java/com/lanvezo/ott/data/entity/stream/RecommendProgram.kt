package com.lanvezo.ott.data.entity.stream

// 推荐返回 的 包含推荐id及其 ProgramList
data class RecommendProgram(
    val recmdID: String? = "",
    val programs: List<Program>? = emptyList()
)
