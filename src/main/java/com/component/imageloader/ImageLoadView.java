/*
 * Stacks a full-size PhotoView under a centred ProgressBar and hands the bar to the PhotoView,
 * which hides it once a finished image is shown. Callers reach the image through the public
 * imageView field.
 */
package com.component.imageloader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.component.imageloader.photo.PhotoView;

/**
 * 大图浏览控件：可缩放的PhotoView，加载完成前在中间显示进度条
 */
public class ImageLoadView extends FrameLayout {

    /**
     * 显示图片的控件，交给ImageLoader.displayImage
     */
    public PhotoView imageView;

    private ProgressBar progressBar;

    public ImageLoadView(Context context) {
        this(context, null);
    }

    public ImageLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new PhotoView(context);
        // The image is added first so it sits below the progress bar, because FrameLayout draws
        // later children on top.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.VISIBLE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // Without this link, the PhotoView's progress methods find null and the bar stays visible.
        imageView.setProgressBar(progressBar);
    }
}
