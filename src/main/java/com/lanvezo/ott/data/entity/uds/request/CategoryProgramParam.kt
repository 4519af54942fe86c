/*
 * Holds a category and item code pair, both empty by default.
 */
package com.lanvezo.ott.data.entity.uds.request

data class CategoryProgramParam(val category: String = "", val item: String = "")
