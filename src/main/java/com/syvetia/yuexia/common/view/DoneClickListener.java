/*
 * Handles the confirm button of the multi-photo picker. It delivers the selected paths to the
 * dialog's select listener and closes the dialog, but only when at least one photo is chosen and
 * the selection fits in what remains of a limit of 50 after uploadedCount.
 */
package com.syvetia.yuexia.common.view;

import android.view.View;
import android.widget.Toast;

import com.syvetia.yuexia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DoneClickListener implements View.OnClickListener {
    final GalleryDialog dialog;

    DoneClickListener(GalleryDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public void onClick(View view) {
        // 检查选择图片总数是否大于50
        Set<Map.Entry<String, String>> set = dialog.selectedPaths.entrySet();
        int totalPhotoCount = 0;
        if (set.size() > 0) {
            totalPhotoCount = set.size();
        }

        if (set.size() > 0) {
            // For example, with uploadedCount 45 the room is 5, so 5 selections pass and 6 show
            // the over-50 toast.
            int upPhotoCount = 50 - dialog.uploadedCount;
            if (upPhotoCount >= set.size()) {
                // A fresh list is built, so clearing selectedPaths in dismiss does not empty what
                // the listener received.
                List<String> paths = new ArrayList<String>();
                for (Map.Entry<String, String> entry : set) {
                    paths.add(entry.getValue());
                }
                dialog.selectListener.onSelected(paths);
                dialog.dismiss();
            } else {
                Toast.makeText(dialog.activity, dialog.activity.getString(R.string.you_upload_photos_of_more_than_50), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(dialog.activity, dialog.activity.getString(R.string.please_select_to_upload_photos), Toast.LENGTH_LONG).show();
        }
    }
}
