// Stand-in for Android-PickerView 3.x's listener.OnItemSelectedListener: a wheel settled on an item.
package com.bigkoo.pickerview.listener

fun interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
