/*
 * Upload callback that writes the results into UploadSingleManager and notifies its listeners on
 * the main thread. A success is parsed into an ApiResult. Code 0 with object data becomes a
 * FileInfo stored on the manager, and any other code is routed to onFailure. Progress and failure
 * update the manager's fields and then post a Runnable to MainLogic.mMainHandler, so listener
 * calls happen on that handler's thread.
 */
package com.syvetia.yuexia.module.scene;

import com.syvetia.yuexia.common.bean.ApiResult;
import com.syvetia.yuexia.common.bean.FileInfo;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.http.upload.BaseUploadCallback;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.parser.BaseParser;

import org.json.JSONObject;

class SceneUploadCallback extends BaseUploadCallback {

    final UploadSingleManager manager;

    SceneUploadCallback(UploadSingleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onUploadSuccess(JSONObject json) {
        Logger.e("UploadSingleManager", "doUpload:" + json);
        BaseParser parser = new BaseParser();
        // A null json is parsed as an empty string rather than skipped.
        ApiResult apiResult = parser.parseResponse(json == null ? "" : json.toString());
        Logger.e("UploadSingleManager", "doUpload:" + apiResult);
        // A non-zero code fails the upload; non-object data leaves taskId and status unchanged.
        if (apiResult.code == 0) {
            if (apiResult.data instanceof JSONObject) {
                JSONObject jobFile = (JSONObject) apiResult.data;
                FileInfo info = new FileInfo();
                // A parse failure is only logged. The info reaches the listeners through onResult.
                try {
                    info.parserFileInfo(jobFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.e("UploadSingleManager", "doUpload:" + info);
                // The parsed info is stored first, then taskId is reset to -1 and cancelUpload is
                // called on the manager.
                manager.uploadBean = info;
                manager.taskId = -1;
                manager.cancelUpload();
            }
        } else {
            // The server message becomes the exception text, so the listeners get onFinish after a
            // failed upload.
            onFailure(new Exception(apiResult.msg));
        }
    }

    @Override
    public void onProcess(long current, long total) {
        // Long division before the float cast truncates to hundredths of a percent. For example,
        // 512 of 2048 gives 5120000/2048 = 2500, then 25.0. A total of 0 throws
        // ArithmeticException.
        float cur = current * 10000 / total;
        cur = cur / 100f;
        Logger.e("UploadSingleManager", "onProcess:" + cur);
        final float fp = cur;
        manager.progress = fp;
        manager.status = "onProcess";
        // Manager fields are written on the calling thread, and only the listener calls are posted
        // to the main handler.
        MainLogic.mMainHandler.post(new ProcessUpdateRunnable(this, fp));
    }

    @Override
    public void onStart(Object tag) {
    }

    @Override
    public void onFailure(Exception ex) {
        Logger.e("UploadSingleManager", "ex:" + ex);
        // taskId -1 and the "onFailure" status are set before listeners are told, so a listener
        // that reads the manager sees the failed state.
        manager.taskId = -1;
        manager.status = "onFailure";
        MainLogic.mMainHandler.post(new FailureUpdateRunnable(this));
    }
}
