/*
 * Drives the pull-to-refresh list on BasePullActivity with synthetic touch gestures and counts the
 * listener's onRefresh and onLoadMore calls. drag() sends one full gesture and lets the looper
 * settle before the next one. The test then checks load-more, its on/off switch and refresh, in
 * that order.
 */
package com.jalvotec.zhutuan.foundation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvotec.zhutuan.R;
import com.jalvotec.zhutuan.base.BasePullActivity;
import com.obvotra.glib.widget.pulltorefresh.OnPullRefreshListener;
import com.obvotra.glib.widget.pulltorefresh.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshTest {
	/**
	 * Counters bumped by the listener; JUnit makes a fresh instance for each test, so they start
	 * at zero.
	 */
	int refreshes;
	int loads;

	private void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Four moves 10 ms apart split the distance evenly; for fromY 900 and toY 100 they land at
		// 700, 500, 300 and 100, and UP ends at toY at t + 60.
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
		// lets the list's fling after the drag run out, as it does on a device between gestures
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** On the pull list, pulling up at the end loads more only while load-more is switched on. */
	@Test
	public void pullUpLoadsMoreOnlyWhileLoadMoreIsOn() {
		BasePullActivity activity = Robolectric.buildActivity(BasePullActivity.class).setup().get();
		PullToRefreshLayout ptrl = activity.findViewById(R.id.ptrl_list);
		ptrl.setOnPullRefreshListener(new OnPullRefreshListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		// Gesture positions are fractions of the laid-out height, so the pulls scale with the
		// screen.
		float h = ptrl.getHeight();

		drag(ptrl, h * 0.9f, h * 0.1f);
		assertEquals(1, loads);
		// Ends the load before the next gesture.
		ptrl.finishLoadMore();

		ptrl.setCanLoadMore(false);
		drag(ptrl, h * 0.9f, h * 0.1f);
		// Still 1: with load-more off, the same pull up does nothing.
		assertEquals(1, loads);

		// The reverse drag, from near the top to near the bottom, is a pull down and must fire
		// onRefresh once.
		drag(ptrl, h * 0.1f, h * 0.9f);
		assertEquals(1, refreshes);
	}
}
