/*
 * Holds keyword search parameters; paramKey joins keyWords, searchType and searchMethod with
 * underscores and appends serviceType directly, so "tom", "1", "0", 0 gives "tom_1_00".
 */
package com.lanvezo.ott.data.entity.param

data class SearchKeyParams @JvmOverloads constructor(val keyWords: String,
                      val pageIndex: Int,
                      val pageSize: Int,
                      val searchType: String,
                      val searchMethod: String,
                      val serviceType: Int = 0) {
    companion object {
        private const val KEY_CONNECTOR = "_"
        const val SERVICE_TYPE_BESTV = 0
        const val SERVICE_TYPE_THIRD_PARTY = 1
    }
        /**
         * pageIndex and pageSize are excluded, so every page yields the same key.
         */
        val paramKey: String
            get() = keyWords + KEY_CONNECTOR + searchType + KEY_CONNECTOR + searchMethod + serviceType
}
