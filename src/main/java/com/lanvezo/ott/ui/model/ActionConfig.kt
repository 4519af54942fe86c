/*
 * Reads on/off switches by index from a string of '0' and '1' characters. Any other character, a
 * short string or a null code falls back to defaultValue; for example, index 1 with code "0"
 * yields true.
 */
package com.lanvezo.ott.ui.model

class ActionConfig( code: String?) {
    val default: IntArray
        get() = defaultValue

    private val charArray: CharArray? = code?.toCharArray()
    private val defaultValue = intArrayOf(0, 1, 0, 1, 1, 1, 0)

    fun checkOnOff(type: Int): Boolean {
        return getTotalValue(type)
    }

    private fun getTotalValue(index: Int): Boolean {
        return when (getValueAt(index)) {
            '1' -> {
                true
            }
            '0' -> {
                false
            }
            else -> {
                1 == defaultValue[index]
            }
        }
    }

    private fun getValueAt(index: Int): Char {
        return if (charArray != null && charArray.size > index) charArray[index] else '&'
    }
}
