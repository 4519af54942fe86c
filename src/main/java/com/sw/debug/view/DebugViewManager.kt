package com.sw.debug.view

import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class DebugViewManager {

    private var rootView: ViewGroup? = null
    private lateinit var windowManager: WindowManager
    private lateinit var handler: Handler
    private var controlView: View? = null

    fun hideDebugView(){
        // Removal is posted to the handler so the window changes run on its thread; handler and
        // windowManager must be set before this is called.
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
