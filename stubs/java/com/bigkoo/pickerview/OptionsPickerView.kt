// Stand-in for Android-PickerView 3.x's OptionsPickerView (+ Builder): up to three wheels in a bottom dialog
// with cancel/submit; submit reports the picked indexes to the OnOptionsSelectListener.
package com.bigkoo.pickerview

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.lib.WheelView

class OptionsPickerView private constructor(private val b: Builder) {

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
    }

    class Builder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
        internal var submitColor = Color.parseColor("#FF057DFF")
        internal var cancelColor = Color.parseColor("#FF057DFF")
        internal var bgColor = Color.WHITE
        internal var cyclic = booleanArrayOf(false, false, false)
        internal var selected = intArrayOf(0, 0, 0)
        internal var labels = arrayOf<String?>(null, null, null)
        internal var lineSpacingMultiplier = 1.6f
        internal var dividerType = WheelView.DividerType.FILL

        fun setSubmitColor(color: Int) = apply { submitColor = color }
        fun setCancelColor(color: Int) = apply { cancelColor = color }
        fun setBgColor(color: Int) = apply { bgColor = color }
        fun setCyclic(c1: Boolean, c2: Boolean, c3: Boolean) = apply { cyclic = booleanArrayOf(c1, c2, c3) }
        fun setSelectOptions(option1: Int) = apply { selected[0] = option1 }
        fun setSelectOptions(option1: Int, option2: Int) = apply { selected[0] = option1; selected[1] = option2 }
        fun setLabels(label1: String?, label2: String?, label3: String?) = apply { labels = arrayOf(label1, label2, label3) }
        fun setLineSpacingMultiplier(multiplier: Float) = apply { lineSpacingMultiplier = multiplier }
        fun setDividerType(type: WheelView.DividerType) = apply { dividerType = type }
        fun build() = OptionsPickerView(this)
    }

    private val wheels = ArrayList<WheelView>()
    private val dialog = Dialog(b.context).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    fun setPicker(options1Items: List<*>) = setPicker(options1Items, null, null)

    /**
     * Each list given fills its own wheel as a flat list, independent of the others; in
     * Android-PickerView 3.x this setPicker takes nested second and third lists that follow the
     * choice on the wheel before, and setNPicker takes independent ones.
     */
    fun setPicker(options1Items: List<*>, options2Items: List<*>?, options3Items: List<*>?) {
        wheels.clear()
        listOf(options1Items, options2Items, options3Items).forEachIndexed { i, items ->
            if (items == null) return@forEachIndexed
            wheels.add(WheelView(b.context).apply {
                adapter = ArrayWheelAdapter(items)
                setCyclic(b.cyclic[i])
                setLabel(b.labels[i])
                setLineSpacingMultiplier(b.lineSpacingMultiplier)
                setDividerType(b.dividerType)
                currentItem = b.selected[i]
            })
        }
    }

    fun show() {
        val ctx = b.context
        val pad = (15 * ctx.resources.displayMetrics.density).toInt()
        val root = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(b.bgColor) }
        val bar = LinearLayout(ctx)
        val cancel = TextView(ctx).apply { text = "取消"; textSize = 16f; setTextColor(b.cancelColor); setPadding(pad, pad, pad, pad) }
        val submit = TextView(ctx).apply { text = "确定"; textSize = 16f; setTextColor(b.submitColor); setPadding(pad, pad, pad, pad) }
        bar.addView(cancel)
        bar.addView(View(ctx), LinearLayout.LayoutParams(0, 1, 1f))
        bar.addView(submit)
        val row = LinearLayout(ctx)
        wheels.forEach {
            (it.parent as? ViewGroup)?.removeView(it)
            row.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        root.addView(bar)
        root.addView(row)
        cancel.setOnClickListener { dialog.dismiss() }
        submit.setOnClickListener {
            dialog.dismiss()
            // v is the submit button here; the library passes the view that was given to
            // show(View).
            b.listener.onOptionsSelect(wheels.getOrNull(0)?.currentItem ?: 0, wheels.getOrNull(1)?.currentItem ?: 0,
                wheels.getOrNull(2)?.currentItem ?: 0, it)
        }
        dialog.setContentView(root)
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }
}
