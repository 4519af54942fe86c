/*
 * Pairs a block code with an integer direction flag.
 */
package com.lanvezo.ott.data.entity.stream

data class BlockBean(val code: String, val direction: Int) {
    companion object DIRECTION {
        private const val HORIZONTAL = 1
        private const val VERTICAL = 0//默认
    }

    /**
     * True only for 1; the default 0 or any other value reads as not horizontal.
     */
    fun isHorizontal(): Boolean { return direction == HORIZONTAL }
}
