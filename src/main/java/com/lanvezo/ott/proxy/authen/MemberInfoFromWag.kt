/*
 * Holds a list of MemberInfo records under the field name Member.
 */
package com.lanvezo.ott.proxy.authen

data class MemberInfoFromWag(
        val Member: List<MemberInfo>
)
