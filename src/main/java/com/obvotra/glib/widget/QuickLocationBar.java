/*
 * Splits its height into 26 equal cells, one per letter A–Z, and maps a touch's y to the cell
 * under it. onTouchEvent keeps the touched cell in choose, reporting each change to the listener
 * and the dialog TextView, and onDraw highlights that cell; lifting or cancelling clears choose
 * and hides the dialog.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A-Z letter index: touching or dragging over a letter reports it to the listener and
 * shows it in the dialog TextView until the finger is lifted.
 */
public class QuickLocationBar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * -1 means no letter is touched; any other value is an index into LETTERS.
	 */
	private int choose = -1;

	public interface OnTouchLetterChangedListener {
		void touchLetterChanged(String letter);
	}

	public QuickLocationBar(Context context) {
		this(context, null);
	}

	public QuickLocationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(NumberProgressBar.dip2px(context, 12));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setTextDialog(TextView textDialog) {
		this.textDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xFFFF6A00 : 0xFF666666);
			// Subtracting the mean of ascent and descent centres the glyphs vertically on the
			// cell's middle rather than sitting them on it.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. height 520 gives 20px cells, so y 45 maps to index 2 (C); y outside the view is
		// clamped to A or Z, and a zero height gives A.
		int index = getHeight() <= 0 ? -1 : (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (textDialog != null) {
					textDialog.setVisibility(View.GONE);
				}
				break;
			default:
				// Only a new cell is reported, so dragging within one letter does not repeat the
				// callback.
				if (index != choose) {
					choose = index;
					if (listener != null) {
						listener.touchLetterChanged(LETTERS[index]);
					}
					if (textDialog != null) {
						textDialog.setText(LETTERS[index]);
						textDialog.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
		invalidate();
		return true;
	}
}
