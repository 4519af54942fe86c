/*
 * A named test case; testStatus sits outside data-class equality and starts UNTESTED.
 */
package com.lanvezo.ott.inside.devtool.apitest

data class ApiTestItem(val name: String, val paramBuilder: () -> RequestParam) {
    var testStatus: TestStatus = TestStatus.UNTESTED
}
