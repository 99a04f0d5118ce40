/*
 * Blurs images loaded through Glide: transform hands the incoming bitmap to blurBitmap, which
 * scales it to the requested output size, runs RenderScript's intrinsic Gaussian blur over it and
 * returns a new bitmap. Each call creates and then destroys its own RenderScript context, script
 * and allocations, so nothing native is kept between calls; only the context and radius fields
 * persist.
 */
package com.obvotra.glib.manage;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    /**
     * The valid range is 1 to 25. Any other value, e.g. 0 or 30, is overwritten with 20 the first
     * time a bitmap is blurred.
     */
    private int blurRadius = 20;

    public BlurTransformation(Context context) {
        this.context = context;
    }

    public BlurTransformation(Context context, int blurRadius) {
        this.context = context;
        this.blurRadius = blurRadius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The pool is not used; the result is always a freshly created bitmap.
        return blurBitmap(context, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private Bitmap blurBitmap(Context context, Bitmap bitmap, int width, int height) {
        // Passing false for filter scales without bilinear filtering; the blur then smooths the
        // scaled pixels.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        //初始化RenderScript
        RenderScript rs = RenderScript.create(context);
        // U8_4 processes each pixel as four unsigned bytes.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        //设置渲染的模糊程度(最大25f)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (blurRadius <= 0 || blurRadius > 25) {
                blurRadius = 20;
            }
            theIntrinsic.setRadius(blurRadius);
        }
        // Set the input of the script to tmpIn -- the input is allocation.
        theIntrinsic.setInput(tmpIn);
        // start Render outAllocation.
        theIntrinsic.forEach(tmpOut);
        // Copy to bitmap
        tmpOut.copyTo(outputBitmap);
        // The bitmap holds the result now, so the native allocations, script and context go.
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();
        return outputBitmap;
    }

}
