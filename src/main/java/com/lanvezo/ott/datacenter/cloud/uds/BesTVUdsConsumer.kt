/*
 * Adapts a Kotlin lambda into an RxJava Consumer that invokes it.
 */
package com.lanvezo.ott.datacenter.cloud.uds

import io.reactivex.functions.Consumer

internal class BesTVUdsConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) = function.invoke(t)
}
