/*
 * Same check through the itemCode property: drops null or empty codes and throws on a null
 * favorite.
 */
package com.lanvezo.ott.uniform.hisfav.fragment

import android.text.TextUtils

import com.lanvezo.ott.proxy.data.Favorite

import io.reactivex.functions.Predicate

internal object ValidItemCodePredicateAlt: Predicate<Favorite> {
    override fun test(t: Favorite?): Boolean {
        return !TextUtils.isEmpty(t!!.itemCode)
    }
}
