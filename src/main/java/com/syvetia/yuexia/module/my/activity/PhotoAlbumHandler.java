/*
 * Handles messages on the looper of the thread that created it. For message 0, which
 * PhotoUploadListener posts after a successful upload, it restarts the album list refresh. It also
 * shows a newbie task dialog when the message carries a Task.
 */
package com.syvetia.yuexia.module.my.activity;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.bean.Task;
import com.syvetia.yuexia.module.discover.dialog.DailyLoginDialog;

class PhotoAlbumHandler extends Handler {
	final MyPhotoAlbumActivity activity;

	PhotoAlbumHandler(MyPhotoAlbumActivity myPhotoAlbumActivity) {
		super();
		this.activity = myPhotoAlbumActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				activity.photoListView.setRefreshing();
				// msg.obj is set only when the upload result included a task, so it can be null
				// here.
				Task task = (Task) msg.obj;

				if (task != null) {
					new DailyLoginDialog(activity).showNewbieTask(task);
				}

			default:
				break;
		}
	}
}
