package com.syvetia.yuexia.component.upload;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.util.AppSettings;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.http.upload.BaseUploadCallback;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.parser.BaseParser;

import org.json.JSONObject;

import java.io.IOException;

/**
 * One file of an UploadTask has been sent. On the main thread: progress goes to the task's
 * callback; a stored file's id is added to the task's userId (the ids of the task's files, joined
 * by ",", replacing the user id the task starts with) and the task goes on with its next file; a
 * failure ends the task with onFail.
 */
class UploaderListener extends BaseUploadCallback {

    final UploadTask task;

    UploaderListener(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onProcess(long current, long total) {
        MainLogic.mMainHandler.post(new ProgressRunnable(current, total));
    }

    @Override
    public void onUploadSuccess(JSONObject json) {
        ApiResult result = new BaseParser().parseResponse(json == null ? "" : json.toString());
        if (result.code != 0 || !(result.data instanceof JSONObject)) {
            onFailure(new IOException("upload failed: code " + result.code));
            return;
        }
        FileInfo info = new FileInfo();
        try {
            info.parserFileInfo((JSONObject) result.data);
        } catch (Exception e) {
            onFailure(e);
            return;
        }
        Logger.i(task.TAG, "uploaded: " + info);
        MainLogic.mMainHandler.post(new FinishedRunnable(info));
    }

    @Override
    public void onFailure(Exception ex) {
        Logger.e(task.TAG, "upload failed: " + task.currentPath, ex);
        MainLogic.mMainHandler.post(new FailedRunnable());
    }

    private class ProgressRunnable implements Runnable {
        private final long current;
        private final long total;

        ProgressRunnable(long current, long total) {
            this.current = current;
            this.total = total;
        }

        @Override
        public void run() {
            if (task.callback != null) {
                task.callback.onProgress(current, total);
            }
        }
    }

    private class FinishedRunnable implements Runnable {
        private final FileInfo info;

        FinishedRunnable(FileInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            if (task.userId == null || task.userId.equals(AppSettings.getUserId())) {
                task.userId = info.id;
            } else {
                task.userId = task.userId + "," + info.id;
            }
            task.busy = false;
            task.processNext(info);
        }
    }

    private class FailedRunnable implements Runnable {
        @Override
        public void run() {
            task.busy = false;
            if (task.callback != null) {
                task.callback.onFail();
            }
        }
    }
}
