package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

/**
 * 视频，文章，二维码
 */

data class Spotlight(val code: String? = null, val categoryPath: String? = null, val title: String? = null, val poster: String? = null) : Serializable
