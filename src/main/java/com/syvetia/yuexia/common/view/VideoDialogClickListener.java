/*
 * Closes the VideoDialog on click by calling finish and then onDestroy directly, and
 * VideoDialog.onDestroy stops the video player.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;

class VideoDialogClickListener implements View.OnClickListener {

    final VideoDialog dialog;

    VideoDialogClickListener(VideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
        dialog.onDestroy();
    }
}
