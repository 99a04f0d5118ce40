/*
 * Fills its whole area grey, then the left part orange in proportion to progress over max, which
 * stays 100; also provides dip2px, which the other widgets use to turn dp into pixels.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin horizontal progress bar; the app uses its dip-to-pixel helper.
 */
public class NumberProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 12dp at density 2.625 is
		// 31.5, giving 32.
		return (int) (dpValue * scale + 0.5f);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setColor(0xFFEEEEEE);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(0xFFFF6A00);
		canvas.drawRect(0, 0, getWidth() * progress / (float) max, getHeight(), paint);
	}
}
