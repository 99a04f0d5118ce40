package com.jalvotec.zhutuan.base;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * The app's list adapter: one row layout, rows filled in convert.
 */
public abstract class RBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

	public RBaseAdapter(int layoutResId, @Nullable List<T> data) {
		super(layoutResId, data);
	}
}
