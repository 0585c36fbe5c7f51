// Stand-in for Android-PickerView 3.x's adapter.WheelAdapter: the items a WheelView shows.
package com.bigkoo.pickerview.adapter

interface WheelAdapter<T> {
    fun getItemsCount(): Int

    fun getItem(index: Int): T

    fun indexOf(o: T): Int
}
