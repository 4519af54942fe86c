/*
 * Pairs a guide video item with its index and indicator count.
 */
package com.lanvezo.ott.launcher.video

import com.lanvezo.ott.data.entity.launcher.GuideVideoItem

data class ItemInfo(val item: GuideVideoItem, val index: Int, val indicatorCount: Int)
