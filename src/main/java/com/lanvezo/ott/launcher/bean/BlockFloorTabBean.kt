/*
 * Holds a block's tab code and title; only these three primary-constructor values take part in the
 * data-class equality, hashCode and toString, while the picture URLs set by the secondary
 * constructor do not.
 */
package com.lanvezo.ott.launcher.bean

data class BlockFloorTabBean(
    val blockCode: String,
    val tabCode: String,
    val tabTitle: String) {

    constructor(blockCode: String,
                tabCode: String,
                tabTitle: String,
                defaultPicUrl: String?,
                focusPicUrl: String?,
                selectedPicUrl: String?) : this(blockCode, tabCode, tabTitle) {
        this.defaultPicUrl = defaultPicUrl
        this.focusPicUrl = focusPicUrl
        this.selectedPicUrl = selectedPicUrl
    }

    private var defaultPicUrl: String? = null
    private var focusPicUrl: String? = null
    private var selectedPicUrl: String? = null
}
