/*
 * Callback contract for receiving a single on/off activity state change.
 */
package com.lanvezo.widget.cell

interface ActivityStateChangedListener{
    fun notifyActivityStateChanged(state: Boolean)
}
