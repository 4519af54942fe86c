/*
 * Failure details; with no arguments it gives AD_CLOSED and an empty code.
 */
package com.lanvezo.ott.adadapter.entity

data class ErrorInfo(val errorType: ERRORTYPE = ERRORTYPE.AD_CLOSED,val errorCode: String="")
