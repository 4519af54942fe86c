/*
 * Runs the block and returns its value, or prints the Throwable and returns Unit if it fails.
 */
package com.lanvezo.ott.utils

/**
 * 执行block，出错时打印异常并返回Unit
 */
fun <T> justTry(block: () -> T) = try {
  block()
} catch (e: Throwable) {
  e.printStackTrace()
}
