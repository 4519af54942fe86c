/*
 * Bundles optional recommendations and albums; all fields default to null.
 */
package com.lanvezo.ott.data.entity.onlinevideo

/**
 *        拓展的推荐项
 */

data class ProgramExt @JvmOverloads constructor(val recommend1: LitePosition? = null, val recommend2: ArrayList<LitePosition>? = null, val recommend3: LitePosition? = null, val albums: ArrayList<LiteAlbum>? = null) {
    /**
     * Returns at most two items: five yield a view of the first two; null or shorter lists return
     * as is.
     */
    fun getRec2(): List<LitePosition>? {
        if (recommend2 != null) {
            if (recommend2.size > 2) {
                return recommend2.subList(0, 2)
            }
        }
        return recommend2
    }
}
