/*
 * Groups personal-center parameters with the ActionConfig that decides which switches are on.
 */
package com.lanvezo.ott.ui.model

data class PersonalParam(val codes: Array<String>,
                         val focusCode: String?,
                         val mergeTitle: String?,
                         val config: ActionConfig)
