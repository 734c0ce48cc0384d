/*
 * Finishes the two asynchronous flows of GalleryDialog on the dialog's handler: a camera shot
 * (what 6001) and a finished album scan (what 8001). For a camera shot it acts on cameraPhotoPath
 * by mode: it starts a crop, passes the path on, or in the multi modes delivers the current
 * selection plus the new photo. The album message appends the loader's list and refreshes the
 * album list.
 */
package com.syvetia.yuexia.common.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.FileUploadInfo;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GalleryHandler extends Handler {
    final GalleryDialog dialog;

    GalleryHandler(GalleryDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 6001: // GalleryDialog.CAMERA
                // Without a stored camera path nothing happens.
                if (!StringUtils.isNullOrEmpty(dialog.cameraPhotoPath)) {
                    if (dialog.type == GalleryDialog.TYPE_SINGLE_300) {
                        ImageUtils.startCrop(dialog.cameraPhotoPath, 300, dialog.activity);
                    } else if (dialog.type == GalleryDialog.TYPE_CALLBACK_PATH) {
                        if (dialog.pathListener != null) {
                            dialog.pathListener.onPath(dialog.cameraPhotoPath);
                        }
                    } else if (dialog.type == GalleryDialog.TYPE_AVATAR) {
                        ImageUtils.startCropWithAspect(dialog.cameraPhotoPath, 5, 7, 250, 350, dialog.activity);
                    } else if (dialog.type == GalleryDialog.TYPE_LANDSCAPE) {
                        ImageUtils.startCropWithAspect(dialog.cameraPhotoPath, 3, 2, 400, 275, dialog.activity);
                    } else {
                        // 检查选择图片总数是否大于50

                        Set<Map.Entry<String, String>> set = dialog.selectedPaths.entrySet();
                        int totalPhotoCount = 0;
                        if ((set.size() + 1) > 0) {
                            totalPhotoCount = set.size();
                        }

                        if ((set.size() + 1) > 0) {
                            int upPhotoCount = 50 - dialog.uploadedCount;
                            // The new photo counts as one more: with uploadedCount 41 and 9
                            // selected, 50 - 41 = 9 is less than 10, so the over-50 toast is
                            // shown.
                            if (upPhotoCount >= (set.size() + 1)) {
                                List<String> paths = new ArrayList<String>();
                                for (Map.Entry<String, String> entry : set) {
                                    paths.add(entry.getValue());
                                }
                                // Without a select listener the photo is not delivered and the
                                // dialog stays open.
                                if (dialog.selectListener != null) {
                                    // The camera photo goes last, after the selected paths in
                                    // HashMap order.
                                    paths.add(dialog.cameraPhotoPath);
                                    dialog.selectListener.onSelected(paths);
                                    // Dismiss clears selectedPaths, which does not affect the list
                                    // already handed over.
                                    dialog.dismiss();
                                }
                            } else {
                                Toast.makeText(dialog.activity, dialog.activity.getString(R.string.you_upload_photos_of_more_than_50), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(dialog.activity, dialog.activity.getString(R.string.please_select_to_upload_photos), Toast.LENGTH_LONG).show();
                        }

                    }
                }
                break;
            case 8001: // GalleryDialog.MSG_ALBUMS_LOADED
                dialog.titleText.setVisibility(View.VISIBLE);
                dialog.titleText.setText(dialog.activity.getString(R.string.choose_photos));
                dialog.rightText.setVisibility(View.GONE);
                // The cast matches the ArrayList AlbumLoaderThread posts with this what.
                ArrayList<FileUploadInfo> al = (ArrayList<FileUploadInfo>) msg.obj;
                // addAll appends to whatever albums already holds rather than replacing it.
                dialog.albums.addAll(al);
                dialog.albumAdapter.notifyDataSetChanged();
                break;
        }
    }
}
