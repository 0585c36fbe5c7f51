/*
 * Describes one guide-overlay component for the guideview library. Its view is the inflated
 * mLayout with message written into the simpleText TextView, and the constructor's position,
 * anchor and offsets are returned unchanged through the Component getters. The companion object
 * holds three preset message strings that callers can pass in as message.
 */
package com.welraria.bjfy.customer.view.guide

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.binioter.guideview.Component
import com.zd.corelibrary.ext.setTextIfNotNull
import com.welraria.bjfy.customer.R

/**
 * 引导提示
 */

class GuideTip(
    private val message: String,
    fitPosition: Int,
    anchor: Int,
    private val xOffset: Int,
    private val yOffset: Int,
    private val mLayout: Int
) : Component {

    companion object {
        private var needTip = "\u5728\u8fd9\u91cc\uff0c\u53ef\u4ee5\u544a\u8bc9\u6211\u4eec\u4f60\u7684\u9700\u6c42\u54e6\uff01"
        private var routeTip = "\u5728\u8fd9\u91cc\uff0c\u53ef\u4ee5\u67e5\u770b\u7ebf\u8def\u8be6\u60c5\uff0c\u8d2d\u4e70\u8f66\u7968\u54e6\uff01"
        private var departTip = "\u5728\u8fd9\u91cc\uff0c\u53ef\u4ee5\u627e\u5230\u5373\u5c06\u5f00\u884c\u7684\u7ebf\u8def\uff0c\u770b\u770b\u6709\n\u6ca1\u6709\u4f60\u9700\u8981\u7684\uff01"

        fun getNeedTip(): String {
            return needTip
        }

        fun getDepartTip(): String {
            return departTip
        }

        fun getRouteTip(): String {
            return routeTip
        }
    }

    /**
     * fitPosition and anchor are plain constructor parameters copied into private fields here,
     * while the other values are declared as properties in the constructor.
     */
    private val fitPosition: Int = fitPosition

    private val anchor: Int = anchor

    fun getMessage(): String {
        return message
    }

    override fun getView(mInflater: LayoutInflater?): View? {
        if (mInflater == null) {
            return null
        }
        // The layout is inflated without a parent, so its root layout params are not applied, and
        // it must contain a TextView with id simpleText.
        val view = mInflater.inflate(mLayout, null)
        return if (view != null) {
            val textView = view.findViewById<TextView>(R.id.simpleText)
            textView.setTextIfNotNull(getMessage())
            view
        } else {
            null
        }
    }

    override fun getYOffset(): Int {
        return yOffset
    }

    override fun getFitPosition(): Int {
        return fitPosition
    }

    override fun getAnchor(): Int {
        return anchor
    }

    override fun getXOffset(): Int {
        return xOffset
    }
}
