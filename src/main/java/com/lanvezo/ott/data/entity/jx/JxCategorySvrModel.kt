/*
 * Turns the server's category response into a map keyed by category code. Each category gets the
 * response-level time and its own flash URL, and each schedule has its time prepared before the
 * category is stored.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

data class JxCategorySvrModel(@SerializedName("Items")private val categoryList: ArrayList<JxCategory>?,
                              @SerializedName("CurrentDateTime") private val currentDateTime: Long,
                              @SerializedName("flashUrls") private val categoryUrls: HashMap<String, String>?) {
    /**
     * Returns null when the list is absent, and an empty map for an empty list.
     */
    fun transform(): JxCategoryMap? {
        return categoryList?.let {
            val map = JxCategoryMap()
            for (category in it) {
                // Gson may leave null entries in the list
                if (category == null) continue
                // A code missing from flashUrls, or a null flashUrls, gets "".
                category.flashUrl = categoryUrls?.get(category.categoryCode) ?: ""
                category.currentDateTime = currentDateTime
                // schedule transform time
                for (program in category.programs) {
                    program?.schedules?.run {
                        for (schedule in this) {
                            schedule?.transformTime()
                        }
                    }
                }
                // A repeated code replaces the earlier category, so the last one wins.
                map[category.categoryCode] = category
            }
            map
        }
    }
}
