/*
 * Queries the device image store off the UI thread and groups each JPEG, PNG, GIF or BMP file by
 * the name of its parent folder. Each group becomes one album record whose paths are reversed and
 * whose count and cover come from that list. The finished list is posted to the dialog's handler
 * as message 8001, where GalleryHandler appends it to the album list.
 */
package com.syvetia.yuexia.common.view;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.syvetia.yuexia.MoonApplication;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.FileUploadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class AlbumLoaderThread extends Thread {
    final GalleryDialog dialog;

    AlbumLoaderThread(GalleryDialog dialog) {
        super();

        this.dialog = dialog;
    }

    public void run() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = MoonApplication.getInstance().getContentResolver();
        Cursor cursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=? OR "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png", "image/gif", "image/x-ms-bmp"}, null);
        HashMap<String, List<String>> albumMap2 = new HashMap<String, List<String>>();
        HashMap<String, List<String>> albumMap1 = new HashMap<String, List<String>>();
        ArrayList<FileUploadInfo> allAlbuptuminfo = new ArrayList<FileUploadInfo>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Grouping below uses only the folder name, so two folders with the same name in
                // different locations end up in one album.
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                File file = new File(path);
                String parentName = file.getParentFile().getName();
                dialog.activity.getString(R.string.all);
                if (!albumMap2.containsKey(parentName)) {
                    List<String> list = new ArrayList<String>();
                    list.add(path);
                    albumMap2.put(parentName, list);
                } else {
                    List<String> existingPaths = albumMap2.get(parentName);
                    existingPaths.add(path);
                }
            }
            cursor.close();
        }
        ArrayList<FileUploadInfo> al = new ArrayList<FileUploadInfo>();
        albumMap1.clear();
        // HashMap iteration order is unspecified, so albums reach the list in no particular order.
        Set<Map.Entry<String, List<String>>> set = albumMap2.entrySet();
        for (Map.Entry<String, List<String>> entry : set) {

            FileUploadInfo info = new FileUploadInfo();
            String key = entry.getKey();
            List<String> value = entry.getValue();
            info.fileName = key;
            // Reversing puts the last row the query returned first: for rows a, b, c the album
            // lists c, b, a and c becomes the cover.
            Collections.reverse(value);
            info.imagePaths.addAll(value);
            // retryCount carries the album's image count, which the album row shows next to its
            // name.
            info.retryCount = value.size();
            // The list is never empty here, because a list is only created with its first path
            // already added.
            info.path = value.get(0);
            al.add(info);
        }

        albumMap2.clear();
        // Posting through the dialog's handler moves the adapter update off this worker thread.
        dialog.mHandler.obtainMessage(8001, al)
                .sendToTarget();
    }
}
