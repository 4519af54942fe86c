/*
 * Search result category with name, count and search type, defaulting to empty or zero.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class SearchResultCategory(val Name: String = "", val Count: Int = 0, val SearchType: String = "")
