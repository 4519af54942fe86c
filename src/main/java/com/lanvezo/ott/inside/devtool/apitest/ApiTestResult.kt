package com.lanvezo.ott.inside.devtool.apitest

import com.lanvezo.ott.beans.BesTVHttpResult

//说明：记录每次测试的信息（接口名、请求参数、响应（或者异常信息））
data class ApiTestResult(val testName: String, val requestParam: RequestParam, val httpResult: BesTVHttpResult?, val exceptionContent: String?)
