/*
 * Callback fired when child information changes; it carries no details.
 */
package com.lanvezo.widget.cell.child

interface ChildInfoObserver{
    fun onChildInfoChanged()
}
