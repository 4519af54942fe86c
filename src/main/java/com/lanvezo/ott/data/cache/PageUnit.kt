/*
 * Maps between client pages and five-page server batches by integer division, so each client page
 * belongs to exactly one batch.
 */
package com.lanvezo.ott.data.cache

/**
 * The server is asked for five client pages at once (pageSize * 5). PageUnit turns a client page
 * index (from 1) into the index of the server page that holds it, and back.
 */
object PageUnit {
    /** Client pages in one server page. */
    const val PAGES_PER_UNIT = 5

    /**
     * Client pages 1..5 give 1, 6..10 give 2, and so on; an index below 1 counts as 1.
     */
    @JvmStatic
    fun transferPageIdx(pageIndex: Int): Int {
        val index = if (pageIndex < 1) 1 else pageIndex
        // For page 7: (7 - 1) / 5 + 1 = 2.
        return (index - 1) / PAGES_PER_UNIT + 1
    }

    /**
     * The first client page held by the given server page.
     */
    @JvmStatic
    fun firstClientPage(unitIndex: Int): Int {
        val index = if (unitIndex < 1) 1 else unitIndex
        // For batch 3: (3 - 1) * 5 + 1 = 11, so batch 3 holds client pages 11 to 15.
        return (index - 1) * PAGES_PER_UNIT + 1
    }
}
