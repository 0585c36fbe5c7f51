/*
 * Binds a nullable list to a RecyclerView through an abstract bindItem hook, and turns row taps
 * into click, double-click and long-click callbacks. Replacing the list through data, setData or
 * setData2 redraws every row. clickedPosition and lastClickTime are shared by all rows, so a
 * double click needs the same position tapped twice within 400 ms.
 */
package com.zd.corelibrary.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

/**
 * 简单的适配器Rv适配器
 */
abstract class SimpleAdapter<D>(itemDatas: List<D>?, @LayoutRes private val defaultLayout: Int, protected var context: Context? = null) : RecyclerView.Adapter<SimpleAdapter.BaseViewHolder>() {
    var data: List<D>? = null
        /**
         * The JVM names stop the property's generated accessors from clashing with the explicit
         * getData and setData functions below.
         */
        @JvmName("dataValue") get
        @JvmName("replaceData") set(value) {
            field = value
            notifyDataSetChanged()
        }
    private var clickedPosition: Int = 0
    private var lastClickTime: Long = 0
    private var onItemClickListener: ((position: Int, item: D) -> Unit)? = null
    private var onItemLongClickListener: ((position: Int, item: D) -> Unit)? = null
    private var onItemDoubleClickListener: ((position: Int, item: D) -> Unit)? = null

    init {
        this.data = itemDatas
    }

    fun setData(data: List<D>?) = setData2(data)

    fun setData2(data: List<D>?) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getContext2() = context

    fun getClickedPosition(): Int {
        return clickedPosition
    }

    fun getData(): List<D>? {
        return data
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    /**
     * Returning the position gives every row its own view type, and onCreateViewHolder passes that
     * value to getLayoutId, so a subclass can pick a layout per position.
     */
    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Replaces the constructor's context with the parent's, so getContext2 returns the
        // parent's context once any holder has been created.
        context = parent.context
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))
    }

    open fun getLayoutId(viewType: Int): Int {
        return defaultLayout
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.get(position)

        // Returning true consumes the long press, so the click listener does not also fire for it.
        holder.itemView.setOnLongClickListener { v ->
            onItemLongClickListener?.invoke(position, item as D)
            true
        }

        holder.itemView.setOnClickListener { v ->
            val curTime = System.currentTimeMillis()
            // Example: a tap on position 3 at 1000 ms fires the click callback. A second tap on 3
            // at 1300 ms falls within 400 ms and fires the double-click callback. A tap on
            // position 5 at 1300 ms fires a plain click.
            val fruit = curTime - lastClickTime <= 400
            //400毫秒内再次点击同一项视为双击
            if (fruit && clickedPosition == position) {
                onItemDoubleClickListener?.invoke(position, item as D)
            } else {
                onItemClickListener?.invoke(position, item as D)
            }
            clickedPosition = position
            lastClickTime = curTime
        }
        // bindItem is skipped when the list holds null at this position, but the click listeners
        // above are still set.
        if (item != null) {
            bindItem(holder, item, position)
        }
    }

    open fun setOnItemDoubleClickListener(onItemDoubleClickListener: ((position: Int, item: D) -> Unit)?) {
        this.onItemDoubleClickListener = onItemDoubleClickListener
    }

    open fun setOnItemClickListener(onItemClickListener: ((position: Int, item: D) -> Unit)?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setClickedPosition(clickedPosition: Int) {
        this.clickedPosition = clickedPosition
    }

    open fun setOnItemLongClickListener(onItemLongClickListener: ((position: Int, item: D) -> Unit)?) {
        this.onItemLongClickListener = onItemLongClickListener
    }

    abstract fun bindItem(holder: BaseViewHolder, item: D, position: Int)

    fun getLastClickTime(): Long {
        return lastClickTime
    }

    fun setLastClickTime(lastClickTime: Long) {
        this.lastClickTime = lastClickTime
    }

    /**
     * Implementing LayoutContainer through containerView lets Kotlin synthetic view accessors find
     * views through this holder.
     */
    class BaseViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
