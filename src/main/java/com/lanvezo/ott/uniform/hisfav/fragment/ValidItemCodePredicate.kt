/*
 * Filter that keeps favorites whose item code is neither null nor empty; a null favorite throws.
 */
package com.lanvezo.ott.uniform.hisfav.fragment

import android.text.TextUtils

import com.lanvezo.ott.proxy.data.Favorite

import io.reactivex.functions.Predicate

internal object ValidItemCodePredicate: Predicate<Favorite> {
    override fun test(t: Favorite?): Boolean {
        return !TextUtils.isEmpty(t!!.getItemCode())
    }
}
