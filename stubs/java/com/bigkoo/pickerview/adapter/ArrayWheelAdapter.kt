// Stand-in for Android-PickerView 3.x's adapter.ArrayWheelAdapter: a WheelAdapter over a list.
package com.bigkoo.pickerview.adapter

class ArrayWheelAdapter<T>(private val items: List<T>) : WheelAdapter<T> {
    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): T = items[index]

    override fun indexOf(o: T): Int = items.indexOf(o)
}
