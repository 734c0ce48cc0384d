/*
 * Hands the photos chosen in the gallery dialog to the publish screen, then cancels the dialog.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.GalleryDialog;

import java.util.List;

class SceneCommunityUploadListener implements GalleryDialog.PhotoSelectListener {


    final SceneCommunityPublishActivity activity;

    SceneCommunityUploadListener(SceneCommunityPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<String> list) {
        // The selected items arrive as path strings and are set on the activity before the dialog
        // is cancelled.
        activity.setImageList(list);
        activity.photoDialog.cancel();
    }

}
