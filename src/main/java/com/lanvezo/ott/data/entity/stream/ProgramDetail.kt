package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.data.entity.onlinevideo.EpisodeMark
import com.lanvezo.ott.data.entity.onlinevideo.Star
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip

/**
 * 节目详情体
 * @param thumbnail 缩略图url
 * @param base 基本信息
 * @param length 时长
 */
data class ProgramDetail(
        val base: DetailBase? = null,
        val episodeMarks: List<EpisodeMark>? = emptyList(),
        val issueYear: String? = null,
        val language: String? = null,
        val length: Long? = null,
        val region: String? = null,
        val stars: List<Star>? = emptyList(),
        val thumbnail: String? = null,
        val videoClips: List<VideoClip>? = emptyList()
)
