/*
 * Holds a mutable, named time span whose start and end times are stored as strings.
 */
package com.lanvezo.ott.uniform.hisfav.bean

class TimeInfo {
    var name: String
    //起始时间
    var startTime: String
    //结束时间
    var endTime: String

    /**
     * Sets all three fields to empty strings.
     */
    constructor() {
        startTime = ""
        endTime = ""
        name = ""
    }

    /**
     * Parameters come in the order startTime, endTime, name, which differs from the field order.
     */
    constructor(startTime: String, endTime: String, name: String) {
        this.startTime = startTime
        this.endTime = endTime
        this.name = name
    }
}
