/*
 * Builds its three children in code inside a RelativeLayout: the icon pinned left, the title
 * centered on the whole bar and the text button pinned right. The icon and the right text start
 * GONE and become visible only when their setter is called. The title is always present and stays
 * empty until setCenterText is called.
 */
package com.obvotra.glib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a back/left icon, a centred title and an optional right-hand text button.
 */
public class ActionBar extends RelativeLayout {
	private final ImageView leftIcon;
	private final TextView centerText;
	private final TextView rightText;

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Padding for both side views, 12 dp as passed to NumberProgressBar.dip2px.
		int pad = NumberProgressBar.dip2px(context, 12);
		leftIcon = new ImageView(context);
		leftIcon.setPadding(pad, pad, pad, pad);
		leftIcon.setVisibility(GONE);
		// Full height, so the icon's touch area spans the whole bar height.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		lp.addRule(CENTER_VERTICAL);
		addView(leftIcon, lp);

		centerText = new TextView(context);
		centerText.setTextColor(Color.parseColor("#333333"));
		centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		centerText.setSingleLine(true);
		centerText.setGravity(Gravity.CENTER);
		LayoutParams cp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Centered on the parent rather than between the side views, so a long title can run
		// underneath them.
		cp.addRule(CENTER_IN_PARENT);
		addView(centerText, cp);

		rightText = new TextView(context);
		rightText.setTextColor(Color.parseColor("#666666"));
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		rightText.setGravity(Gravity.CENTER);
		rightText.setPadding(pad, 0, pad, 0);
		rightText.setVisibility(GONE);
		// Full height, like the icon, with only horizontal padding.
		LayoutParams rp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightText, rp);
	}

	public void setLeftIcon(int resId, View.OnClickListener listener) {
		leftIcon.setImageResource(resId);
		leftIcon.setOnClickListener(listener);
		leftIcon.setVisibility(VISIBLE);
	}

	public void setCenterText(String text) {
		centerText.setText(text);
	}

	public void setRightText(String text, View.OnClickListener listener) {
		rightText.setText(text);
		rightText.setOnClickListener(listener);
		rightText.setVisibility(VISIBLE);
	}
}
