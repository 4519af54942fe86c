/*
 * Error handler for RxJava subscriptions that swallows the throwable silently.
 */
package com.lanvezo.ott.uniform.hisfav.fragment

import io.reactivex.functions.Consumer

internal object ResumeErrorConsumer: Consumer<Throwable> {

    override fun accept(t: Throwable?) {
    }
}
