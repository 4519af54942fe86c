/*
 * Outcome of an item's latest run: not yet run, success, failure, or exception.
 */
package com.lanvezo.ott.inside.devtool.apitest

enum class TestStatus{
    UNTESTED,
    SUCCESS,
    FAIL,
    EXCEPTION,
}
