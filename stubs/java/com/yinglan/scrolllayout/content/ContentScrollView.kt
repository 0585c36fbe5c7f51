// Stand-in for ScrollLayout 1.0.x's content.ContentScrollView: a ScrollView that reports its scroll to the ScrollLayout.
package com.yinglan.scrolllayout.content

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

class ContentScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ScrollView(context, attrs, defStyleAttr) {
    internal var onScrollChanged: ((Int) -> Unit)? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChanged?.invoke(t)
    }
}
