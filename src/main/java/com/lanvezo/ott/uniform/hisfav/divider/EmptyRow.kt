/*
 * Leanback divider row that also carries a title string.
 */
package com.lanvezo.ott.uniform.hisfav.divider

import android.support.v17.leanback.widget.DividerRow

class EmptyRow(title: String) : DividerRow() {
    val title: String = title
}
