/*
 * An item decoration that gives every RecyclerView item the same fixed pixel insets on all four
 * sides, taken from the constructor.
 */
package com.welraria.bjfy.customer.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * description：空白分割线。
 * 
 * 使用方法: RecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, 0, 5));
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	
	public int left;
	public int top;
	public int right;
	public int bottom;
	
	public SpaceItemDecoration(int pLeft, int pTop, int pRight, int pBottom) {
		this.left = pLeft;
		this.top = pTop;
		this.right = pRight;
		this.bottom = pBottom;
	}
	
	
	/**
	 * 设置布局边距该方法在每一个Item绘制前都会被调用计算
	 *
	 * @param outRect 设置item的上下左右的偏移量
	 * @param view	对应的itemView
	 * @param parent RecyclerView
	 * @param state  RecyclerView状态
     */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent ,state);
			// Every item, the first and last included, gets the same insets, so the gap between
			// two neighbours is bottom plus top: (0, 0, 0, 5) leaves 5 px under each item, the
			// last one too.
			outRect.left = this.left;
			outRect.top = this.top;
			outRect.right = this.right;
			outRect.bottom = this.bottom;
	}


}
