/*
 * Signals that a recommend could not yield guide video items.
 */
package com.lanvezo.ott.launcher.video

class IllegalRecommendException : Exception() {
}
