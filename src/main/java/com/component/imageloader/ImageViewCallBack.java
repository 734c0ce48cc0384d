/*
 * Draws bitmaps and default images into views for the image loader, putting each either in the
 * view background or in the image content as the image info says. showImage skips null or recycled
 * bitmaps and a missing info or view. showDefaultImage loads the info's default resource instead.
 * goneProgressBar acts only on PhotoView targets.
 */
package com.component.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.component.imageloader.photo.PhotoView;

/**
 * 显示Bitmap的实现类
 */
public class ImageViewCallBack implements IImageCallBack {

    /**
     * 给view显示bitmap
     *
     * @param info   info
     * @param view   要显示图像的控件
     * @param bitmap 图像
     */
    public void showImage(BaseImageInfo info, Object view, Bitmap bitmap) {
        Log.e("TAG", "showImage----bitmap:" + bitmap);
        if (view instanceof ImageView) {
            Log.e("TAG", "showImage----:" + ((ImageView) view).getId());
        }
        // This check runs after logging, so a recycled bitmap is never drawn, and a null view or
        // info quietly skips display.
        if (bitmap == null || bitmap.isRecycled() || info == null || view == null) {
            return;
        }
        // 设置控件的背景，或者给PhotoView/ImageView设置图片
        if (info.isSetBackground()) {
            int sdk = Build.VERSION.SDK_INT;
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            // setBackground exists only from API 16, so older devices fall back to the deprecated
            // setBackgroundDrawable.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                @SuppressWarnings("deprecation")
                View v1 = (View) view;
                v1.setBackgroundDrawable(drawable);
            } else {
                View v1 = (View) view;
                v1.setBackground(drawable);
            }
        } else {
            // PhotoView is tested first so it gets the downloading flag through its two-argument
            // setImageBitmap.
            if (view instanceof PhotoView) {
                PhotoView photoView = (PhotoView) view;
                photoView.setImageBitmap(bitmap, info.isDownloading());
            } else if (view instanceof ImageView) {
                // 设置图片
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    public void goneProgressBar(Object view, BaseImageInfo info) {
        // Other view types have no progress bar to hide, so nothing happens for them.
        if (view instanceof PhotoView) {
            ((PhotoView) view).goneProgressBar();
        }
    }

    public void showDefaultImage(Object view, BaseImageInfo info) {
        if (view == null || info == null) {
            return;
        }
        if (info.isSetBackground()) {
            View v1= (View) view;
            int sdk = Build.VERSION.SDK_INT;
            // The drawable is loaded through the view's own resources, using the info's default
            // resource id.
            Drawable drawable = v1.getResources().getDrawable(info.getDefaultResourceID());
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                v1.setBackgroundDrawable(drawable);
            } else {
                v1.setBackground(drawable);
            }
        } else {
            // Here ImageView is tested before PhotoView, the reverse of the order in showImage.
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageResource(info.getDefaultResourceID());
            } else if (view instanceof PhotoView) {
                PhotoView photoView = (PhotoView) view;
                photoView.setImageResource(info.getDefaultResourceID());
            }
        }
    }

}
