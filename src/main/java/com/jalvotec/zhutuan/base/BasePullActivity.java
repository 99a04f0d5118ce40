/*
 * Adds a pull-to-refresh list to the base screen. onCreate puts a layout holding a RecyclerView,
 * its refresh container and a bottom button into the base shell, and registers this activity as
 * the refresh listener. The setAdapter overloads attach an adapter with a chosen grid column count
 * and, in two of them, an empty-state view. onRefresh and onLoadMore do nothing here, so
 * subclasses override them.
 */
package com.jalvotec.zhutuan.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;
import com.jalvotec.zhutuan.R;
import com.orhanobut.logger.Logger;

public class BasePullActivity extends BaseActivity implements OnPullRefreshListener {
	protected RecyclerView recycleView;
	protected PullToRefreshLayout ptrlList;
	protected RoundLinearLayout btn;
	protected TextView tvBtn;
	protected ImageView btnIv;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super here resolves to BaseActivity's override, so pull_layout is added inside the shell
		// below the divider rather than replacing it.
		super.setContentView(R.layout.pull_layout);

		initView();
	}

	private void initView() {
		recycleView = findViewById(R.id.recycle_view);
		ptrlList = findViewById(R.id.ptrl_list);
		ptrlList.setOnPullRefreshListener(this);

		// A one-column grid gives a plain vertical list until a setAdapter call picks the column
		// count.
		recycleView.setLayoutManager(new GridLayoutManager(this, 1));
		btn = findViewById(R.id.btn);
		btnIv = findViewById(R.id.btn_iv);
		tvBtn = findViewById(R.id.tv_btn);
	}

	public void setNoPull() {
		// Turns off both pull-down refresh and pull-up load more.
		ptrlList.setCanLoadMore(false);
		ptrlList.setCanRefresh(false);
	}

	public void setAdapter(RBaseAdapter adapter) {
		// This overload attaches no empty view, unlike the two below.
		recycleView.setLayoutManager(new GridLayoutManager(this, 1));
		if (adapter == null) {
			Logger.e("adapter为空");
		} else {
			recycleView.setAdapter(adapter);
		}
	}

	@Override
	public View getEmpeyViews(String text) {
		View v = LayoutInflater.from(this).inflate(R.layout.empty_layout, null);
		TextView textView = v.findViewById(R.id.tv_tips);
		textView.setText(text);
		return v;
	}

	public void setAdapter(RBaseAdapter adapter, int colunm) {
		recycleView.setLayoutManager(new GridLayoutManager(this, colunm));
		if (adapter == null) {
			Logger.e("adapter为空");
		} else {
			// "暂无数据" is the default empty text here, and the empty view is also enabled when
			// headers are present.
			adapter.setEmptyView(getEmpeyViews("暂无数据"));
			adapter.setHeaderWithEmptyEnable(true);
			recycleView.setAdapter(adapter);

		}
	}

	public void setAdapter(RBaseAdapter adapter, int colunm, String text) {
		recycleView.setLayoutManager(new GridLayoutManager(this, colunm));
		if (adapter == null) {
			Logger.e("adapter为空");
		} else {
			adapter.setEmptyView(getEmpeyViews(text));
			adapter.setHeaderWithEmptyEnable(true);
			recycleView.setAdapter(adapter);

		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
