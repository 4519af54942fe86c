/*
 * Ad slots a load can target; AdProxy checks membership only for VIDEO_PRE.
 */
package com.lanvezo.ott.adadapter.entity

enum class ADTYPE {
    APP_OPEN, VIDEO_PRE, VIDEO_PAUSE, SCREEN_SAVER
}
