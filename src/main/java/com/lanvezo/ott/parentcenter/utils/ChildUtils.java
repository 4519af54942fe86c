/*
 * Static helper that keeps no state.
 */
package com.lanvezo.ott.parentcenter.utils;

/**
 * Helpers of the child mode.
 */
public class ChildUtils {

    /**
     * Seconds to whole minutes, rounded half up: 89 s gives 1, 90 s gives 2. Negative input gives 0.
     */
    public static int roundSecondsToMinutes(int seconds) {
        if (seconds <= 0) {
            return 0;
        }
        // Adding 30 before integer division rounds half up: 150 s becomes 180 / 60 = 3.
        return (seconds + 30) / 60;
    }
}
