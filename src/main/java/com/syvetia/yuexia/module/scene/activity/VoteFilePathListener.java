/*
 * Stores the path picked in the gallery dialog on the vote screen, opens the apply screen with
 * false, then dismisses the picker.
 */
package com.syvetia.yuexia.module.scene.activity;

import com.syvetia.yuexia.common.view.GalleryDialog;

class VoteFilePathListener implements GalleryDialog.OnPathSelectListener {

    final VoteActivity activity;

    VoteFilePathListener(VoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPath(String path) {
        activity.filePath = path;
        activity.openApplyActivity(false);
        activity.photoPickerDialog.dismiss();
    }
}
