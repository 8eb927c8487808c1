/*
 * Extends the pull-to-refresh swipe-menu list so that it measures tall enough to show every row at
 * once, which lets it sit inside a scrolling parent. After the superclass has measured, it adds
 * the height of the dividers between rows.
 */
package com.valrorio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

import cn.swu.pulltorefreshswipemenulistviewsample.PullToRefreshSwipeMenuListView;

public class ChildSwipeMenuListView extends PullToRefreshSwipeMenuListView {

	public ChildSwipeMenuListView(Context context) {
		super(context);
	}

	public ChildSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildSwipeMenuListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写该方法，达到使ListView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by two keeps the size inside the bits a MeasureSpec can hold for its size. With
		// AT_MOST, the superclass measures every row instead of clipping to the space the parent
		// offered.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

		// 拿到当前ListView的适配器
		Adapter adapter = this.getAdapter();
		int count = 0;
		if (adapter != null) {
			count = adapter.getCount();
		}

		// 只有数目大于1才可以
		if (count > 1) {
			// 记录ListView当前高度
			int measuredHeight = getMeasuredHeight();
			// 拿到VIew分隔条的高度
			int dividerHeight = getDividerHeight();

			// listView的最终高度：当前高度+分割条*(count-1)
			measuredHeight = measuredHeight + (count - 1) * dividerHeight;
			
			// Example: 4 rows with a 2 px divider add 3 × 2 = 6 px. With zero or one row, the
			// height from the superclass is kept as is.
			setMeasuredDimension(getMeasuredWidth(), measuredHeight);
		}

	}
}
