/*
 * Hosts one HisFavFragment full-screen, opens it on the history or favorite tab named by the
 * launching intent, offers key presses to it first, and closes when Home is pressed. onCreate runs
 * in order: parseIntent sets selectedCategory, attachFramgment hands that value to the fragment as
 * the "index" argument, and addHomeWatch starts the watcher that onDestroy stops.
 */
package com.lanvezo.ott.uniform.hisfav

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.uniform.hisfav.fragment.HisFavFragment
import com.lanvezo.ott.utils.HomeKeyWatcher
import com.lanvezo.ott.utils.LogUtils

class HisFavActivity : BesTVBaseActivity() {

    /**
     * Stays 0 (history) when the intent matches neither branch in parseIntent.
     */
    private var selectedCategory = 0
    private val fragment = HisFavFragment()
    private var mHomeKeyWatcher: HomeKeyWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        parseIntent(intent)

        attachFramgment()
        addHomeWatch()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only a visible fragment sees the key first; if it returns false, the key falls through
        // to the base activity's default handling.
        var deal = if (fragment!!.isVisible) {
            fragment!!.onKeyDown(keyCode, event)
        } else {
            false
        }
        if (!deal) {
            deal = super.onKeyDown(keyCode, event)
        }
        return deal
    }

    // Bookmark (history) is index 0, favorite is index 1
    private fun parseIntent(intent: Intent) {
        val gotoCategory = intent.getStringExtra("goto")
        val action = intent.action
        // Either the "goto" extra or the action can pick the tab; the bookmark test runs first, so
        // an intent that matches both opens index 0.
        if (TextUtils.equals(gotoCategory, "bookmark") || "bestv.ott.action.record" == action) {
            selectedCategory = 0
        } else if (TextUtils.equals(gotoCategory, "favorite") || "bestv.ott.action.favorite" == action) {
            selectedCategory = 1
        }
    }

    private fun attachFramgment() {
        val args = Bundle()
        // The fragment reads the tab from the "index" argument, so this must be set before the
        // transaction commits.
        args.putInt("index", selectedCategory)
        val fm = fragmentManager
        val ft = fm.beginTransaction()
        fragment!!.arguments = args
        // Replacing android.R.id.content makes the fragment fill the window without a layout file.
        ft.replace(android.R.id.content, fragment)
        ft.commit()
    }

    private fun addHomeWatch() {
        mHomeKeyWatcher = HomeKeyWatcher(this)
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher!!.setOnHomePressedListener(object : HomeKeyWatcher.OnHomePressedListener {
                override fun onHomePressed() {
                    LogUtils.debug(TAG, "onHomePressed ")
                    // A Home press finishes the activity, while a long press below only logs.
                    finish()
                }

                override fun onHomeLongPressed() {
                    LogUtils.debug(TAG, "onHomeLongPressed ")

                }
            })
        }
        mHomeKeyWatcher?.startWatch()
    }

    override fun onDestroy() {
        // Stops the watcher before super.onDestroy, pairing with startWatch in addHomeWatch.
        if (mHomeKeyWatcher != null) {
            mHomeKeyWatcher!!.stopWatch()
        }
        super.onDestroy()
    }

    companion object {
        private val TAG = "HisFavActivity"
    }
}
