/*
 * A LinearLayoutManager that reports no vertical scrolling, so the RecyclerView lays out its items
 * but never scrolls them vertically itself.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Description: 禁止垂直滑动
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

  public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  public boolean canScrollVertically() {
    // Returning false also stops the RecyclerView from handling vertical drags.
    return false;
  }

}
