package com.syvetia.yuexia.component;

import android.view.View;

import com.component.imageloader.photo.PhotoView;

/**
 * Tapping a page shows or hides the viewer's top bar.
 */
class ImagePagerTapListener implements PhotoView.OnViewTapListener {

    final ImagePagerActivity.PhotoPagerAdapter owner;

    ImagePagerTapListener(ImagePagerActivity.PhotoPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // the page views are inflated with the activity's inflater, so their context is the viewer
        ImagePagerActivity activity = (ImagePagerActivity) view.getContext();
        if (activity.topBarVisible) {
            activity.hideTopBar();
        } else {
            activity.showTopBar();
        }
    }
}
