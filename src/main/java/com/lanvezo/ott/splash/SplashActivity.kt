/*
 * Hosts a LoadingFragment over the whole content view and acts as its presenter. The activity
 * finishes only when the fragment calls switchFragmts, since back presses are swallowed.
 */
package com.lanvezo.ott.splash

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.lanvezo.ott.ui.contract.StreamContract

class SplashActivity : Activity(), StreamContract.BasePresenter{
    override fun showErrorToast(context: Context?, toastType: Int) {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun setView(view: StreamContract.View<*>?) {

    }

    override fun switchFragmts(from: Int, to: Int) {
        finish()
    }



    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment()
    }



    private fun addFragment(){
        val fragment: LoadingFragment = LoadingFragment()
        fragmentManager.beginTransaction().add(android.R.id.content,fragment).commitAllowingStateLoss()
        // The commit only schedules the add, so the presenter is set before the fragment attaches.
        fragment.setPresenter(this)
    }

}
