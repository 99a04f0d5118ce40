package com.obvotra.glib.utils;

import android.content.res.Resources;

/**
 * A Glide transformation that center-crops the bitmap and rounds its corners (radius in dp, 4 by default):
 * GlideRoundTransform1 with every corner rounded.
 */
public class GlideRoundTransform extends GlideRoundTransform1 {

    public GlideRoundTransform() {
        this(4);
    }

    public GlideRoundTransform(int dp) {
        super(null, Math.round(Resources.getSystem().getDisplayMetrics().density * dp));
    }
}
