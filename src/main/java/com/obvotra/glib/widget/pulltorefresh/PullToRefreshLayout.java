/*
 * Pull-to-refresh and load-more over the first child that is neither bar. Header and footer are
 * barHeight-tall TextViews parked just outside the edges by applyOffset, which moves the content
 * and slides one bar in with it. onInterceptTouchEvent lets touches reach the child until
 * checkStart sees a move past touch slop toward an allowed edge the child cannot scroll beyond;
 * onTouchEvent then follows the finger at half speed and on release starts refresh or load-more or
 * springs back. refreshing and loadingMore hold a bar open until the matching finish call.
 */
package com.obvotra.glib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvotra.glib.widget.NumberProgressBar;

/**
 * Wraps one scrolling child. Pulling down while the child is at its top refreshes; pulling up while
 * it is at its end loads more. The header/footer stays shown until finishRefresh/finishLoadMore.
 */
public class PullToRefreshLayout extends FrameLayout {
	private final TextView header;
	private final TextView footer;
	private final int barHeight;
	private final int touchSlop;
	private OnPullRefreshListener listener;
	private boolean canRefresh = true;
	private boolean canLoadMore = true;
	private boolean refreshing;
	private boolean loadingMore;
	private boolean dragging;
	private int direction;
	private float downY;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		barHeight = NumberProgressBar.dip2px(context, 50);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The bars are added here, before any children from XML, so content() finds the first
		// child after them.
		header = makeBar(context, Gravity.TOP, "下拉刷新");
		footer = makeBar(context, Gravity.BOTTOM, "上拉加载更多");
		// Offset 0 puts the header one bar above the top edge and the footer one bar below the
		// bottom, both out of sight.
		applyOffset(0);
	}

	private TextView makeBar(Context context, int gravity, String text) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(0xFF999999);
		bar.setText(text);
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight, gravity));
		return bar;
	}

	public void setOnPullRefreshListener(OnPullRefreshListener listener) {
		this.listener = listener;
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	/** Shows the refresh header and calls onRefresh, as if the user had pulled down. */
	public void autoRefresh() {
		if (!refreshing) {
			startRefresh();
		}
	}

	public void finishRefresh() {
		refreshing = false;
		header.setText("下拉刷新");
		// Content and both bars share one offset, so it is reset only when the footer is not also
		// holding it open.
		if (!loadingMore) {
			applyOffset(0);
		}
	}

	public void finishLoadMore() {
		loadingMore = false;
		footer.setText("上拉加载更多");
		if (!refreshing) {
			applyOffset(0);
		}
	}

	private void startRefresh() {
		refreshing = true;
		header.setText("正在刷新...");
		applyOffset(barHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		loadingMore = true;
		footer.setText("正在加载...");
		applyOffset(-barHeight);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != header && child != footer) {
				return child;
			}
		}
		return null;
	}

	private void applyOffset(float offset) {
		View content = content();
		if (content != null) {
			content.setTranslationY(offset);
		}
		// E.g. with a 150px bar, offset 60 shows the header's lower 60px above content shifted
		// down by 60; negative offsets move only the footer up.
		header.setTranslationY(Math.max(0, offset) - barHeight);
		footer.setTranslationY(barHeight + Math.min(0, offset));
	}

	/** Starts a drag when the move goes past the slop in a direction that is allowed now. */
	private boolean checkStart(float y) {
		View content = content();
		if (refreshing || loadingMore || content == null) {
			return false;
		}
		float dy = y - downY;
		// canScrollVertically(-1) false means the child is already at its top;
		// canScrollVertically(1) false likewise means it is at its end.
		if (dy > touchSlop && canRefresh && !content.canScrollVertically(-1)) {
			direction = 1;
		} else if (dy < -touchSlop && canLoadMore && !content.canScrollVertically(1)) {
			direction = -1;
		} else {
			return false;
		}
		dragging = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				return false;
			case MotionEvent.ACTION_MOVE:
				return dragging || checkStart(ev.getY());
			default:
				return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && !checkStart(ev.getY())) {
					return true;
				}
				// Halving the finger travel makes the content lag the finger; with a 150px bar the
				// finger must move 300px to reach the release threshold.
				float offset = (ev.getY() - downY) / 2;
				// Clamping to the drag's direction keeps a pull down from moving the content up
				// when the finger comes back past where it started.
				offset = direction > 0 ? Math.max(0, offset) : Math.min(0, offset);
				applyOffset(offset);
				boolean past = Math.abs(offset) >= barHeight;
				if (direction > 0) {
					header.setText(past ? "释放立即刷新" : "下拉刷新");
				} else {
					footer.setText(past ? "释放立即加载" : "上拉加载更多");
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					dragging = false;
					// Only ACTION_UP can start a refresh or load; a cancel always springs back.
					boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP
							&& Math.abs(ev.getY() - downY) / 2 >= barHeight;
					if (release && direction > 0) {
						startRefresh();
					} else if (release) {
						startLoadMore();
					} else {
						applyOffset(0);
					}
				}
				return true;
			default:
				return true;
		}
	}
}
