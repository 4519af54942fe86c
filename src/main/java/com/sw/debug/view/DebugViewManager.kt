package com.sw.debug.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class DebugViewManager {

    private var rootView: ViewGroup? = null
    private lateinit var windowManager: WindowManager
    private val handler = Handler(Looper.getMainLooper())
    private var controlView: View? = null

    fun hideDebugView(){
        // Removal is posted to the main thread's handler so the window changes run there;
        // windowManager must be set before a view is shown.
        handler.post(object : Runnable{
            override fun run() {
                rootView?.let {
                    // Each view is cleared after removal so a second call does not remove it
                    // again.
                    windowManager.removeView(it)
                    rootView = null
                }
                controlView?.let {
                    windowManager.removeView(it)
                    controlView = null
                }
            }
        })
    }
}
