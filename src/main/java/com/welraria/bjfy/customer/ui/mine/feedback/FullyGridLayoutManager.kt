/*
 * Measures a grid RecyclerView so its size wraps its items. onMeasure measures each item in turn
 * through measureItem, which borrows the item's view from the Recycler, measures it with its
 * margins into the shared measuredSize array and hands the view back. onMeasure then adds up one
 * item per row (one per column when horizontal) along the scroll axis and takes the first item's
 * size across it. An EXACTLY spec from the parent replaces the result on that axis.
 */
package com.welraria.bjfy.customer.ui.mine.feedback

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) : GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    /**
     * Scratch buffer written by measureItem and read right after by onMeasure: index 0 holds width
     * plus left and right margins, index 1 holds height plus top and bottom margins.
     */
    private val measuredSize = IntArray(2)
    private val mLayoutState = RecyclerView.State()

    /**
     * 测量 item
     */
    private fun measureItem(recycler: RecyclerView.Recycler,
                            position: Int,
                            widthSpec: Int,
                            heightSpec: Int,
                            measuredSize: IntArray) {
        // Positions at or past itemCount are skipped, and a thrown exception is only printed, so
        // in both cases measuredSize keeps the previous item's values.
        if (position < itemCount) {
            try {
                val view = recycler.getViewForPosition(position)
                val p = view.layoutParams as RecyclerView.LayoutParams
                // getChildMeasureSpec subtracts this manager's padding from the given spec and
                // applies the item's own layout width or height, resolving MATCH_PARENT and
                // WRAP_CONTENT the usual ViewGroup way.
                val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                        paddingLeft + paddingRight, p.width)
                val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                        paddingTop + paddingBottom, p.height)
                view.measure(childWidthSpec, childHeightSpec)
                measuredSize[0] = view.measuredWidth + p.leftMargin + p.rightMargin
                measuredSize[1] = view.measuredHeight + p.bottomMargin + p.topMargin
                // Gives the measured view back to the Recycler so it can be reused.
                recycler.recycleView(view)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State,
                           widthSpec: Int, heightSpec: Int) {

        val widthMode = View.MeasureSpec.getMode(widthSpec)
        val heightMode = View.MeasureSpec.getMode(heightSpec)
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        val heightSize = View.MeasureSpec.getSize(heightSpec)
        val itemCount = itemCount
        val spanCount = spanCount

        var width = 0
        var height = 0

        var i = 0
        while (i < itemCount) {
            measureItem(recycler,
                    i,
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    measuredSize)

            if (orientation == HORIZONTAL) {
                // In horizontal mode each run of spanCount items forms one column, and only its
                // first item adds its width; the total height is the first item's height.
                if (i % spanCount == 0) {
                    width += measuredSize[0]
                }
                if (i == 0) {
                    height = measuredSize[1]
                }
            } else {
                // With spanCount 3 and 7 items, items 0, 3 and 6 start rows, so heights of 100
                // each give 300; the heights of the other items in a row are not counted.
                if (i % spanCount == 0) {
                    height += measuredSize[1]
                }
                if (i == 0) {
                    width = measuredSize[0]
                }
            }
            ++i
        }

        // Only EXACTLY replaces the computed width; AT_MOST keeps it even when it is larger than
        // widthSize.
        when (widthMode) {
            View.MeasureSpec.EXACTLY -> width = widthSize
            View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> {
            }
        }

        when (heightMode) {
            View.MeasureSpec.EXACTLY -> height = heightSize
            View.MeasureSpec.AT_MOST, View.MeasureSpec.UNSPECIFIED -> {
            }
        }
        setMeasuredDimension(width, height)
    }
}
