/*
 * Date extension helpers that shift by days and find the start of a day.
 */
package com.lanvezo.ott.data.utils

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

fun Date.plus(nextVal: Int): Date {
    val gregCal = GregorianCalendar()
    gregCal.time = this
    gregCal.add(GregorianCalendar.DATE, nextVal)
    return gregCal.time
}

/**
 * @param past 往前几天
 * @param date 当前时间
 * @return 往前几天时间
 */
fun Date.getPastDate(past: Int, date: Date): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    // The lenient calendar rolls back across months, so day 3 minus 5 becomes two days before the
    // previous month's last day. The computation uses the date argument, not the receiver.
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - past)
    return calendar.time
}

/**
 * 获取当天开始的时间
 */
fun Date.getTodayStartTime(): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Hour, minute and second become 0, but milliseconds keep their old value.
    calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
    return calendar.time
}
