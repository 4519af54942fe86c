/*
 * Holds one category's title, type, optional drawable and descritpion as read-only values.
 */
package com.lanvezo.ott.uniform.hisfav.bean

import android.graphics.drawable.Drawable

class Category(val title: String, private val type: String, val drawable: Drawable?, val descritpion: String)
