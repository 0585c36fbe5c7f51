// Stand-in for XPopup 2.x's ConfirmPopupView: title, content and cancel/confirm buttons that report to the listeners.
package com.lxj.xpopup.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

class ConfirmPopupView(
    context: Context, title: CharSequence?, content: CharSequence?, cancelText: CharSequence?, confirmText: CharSequence?,
    private val confirmListener: OnConfirmListener?, private val cancelListener: OnCancelListener?, isHideCancel: Boolean
) : CenterPopupView(context) {
    private val tvTitle: TextView
    private val tvContent: TextView
    private val tvCancel: TextView
    private val tvConfirm: TextView

    init {
        val dp = resources.displayMetrics.density
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * dp).toInt(), (20 * dp).toInt(), (20 * dp).toInt(), (8 * dp).toInt())
            minimumWidth = (280 * dp).toInt()
            background = GradientDrawable().apply { setColor(Color.WHITE); cornerRadius = 10 * dp }
        }
        tvTitle = TextView(context).apply { text = title; textSize = 18f; setTextColor(Color.BLACK); gravity = Gravity.CENTER }
        tvContent = TextView(context).apply { text = content; textSize = 15f; setPadding(0, (12 * dp).toInt(), 0, (12 * dp).toInt()) }
        tvCancel = button(cancelText ?: "取消", Color.GRAY)
        tvConfirm = button(confirmText ?: "确定", Color.parseColor("#1890FF"))
        if (isHideCancel) tvCancel.visibility = View.GONE
        // Both buttons dismiss before calling their listener, whereas XPopup's ConfirmPopupView
        // calls the listener first and dismisses after it.
        tvCancel.setOnClickListener { dismiss(); cancelListener?.onCancel() }
        tvConfirm.setOnClickListener { dismiss(); confirmListener?.onConfirm() }
        val buttons = LinearLayout(context).apply { gravity = Gravity.END; addView(tvCancel); addView(tvConfirm) }
        box.addView(tvTitle)
        box.addView(tvContent)
        box.addView(buttons)
        addView(box)
    }

    private fun button(label: CharSequence, color: Int) = TextView(context).apply {
        text = label
        textSize = 16f
        setTextColor(color)
        val p = (12 * resources.displayMetrics.density).toInt()
        setPadding(p, p, p, p)
    }
}
