/*
 * Immutable holder for a code string plus two integers, type and postFirst.
 */
package com.lanvezo.widget.live

class JXParam {
    val code: String
    val type: Int
    val postFirst: Int

    constructor(code: String, type: Int, postFirst: Int) {
        this.code = code
        this.type = type
        this.postFirst = postFirst
    }

}
