package com.sw.debug.view.modules

import android.app.Activity
import android.os.SystemClock
import android.util.Log

/**
 * Debug timer for screen start-up: begin is called before an activity's onCreate work, end at its
 * first window focus; the time between the two is logged per activity class and kept as the last
 * measurement.
 */
class TimerModule private constructor() {

    private val startTimes = HashMap<String, Long>()
    private val lastCosts = HashMap<String, Long>()

    @Synchronized
    fun begin(activity: Activity) {
        startTimes[key(activity)] = SystemClock.elapsedRealtime()
    }

    /**
     * Only the first focus after begin counts; later focus changes find no start time and are
     * ignored.
     */
    @Synchronized
    fun end(activity: Activity) {
        val name = key(activity)
        val start = startTimes.remove(name) ?: return
        val cost = SystemClock.elapsedRealtime() - start
        lastCosts[activity.javaClass.name] = cost
        Log.d(TAG, "${activity.javaClass.name} shown after $cost ms")
    }

    /**
     * Last measured start-up time of the activity class, or -1 when none was measured.
     */
    @Synchronized
    fun getLastCost(className: String): Long = lastCosts[className] ?: -1L

    private fun key(activity: Activity): String =
        activity.javaClass.name + "@" + System.identityHashCode(activity)

    companion object {
        private const val TAG = "TimerModule"
        private val instance: TimerModule by lazy { TimerModule() }

        @JvmStatic
        fun getInstance(): TimerModule = instance
    }
}
