/*
 * Inflates base_pull_fragment, keeps its pull-to-refresh layout and RecyclerView, and starts with
 * a one-column grid. setAdapter needs onCreateView to have run, because it uses recycleView.
 * getFoot only has an effect after an adapter was accepted.
 */
package com.jalvotec.zhutuan.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvotec.zhutuan.R;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.orhanobut.logger.Logger;

/**
 * A fragment showing one pull-to-refresh list; subclasses set the listener and fill it page by page.
 */
public abstract class BasePullFragment extends BaseFragment {
	protected PullToRefreshLayout ptrlList;
	protected RecyclerView recycleView;
	/**
	 * Kept so that getFoot can change footers; stays null if setAdapter only ever got null.
	 */
	private RBaseAdapter adapter;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_pull_fragment, container, false);
		ptrlList = view.findViewById(R.id.ptrl_list);
		recycleView = view.findViewById(R.id.recycle_view);
		recycleView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
		return view;
	}

	public void setAdapter(RBaseAdapter adapter, int colunm) {
		// The layout manager is replaced even when the adapter is null. For example, colunm 2
		// gives a two-column grid.
		recycleView.setLayoutManager(new GridLayoutManager(getActivity(), colunm));
		if (adapter == null) {
			Logger.e("adapter为空");
		} else {
			this.adapter = adapter;
			// The empty view appears when the data list is empty. Enabling header-with-empty keeps
			// any header shown above it.
			adapter.setEmptyView(getEmpeyViews("暂无数据"));
			adapter.setHeaderWithEmptyEnable(true);
			recycleView.setAdapter(adapter);
		}
	}

	/**
	 * hasMore false puts a "no more" footer under the list; true takes it away.
	 */
	public void getFoot(boolean hasMore) {
		if (adapter == null) {
			return;
		}
		// Clearing first means repeated calls with false leave one footer, not a stack of them.
		adapter.removeAllFooterView();
		if (!hasMore) {
			View foot = LayoutInflater.from(getContext()).inflate(R.layout.base_foot_layout, recycleView, false);
			adapter.addFooterView(foot);
		}
	}
}
