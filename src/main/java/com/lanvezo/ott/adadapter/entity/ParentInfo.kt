/*
 * Group totals of ad count and duration, both zero by default.
 */
package com.lanvezo.ott.adadapter.entity

data class ParentInfo(val totalNum: Int = 0,val totalDuration : Int = 0)
