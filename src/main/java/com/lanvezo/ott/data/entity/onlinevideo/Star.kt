/*
 * Serializable value pairing a name with a headPic string, both optional.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import java.io.Serializable

data class Star(val name: String? = null, val headPic: String? = null) : Serializable
