/*
 * One page of Program entries, as listed in DomainChannel.programPages, with an index.
 */
package com.lanvezo.ott.data.entity.stream.domain

import com.lanvezo.ott.data.entity.stream.Program

data class DomainProgramPage(
    val pageIndex: Int = 0,
    val hasNext: Int = 0,
    val programs: List<Program> = emptyList()
)
