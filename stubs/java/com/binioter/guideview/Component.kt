// Stand-in for GuideView 1.0.x's Component: a view placed beside the highlighted target.
package com.binioter.guideview

import android.view.LayoutInflater
import android.view.View

interface Component {
    fun getView(inflater: LayoutInflater?): View?
    fun getAnchor(): Int
    fun getFitPosition(): Int
    fun getXOffset(): Int
    fun getYOffset(): Int

    companion object {
        const val ANCHOR_LEFT = 1
        const val ANCHOR_RIGHT = 2
        const val ANCHOR_BOTTOM = 3
        const val ANCHOR_TOP = 4
        const val ANCHOR_OVER = 5
        const val FIT_START = 16
        const val FIT_END = 32
        const val FIT_CENTER = 48
    }
}
