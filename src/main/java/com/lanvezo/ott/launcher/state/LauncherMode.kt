/*
 * Maps a stored integer to a home-screen layout; fromMode falls back to STANDARD for any number
 * without a match, so fromMode(7) gives STANDARD.
 */
package com.lanvezo.ott.launcher.state

/**
 * The two layouts of the home screen; the mode number is what SharedPrefsUtil stores.
 */
enum class LauncherMode(val mode: Int) {
    STANDARD(0),
    SIMPLE(1);

    companion object {
        @JvmStatic
        fun fromMode(mode: Int): LauncherMode = values().firstOrNull { it.mode == mode } ?: STANDARD
    }
}
