/*
 * Holds one process-wide mutable flag, isBrick, which is false until assigned.
 */
package com.lanvezo.ott.utils

object BuildSwitch {
  var isBrick: Boolean = false

}
