/*
 * Shows a dialog docked at the screen bottom and stretched to the full display width, with a left
 * and a right button that both report to one click listener the caller supplies. onCreate inflates
 * the layout, attaches the listener, the background selector and a voice hover listener to each
 * button, and resizes the window as its last step.
 */
package com.lanvezo.hisfavorder.view

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.lanvezo.hisfavorder.R
import com.lanvezo.ott.ui.base.BesTVBaseDialog
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl
import com.lanvezo.ott.voice.view.BestvButton

class DialogBottomTwoButton(context: Context, theme: Int, private val listener: View.OnClickListener)
    : BesTVBaseDialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bottom_two_button)
        // Both buttons share one listener, so the caller must tell them apart by view id.
        findViewById<BestvButton>(R.id.tv_left_btn).setOnClickListener(listener)
        findViewById<BestvButton>(R.id.tv_right_btn).setOnClickListener(listener)
        
        ImageUtils.loadRes(R.drawable.selector_bt2_bg, findViewById<BestvButton>(R.id.tv_left_btn))
        ImageUtils.loadRes(R.drawable.selector_bt2_bg, findViewById<BestvButton>(R.id.tv_right_btn))
        findViewById<BestvButton>(R.id.tv_left_btn).setOnHoverListener(VoiceHoverListenerImpl( 1))
        findViewById<BestvButton>(R.id.tv_right_btn).setOnHoverListener(VoiceHoverListenerImpl( 1))
        setDialogSize()
    }

    /**
     * 设置dialog 显示在底部，宽度与屏幕一致
     */
    private fun setDialogSize() {
        val dialogWindow = window!!
        val lp = dialogWindow.getAttributes()

        dialogWindow.setGravity(Gravity.BOTTOM) // 显示在底部.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val d = wm.defaultDisplay // 获取屏幕分辨率

        // Only the width is overridden, taken from the default display; the height stays as the
        // layout params already had it.
        lp.width = d.width // 宽度占满屏幕

        // Assigning the attributes back is what applies the changed width and gravity settings to
        // the window.
        dialogWindow.attributes = lp
    }
}
