package com.lanvezo.ott.data.entity.param

/**
 * description: bestv serach batch
 */
data class BatchSearchParams @JvmOverloads constructor(val categoryCode: String,
                             val contentType: String,
                             val tags: List<String>?,
                             val stars: List<String>?,
                             val pageSize: Int = 12,
                             val sort: Int = 3)
