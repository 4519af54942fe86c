/*
 * Answers whether the page holding a given, possibly null, cell group is visible.
 */
package com.lanvezo.widget.cell

interface IPageVisibilityInterface {
    fun isParentPageVisibility(cellGroup: TypeChangeCellViewGroup?): Boolean
}
