/*
 * Shared page sizes: programs load ten per page, channels twenty.
 */
package com.lanvezo.ott.data.entity.stream

class StreamValues {
    companion object {
        const val PROGRAM_PAGE_SIZE = 10
        const val CHANNEL_PAGE_SIZE = 20
    }
}
