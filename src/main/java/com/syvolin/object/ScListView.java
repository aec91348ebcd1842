/*
 * ListView that measures itself tall enough to show every row. It is meant for nesting inside
 * another scrolling container.
 */
package com.syvolin.object;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 个人中心页面，订单详情listView
 */

public class ScListView extends ListView {

	public ScListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This is the two-argument constructor that XML layout inflation calls.
	 */
	public ScListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScListView(Context context) {
		super(context);
	}

	// 以最大高度测量，使列表在外层滚动容器中完整展开
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits. MAX_VALUE >> 2 is therefore the
		// largest size that still fits.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
