/*
 * A ScrollView that decides on each vertical move whether to keep the gesture or hand it to the
 * views above it, but only once its recyclerView field is set. It tracks the last touch Y and
 * checks whether its own content sits at the top or the bottom. It then toggles the
 * disallow-intercept flag through requestParentIntercept. The itemCount and curItemCount fields,
 * set from outside, add one case in which an upward swipe stays here. Without a recyclerView it
 * behaves like a plain ScrollView.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class InnerScrollView extends ScrollView {
	/**
	 * Y of the previous touch, set on down and after each handled move; the direction of a move is
	 * judged against it.
	 */
	public int lastTouchY;
	public RecyclerView recyclerView;

	public int itemCount = 0;
	public int curItemCount = 0;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int getScrollRange() {
		int scrollRange = 0;
		if (this.getChildCount() > 0) {
			View child = this.getChildAt(0);
			scrollRange = Math.max(0, child.getHeight() - this.getHeight());
		}
		return scrollRange;
	}

	/**
	 * 是否要拦截父类ScrollView的事件
	 *
	 * @param parentScroll true 交给父类ScrollView处理 false 自己处理
	 * @param isMove       true 手势上滑 false 手势下滑
	 */
	public final void requestParentIntercept(boolean parentScroll, boolean isMove) {
		// When the current item is the last one (curItemCount == itemCount - 1, for example 2 of
		// 3), an upward swipe keeps the gesture here even at the bottom.
		if (parentScroll) {
			if (curItemCount == itemCount - 1) {
				if (isMove) {
					parentScroll = false;
				}
			}
		}
		// requestDisallowInterceptTouchEvent acts on the recyclerView and is passed up through its
		// parents, so a true value stops them from intercepting the following events.
		recyclerView.requestDisallowInterceptTouchEvent(!parentScroll);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (recyclerView == null) {
			return super.onInterceptTouchEvent(event);
		}

		// Calls to requestDisallowInterceptTouchEvent with true given as its argument indicate
		// that the parent should no longer attempt to intercept touch events.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts by recording Y and disallowing intercept so the first moves
			// reach this view; the up event allows intercept again.
			lastTouchY = (int) event.getY();
			requestParentIntercept(false, false);
			return super.onInterceptTouchEvent(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			requestParentIntercept(true, false);
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View child = getChildAt(0);
		if (recyclerView != null) {
			boolean parentScroll = false;
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The range comes from measured heights: with a child 1500 tall inside a view 1000
				// tall, the bottom is reached at scrollY 500. A child must exist here.
				int scrollRange = child.getMeasuredHeight() - getMeasuredHeight();
				int scrollY = getScrollY();
				boolean isTop = scrollY <= 0;
				boolean isBottom = scrollY >= scrollRange;
				int touchY = (int) event.getY();

				if (lastTouchY < touchY) {
					//手指下滑
					if (isTop) {
						//手指下滑到顶部
						//交给父ScrollView处理事件
						parentScroll = true;
						requestParentIntercept(parentScroll, false);
						// Returning false leaves the move unconsumed and skips the lastTouchY
						// update, so later moves are still compared with the older Y.
						return false;
					} else {
						//手指下滑没到顶部 自己处理事件
						requestParentIntercept(parentScroll, false);
					}
				} else if (lastTouchY > touchY) {
					//手指上滑
					if (isBottom) {
						//手指上滑到底部
						//交给父ScrollView处理事件
						parentScroll = true;
						requestParentIntercept(parentScroll, true);
						return false;
					} else {
						//手指上滑没到底部 自己处理事件
						requestParentIntercept(parentScroll, true);
					}
				}
				lastTouchY = touchY;

			}
		}

		return super.onTouchEvent(event);
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setCurItemCount(int curItemCount) {
		this.curItemCount = curItemCount;
	}
}
