/*
 * Outcome of one diagnosis item, built either with a state, leaving value empty, or with a value,
 * leaving state null; neither can be changed from outside.
 */
package com.lanvezo.ott.diagnosistool.network

class DiagnoseResult {

    val type: DiagnoseNetType
    var state: DiagnoseNetState? = null
        private set
    var value: String = ""
        private set

    constructor(type: DiagnoseNetType, state: DiagnoseNetState) {
        this.type = type
        this.state = state
    }

    constructor(type: DiagnoseNetType, value: String) {
        this.type = type
        this.value = value
    }

}
