/*
 * Sealed base whose subclasses, such as the bookmark and favorite results, supply programParam.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

/**
 * 数据判断抽象类
 */
sealed class UdsDataResult {
    abstract fun programParam(): List<CategoryProgramParam>
}
