/*
 * One request to send: its URL, string parameters, and method, which defaults to POST.
 */
package com.lanvezo.ott.inside.devtool.apitest

data class RequestParam(val url: String, val param: HashMap<String, String>, val requestType: RequestType = RequestType.POST)
