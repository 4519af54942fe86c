/*
 * Page-level exposure fields: show time in milliseconds, page type, floor code and tab code.
 */
package com.lanvezo.ott.beans

data class ExposureMain(val showTime: Long, val pageType: Int, val floorCode: String? = "", val tabCode: String? = "")
