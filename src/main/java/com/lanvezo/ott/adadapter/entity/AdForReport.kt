/*
 * Bundles an ad id, its parent group totals and the ad itself.
 */
package com.lanvezo.ott.adadapter.entity

data class AdForReport(val advertisingId: String, val parentInfo: ParentInfo, val adInfo: Advertising)
