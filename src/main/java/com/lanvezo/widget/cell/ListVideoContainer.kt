/*
 * Plain relative layout subclass, inflatable from XML, that adds no behaviour of its own.
 */
package com.lanvezo.widget.cell

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class ListVideoContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

}
