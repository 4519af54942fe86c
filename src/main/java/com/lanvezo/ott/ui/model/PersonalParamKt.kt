/*
 * Names each personal-center switch by its index into the ActionConfig code string.
 */
@file:JvmName("PersonalParamKt")

package com.lanvezo.ott.ui.model

/**
 * 个人中心各配置项下标
 */
const val BACK_TO_BESTV = 0
const val SHOW_TOP_MENU = 1
const val IS_CHILD = 2
const val SHOW_LOGO = 3
const val SHOW_STATUSBAR = 4
const val SHOW_MESSAGE = 5
