/*
 * Forwards every scroll position change, after the ScrollView's own handling, to the one
 * registered Callbacks; with none set it behaves as a plain ScrollView.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scroll position changes to a callback.
 */
public class CustomScrollView extends ScrollView {
	private Callbacks callbacks;

	public interface Callbacks {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	public CustomScrollView(Context context) {
		super(context);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier callback; null stops the reports.
	 */
	public void setCallbacks(Callbacks callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (callbacks != null) {
			callbacks.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
