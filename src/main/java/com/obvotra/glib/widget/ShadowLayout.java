/*
 * Draws a white rounded rectangle with a shadow layer, inset by the shadow size on every side,
 * then lets the FrameLayout draw its children above it; the constructor adds that same inset to
 * the padding so the children sit on the card.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that draws a white rounded card with a soft grey shadow behind its children.
 */
public class ShadowLayout extends FrameLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int shadow;
	private final int radius;

	public ShadowLayout(Context context) {
		this(context, null);
	}

	public ShadowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadow = NumberProgressBar.dip2px(context, 5);
		radius = NumberProgressBar.dip2px(context, 6);
		// FrameLayout skips onDraw unless this is cleared, and the card would not be drawn.
		setWillNotDraw(false);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setPadding(getPaddingLeft() + shadow, getPaddingTop() + shadow, getPaddingRight() + shadow, getPaddingBottom() + shadow);
		paint.setColor(Color.WHITE);
		// The blur is 0.8 of the inset and the drop 0.2 of it, so with 5dp the shadow reaches
		// exactly to the view's edge.
		paint.setShadowLayer(shadow * 0.8f, 0, shadow * 0.2f, 0x33000000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
		canvas.drawRoundRect(rect, radius, radius, paint);
		super.onDraw(canvas);
	}
}
