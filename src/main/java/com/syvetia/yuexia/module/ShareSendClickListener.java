/*
 * Sends the edited caption and the video to shareToSina when the video share dialog's send button
 * is clicked, closing that dialog first.
 */
package com.syvetia.yuexia.module;

import android.view.View;
import android.widget.EditText;

import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.component.ShareManager;

class ShareSendClickListener implements View.OnClickListener {
    final VideoShareDialog dialog;
    private final EditText editText;
    private final com.syvetia.yuexia.component.ShareManager shareHelper;
    private final Video video;

    ShareSendClickListener(VideoShareDialog dialog, EditText editText, ShareManager shareHelper, Video video){
        this.dialog = dialog;
        this.editText = editText;
        this.shareHelper = shareHelper;
        this.video = video;
    }

    @Override
    public void onClick(final View view){
        dialog.dismiss();
        // An empty field is filled with the same text getVideoShareText builds, so the caption
        // that is sent is never empty.
        if (StringUtils.isNullOrEmpty(editText.getText().toString())) {
            editText.setText("我在酒吧现场分享了一个视频！快来看看～～");
        }
        // With a null helper nothing is sent, though the dialog has already closed.
        if (shareHelper != null) {
            shareHelper.shareToSina(editText.getText().toString(), null, video);
        }
    }
}
