package com.obvotra.glib.widget.pulltorefresh;

/**
 * Called by PullToRefreshLayout when the user pulls down to refresh or pulls up at the end to load more.
 */
public interface OnPullRefreshListener {
	void onRefresh();

	void onLoadMore();
}
