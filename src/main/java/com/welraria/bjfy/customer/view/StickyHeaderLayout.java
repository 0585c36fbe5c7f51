/*
 * Wraps one RecyclerView and overlays a container that shows a bound copy of the header of the
 * group at the top of the list. Adding the RecyclerView, which must be the only child, hooks a
 * scroll listener and creates the container. On each scroll, and 64 ms after any adapter data
 * change, updateHeader maps the first visible position to its group through the
 * GroupedRecyclerViewAdapter. It then binds that group's header into the container and shifts it
 * up as the next group's header arrives. Headers taken out of the container are cached by view
 * type; scroll queries and scroll calls go to the RecyclerView.
 */
package com.welraria.bjfy.customer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

import java.lang.reflect.Method;

/**
 * 常应用于 RecyclerView,实现Item悬停效果
 */
public class StickyHeaderLayout extends FrameLayout {

	public Context context;

	// 悬浮Header容器
	public FrameLayout headerContainer;

	// 保存移除屏幕的viewHolder
	public final SparseArray<BaseViewHolder> headerHolders = new SparseArray<>();

	// Header发生变化回调
	public HeaderChangeListener headerChangeListener;

	/* Recycler View 相关参数 */
	public RecyclerView recyclerView;
	/**
	 * Group whose header is shown, or -1 when none is; clearHeader resets it so the next update
	 * rebinds.
	 */
	public int stickyPosition = -1;
	/**
	 * When false, scrolling no longer updates the header; change it through setSticky so that the
	 * container is also shown or hidden.
	 */
	public boolean sticky  = true;

	// Adapter数据监听标志
	public boolean adapterObserverRegistered = false;

	public StickyHeaderLayout(@NonNull Context context) {
		super(context);
		this.context = context;
	}

	public StickyHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public StickyHeaderLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	@Override
	public void addView(@NonNull View child, int index, ViewGroup.LayoutParams params) {
		// All of ViewGroup's addView overloads end here, so a second child, or any child that is
		// not a RecyclerView, is rejected, whether it is added from code or inflated.
		if (this.getChildCount() > 0 || !(child instanceof RecyclerView)) {
			throw new IllegalArgumentException("StickyHeaderLayout can host only one direct child --> RecyclerView");
		}
		super.addView(child, index, params);
		recyclerView = (RecyclerView) child;
		attachScrollListener();
		initHeaderContainer();
	}

	/**
	 * 初始化 StickyHeaderLayout
	 */
	public final void initHeaderContainer() {
		headerContainer = new FrameLayout(context);
		LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerContainer.setLayoutParams(headerParams);
		// super.addView bypasses the override above, which would reject this second child; index 1
		// places the container after the list so it draws on top.
		super.addView(headerContainer, 1, headerParams);

	}

	/**
	 * 设置RecyclerView 滚动监听
	 */
	public final void attachScrollListener() {
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Scroll updates are not forced, so the header is rebound only when the top group
				// changes, while the offset is recomputed on every scroll.
				if (isSticky(StickyHeaderLayout.this)) {
					updateHeaderFor(StickyHeaderLayout.this, false);
				}
			}
		});
	}

	/**
	 * Returns -1 without a layout manager or with an unknown type; for a staggered grid it takes
	 * the smallest of the spans' first visible positions.
	 */
	private int getFirstVisibleItem() {
		int position = -1;
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

		if (layoutManager == null) {
			return -1;
		} else if (layoutManager instanceof GridLayoutManager) {
			position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
		} else if (layoutManager instanceof LinearLayoutManager) {
			position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
		} else if (layoutManager instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) layoutManager;
			int itemCount = staggered.getSpanCount();
			int[] firstItems = new int[itemCount];
			staggered.findFirstVisibleItemPositions(firstItems);
			position = minPosition(firstItems);
		}

		return position;
	}

	/**
	 * Expects at least one entry; for example, span firsts {4, 2, 7} give 2.
	 */
	public final int minPosition(int[] positions) {
		int min = positions[0];
		for (int i = 1; i < positions.length; i++) {
			if (positions[i] < min) {
				min = positions[i];
			}
		}
		return min;
	}

	public final void registerDataObserver(final GroupedRecyclerViewAdapter adapter) {
		// Only the first call registers, so one observer is attached for the layout's lifetime;
		// each data event schedules a forced update.
		if (!adapterObserverRegistered) {
			adapterObserverRegistered = true;
			adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
				@Override
				public void onChanged() {
					refreshHeader(StickyHeaderLayout.this);
				}

				@Override
				public void onItemRangeChanged(int positionStart, int itemCount) {
					refreshHeader(StickyHeaderLayout.this);
				}

				@Override
				public void onItemRangeInserted(int positionStart, int itemCount) {
					refreshHeader(StickyHeaderLayout.this);
				}

				@Override
				public void onItemRangeRemoved(int positionStart, int itemCount) {
					refreshHeader(StickyHeaderLayout.this);
				}
			});
		}
	}

	public static void refreshHeader(StickyHeaderLayout layout) {
	    layout.scheduleUpdate();
	}

	public final void scheduleUpdate() {
		// The forced update runs 64 ms later on the UI thread rather than inside the observer
		// callback; events that arrive close together each post their own update.
		this.postDelayed(new Runnable() {
			@Override public void run() {
				updateHeaderFor(StickyHeaderLayout.this, true);
			}
		}, 64L);
	}

	/**
	 *
	 * @param headerView headerView
	 * @param forceDraw 是否强制刷新
     */
	public static void updateHeaderFor(StickyHeaderLayout headerView, boolean forceDraw) {
		headerView.updateHeader(forceDraw);
	}

	public final void updateHeader(boolean forceDraw) {
		RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
		if (!(adapter instanceof GroupedRecyclerViewAdapter)) {
			return;
		}
		GroupedRecyclerViewAdapter groupedAdapter = (GroupedRecyclerViewAdapter) adapter;

		registerDataObserver(groupedAdapter);

		int firstItemPosition = getFirstVisibleItem();
		// The group is recomputed on every call; the header is rebuilt below only when the update
		// is forced or this group differs from stickyPosition.
		int currentGroup = groupedAdapter.getGroupPositionForPosition(firstItemPosition);

		// 判断是否需要进行重新绘制
		if (forceDraw || stickyPosition != currentGroup) {
			stickyPosition = currentGroup;
			if (headerChangeListener != null) {
				headerChangeListener.onHeaderChanged(currentGroup);
			}
			int headerPosition = groupedAdapter.getPositionForGroupHeader(currentGroup);
			if (headerPosition != -1) {
				int viewType = groupedAdapter.getItemViewType(headerPosition);
				// Reuse order: the holder already in the container if its view type matches, then
				// a cached holder of that type, and only then a new one from the adapter.
				BaseViewHolder header = getAttachedHolder(viewType);
				boolean attached = header != null;
				if(header == null) {
					header = getCachedHolder(viewType);
					if (header == null) {
						header = (BaseViewHolder) groupedAdapter.onCreateViewHolder(headerContainer, viewType);
						// Tag keys -101 and -102 store the view type and the holder on the item
						// view, so getAttachedHolder and clearHeader can recover both from the
						// container's child.
						header.itemView.setTag(-101, viewType);
						header.itemView.setTag(-102, header);
					}
				}
				// The holder is bound again even when it is reused, so it always shows the current
				// group's data.
				groupedAdapter.onBindViewHolder(header, headerPosition);
				if (!attached) {
					headerContainer.addView(header.itemView);
				}
			} else {
			    clearHeader();
			}
		}

		// At scroll offset 0 the list is at its top and its own header is on screen, so the
		// overlay is dropped; stickyPosition becomes -1 again.
		if (recyclerView.computeVerticalScrollOffset() == 0) {
			clearHeader();
		}

		if (headerContainer.getChildCount() > 0) {
			// A container that holds a header but has no height has not been laid out since the
			// header was added, and computeHeaderOffset needs that height.
			if (headerContainer.getHeight() == 0) {
				headerContainer.requestLayout();
			}
		}

		headerContainer.setTranslationY(computeHeaderOffset(groupedAdapter, firstItemPosition, currentGroup + 1));
	}

	/**
	 * 获取当前悬浮的ViewHolder，类型不一致时移除当前Header
	 * @param viewType viewType
     * @return ViewHolder
     */
	public final BaseViewHolder getAttachedHolder(int viewType) {
		// A header of another type is cleared into the cache, so the caller falls back to the
		// cache or to a new holder.
		if (headerContainer.getChildCount() > 0) {
			View cur = headerContainer.getChildAt(0);
			int curType = (int) cur.getTag(-101);
			if (curType == viewType) {
				return (BaseViewHolder) cur.getTag(-102);
			} else {
				clearHeader();
			}
		}
		return null;
	}
	public final BaseViewHolder getCachedHolder(int viewType) {
		// Holds one holder per view type; a later clearHeader of the same type replaces it.
		return headerHolders.get(viewType);
	}

	/**
	 * Finds the next group's header among the RecyclerView's children by its distance from the
	 * first visible position. For example, with the first visible item at 10 and the next header
	 * at 13, the header is child 3. If that child sits at y 20 and the container is 50 tall, the
	 * offset is -30, which pushes the overlay up 30 px. Returns 0 when there is no next header,
	 * when it is not among the children, or when it is still below the container.
	 */
	public final float computeHeaderOffset(GroupedRecyclerViewAdapter adapter, int firstVisiblePosition, int nextGroup) {
		int nextPosition = adapter.getPositionForGroupHeader(nextGroup);
		if (nextPosition != -1) {
			int change = nextPosition - firstVisiblePosition;
			if (change < recyclerView.getChildCount()) {
				View next = recyclerView.getChildAt(change);
				float off = next.getY() - headerContainer.getHeight();
				if (off < 0) {
					return off;
				}
			}
		}
		return 0;
	}

	public void setHeaderChangeListener(HeaderChangeListener changeListener) {
		headerChangeListener = changeListener;
	}

	public void setSticky(boolean newVal) {
		// Acts only on a real change; before the RecyclerView is added the container is null, so
		// only the flag is stored.
		if (sticky != newVal) {
			sticky = newVal;
			if (headerContainer != null) {
				if (sticky) {
					headerContainer.setVisibility(View.VISIBLE);
					// Turning sticky off called clearHeader, which set stickyPosition to -1, so
					// this unforced update still rebinds the header.
					updateHeader(false);
				} else {
					clearHeader();
					headerContainer.setVisibility(View.GONE);
				}
			}
		}
	}

	public static boolean isSticky(StickyHeaderLayout layout) {
		return layout.sticky;
	}

	public interface HeaderChangeListener {
		/**
		 * 条目发生变化时
		 *
		 * @param position 当前位置
         */
		void onHeaderChanged(int position);
	}

	public final void clearHeader() {
		// Resetting to -1 makes the next update treat the top group as changed.
		stickyPosition = -1;
		if (headerContainer.getChildCount() > 0) {
			View cur = headerContainer.getChildAt(0);
			int curType = (int) cur.getTag(-101);
			// The removed header's holder is cached under its view type for getCachedHolder.
			headerHolders.put(curType, (BaseViewHolder) cur.getTag(-102));
			headerContainer.removeAllViews();
		}
	}

	/**
	 * 通过反射调用 RecyclerView 的 {@link View#computeVerticalScrollExtent()}
	 *
	 * @return int
	 */
	@Override
	public int computeVerticalScrollExtent() {
		if (this.recyclerView != null) {
			try {
				// Looking the method up on View and invoking it on the RecyclerView runs
				// RecyclerView's override, so this layout reports the list's scroll extent; if
				// reflection fails, the FrameLayout's own value is returned.
				Method m = View.class.getDeclaredMethod("computeVerticalScrollExtent");
				m.setAccessible(true); //取消权限检查
				int i = (int) m.invoke(recyclerView);
				return i;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.computeVerticalScrollExtent();
	}

	/**
	 * 通过反射调用 RecyclerView 的 {@link View#computeVerticalScrollOffset()}
	 *
	 * @return int
	 */
	@Override
	public int computeVerticalScrollOffset() {
		if (this.recyclerView != null) {
			try {
				// The same reflective call as above, reporting the list's scroll offset.
				Method m = View.class.getDeclaredMethod("computeVerticalScrollOffset");
				m.setAccessible(true); //取消权限检查
				int i = (int) m.invoke(recyclerView);
				return i;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.computeVerticalScrollOffset();
	}


	/**
	 * 通过反射调用 RecyclerView 的 {@link View#computeVerticalScrollRange()}
	 * @return int
	 */
	@Override
	public int computeVerticalScrollRange() {
		if (this.recyclerView != null) {
			try {
				// The same reflective call as above, reporting the list's scroll range.
				Method m = View.class.getDeclaredMethod("computeVerticalScrollRange");
				m.setAccessible(true); //取消权限检查
				int i = (int) m.invoke(recyclerView);
				return i;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.computeVerticalScrollRange();
	}

	@Override
	public void scrollTo(int x, int y) {
		if (this.recyclerView != null) {
			// Scrolling this layout scrolls the list instead, so the overlay stays in place.
			this.recyclerView.scrollTo(x, y);
		} else {
			super.scrollTo(x, y);
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		if (this.recyclerView != null) {
			this.recyclerView.scrollBy(x, y);
		} else {
			super.scrollBy(x, y);
		}
	}

}
