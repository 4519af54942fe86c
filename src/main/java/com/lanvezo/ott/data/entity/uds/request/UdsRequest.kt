/*
 * Serves as the base for request bodies; each instance reads its token, user and operator values
 * from UdsParamTool once, when it is constructed.
 */
package com.lanvezo.ott.data.entity.uds.request

import com.lanvezo.ott.data.utils.UdsParamTool

open class UdsRequest {
    val accessToken: String = UdsParamTool.getUdsToken()
    val bestvUserId: String = UdsParamTool.getBestUserId()
    val businessId: String = UdsParamTool.getOperatorId()
}
