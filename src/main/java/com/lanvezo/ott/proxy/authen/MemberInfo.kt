package com.lanvezo.ott.proxy.authen

/***
 * [MemberInfo.kt]<br></br>
 * description：会员产品的详细信息
 */

data class MemberInfo(
        val TypeId: String, val TypeName: String, val Description: String,
        val ExpireTime: String, val Privileges: List<String>)
