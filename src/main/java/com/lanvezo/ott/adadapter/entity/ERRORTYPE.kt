/*
 * Failure reasons for ad loads; AdProxy itself sends only MEMBER_NO_PRE_AD.
 */
package com.lanvezo.ott.adadapter.entity

enum class ERRORTYPE {
    AD_CLOSED,
    SDK_LOAD_FAIL,
    MEMBER_NO_PRE_AD,
    ADAPTER_ERROR
}
