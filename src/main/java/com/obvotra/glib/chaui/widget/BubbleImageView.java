/*
 * Clips the canvas to a rounded rectangle the size of the view, then lets the normal image drawing
 * run inside that clip.
 */
package com.obvotra.glib.chaui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Picture of a chat row, drawn inside a rounded bubble.
 */
public class BubbleImageView extends AppCompatImageView {
    /**
     * Both are reused on every draw, so onDraw allocates no new path or rectangle.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 8 dp in pixels; at a density of 2.0 the radius is 16 px.
        float r = 8 * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, r, r, Path.Direction.CW);
        // The save and restore pair keeps the clip from reaching anything drawn after this view's
        // content.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
