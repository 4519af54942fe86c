/*
 * Records the app's versionName in preferences under a feature key. versionUpdated reports whether
 * the running version differs from the stored one, and updateVersion stores the current version.
 * Callers check first, then update.
 */
package com.lanvezo.ott.utils

import android.content.Context

/**
 * 特性使用版本对比
 */
object FeatureVersionCheck {

  fun versionUpdated(ct: Context, featureKey: String): Boolean {
    var updated = false
    try {
      val lastVersionKey = featureKey
      val preVersion = uiutils.getPreferenceKeyValue(ct, lastVersionKey, "")
      val curVersion = ct.packageManager.getPackageInfo(ct.packageName, 0).versionName
      // On first use the stored value is the empty default, which differs from any non-empty
      // versionName, so this reports updated. The comparison ignores case.
      if (!curVersion.equals(preVersion, true)) {
        updated = true

      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return updated
  }

  fun updateVersion(ct: Context, featureKey: String) {
    val curVersion = ct.packageManager.getPackageInfo(ct.packageName, 0).versionName
    uiutils.setPreferenceKeyValue(ct, featureKey, curVersion)
  }
}
