package com.obvotra.glib.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.R;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Picks one image through PictureSelector, from the album (checkOneImg) or the camera (takePhoto),
 * compressed and, when crop is true, cropped square. The result comes back to the activity's
 * onActivityResult with request code PictureConfig.CHOOSE_REQUEST (188). (The three-argument
 * forResult is used because the one-argument overloads name an androidx.activity class not on
 * this build's class path.)
 */
public class CheckImageUtils {

    public static void checkOneImg(Activity activity, boolean crop) {
        setUp(PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()), crop)
                .isCamera(true)
                .forResult(PictureConfig.CHOOSE_REQUEST, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
    }

    public static void takePhoto(Activity activity, boolean crop) {
        setUp(PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()), crop)
                .forResult(PictureConfig.CHOOSE_REQUEST, R.anim.picture_anim_enter, R.anim.picture_anim_fade_in);
    }

    private static PictureSelectionModel setUp(PictureSelectionModel model, boolean crop) {
        model.imageEngine(GLIDE)
                .selectionMode(PictureConfig.SINGLE)
                .maxSelectNum(1)
                .isCompress(true)
                .isEnableCrop(crop);
        if (crop) {
            model.withAspectRatio(1, 1);
        }
        return model;
    }

    private static final ImageEngine GLIDE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    };
}
