/*
 * The HTTP method for a test request, which picks getWithParamMap or postWithParamMap.
 */
package com.lanvezo.ott.inside.devtool.apitest

enum class RequestType {
    POST,
    GET
}
