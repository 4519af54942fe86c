/*
 * Holds one channel with its programme listings split into ordered pages.
 */
package com.lanvezo.ott.data.entity.stream.domain

data class DomainChannel(
    val code: String = "",
    val name: String = "",
    val templCode: String = "",
    val count: Int = 0,
    val programPages: List<DomainProgramPage> = emptyList()
)
