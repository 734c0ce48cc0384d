/*
 * Upload callback that only logs failures and success replies and ignores progress, leaving the
 * manager unchanged.
 */
package com.syvetia.yuexia.module.scene;

import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.http.upload.BaseUploadCallback;

import org.json.JSONObject;

class UploadLogCallback extends BaseUploadCallback {

    final UploadSingleManager manager;

    UploadLogCallback(UploadSingleManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProcess(long current, long total) {

    }

    @Override
    public void onFailure(Exception ex) {
        Logger.e("UploadSingleManager", "ex:" + ex);
    }

    @Override
    public void onUploadSuccess(JSONObject json) {
        Logger.e("UploadSingleManager", "doUpload:" + json);
    }

    @Override
    public void onStart(Object tag) {
        // Leaves start handling to BaseUploadCallback.
        super.onStart(tag);
    }
}
