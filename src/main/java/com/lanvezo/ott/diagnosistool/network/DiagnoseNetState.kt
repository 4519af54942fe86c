/*
 * States one diagnosis item moves through: initial, running, then success or failure.
 */
package com.lanvezo.ott.diagnosistool.network

enum class DiagnoseNetState {
    INIT,
    DOING,
    DONE_SUCCESS,
    DONE_FAIL
}
