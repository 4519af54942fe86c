/*
 * Keeps a map from each activity's identity hash to the elapsed-realtime reading taken in begin().
 * end() removes that entry, subtracts, and logs the difference in milliseconds. Both methods lock
 * the single instance, which getInstance creates lazily with double-checked locking.
 */
package com.sw.debug.view.modules

import android.app.Activity
import android.os.SystemClock
import android.util.Log

/**
 * Measures how long a screen takes to open: begin() when the activity is created, end() when its
 * window first gets focus. Each activity instance is timed once and the result is logged.
 */
class TimerModule private constructor() {

    private val startTimes = HashMap<Int, Long>()

    @Synchronized
    fun begin(activity: Activity) {
        // The key is the identity hash rather than equals/hashCode, so each instance gets its own
        // entry, and calling begin again restarts that instance's clock.
        startTimes[System.identityHashCode(activity)] = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun end(activity: Activity) {
        // A second focus of the same instance finds no start time and is ignored.
        val start = startTimes.remove(System.identityHashCode(activity)) ?: return
        // For example, begin at 1000 and end at 1350 logs 350ms.
        val cost = SystemClock.elapsedRealtime() - start
        val name = activity.javaClass.name
        Log.d(TAG, "$name open cost: ${cost}ms")
    }

    companion object {
        private const val TAG = "TimerModule"

        @Volatile
        private var instance: TimerModule? = null

        fun getInstance(): TimerModule {
            return instance ?: synchronized(this) {
                instance ?: TimerModule().also { instance = it }
            }
        }
    }
}
