// Stand-in for BannerViewPager 2.x's holder.HolderCreator: makes the page holder.
package com.zhpan.bannerview.holder

fun interface HolderCreator<VH : ViewHolder<*>> {
    fun createViewHolder(): VH
}
