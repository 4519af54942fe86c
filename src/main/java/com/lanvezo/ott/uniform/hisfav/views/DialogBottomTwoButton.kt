/*
 * Dialog pinned to the bottom of the screen with two delete buttons, one-by-one and all. Both
 * buttons report to the single click listener the caller passes in, so that listener must tell
 * them apart by view. onCreate inflates the layout, wires the click, focus and voice-hover
 * handlers, then stretches the window to the display width.
 */
package com.lanvezo.ott.uniform.hisfav.views

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import com.lanvezo.ott.ui.base.BesTVBaseDialog
import com.lanvezo.ott.uniform.hisfav.R
import com.lanvezo.ott.voice.listener.VoiceHoverListenerImpl
import android.widget.TextView
import kotlinx.android.synthetic.main.dialog_bottom_two_buttons.*

class DialogBottomTwoButton(context: Context, theme: Int,
                            private val listener: View.OnClickListener) : BesTVBaseDialog(context, theme) {

    // Shared by both buttons: the focused one turns bold and goes back to normal when it loses
    // focus; the cast fails for any view that is not a TextView.
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        val mainView = v as TextView

        when(hasFocus){
            true -> mainView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            else -> mainView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the synthetic view accessors below are used, or they find
        // no views.
        setContentView(R.layout.dialog_bottom_two_buttons)
        btn_delete_one_by_one.setOnClickListener(listener)
        btn_delete_all.setOnClickListener(listener)
        btn_delete_one_by_one.onFocusChangeListener = focusListener
        btn_delete_all.onFocusChangeListener = focusListener

        // 添加语音光标
        btn_delete_one_by_one.setOnHoverListener(VoiceHoverListenerImpl(1))
        btn_delete_all.setOnHoverListener(VoiceHoverListenerImpl(1))

        setDialogSize()
    }

    private fun setDialogSize() {
        // The window exists by this point. Its width becomes the default display's full pixel
        // width, while the height stays as the layout sets it.
        val dialogWindow: android.view.Window = window!!
        val lp: android.view.WindowManager.LayoutParams = dialogWindow.attributes
        dialogWindow.setGravity(android.view.Gravity.BOTTOM)
        val wm: android.view.WindowManager = context.getSystemService(android.content.Context.WINDOW_SERVICE) as android.view.WindowManager
        val defaultDisplay = wm.defaultDisplay
        val width = defaultDisplay.width
        lp.width = width
        dialogWindow.setAttributes(lp)
    }

}
