/*
 * Opens the full-screen image pager when a picture in a community message is tapped. The pager
 * starts at the tapped index and is given the message's images, its author and the message id.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.app.Activity;
import android.view.View;

import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.ImagePagerActivity;

import java.util.ArrayList;

class ImagePreviewClickListener implements View.OnClickListener {

    final SceneCommunityAdapter adapter;
    private final ArrayList images;
    private final int position;
    private final User user;
    private final BarMessage message;

    ImagePreviewClickListener(SceneCommunityAdapter adapter, ArrayList images, int position, User user, BarMessage message) {
        this.adapter = adapter;
        this.images = images;
        this.position = position;
        this.user = user;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // The adapter's context must be an Activity for this cast. The ".dynamic" tag is the same
        // one PublishPhotoAdapter uses when it loads images.
        ImagePagerActivity.startWithUser((Activity) adapter.mContext, 7003, images, position, ".dynamic", user, message.id);
    }

}
