/*
 * Describes one category: its code, program list, server time and flash URL, with JSON keys bound
 * through Gson's SerializedName.
 */
package com.lanvezo.ott.data.entity.jx

import com.google.gson.annotations.SerializedName

data class JxCategory(@SerializedName("categorycode") var categoryCode: String,
                      @SerializedName("keys") var programs: ArrayList<JxProgram>,
                      @SerializedName("CurrentDateTime") var currentDateTime: Long,
                      @SerializedName("FlashUrl")var flashUrl: String? = "")
