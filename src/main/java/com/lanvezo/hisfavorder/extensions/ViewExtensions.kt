/*
 * Shows or hides views; hiding uses INVISIBLE, so layout space stays reserved.
 */
package com.lanvezo.hisfavorder.extensions

import android.view.View

fun View.hide() {
    visibility  = View.INVISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.isShow(): Boolean {
    return visibility == View.VISIBLE
}
