/*
 * Recomputes the alpha each time the drawable state changes, so pressing or disabling the button
 * dims it at once.
 */
package com.obvotra.glib.chaui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The chat's send button; dimmed while pressed or disabled.
 */
public class StateButton extends AppCompatButton {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only an enabled, unpressed button gets full opacity.
        setAlpha(!isEnabled() || isPressed() ? 0.6f : 1f);
    }
}
