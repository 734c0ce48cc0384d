/*
 * Opens the full-screen image pager at the tapped image, passing the whole image list, the author
 * and the message id.
 */
package com.syvetia.yuexia.module.scene.activity;

import android.view.View;

import com.syvetia.yuexia.component.ImagePagerActivity;

import java.util.ArrayList;

class SceneCommunityImageClickListener implements View.OnClickListener {

    final SceneCommunityDetailActivity activity;
    private final int position;
    private final ArrayList imageList;

    SceneCommunityImageClickListener(SceneCommunityDetailActivity activity, ArrayList imageList, int position) {
        this.activity = activity;
        this.imageList = imageList;
        this.position = position;
    }

    public void onClick(View v) {
        // The fixed code and string are passed through unchanged. The position picks the first
        // image shown, so it must lie within imageList.
        ImagePagerActivity.startWithUser(activity, 7003,
                imageList, position, ".dynamic", activity.author, activity.barMessage.id);
    }
}
