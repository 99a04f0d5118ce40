package com.obvotra.glib.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * Banner pages of images: an Integer is a drawable resource id, a String an image URL.
 */
public class MyBannerAdapter extends BannerImageAdapter<Object> {

    private final Context context;

    public MyBannerAdapter(List<Object> images, Context context) {
        super(images);
        this.context = context;
    }

    @Override
    public void onBindView(BannerImageHolder holder, Object data, int position, int size) {
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(data).into(holder.imageView);
    }
}
