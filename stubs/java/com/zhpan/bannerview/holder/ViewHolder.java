// Stand-in for BannerViewPager 2.x's holder.ViewHolder: the layout of a page and how an item is bound to it.
package com.zhpan.bannerview.holder;

import android.view.View;

public interface ViewHolder<T> {
    int getLayoutId();

    void onBind(View itemView, T data, int position, int size);
}
