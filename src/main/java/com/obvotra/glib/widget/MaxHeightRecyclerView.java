/*
 * Caps the list's measured height: the parent's height spec is rewritten as AT_MOST the smaller of
 * its size and maxHeight, so the list wraps its rows until it reaches the cap and then scrolls.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that grows with its rows up to android:maxHeight (default 300dp), then scrolls.
 */
public class MaxHeightRecyclerView extends RecyclerView {
	private int maxHeight;

	public MaxHeightRecyclerView(Context context) {
		this(context, null);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxHeight = NumberProgressBar.dip2px(context, 300);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
			maxHeight = a.getDimensionPixelSize(0, maxHeight);
			a.recycle();
		}
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int mode = MeasureSpec.getMode(heightSpec);
		int size = MeasureSpec.getSize(heightSpec);
		// An UNSPECIFIED parent gives no usable size, so only maxHeight applies; e.g. EXACTLY
		// 800px with a 600px cap becomes AT_MOST 600.
		int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
		super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
	}
}
