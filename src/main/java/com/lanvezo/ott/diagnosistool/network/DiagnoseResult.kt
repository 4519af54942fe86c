package com.lanvezo.ott.diagnosistool.network

/**
 * Holds either a state or a text value, depending on the constructor. The value stays "" when
 * built with a state, and the state stays null when built with a value.
 */
class DiagnoseResult {

    private val type: DiagnoseNetType
    private var state: DiagnoseNetState? = null
    private var value: String = ""

    constructor(type: DiagnoseNetType, state: DiagnoseNetState) {
        this.type = type
        this.state = state
    }

    constructor(type: DiagnoseNetType, value: String) {
        this.type = type
        this.value = value
    }

    fun getType(): DiagnoseNetType {
        return this.type
    }

    fun getState(): DiagnoseNetState? {
        return state
    }

    fun getValue(): String {
        return value
    }

}
